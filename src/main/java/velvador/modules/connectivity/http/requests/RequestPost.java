/*
 * A generic Volley POST request whose response body is decoded and parsed by Gson into clazz.
 * Header and parameter maps arrive with Object values and are stored as String copies. Volley
 * pulls them through getHeaders and getParams, and the parameters become the form-encoded body. An
 * RxJava SingleEmitter receives the parsed value via deliverResponse, or any VolleyError via the
 * listener given to the base class.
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

public class RequestPost<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * Settled by deliverResponse or by the error listener passed to super.
     */
    private final SingleEmitter<T> listener;

    Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     * @param paramenterMap Map of request parameters
     */
    public RequestPost(String url, Class<T> clazz, Map<String, Object> headerMap,Map<String,Object> paramenterMap,
                       final SingleEmitter<T> listener) {

        // 1 is Volley's Request.Method.POST. The listener captures the constructor argument
        // because fields are not usable before super returns.
        super(
                1, // POST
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
        // ConvertToStringMap never returns null, so neither field is null after construction.
        this.params = ConvertToStringMap(paramenterMap);

    }


    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // Volley's default getBody form-encodes this map in UTF-8, so {user=ann, n=2} is sent as
        // user=ann&n=2, in HashMap iteration order.
        return params != null ? params : super.getParams() ;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // Adds the base-class headers into the stored map and returns it. A key present in both
        // keeps the base-class value.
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
            // Uses the Content-Type charset, or UTF-8 if none is named.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // For an empty body Gson returns null, and the SingleEmitter turns onSuccess(null)
            // into an error.
            return com.android.volley.Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name is reported as ParseError through the error listener.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (com.google.gson.JsonSyntaxException e) {
            // JSON that does not match clazz is also reported as ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // Null becomes a new empty map, keeping getHeaders and getParams free of null checks.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // String.valueOf turns 10 into "10" and a null value into "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }
}
