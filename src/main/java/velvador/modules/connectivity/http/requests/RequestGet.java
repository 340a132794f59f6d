package velvador.modules.connectivity.http.requests;

import android.util.Log;

import b.a.p;

import com.android.volley.k;
import com.android.volley.m;
import com.android.volley.n;
import com.android.volley.toolbox.e_2;
import com.android.volley.u;
import com.google.b.f_2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET request with headers only and no parameter map; results and errors both go to listener.
 */
public class RequestGet<T> extends n<T> {

    static final String TAG_LOG = "RequestGet";

    private final f_2 gson = new f_2();
    private final Class<T> clazz;
    private final p<T> listener;
    private final Map<String, String> headers;

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headerMap Map of request headers
     */
    public RequestGet(String url, Class<T> clazz, Map<String, Object> headerMap,
                      final p<T> listener) {

        super(
                0, // GET
                url,
                new com.android.volley.p.a_2() {

                    @Override
                    public void onErrorResponse(u error) {
                        listener.a(error);
                    }
                }
        );

        this.clazz = clazz;
        this.headers = ConvertToStringMap(headerMap);

        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.a_2 {
        // set empty map if you don't have
        Map<String, String> params = headers != null ?headers : new HashMap<String, String>();

        // Superclass headers replace caller headers of the same name and are kept in the stored
        // map afterwards.
        params.putAll(super.getHeaders());
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.a(response);
    }



    @Override
    protected com.android.volley.p<T> parseNetworkResponse(k response) {

        try {
            // An unknown charset name makes this constructor throw UnsupportedEncodingException,
            // which is turned into an error result below.
            String json = new String(
                    response.data,
                    e_2.a(response.headers));
            return com.android.volley.p.a(
                    gson.a(json, clazz),
                    e_2.a(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.p.a(new m(e));
        } catch (com.google.b.u e) {
            return com.android.volley.p.a(new m(e));
        }
    }

    private Map<String, String> ConvertToStringMap(Map<String, Object> _headerMap){
        // only header names are logged, values may hold credentials
        Log.v(TAG_LOG, "ConvertToStringMap > " + (_headerMap == null ? null : _headerMap.keySet()));

        // A null map yields a new empty map, so headers starts non-null.
        if(_headerMap==null)
            return new HashMap();

        Map<String, String> result = new HashMap<String, String>(_headerMap.size());

        // convert Map<String,Object> -> Map<String,String>
        for(String k : _headerMap.keySet()){
            // Values become text: Integer 42 gives "42", and a null value gives the string "null".
            result.put(k,String.valueOf(_headerMap.get(k)));
        }
        return result;
    }

}
