/*
 * A generic Volley request sent with the PATCH method, whose response body is decoded and parsed
 * by Gson into clazz. The constructor converts the header and parameter maps to String values.
 * Volley reads them back through getHeaders and getParams, encoding the parameters into the
 * request body. Success reaches the RxJava SingleEmitter through deliverResponse, and any
 * VolleyError through the error listener handed to the base class.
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

public class RequestPatch<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * Settled by deliverResponse on success or by the error listener given to super on failure.
     */
    private final SingleEmitter<T> listener;

    Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * Make a PATCH request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     * @param paramenterMap Map of request parameters
     */
    public RequestPatch(String url, Class<T> clazz, Map<String, Object> headerMap, Map<String,Object> paramenterMap,
                        final SingleEmitter<T> listener) {

        // 7 is Volley's Request.Method.PATCH. The listener captures the argument because the field
        // is assigned only after super returns.
        super(
                7, // PATCH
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
        // Both maps are non-null here, since ConvertToStringMap maps null to an empty map.
        this.params = ConvertToStringMap(paramenterMap);

    }


    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // Volley's default getBody form-encodes this map in UTF-8, for example {a=1, b=x} becomes
        // a=1&b=x, in HashMap iteration order.
        return params != null ? params : super.getParams() ;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // The stored headers map is changed and returned on each call. Base-class values win on a
        // shared key.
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
            // The charset is taken from Content-Type, with UTF-8 used when absent.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson yields null for an empty body, and the SingleEmitter then reports an error
            // instead of a value.
            return com.android.volley.Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes a ParseError, which Volley delivers to the error
            // listener.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (com.google.gson.JsonSyntaxException e) {
            // A body that cannot be read as clazz also becomes a ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // Returns a new empty map for null, so callers always get a modifiable map.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // Values pass through String.valueOf, so 3.5 gives "3.5" and null gives "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }
}
