/*
 * Turns incoming share and view intents into Uris and passes each one to a caller-supplied
 * UriConsumer. handleIntent sorts by action, and for VIEW also by scheme. Content Uris are not
 * passed on directly. queryDisplayName first looks up their display name, then
 * copyStreamToTempFile copies the stream into a temp file, and the consumer gets a file Uri for
 * that copy. The Boolean result says whether the intent was recognised, which does not always mean
 * a Uri was delivered.
 */
package com.nio.core.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class IntentHandler {

    private static final String TAG_LOG = IntentHandler.class.getSimpleName();

    /**
     * Callback that receives each resolved Uri. A share of several items calls it once per item,
     * in list order.
     */
    public interface UriConsumer {
        void onUriReceived(Uri uri);

    }

    /**
     * The consumer may be null, and recognition is still reported. The FileNotFoundException comes
     * from opening a content Uri's stream and is not caught here.
     */
    public static Boolean handleIntent(Context context, Intent intent, UriConsumer consumer) throws FileNotFoundException {
        String action = intent.getAction();
        Log.v(TAG_LOG, "IntentFilterHelper > action= " + action);
        if (action == null) {
            return false;
        }

        Log.v(TAG_LOG, "getData= " + intent.getData());

        // Returns true even when EXTRA_STREAM is missing, so callers cannot use the result to tell
        // whether a Uri arrived.
        if (Intent.ACTION_SEND.equals(action)) {
            Uri attachmentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (attachmentUri != null) {
                if (consumer != null) {
                    consumer.onUriReceived(attachmentUri);
                }
            }
            return true;
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            final ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (Uri currentUri : imageUris) {
                    if (consumer != null) {
                        consumer.onUriReceived(currentUri);
                    }
                }
            }
            return true;
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String scheme = intent.getScheme();

            // A VIEW intent with no data scheme is read as an internal request. A "path" extra
            // naming an existing file wins, and otherwise the "uri" extra is used. For example, a
            // missing path with a non-null uri delivers the uri and returns true.
            if (scheme == null) {
                String path = intent.getStringExtra("path");
                Log.v(TAG_LOG, "path= " + path);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        Uri fileUri = Uri.fromFile(file);

                        if (consumer != null) {
                            consumer.onUriReceived(fileUri);
                        }

                        return true;
                    }

                }

                Uri uri = intent.getParcelableExtra("uri");
                Log.v(TAG_LOG, "uri= " + uri);

                if (uri != null) {
                    if (consumer != null) {
                        consumer.onUriReceived(uri);
                    }
                    return true;
                }
                return false;
            }

            ContentResolver resolver = context.getContentResolver();
            // Scheme matching is exact and case-sensitive through compareTo. Any scheme other than
            // content, file, http or ftp falls through to the final false.
            if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {

                Uri source = intent.getData();
                String sourceName = queryDisplayName(resolver, source);

                Log.v(TAG_LOG, "Content intent detected: " + action + " : "
                        + intent.getDataString() + " : " + intent.getType() + " : "
                        + sourceName);

                // openInputStream may throw, and that ends handleIntent before any temp file
                // exists. The finally block closes the stream whether or not the copy succeeds.
                InputStream input = context.getContentResolver().openInputStream(source);

                File file;
                try {
                    file = copyStreamToTempFile(context, input, sourceName);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.v(TAG_LOG, "source uri: " + source);

                // A null file means the temp file could not be created or the copy failed. In
                // either case the consumer is not called.
                if (file == null) {
                    return false;
                }

                if (consumer != null) {
                    consumer.onUriReceived(Uri.fromFile(file));
                }

                return true;
            } else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {
                Uri source = intent.getData();
                String sourceName = source.getLastPathSegment();

                Log.v(TAG_LOG, "File intent detected: " + action + " : "
                        + intent.getDataString() + " : " + intent.getType() + " : "
                        + sourceName);

                if (consumer != null) {
                    consumer.onUriReceived(source);
                }

                return true;
            } else if (scheme.compareTo("http") == 0) {
                return true;
            } else if (scheme.compareTo("ftp") == 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns null when the query gives no cursor, an empty cursor, or no DISPLAY_NAME column. The
     * cursor is closed on every path that opens it.
     */
    private static String queryDisplayName(ContentResolver contentResolver, Uri uri) {
        Cursor returnCursor =
                contentResolver.query(uri, null, null, null, null);
        if (returnCursor == null) {
            return null;
        }
        try {
            if (!returnCursor.moveToFirst()) {
                return null;
            }

            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

            if (nameIndex >= 0) {
                return returnCursor.getString(nameIndex);
            } else {
                return null;
            }
        } finally {
            returnCursor.close();
        }

    }

    /**
     * Does not close inputStream, because the caller owns it. Returns the filled temp file, or
     * null on any failure.
     */
    private static File copyStreamToTempFile(Context context, InputStream inputStream, String fileName) {
        File tempFile = null;
        try {

            // The display name goes into the suffix, so "a.pdf" becomes a file like
            // "ex-<random>a.pdf.nio", and a null name gives "null.nio". If getExternalCacheDir
            // returns null, createTempFile falls back to the system temp directory.
            tempFile = File.createTempFile("ex-", fileName + ".nio", context.getExternalCacheDir());
            tempFile.deleteOnExit();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tempFile == null) {
            return null;
        }

        // Recreates the cache directory in case it is missing.
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }

        OutputStream out = null;
        try {
            //Convert InputStream to File here.
            out = new FileOutputStream(tempFile);
            int read = 0;
            byte[] bytes = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1. A null stream throws here and is
            // handled by the catch below.
            while ((read = inputStream.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }

            //Close the output.
            out.close();

        } catch (Exception ex) {
            // Any copy error closes the output and deletes the partial file, so no truncated copy
            // is returned.
            Log.e("MainActivity", "InputStreamToFile exception: " + ex.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            tempFile.delete();
            return null;
        }

        return tempFile;
    }
}
