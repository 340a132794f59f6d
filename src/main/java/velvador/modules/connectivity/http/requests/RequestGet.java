/*
 * A generic Volley GET request whose response body is decoded as text and parsed by Gson into
 * clazz. It reports through an RxJava SingleEmitter: onSuccess receives the parsed value from
 * deliverResponse, and onError receives any VolleyError through the listener given to the base
 * class. Caller headers are kept as a String-valued copy and merged with the base-class headers
 * each time Volley asks for them. Only header names are logged when that copy is made.
 */
package velvador.modules.connectivity.http.requests;

import android.util.Log;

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

public class RequestGet<T> extends Request<T> {

    static final String TAG_LOG = "RequestGet";

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    /**
     * Settled either by deliverResponse or by the error listener passed to super.
     */
    private final SingleEmitter<T> listener;
    private final Map<String, String> headers;

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     */
    public RequestGet(String url, Class<T> clazz, Map<String, Object> headerMap,
                      final SingleEmitter<T> listener) {

        // 0 is Volley's Request.Method.GET. The listener captures the constructor argument, since
        // fields cannot be read before super returns.
        super(
                0, // GET
                url,
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                }
        );

        this.clazz = clazz;
        // Never null afterwards, because ConvertToStringMap maps a null argument to an empty map.
        this.headers = ConvertToStringMap(headerMap);

        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // Mutates and returns the stored map. On a shared key the base-class value overwrites the
        // caller's.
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
            // Decodes with the charset named in Content-Type, falling back to UTF-8.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // An empty body gives null from Gson, which the SingleEmitter reports as an error
            // rather than a value.
            return com.android.volley.Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unrecognised charset name is wrapped as ParseError and routed by Volley to the
            // error listener.
            return com.android.volley.Response.error(new ParseError(e));
        } catch (com.google.gson.JsonSyntaxException e) {
            // JSON that does not match clazz also ends as ParseError, and so as onError.
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // only header names are logged, values may hold credentials
        Log.v(TAG_LOG, "ConvertToStringMap > " + (_headerMap == null ? null : _headerMap.keySet()));

        // A null map becomes a new empty map that getHeaders can still add to.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // String.valueOf renders 7 as "7" and a null value as "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }

}
