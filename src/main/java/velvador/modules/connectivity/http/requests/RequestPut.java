/*
 * A generic Volley PUT request whose response body is decoded and turned into clazz by Gson. The
 * header and parameter maps are copied with String values. Volley reads them back through
 * getHeaders and getParams, and the parameters are form-encoded into the body. The outcome reaches
 * an RxJava SingleEmitter: the parsed value through deliverResponse, or any VolleyError through
 * the error listener handed to the base class.
 */
package velvador.modules.connectivity.http.requests;

import io.reactivex.SingleEmitter;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestPut<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * Settled by deliverResponse on success or the error listener given to super on failure.
     */
    private final SingleEmitter<T> listener;

    Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * Make a PUT request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     * @param paramenterMap Map of request parameters
     */
    public RequestPut(String url, Class<T> clazz, Map<String, Object> headerMap,Map<String,Object> paramenterMap,
                      final SingleEmitter<T> listener) {

        // 2 is Volley's Request.Method.PUT. The listener captures the argument since fields cannot
        // be used before super returns.
        super(
                2, // PUT
                url,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }
        );

        this.clazz = clazz;
        this.listener = listener;
        this.headers = ConvertToStringMap(headerMap);
        // Neither map can be null after this, as ConvertToStringMap maps null to an empty map.
        this.params = ConvertToStringMap(paramenterMap);

    }


    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // Volley's default getBody form-encodes this map in UTF-8, for example {id=4} is sent as
        // id=4.
        return params != null ? params : super.getParams() ;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // The stored map is modified in place, and base-class values overwrite caller values with
        // the same key.
        params.putAll(super.getHeaders());

        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onSuccess(response);
    }



    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset is read from Content-Type, with UTF-8 as the fallback.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson gives null for an empty body, which the SingleEmitter reports as an error.
            return com.android.volley.Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset ends as ParseError, delivered by Volley to the error listener.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (com.google.gson.JsonSyntaxException e) {
            // A body Gson cannot map to clazz also ends as ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // A null input yields a new empty map that getHeaders can add to.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // Each value becomes String.valueOf(value), so false gives "false" and null gives
            // "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }
}
