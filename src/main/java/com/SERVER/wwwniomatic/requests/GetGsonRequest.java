/*
 * A Volley GET request that sends the caller's headers plus credential and time headers. It
 * decodes the body as JSON into the given class with Gson, using the declared charset or UTF-8,
 * and hands the object to the success listener on delivery.
 */
package com.SERVER.wwwniomatic.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GetGsonRequest<T> extends BaseGsonRequest<T> {

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final Gson gson = new Gson();


    public GetGsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * Add Header Here
     *
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When a map was passed, the extra entries are written into that same map; otherwise a
        // fresh map is built on each call.
        Map<String, String> headers = this.headers;
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.putAll(super.getHeaders());
        // These puts come last, so they overwrite any caller or superclass entries with the same
        // keys.
        headers.put("Name", DeviceName);
        headers.put("UID", api_key);
        // Milliseconds since the epoch as a decimal string, taken each time the headers are built.
        headers.put("time", System.currentTimeMillis()+"");

        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            // The charset comes from the Content-Type header, defaulting to UTF-8.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Cache metadata is derived from the response headers and attached to the successful
            // result.
            return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

        catch (JsonSyntaxException je) {
            // Malformed JSON becomes a ParseError, which Volley delivers to the error listener.
            return Response.error(new ParseError(je));
        }
    }
}
