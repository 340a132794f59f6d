/*
 * Stores FileSetting content under res/files as "F0", "F1", and so on, and turns a reference back
 * into a FileSetting that holds only the applet path, directory and name. The static block gives
 * FileSetting a way to open that content through getIconInputStream. Serialization copies from
 * that stream into the new file.
 */
package com.nio.core.applet.adapters;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.nio.xcore.types.SettingTypes.FileSetting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSettingAdapter extends AppletFileAdapter {

    private static final String TAG_LOG = FileSettingAdapter.class.getSimpleName();

    static {
        FileSetting.setInputStreamInterface(new FileSetting.InputStreamInterface() {
            @Override
            public InputStream getInputStreamRes(String AppletFilePath, String directory, String filename) {
                return AppletFileAdapter.getIconInputStream(AppletFilePath, directory, filename);
            }
        });
    }

    @Override
    protected Object convertToObject(String filename, JsonObject filejson) {
        return convertToFileSetting(filename, filejson);
    }

    @Override
    protected void writeContent(OutputStream fos, Object o) {
        writeFileSetting(fos, (FileSetting) o);
    }

    public FileSettingAdapter(String appletFilePath, boolean isZipPacked) {

        super(appletFilePath, isZipPacked);
    }

    @Override
    protected String getDirectory() {
        return "res" + File.separator + "files";
    }

    @Override
    protected String buildFileName(long uid) {

        return "F" + uid;
    }

    protected FileSetting convertToFileSetting(String filename, JsonObject filejson) {

        // A missing or empty name gives null. Otherwise no file is opened here, so a reference to
        // an absent file still yields an object.
        if (TextUtils.isEmpty(filename))
            return null;

        FileSetting tmp = new FileSetting(AppletFilePath, getDirectory(), filename);

        return tmp;
    }

    protected void writeFileSetting(OutputStream fos, FileSetting fileSetting) {
        try {
            // Open and read errors are printed only, and leave the target file empty or partial.
            try (InputStream in = fileSetting.getInputStream()) {
                copyStream(in, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 8 KB chunks and returns the byte count, stopping at the first read that returns 0
     * or less.
     */
    private static long copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;

        for (int n; (n = input.read(buffer)) > 0; count += n) {
            output.write(buffer, 0, n);
        }

        return count;
    }

    @Override
    protected String getTypeName() {
        return "file";
    }
}
