package velvador.modules.connectivity.http.core.volly;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds one shared instance and a lazily built request queue.
 */
public class VollyController {
    /**
     * the most recently created instance
     */
    private static VollyController mInstance;

    Context context;

    /**
     * our request queue for Volley
     */
    private RequestQueue mRequestQueue;

    /**
     * default tag for requests added without an explicit one
     */
    public static final String TAG = "VollyController";

    /**
     * constructor, registers this object as the shared instance
     */
    public VollyController(Context context) {
        // initialize the singleton
        mInstance = this;
        this.context = context;
    }

    /**
     * @return the shared instance for the given context's application, a new one if the application differs
     */
    public synchronized static VollyController getInstance(Context context) {
        // The application context is kept, so every screen of the app shares one instance and its
        // queue, and no screen is held by it.
        if (mInstance == null || mInstance.context != context.getApplicationContext()) {
            mInstance = new VollyController(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Our Volley request queue initializer
     */
    public synchronized RequestQueue getRequestQueue() {

        // The queue is built on first use and kept for this instance.
        if (mRequestQueue == null) {
            // disk cache in the "server" folder of the app cache directory
            File cacheDir = new File(context.getCacheDir(), "server");
            cacheDir.deleteOnExit();
            DiskBasedCache cache = new DiskBasedCache(cacheDir, 2 * 1024 * 1024); // 2MB cap

            BasicNetwork network = new BasicNetwork(
                    new HurlStack());

            mRequestQueue = new RequestQueue(cache, network);
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    /**
     * adds a request to our queue, tagged with the given tag or the default one
     *
     * @param req the request to be added
     * @param tag the string tag assigned to the request
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
        // untagged adds.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * @param req the request to be added with the default tag
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Cancelling before any queue exists does nothing and does not create a queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
