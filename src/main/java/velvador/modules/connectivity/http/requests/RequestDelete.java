/*
 * A generic Volley request sent with the DELETE method, whose response body is decoded as text and
 * turned into an instance of clazz by Gson. An RxJava SingleEmitter carries the outcome: the error
 * listener given to the base class forwards any VolleyError to onError, and deliverResponse passes
 * the parsed value to onSuccess. Headers and parameters arrive as Object-valued maps and are kept
 * as String-valued copies built by ConvertToStringMap, which getHeaders and getParams return.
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

public class RequestDelete <T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * Settled by deliverResponse on success, or by the error listener handed to super on failure.
     */
    private final SingleEmitter<T> listener;

    Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * Make a DELETE request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     * @param paramenterMap Map of request parameters
     */
    public RequestDelete(String url, Class<T> clazz, Map<String, Object> headerMap,Map<String,Object> paramenterMap,
                         final SingleEmitter<T> listener) {

        // 3 is Volley's Request.Method.DELETE. The listener captures the constructor argument
        // because the field cannot be used before super returns.
        super(
                3, // DELETE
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
        // ConvertToStringMap never returns null, so both maps are non-null from here on.
        this.params = ConvertToStringMap(paramenterMap);

    }


    @Override
    public Map<String, String> getParams() throws com.android.volley.AuthFailureError {
        // The base-class fallback runs only if params is later set to null, which package code can
        // do since the field is neither private nor final.
        return params != null ? params : super.getParams() ;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // Returns the stored map itself, changed on every call. For a key present in both, the
        // base-class value replaces the caller's.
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
            // The charset comes from the charset parameter of Content-Type, and is UTF-8 when none
            // is given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson returns null for an empty body, and RxJava's SingleEmitter turns
            // onSuccess(null) into an error, so an empty response reaches the subscriber as
            // onError.
            return com.android.volley.Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name lands here. Volley then passes the ParseError to the error
            // listener.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (com.google.gson.JsonSyntaxException e) {
            // A body that does not fit clazz, such as an array when clazz is JsonObject, also
            // becomes a ParseError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // A null map yields an empty, modifiable map, so getHeaders can still add to it.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // Each value is rendered with String.valueOf: 5 gives "5", true gives "true", and a
            // null value gives "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }
}
