/*
 * A Volley POST request that form-encodes the given params as the body and adds credential headers
 * to any caller headers. It parses the reply as JSON into the target class with Gson. Unlike the
 * GET request, it sends no time header.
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

public class PostGsonRequest<T> extends BaseGsonRequest<T> {

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final Gson gson = new Gson();


    public PostGsonRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Add Header Here
     *
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A caller map is filled in place; with none, a new map is made on each call.
        Map<String, String> headers = this.headers;
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.putAll(super.getHeaders());
        // Set after the superclass headers, so these two keys win over any earlier entry.
        headers.put("Name", DeviceName);
        headers.put("UID", api_key);

        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // With null params the superclass value is used, which leaves the POST body empty.
        return params == null ? super.getParams() : params;
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener is optional here; without one, the reply is parsed and then ignored.
        if (listener != null) {
            listener.onResponse(response);
        }
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {

            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The charset comes from the Content-Type header, defaulting to UTF-8.
            return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding failures are wrapped as ParseError and delivered to the error
            // listener.
            return Response.error(new ParseError(e));
        }

        catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }
    }
}
