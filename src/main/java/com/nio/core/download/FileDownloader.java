/*
 * Downloads files into folders under the public Downloads directory through Android's
 * DownloadManager and reports each finished download to a caller-supplied callback.
 * downloadToStore and downloadApplet both go through startDownload. It may first return an already
 * saved file. Otherwise it enqueues the request on a background executor and records the callback
 * in a static map keyed by download ID. A BroadcastReceiver, registered when getInstance first
 * creates an instance, handles ACTION_DOWNLOAD_COMPLETE: it looks up the status, then calls and
 * removes the callback on success or drops it on failure. Dialogs raised from the background
 * thread are posted to the main looper.
 */
package com.nio.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nio.xcore.interfaces.DownloadCallback;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.ui.dialog.MessageDialog;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {


    /**
     * Pending callbacks keyed by the ID that DownloadManager.enqueue returns. The map is static,
     * so all instances share it. An entry stays until its download is reported as successful or
     * failed.
     */
    public static ConcurrentHashMap<Long, DownloadCallback> map_downloads_Que = new ConcurrentHashMap<>();

    /**
     * One downloader per application context: getInstance always looks up by
     * getApplicationContext(), so callers passing different activities of one app share an
     * instance.
     */
    static ConcurrentHashMap<Context, FileDownloader> instances = new ConcurrentHashMap<>();

    DownloadManager downloadmanager;

    Context context;
    /**
     * Bound to the main looper so the dialogs posted from the download executor run on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());


    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);


    private FileDownloader(Context ctx) {

        // Keeps the application context, not the caller's, because the instance lives on in the
        // static instances map.
        context = ctx.getApplicationContext();

    }

    /**
     * Returns the cached instance for the application context, or builds one, registers its
     * completion receiver and caches it.
     */
    public static FileDownloader getInstance(Context ctx) {

        Context k = ctx.getApplicationContext();

        if (instances.get(k) != null) {
            return instances.get(k);
        } else {
            FileDownloader tmp = new FileDownloader(k);
            tmp.register();
            instances.put(k, tmp);
            return tmp;
        }

    }

     Context getContext() {
        return context;
    }

    /**
     * Saves to Downloads/store/fileNameSave and passes false for the cache flag, so an existing
     * file there is never reused and the file is always fetched again.
     */
    public  void downloadToStore(String fileUrl, String title, String description, String fileNameSave, DownloadCallback dwnl_callback) {

        startDownload("store", fileUrl, title, description, fileNameSave,dwnl_callback,false);
    }

    /**
     * Saves to Downloads/applets/appletName/fileName; for example appletName "clock" and fileName
     * "a.png" give Downloads/applets/clock/a.png. With useCatch true, a file already at that path
     * is returned instead of downloading.
     */
    public  void downloadApplet(String fileUrl, String appletName, String title,  String fileName, DownloadCallback dwnl_callback, Boolean useCatch) {

        startDownload("applets", fileUrl, title,  "Download resource for applet: " + appletName, appletName + File.separator + fileName,dwnl_callback, useCatch);
    }


    /**
     * Resolves Downloads/Authority/FileNsameSave and returns it only when a regular file exists
     * there. It returns null when nothing exists or when the path is a directory.
     */
    public  File getCachedFile(String Authority, String FileNsameSave) {

        final File catched_file =
                new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        File.separator + Authority + File.separator + FileNsameSave);


        Log.v("DownloadFile", "getCatchFile > catched_file.getAbsolutePath = " + catched_file.getAbsolutePath());
        Log.v("DownloadFile", "getCatchFile > catched_file.isFile() = " + catched_file.isFile());


        if (catched_file.isFile()) return catched_file;

        return null;
    }

    /**
     * The cache check runs on the calling thread. Building and enqueueing the request run on the
     * download executor, so this method returns before the download is queued.
     */
    private  void startDownload(String Authority, String fileUrl, String Title, String Description, String FileNameSave,final DownloadCallback dwnl_callback, Boolean useCatch) {


        Log.v("DownloadFile", "DownloadFile > fileUrl= " + fileUrl);
        Log.v("DownloadFile", "DownloadFile > Title= " + Title);
        Log.v("DownloadFile", "DownloadFile > Description= " + Description);
        Log.v("DownloadFile", "DownloadFile > FileNameSave= " + FileNameSave);


        // On a cache hit the callback runs at once on the caller's thread with a null
        // DownloadManager and ID 0, and no download is queued.
        if (useCatch) {
            File file_catch = getCachedFile(Authority, FileNameSave);
            Log.v("DownloadFile", "DownloadFile > file_catch= " + file_catch);


            if (file_catch != null) {
                dwnl_callback.onCompleted(null, 0L, Uri.fromFile(file_catch));
                return;
            }
        }


        DefaultExecutorSupplier
                .getInstance()
                .forDownloadBackgroundTasks()
                .submit(new Runnable() {
                    public void run() {


                        if (!isOnline()) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.show(getContext(), "Check your internet connection and try again.", "No internet connection");
                                }
                            });
                            return;
                        }


                        // Get the download service
                        downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);


                        try {


                            // Parse URL
                            Uri uri = Uri.parse(fileUrl);

                            // DownloadManager.Request rejects URIs that are not http or https with
                            // IllegalArgumentException. That is a RuntimeException, so it ends in
                            // the catch below.
                            DownloadManager.Request request = new DownloadManager.Request(uri);

                            // Request Download Title
                            request.setTitle("Download " + Title);

                            // Request Download Description
                            request.setDescription(Description);

                            // Set Save Destination
                            File fl1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File fl2 = new File(fl1, Authority);


                            // Creates only the Downloads/Authority folder here; deeper folders in
                            // FileNameSave are not created by this step.
                            if (!fl2.exists() || !fl2.isDirectory()) {
                                fl2.mkdirs();
                            }


                            // Same relative path that getCachedFile checks, so a later call with
                            // the cache flag finds this file.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + Authority + File.separator + FileNameSave);


                            // Enqueue a new download and save the referenceId

                            Long referenceId = downloadmanager.enqueue(request);
                            // The callback is stored under the returned ID; the completion
                            // receiver later finds it by that ID.
                            map_downloads_Que.put(referenceId, dwnl_callback);


                        } catch (RuntimeException ex) {
                            ex.printStackTrace();

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.show(getContext(), "Can't download file.", "Download error");
                                }
                            });


                        }

                    }
                });
    }


    public  void register() {
        getContext().registerReceiver(downloadReceiver, filter);

    }

    public  void unregister() {
        getContext().unregisterReceiver(downloadReceiver);

    }

    /**
     * Ignores the broadcast's own context and uses the stored application context. A broadcast
     * without the ID extra yields -1.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // id of the download that has finished
            Long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            handleDownloadComplete(getContext(), referenceId);

        }
    };

    /**
     * Queries DownloadManager for the one row matching downloadId. A successful row with a local
     * URI calls and removes the stored callback, and a failed row removes it silently. Any other
     * status (pending, running, paused) leaves the map unchanged.
     */
    private void handleDownloadComplete(Context context, long downloadId) {

        DownloadManager mDownloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        final DownloadManager.Query query = new DownloadManager.Query();


        query.setFilterById(downloadId);

        final Cursor cursor = mDownloadManager.query(query);

        // An empty cursor, when the ID is unknown to DownloadManager, skips straight to close.
        if (cursor.moveToFirst()) {

            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String local_uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String media_type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

            if (status == DownloadManager.STATUS_SUCCESSFUL && local_uri != null) {

                try {

                    File fl = new File(Uri.parse(local_uri).getPath());
                    fl.deleteOnExit();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // IDs with no stored callback are ignored, so completions of downloads not started
                // here do nothing.
                if (map_downloads_Que.get(downloadId) != null) {
                    // Passes the downloadmanager field that startDownload assigns, together with
                    // the ID and the local file URI.
                    map_downloads_Que.get(downloadId).onCompleted(downloadmanager, downloadId, Uri.parse(local_uri));
                    map_downloads_Que.remove(downloadId);
                }

            } else if (status == DownloadManager.STATUS_FAILED) {
                // The failed download's callback is dropped without being called, so the caller
                // gets no failure notice.
                map_downloads_Que.remove(downloadId);
            }
        }

        cursor.close();
    }



    public boolean isOnline()
    {

        return true;

    }

}
