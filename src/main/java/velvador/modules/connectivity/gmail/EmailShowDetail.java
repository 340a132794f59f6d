/*
 * Shows a single Gmail message, looked up by the id passed in the intent extra KEY_MESSAGE_ID.
 * onCreate fetches the full message and, in onNext, fills the date, time, From and To views. It
 * then renders the body in a WebView and lists the parts that carry a filename in a RecyclerView.
 * The static helpers walk the MIME part tree recursively to collect Base64 text, HTML and file
 * parts, and to map Content-ID values to parts. The WebView client turns cid: image URLs into
 * responses streamed from WebResourceResponseInlineImage, which downloads the part on its own
 * thread. Tapping an attachment downloads it and opens it through a FileProvider URI.
 */
package velvador.modules.connectivity.gmail;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartHeader;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.observers.DisposableObserver;
import velvador.modules.connectivity.R;
import velvador.modules.connectivity.gmail.helper.GmailIService;
import velvador.modules.connectivity.gmail.helper.Gmail_Atachment;
import velvador.modules.connectivity.gmail.helper.Gmail_Message_Helper;
import velvador.modules.connectivity.gmail.list_adabter.AtachmentListAdapter;

/**
 * The activity needs a "message-id" string extra. Without it, onCreate finishes immediately.
 */
public class EmailShowDetail extends AppCompatActivity {
    public static final String KEY_MESSAGE_ID = "message-id";
    View progressBar_loading_page;
    /**
     * Both formatters use the device's default locale and time zone, and both format the same
     * instant taken from the message's internal date.
     */
    DateFormat dateFormat = DateFormat.getDateInstance();
    DateFormat timeFormat = DateFormat.getTimeInstance();

