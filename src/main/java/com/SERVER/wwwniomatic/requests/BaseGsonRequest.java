/*
 * Common base for the app's Gson requests. Its static device name and key, set through
 * setCredentials, go out as Name and UID headers on every request sent afterwards.
 */
package com.SERVER.wwwniomatic.requests;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class BaseGsonRequest<T> extends Request<T> {


    protected static String DeviceName = "";
    protected static String api_key = "";
    public static void setCredentials(String name, String apiKey)
    {
        api_key = apiKey;
        DeviceName = name;
    }


    public BaseGsonRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }


}
