/*
 * Fetches one Gmail attachment and stores it as a file under the public Downloads folder.
 * DownloadAttachments does the blocking work: it requests the attachment bytes by id, decodes
 * them, checks that the target path stays inside the attachment root, and writes the file unless
 * it already exists. RX_DownloadAttachment wraps that call in an Observable that runs it on an io
 * thread and delivers the file, if there is one, on the Android main thread.
 */
package velvador.modules.connectivity.gmail.helper;

import android.os.Environment;
import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartBody;
import com.google.api.services.gmail.Gmail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Gmail_Atachment
{
    public static Observable<File> RX_DownloadAttachment(
            Gmail service,
            final String userId,
            final String messageId,
            final MessagePart part
    )
    {
        // Observable.create routes any exception thrown from subscribe to the subscriber's
        // onError, such as an IOException from the request or the write.
        return Observable.create(new io.reactivex.ObservableOnSubscribe<File>()
        {
            @Override
            public void subscribe(ObservableEmitter<File> emitter)
                    throws Exception
            {
                // Only a non-null file reaches emitter.onNext(file). emitter.onComplete() is called
                // in both cases.
                File file = DownloadAttachments(service, userId, messageId, part);

                Log.v("RX_DownloadAttachment", "file= " + file);

                if (file != null)
                {
                    emitter.onNext(file);
                }

                emitter.onComplete();
            }
        })

                .observeOn(io.reactivex.schedulers.Schedulers.io())

                .doOnNext(new Consumer<File>()
                {
                    @Override public void accept(File file) throws Exception
                    {
                    }
                })

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Saves the attachment as nio/gmail/attachment/messageId/filename under Downloads.
     * Returns null when part.getFilename() is null or empty, or when that name resolves outside
     * nio/gmail/attachment under Downloads.
     */
    public static File DownloadAttachments(
            Gmail service,
            String userId,
            String messageId,
            MessagePart part
    ) throws IOException
    {
        File file = null;
        if (part.getFilename() != null && part.getFilename().length() > 0)
        {
            //Download Attachment

            String filename = part.getFilename();

            String attId = part.getBody().getAttachmentId();
            // The part carries only the attachment id. This request returns the content as
            // base64url text, which the url-safe codec below turns into bytes.
            MessagePartBody attachPart = service.users().messages().attachments().get(
                    userId,
                    messageId,
                    attId
            ).execute();

//                        Convert the Base64 data to a byte array
            byte[] fileByteArray = new com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64(true).decode(attachPart.getData());

//                        Create File stream

            java.io.File PATH = android.os.Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            );

            File f = new File(PATH, "nio/gmail/attachment");

            // Both messageId and filename are joined into the path, so either one can add extra
            // path segments.
            file = new File(f, messageId + File.separator + filename);

            // Canonical paths resolve any .. segments before the prefix test, and the trailing
            // separator keeps a sibling folder such as attachment2 from passing. Example:
            // messageId abc with filename ../../x resolves to nio/gmail/x, which is outside the
            // root, so null is returned.
            if (!file.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator))
            {
                Log.v("DownloadAttachments", "filename outside attachment folder: " + filename);
                return null;
            }


            // An existing file of the same message and name is returned unchanged; the freshly
            // fetched bytes are not written again.
            if (file.exists() && file.isFile())
            {
                Log.v("DownloadAttachments", "LOAD FROM CATCH   file_out= " + file.getPath());
            }
            else
            {
                // The parent is the messageId folder. mkdirs creates it and any missing levels
                // above it, and its result is not checked here.
                if (!file.getParentFile().exists() || !file.getParentFile().isDirectory())
                {
                    file.getParentFile().mkdirs();
                }

                FileOutputStream fileOutFile =
                        new FileOutputStream(file);

                // The finally block closes the stream whether or not the write throws, and a
                // thrown IOException still leaves the method.
                try
                {
                    fileOutFile.write(fileByteArray);
                }
                finally
                {
                    fileOutFile.close();
                }
            }
        }

        return file;
    }
}