    /**
     * Backs mAdapter_Atachment. The list is filled once, in onNext, followed by
     * notifyDataSetChanged.
     */
    ArrayList<MessagePart> myDatasetAtachments;
    AtachmentListAdapter mAdapter_Atachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_show_detail);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        progressBar_loading_page = findViewById(R.id.progressBar_loading_page);
        final TextView textView_email_header_date = findViewById(R.id.textView_email_header_date);
        final TextView textView_email_header_time = findViewById(R.id.textView_email_header_time);
        final TextView textView_email_header_from = findViewById(R.id.textView_email_header_from);
        final TextView textView_email_header_to = findViewById(R.id.textView_email_header_to);

        Bundle extras = getIntent().getExtras();
        final String mMessageId;
        // getExtras returns null when the intent has no extras at all, so only a missing key, and
        // not missing extras, reaches the null check below.
        mMessageId = extras.getString(EmailShowDetail.KEY_MESSAGE_ID);
        if (mMessageId == null) {
            finish();
            return;
        }

        // Both the message fetch and the later attachment downloads use the "me" user id, which
        // the Gmail API takes to mean the signed-in account.
        final Gmail gmail = GmailIService.getGmailInstance();

        /* RecyclerView holding the attachments */
        RecyclerView contact_list = findViewById(R.id.recycle_view_atachment);
        contact_list.setLayoutManager(new LinearLayoutManager(this));
        myDatasetAtachments = new ArrayList<>();
        mAdapter_Atachment = new AtachmentListAdapter(myDatasetAtachments);
        contact_list.setAdapter(mAdapter_Atachment);

        // "full" asks for the whole payload with its part tree and headers, which the helpers
        // below need for text, HTML and filename parts.
        Gmail_Message_Helper.RX_GetMessage(gmail, "me", mMessageId, "full")
                .subscribe(new DisposableObserver<Message>() {
                    @Override
                    public void onNext(final Message message) {
                        // The spinner is hidden on both success and error, so the user is never
                        // left looking at an endless load.
                        progressBar_loading_page.setVisibility(View.GONE);

                        // internalDate is milliseconds since the epoch, so it can be passed
                        // straight to Date.
                        final Date date = new Date(message.getInternalDate());
                        textView_email_header_date.setText("" + dateFormat.format(date));
                        textView_email_header_time.setText("" + timeFormat.format(date));

                        // Headers are matched ignoring case. If a header appears more than once,
                        // the last match wins because each one overwrites the text.
                        for (MessagePartHeader header : message.getPayload().getHeaders()) {
                            Log.v("onNext", "header= " + header);
                            if (header.getName().compareToIgnoreCase("From") == 0) {
                                textView_email_header_from.setText("From: " + header.getValue());

                            }
                            if (header.getName().compareToIgnoreCase("To") == 0) {

                                textView_email_header_to.setText("To: " + header.getValue());

                            }
                        }
                        final StringBuilder builder = new StringBuilder();

                        // Construct the email.
                        final String textBody = getContentText(message);
                        // Each of these helpers concatenates the Base64 data of every matching
                        // part and decodes the result as one string.
                        final String htmlBody = getContentHtml(message);

                        // check if the body data is null
                        if (message.getPayload().getBody().decodeData() != null) {
                            // This adds the top-level body data when the message is not multipart;
                            // for multipart messages that data is normally null and nothing is
                            // added.
                            try {
                                String text = new String(message.getPayload().getBody().decodeData(), "UTF-8");

                                builder.append(text);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // The HTML part is preferred over plain text. For example, a message with
                        // both text/plain and text/html parts shows only the decoded HTML after
                        // any top-level body.
                        if (htmlBody != null && htmlBody.length() > 0) {
                            builder.append(htmlBody);
                        } else {
                            builder.append(textBody);
                        }

                        // Collects parts with a non-empty filename. This set includes the inline
                        // images that are mapped by Content-ID on the next lines.
                        ArrayList<MessagePart> contentFiles = EmailShowDetail.getContentFiles(message);
                        myDatasetAtachments.addAll(contentFiles);
                        mAdapter_Atachment.notifyDataSetChanged();

                        final HashMap<String, MessagePart> files_inline_images = getAttachedInlineImageFiles_WithCID(contentFiles);
                        WebView myWebView = findViewById(R.id.webview);
                        myWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                // For a URL such as cid:logo123, dropping the four-character
                                // prefix gives the key logo123, which was stored without angle
                                // brackets.
                                if (url.startsWith("cid:")) {
                                    Log.v("WebView", "Replacing [" + url + "] with [R.raw.tmp_replacement]");
                                    getContentResolver();
                                    String key_CID = url.substring(4);
                                    MessagePart attached_inline_message = files_inline_images.get(key_CID);
                                    // If the key has no matching part, the helper returns null and
                                    // the WebView falls back to its normal loading.
                                    return WebResourceResponseInlineImage(message, attached_inline_message);
                                } else {
                                    return super.shouldInterceptRequest(view, url);
                                }

                            }

                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                // Each call in the chain can return null, so every step is checked
                                // before the path is tested for the cid: prefix.
                                if (request != null && request.getUrl() != null && request.getUrl().getEncodedPath() != null &&
                                        request.getUrl().getEncodedPath().startsWith("cid:")) {
                                    Log.v("WebView", "Replacing [" + request.getUrl() + "] shouldInterceptRequest LOLLIPOP");

                                    String key_CID = request.getUrl().getEncodedPath().substring(4);
                                    MessagePart attached_inline_message = files_inline_images.get(key_CID);
                                    return WebResourceResponseInlineImage(message, attached_inline_message);
                                } else {
                                    return super.shouldInterceptRequest(view, request);
                                }
                            }
                        });

                        myWebView.loadDataWithBaseURL("email://", builder.toString(), "text/html", "utf-8", null);

                        mAdapter_Atachment.setFileClickLIstener(new AtachmentListAdapter.OnFileClickListener() {
                            @Override
                            public void onClick(final MessagePart messagePart) {
                                //  checking permission
                                boolean hasAccess = RequestPermissionCore.verifyPermissions(EmailShowDetail.this, PermissionCategory.EXTERNAL_STORAGE, new ixPermissionCallback() {
                                    @Override
                                    public void onPermissionAccept() {
                                        Log.i("EXTERNAL_STORAGE", "OnAccept");
                                    }

                                    @Override
                                    public void onPermissionDeny() {
                                        Log.e("EXTERNAL_STORAGE", "OnDeny");
                                    }
                                });

                                // hasAccess is used only for this log line, and the download below
                                // starts either way.
                                Log.v("setFileClickLIstener", "hasAccess= " + hasAccess);


                                Log.v("setFileClickLIstener", "messagePart= " + messagePart);

                                // The attachment is fetched by the message's own id and the tapped
                                // part. The resulting File, or null, arrives in onNext.
                                Gmail_Atachment.RX_DownloadAttachment(GmailIService.getGmailInstance(),
                                        "me", message.getId(),
                                        messagePart).subscribe(new DisposableObserver<File>() {
                                    @Override
                                    public void onNext(File file) {
                                        // A null file means nothing was downloaded, so no viewer
                                        // is started.
                                        if (file == null)
                                            return;

                                        Intent openFile = new Intent(Intent.ACTION_VIEW);
                                        // The authority must equal a FileProvider declared in the
                                        // manifest as the app's package name plus ".provider", or
                                        // getUriForFile throws.
                                        Uri FileUri = FileProvider.getUriForFile(EmailShowDetail.this, getApplicationContext().getPackageName() + ".provider", file);
                                        openFile.setDataAndType(FileUri, messagePart.getMimeType());
                                        openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // This flag lets the receiving app read the content URI
                                        // without any storage permission of its own.
                                        openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        try {
                                            Toast.makeText(EmailShowDetail.this, "Open file " + file.getPath(), Toast.LENGTH_LONG).show();
                                            // ActivityNotFoundException is thrown when no
                                            // installed app handles the part's MIME type. It is
                                            // caught so the tap ends with a toast.
                                            startActivity(openFile);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(EmailShowDetail.this, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressBar_loading_page.setVisibility(View.GONE);
                        Toast.makeText(EmailShowDetail.this, "Could not load the message.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Serves an inline attachment to the WebView. The attachment is downloaded on a
     * background thread; reads wait up to 10 seconds for the data to arrive.
     */
    private WebResourceResponse WebResourceResponseInlineImage(final Message message, final MessagePart attached_inline_message) {
        // A null part yields a null response, and the WebView then loads the URL itself.
        if (attached_inline_message == null)
            return null;
        // The latch is released once by the download thread, on success or on IOException, and
        // readers wait on it before touching the stream.
        final CountDownLatch haveData = new CountDownLatch(1);
        // The worker thread sets this reference, and the WebView's reading thread gets it.
        // AtomicReference makes that hand-off visible across the two threads.
        final AtomicReference<FileInputStream> inputStreamRef = new AtomicReference<FileInputStream>();
        // The download runs on a new thread so that the WebResourceResponse can be returned at
        // once. The WebView then pulls the bytes through the wrapping stream.
        Thread download_file_thread = new Thread() {
            @Override
            public void run() {
                try {
                    File fileDownloaded = Gmail_Atachment.DownloadAttachments(GmailIService.getGmailInstance(), "me", message.getId(), attached_inline_message);

                    inputStreamRef.set(new FileInputStream(fileDownloaded));
                    haveData.countDown();
                } catch (IOException e) {
                    e.printStackTrace();

                    // On failure the latch is still released, so the waiting reads return -1 at
                    // once instead of timing out.
                    haveData.countDown();
                    return;
                }
            }


        };
        download_file_thread.start();
        Log.v("WebResourceResponse", "Thread= " + download_file_thread);


        // Only the single-byte read is overridden, so InputStream's default bulk reads call it
        // once per byte and wait on the latch each time. After the countdown, await returns at
        // once.
        return new WebResourceResponse(attached_inline_message.getMimeType(), "UTF-8",
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        try {
                            // The wait ends after 10 seconds, on countdown or on interrupt. If the
                            // reference is still unset at that point, read reports end of stream.
                            haveData.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        FileInputStream in = inputStreamRef.get();
                        if (in == null)
                            return -1;
                        return in.read();
                    }

                    @Override
                    public void close() throws IOException {
                        // Closes the file stream only if the download set one.
                        FileInputStream in = inputStreamRef.get();
                        if (in != null)
                            in.close();
                    }
                });
    }

    /**
     * The plain-text parts are found depth-first and joined in tree order. If UTF-8 decoding
     * throws UnsupportedEncodingException, the message snippet is returned instead.
     */
    public static String getContentText(Message message) {
        final StringBuilder builder = new StringBuilder();
        try {
            EmailShowDetail.getPlainTextFromMessageParts(message.getPayload().getParts(), builder);
            byte[] bytes = Base64.decodeBase64(builder.toString());
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message.getSnippet();
        }
    }

    /**
     * Appends the raw Base64 data of every text/plain part at any depth, visiting a part before
     * its children.
     */
    private static void getPlainTextFromMessageParts(List<MessagePart> messageParts,
                                                     StringBuilder builder) {
        if (messageParts == null) {
            return;
        }

        // getMimeType is called on each part without a null check, so a part lacking a MIME type
        // would throw here.
        for (MessagePart messagePart : messageParts) {
            if (messagePart.getMimeType().equals("text/plain")) {
                builder.append(messagePart.getBody().getData());
            }
            if (messagePart.getParts() != null) {
                EmailShowDetail.getPlainTextFromMessageParts(messagePart.getParts(), builder);
            }
        }
    }

    /**
     * Builds the text/html body in the same way as getContentText, and falls back to the snippet
     * for the same reason.
     */
    public static String getContentHtml(Message message) {
        final StringBuilder builder = new StringBuilder();
        try {
            EmailShowDetail.getHtmlFromMessageParts(message.getPayload().getParts(), builder);
            byte[] bytes = Base64.decodeBase64(builder.toString());
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message.getSnippet();
        }
    }

    /**
     * Appends the raw Base64 data of every text/html part at any depth, visiting a part before its
     * children.
     */
    private static void getHtmlFromMessageParts(List<MessagePart> messageParts,
                                                StringBuilder builder) {
        if (messageParts == null) {
            return;
        }

        for (MessagePart messagePart : messageParts) {
            if (messagePart.getMimeType().equals("text/html")) {
                builder.append(messagePart.getBody().getData());
            }
            if (messagePart.getParts() != null) {
                EmailShowDetail.getHtmlFromMessageParts(messagePart.getParts(), builder);
            }
        }
    }

    /**
     * Maps each part's first Content-ID header, with its angle brackets removed, to the part
     * itself. For example, <img01@x> becomes img01@x. Parts without such a header are left out.
     */
    public static HashMap<String, MessagePart> getAttachedInlineImageFiles_WithCID(ArrayList<MessagePart> messageParts) {
        final HashMap<String, MessagePart> files = new HashMap<>();
        for (MessagePart messagePart : messageParts) {
            for (MessagePartHeader header : messagePart.getHeaders()) {
                Log.v("onBindViewHolder", "header= " + header);
                // The name match is case-sensitive. Requiring more than two characters leaves at
                // least one character after the two brackets are stripped.
                if (header.getName().contentEquals("Content-ID") && header.getValue().length() > 2) {
                    // strip the surrounding angle brackets of the Content-ID
                    files.put(header.getValue().substring(1, header.getValue().length() - 1), messagePart);
                    // Only the first Content-ID header of each part is used. A later part with the
                    // same ID replaces an earlier one in the map.
                    break;
                }
            }
        }

        return files;
    }

    /**
     * Any exception during the walk is swallowed, so callers get the parts collected up to that
     * point, which may be none, and never a failure.
     */
    public static ArrayList<MessagePart> getContentFiles(Message message) {
        final ArrayList<MessagePart> files = new ArrayList<>();
        try {
            EmailShowDetail.getFilesParts(message.getPayload().getParts(), files);
        } catch (Exception e) {
        }
        return files;
    }

    /**
     * Depth-first walk that adds each part with a non-empty filename and then searches its
     * children. Nested multipart containers are therefore searched as well.
     */
    private static void getFilesParts(List<MessagePart> messageParts,
                                      ArrayList<MessagePart> files) {
        if (messageParts == null) {
            return;
        }

        for (MessagePart messagePart : messageParts) {
            // Parts with a null or empty filename are body text or containers rather than files,
            // so they are skipped.
            if (messagePart.getFilename() != null && messagePart.getFilename().length() > 0) {
                files.add(messagePart);
            }
            // The part's children are searched even when the part itself was added, so files
            // nested below it are still found.
            if (messagePart.getParts() != null) {
                EmailShowDetail.getFilesParts(messagePart.getParts(), files);
            }
        }
    }
}
