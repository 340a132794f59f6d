package com.SERVER.wwwniomatic;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.SERVER.ServerUrls;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one file to the server as a multipart/form-data POST (field "file"), authorized by the
 * account's API key in the UID header.
 */
public class FileUploader {
    private static final String BOUNDARY = "----NioFileUploaderBoundary";

    private final Context context;
    private final String apiKey;
    private final String url;

    public FileUploader(Context context, String apiKey, String url) {
        this.context = context;
        this.apiKey = apiKey;
        this.url = url;
    }

    /**
     * Returns the HTTP status code, or -1 when the file can't be read or the server can't be reached.
     */
    public int upload(Uri uri, String name) {
        HttpURLConnection connection = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            connection = (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("UID", apiKey == null ? "" : apiKey);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            return connection.getResponseCode();
        } catch (Exception e) {
            Log.e("FileUploader", "upload failed: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
