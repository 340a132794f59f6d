/*
 * Stores Bitmap values as PNG files named "F0", "F1", and so on under res/images, and turns such a
 * reference back into a decoded Bitmap. Reading goes through getIconInputStream, so a zip entry is
 * tried before the expanded folder.
 */
package com.nio.core.applet.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap de-/serializer for internal applet bitmap images.
 * Used to reference internal images by their name.
 */
public class BitmapAdapter extends AppletFileAdapter {

    private static final String TAG_LOG = BitmapAdapter.class.getSimpleName();

    @Override
    protected Object convertToObject(String filename, JsonObject filejson) {
        return convertToBitmap(filename, filejson);
    }

    @Override
    protected void writeContent(OutputStream fos, Object o) {
        writeBitmap(fos, (Bitmap) o);
    }

    public BitmapAdapter(String appletFilePath, boolean isZipPacked) {

        super(appletFilePath, isZipPacked);
    }

    @Override
    protected String getDirectory() {
        return "res" + File.separator + "images";
    }

    @Override
    protected String buildFileName(long uid) {

        // "F" plus the per-instance counter, e.g. uid 2 gives "F2".
        return "F" + uid;
    }

    protected Bitmap convertToBitmap(String filename, JsonObject filejson) {

        // A missing or empty name gives a null Bitmap, as does a file found in neither place.
        if (TextUtils.isEmpty(filename))
            return null;
        InputStream inputStream = getIconInputStream(AppletFilePath, getDirectory(), filename);
        if (inputStream == null) {
            Log.e(TAG_LOG, "ConvertToObject > inputStream is null!");
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        try {
            inputStream.close();
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;

    }

    protected void writeBitmap(OutputStream fos, Bitmap bitmap) {

        // PNG is lossless, so the quality value 90 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
    }

    @Override
    protected String getTypeName() {

        return "image";
    }
}
