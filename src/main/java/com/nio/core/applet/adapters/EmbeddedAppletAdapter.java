/*
 * Stores embedded applet files under res/applets and maps a JSON reference back to an
 * EmbeddedAppletFile. That object is filled from the reference's own members plus its location.
 * The static block installs a hook through which EmbeddedAppletFile opens its content via
 * getIconInputStream; the hook exists only once this class has been initialized. Serialization
 * copies that content stream into the new file.
 */
package com.nio.core.applet.adapters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmbeddedAppletAdapter extends AppletFileAdapter {

    private static final String TAG_LOG = EmbeddedAppletAdapter.class.getSimpleName();

    static {
        EmbeddedAppletFile.setInputStreamInterface(new EmbeddedAppletFile.InputStreamInterface() {
            @Override
            public InputStream getInputStreamRes(String AppletFilePath, String directory, String filename) {
                return AppletFileAdapter.getIconInputStream(AppletFilePath, directory, filename);
            }
        });
    }

    @Override
    protected Object convertToObject(String filename, JsonObject filejson) {

        return convertToAppletFile(filename, filejson);
    }

    @Override
    protected void writeContent(OutputStream fos, Object o) {

        writeAppletFile(fos, (EmbeddedAppletFile) o);
    }

    /**
     * Copies in 8 KB chunks and returns the number of bytes copied; the loop ends at the first
     * read that returns 0 or less.
     */
    private static long copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;

        for (int n; (n = input.read(buffer)) > 0; count += n) {
            output.write(buffer, 0, n);
        }

        return count;
    }

    public EmbeddedAppletAdapter(String appletFilePath, boolean isZipPacked) {

        super(appletFilePath, isZipPacked);
    }

    @Override
    protected String getDirectory() {
        return "res" + File.separator + "applets";
    }

    @Override
    protected String buildFileName(long uid) {

        // The bare counter as decimal text, e.g. "0", "1", without the "F" prefix the other file
        // adapters use.
        return uid + "";
    }

    protected EmbeddedAppletFile convertToAppletFile(String filename, JsonObject filejson) {

        com.google.gson.Gson         gson          = new Gson();
        // A plain Gson fills the fields stored in the reference. The location fields set next let
        // the object find its own content later. Unlike the other adapters, a null file name is
        // not rejected here.
        EmbeddedAppletFile tmp = gson.fromJson(filejson, EmbeddedAppletFile.class);
        tmp.appletPath = AppletFilePath;
        tmp.directory = getDirectory();
        tmp.fileName = filename;

        Log.d(TAG_LOG, "ConvertToObject > localStoragePath= " + tmp.localStoragePath);
        Log.d(TAG_LOG, "ConvertToObject > directory= " + tmp.directory);
        Log.d(TAG_LOG, "ConvertToObject > fileName= " + tmp.fileName);
        Log.d(TAG_LOG, "ConvertToObject > appletPath= " + tmp.appletPath);
        Log.d(TAG_LOG, "-----------------------------------");

        return tmp;
    }

    protected void writeAppletFile(OutputStream fos, EmbeddedAppletFile EmbeddedAppletFile) {

        try {

            // try-with-resources closes the source. IO errors are printed and leave the target
            // file empty or partial.
            try (InputStream input = EmbeddedAppletFile.getInputStream()) {
                copyStream(input, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTypeName() {

        return "applet";
    }
}
