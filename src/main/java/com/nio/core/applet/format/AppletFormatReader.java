/*
 * Reads an applet into an AppletFormat from an asset or content Uri, or from an embedded file.
 * Each public reader first probes whether the stream opens with a zip entry. It then parses once
 * as plain JSON and, if that fails or gives null, once more through AppletDecryptor with the given
 * password. parseStream does the parsing, and it consumes and closes its stream. So every probe
 * and attempt opens a fresh stream.
 */
package com.nio.core.applet.format;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.nio.core.applet.crypto.AppletDecryptor;
import com.nio.core.applet.serialization.AppletTypes;
import com.nio.core.applet.serialization.GsonFactory;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppletFormatReader {

    static final String TAG_LOG = AppletFormatReader.class.getSimpleName();

    /**
     * This returns null when context or uri is null, or when both attempts fail. Exceptions from
     * the attempts are only printed.
     */
    public static AppletFormat readApplet(Context context, Uri uri, String sdcard, String nioPassword) {

        if (context == null || uri == null) return null;
        AppletFormat read_mNioFormat = null;

        Boolean ZIP = false;
        try {
            InputStream inputStream = openUriStream(context, uri);
            // The input counts as a zip only if a first entry is found. If opening or probing
            // throws, ZIP stays false and the raw stream is parsed.
            ZIP = new ZipInputStream(inputStream).getNextEntry() != null;
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            Log.v(TAG_LOG, "ReadUri > Plain Text > uri= " + uri);
            read_mNioFormat = readAppletWithFlags(context, uri, sdcard, false, ZIP, nioPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The encrypted retry runs when the plain attempt threw, or when it parsed to something
        // that is not an AppletFormat.
        if (read_mNioFormat == null) {
            try {
                Log.v(TAG_LOG, "ReadUri > Encrypted > uri= " + uri);
                read_mNioFormat = readAppletWithFlags(context, uri, sdcard, true, ZIP, nioPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return read_mNioFormat;
    }

    /**
     * When parseStream returns null, the Uri assignment below throws NullPointerException, which
     * readApplet treats as a failed attempt.
     */
    public static AppletFormat readAppletWithFlags(Context context, Uri uri, String sdcard, Boolean Encrypted, Boolean ZIP, String nioPassword) throws Exception {
        InputStream inputStream = openUriStream(context, uri);

        AppletFormat mAppletFormat = parseStream(context, inputStream, sdcard, Encrypted, ZIP, nioPassword);

        mAppletFormat.AppletUri = uri;
        return mAppletFormat;
    }


    /**
     * This follows the same probe, plain, then encrypted order as readApplet, but asks the
     * embedded file for a new stream each time and never sets AppletUri.
     */
    public static AppletFormat readEmbeddedApplet(Context context, EmbeddedAppletFile appletFile, String sdcard, String nioPassword) {

        AppletFormat read_mNioFormat = null;

        Boolean ZIP = false;
        try {
            InputStream inputStream = appletFile.getInputStream();
            ZIP = new ZipInputStream(inputStream).getNextEntry() != null;
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            Log.v(TAG_LOG, "ReadUri > Plain Text > appletFile= " + appletFile);
            read_mNioFormat = parseStream(context, appletFile.getInputStream(), sdcard, false, ZIP, nioPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (read_mNioFormat == null) {
            try {
                Log.v(TAG_LOG, "ReadUri > Encrypted > appletFile= " + appletFile);
                read_mNioFormat = parseStream(context, appletFile.getInputStream(), sdcard, true, ZIP, nioPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return read_mNioFormat;

    }


    /**
     * For a zip, entries are skipped in order until one is named exactly "classes.nio" or
     * "classes". If there is none, the method returns null. It also returns null when Gson yields
     * anything other than an AppletFormat.
     */
    private static AppletFormat parseStream(Context context, InputStream inStream, String sdcard, Boolean AESenabled, Boolean isZipped, String nioPassword) throws Exception {

        ZipInputStream zipStream = null;

        if (isZipped) {

            zipStream = new ZipInputStream(inStream);
            ZipEntry entry = zipStream.getNextEntry();
            Log.v(TAG_LOG, "File detected as ZIP.");


            // set once the "classes.nio" (V2) or "classes" (V1) entry is reached
            Boolean classesEntryFound = false;
            while (entry != null && !classesEntryFound) {

                Log.v(TAG_LOG, "entry : " + entry);


                if (entry.getName().contentEquals("classes.nio")) {
                    Log.v(TAG_LOG, "V2 > find classes  comment:" + entry.getComment());
                    classesEntryFound = true;
                    break;
                }
                if (entry.getName().contentEquals("classes")) {
                    Log.v(TAG_LOG, "V1 > find classes  comment:" + entry.getComment());
                    classesEntryFound = true;
                    break;
                }
                entry = zipStream.getNextEntry();
            }
            if (classesEntryFound) {
                // From here, reads end at the end of the classes entry, so later zip entries are
                // ignored.
                inStream = zipStream;
            } else {
                Log.e(TAG_LOG, "Not fined classes entery!!!");
                zipStream.close();
                return null;
            }

        } else {
            Log.v(TAG_LOG, "File not ZIP.");
        }


        Object parsed;
        try {
            // Decryption wraps the already unzipped stream, so in an encrypted zip only the
            // classes entry is ciphertext.
            if (AESenabled)
                inStream = AppletDecryptor.decryptStream(inStream, nioPassword);


            JsonReader jsonReader = new JsonReader(new InputStreamReader(inStream));


            parsed = GsonFactory.createGson(context, sdcard, true, false, isZipped).fromJson(jsonReader, AppletTypes.NioFormatType);
        } finally {
            // Streams are closed even when decryption or parsing throws. Close errors are only
            // printed, so the parse exception still reaches the caller's retry.
            try {
                inStream.close();
                if (zipStream != null) {
                    zipStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        AppletFormat appletFormat = null;

        if (parsed instanceof AppletFormat)
            appletFormat = (AppletFormat) parsed;

        Log.v(TAG_LOG, "end of read file");

        return appletFormat;
    }


    private static InputStream openUriStream(Context context, Uri uri) throws IOException {
        InputStream inputStream = null;

        Log.v(TAG_LOG, "uri.getPath():" + uri.getPath());

        // assets are addressed by the path part after "android_asset/"
        if (uri.getPath().contains("android_asset/")) {

            // 14 is the length of "android_asset/". For the path "/android_asset/applets/a.nio",
            // the asset opened is "applets/a.nio".
            String temp_str = uri.getPath().substring(uri.getPath().indexOf("android_asset/") + 14);

            AssetManager assetManager = context.getResources().getAssets();
            inputStream = assetManager.open(temp_str);

        } else {
            inputStream = context.getContentResolver().openInputStream(uri);
        }

        return inputStream;
    }


}
