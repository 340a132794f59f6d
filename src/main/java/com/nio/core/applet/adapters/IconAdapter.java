/*
 * Handles the applet icon, kept as "icon.png" at the zip root or directly in the "reps" folder. It
 * also provides a shared Picasso instance that can load that icon straight from an applet path.
 * The Picasso handler claims URIs whose path ends in ".nio" and decodes icon.png through
 * getIconInputStream. Deserializing returns an AppletIcon wrapping null when the file is absent.
 */
package com.nio.core.applet.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.nio.core.applet.format.types.AppletIcon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * De-/serializer for the applet icon, stored as icon.png.
 */
public class IconAdapter extends AppletFileAdapter {

    private static final String TAG_LOG = IconAdapter.class.getSimpleName();

    @Override
    protected Object convertToObject(String filename, JsonObject filejson) {
        return convertToBitmapFormat(filename, filejson);
    }

    @Override
    protected void writeContent(OutputStream fos, Object o) {
        writeBitmapFormat(fos, (AppletIcon) o);
    }

    /**
     * Builds one Picasso on first use and returns it afterwards; it is tied to the application
     * context of c, so the cached instance does not hold the caller's own context.
     */
    public static Picasso getPicasso(final Context c) {

        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(c.getApplicationContext()).addRequestHandler(new IconRequestHandler(c.getApplicationContext())).build();
        }
        return picassoInstance;
    }

    private static class IconRequestHandler extends RequestHandler {

        Context c;

        IconRequestHandler(Context c) {

            this.c = c;
        }

        @Override
        public boolean canHandleRequest(  Request data) {

            Log.v(TAG_LOG, "canHandleRequest > data.uri= (" + data.uri + ")");
            // Only the URI path is tested; e.g. a path ending "demo.nio" is handled, while one
            // ending ".png" is left to other handlers.
            return data.uri.getPath().endsWith(".nio");
        }

        @Override
        public RequestHandler.Result load(  Request data, int networkPolicy) throws IOException {

            // The URI path is used as the applet path with no subdirectory, so the zip entry
            // "icon.png" is tried first and then "<path>reps/icon.png" on disk.
            InputStream inputStream = getIconInputStream(data.uri.getPath(), null, "icon.png");
            Log.v(TAG_LOG, "inputStream > ---stream start--- " + inputStream);

            try {
                return new RequestHandler.Result(BitmapFactory.decodeStream(inputStream), Picasso.LoadedFrom.DISK);
            } finally {
                // The stream is closed after decoding whatever the result; a null stream is
                // skipped.
                if (inputStream != null)
                    inputStream.close();
            }
        }
    }

    /**
     * volatile so that an instance built on one thread is seen by others; the lint warning is
     * suppressed because only an application context is held.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Picasso picassoInstance;

    public IconAdapter(String appletFilePath, boolean isZipPacked) {

        super(appletFilePath, isZipPacked);
    }

    protected AppletIcon convertToBitmapFormat(String filename, JsonObject filejson) {

        if (TextUtils.isEmpty(filename))
            return null;

        InputStream inputStream = getIconInputStream(AppletFilePath, getDirectory(), filename);
        // An absent icon still gives an AppletIcon, here wrapping null, whereas an empty name
        // gives null.
        if (inputStream == null) {

            Log.e(TAG_LOG, "ConvertToObject > inputStream is null!");
            return new AppletIcon(null);
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new AppletIcon(bitmap);

    }

    protected void writeBitmapFormat(OutputStream fos, AppletIcon bitm) {

        // The icon bitmap must be non-null here or compress throws; PNG ignores the quality of 90.
        bitm.icon.compress(Bitmap.CompressFormat.PNG, 90, fos);
    }

    @Override
    protected String getDirectory() {
        // No subdirectory, so the icon sits at the zip root or directly inside the "reps" folder.
        return null;
    }

    @Override
    protected String buildFileName(long uid) {

        // Every counter value maps to icon.png, so a second serialized icon replaces the first
        // file.
        return "icon.png";
    }

    @Override
    protected String getTypeName() {

        return "icon";
    }
}
