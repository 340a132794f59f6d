/*
 * Fetches single Gmail messages and extracts their plain-text body. GetMessage makes one blocking
 * messages.get call in a chosen format. RX_GetMessage runs it on an io thread, logs the decoded
 * text of each result through getContent, and delivers on the Android main thread. getContent
 * walks the payload part tree with getPlainTextFromMessageParts and decodes what it collects.
 */
package velvador.modules.connectivity.gmail.helper;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.Gmail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Gmail_Message_Helper
{
    /**
     * Format strings for GetMessage and RX_GetMessage. getContent needs a payload and returns the
     * snippet when the response has none.
     */
    public static final String FORMAT_FULL = "full";
    public static final String FORMAT_MINIMAL = "minimal";
    public static final String FORMAT_METADATA = "metadata";

    /**
     * Wraps GetMessage. A null result emits no item, and an exception is printed and passed to
     * emitter.onError(e).
     */
    public static Observable<Message> RX_GetMessage(
            Gmail service,
            final String userId,
            final String messageId,
            final String format
    )
    {
        return Observable.create(new ObservableOnSubscribe<Message>()
        {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Message> emitter)
                    throws Exception
            {
                try
                {
                    Message message = GetMessage(service, userId, messageId, format);

                    if (message != null)
                    {
                        emitter.onNext(message);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // After onError the emitter is terminated, so the onComplete below has no
                    // effect on this path. Without an error it ends the stream after at most one
                    // item.
                    emitter.onError(e);
                }

                emitter.onComplete();
            }
        })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<Message>()
                {
                    @Override public void accept(Message message)
                            throws Exception
                    {
                        // getContent runs here for every message, so a message with a payload is
                        // decoded once just for this log line.
                        Log.v("Gmail", "getMessage= " + getContent(message));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Message GetMessage(
            Gmail service,
            String userId,
            String messageId,
            String format
    ) throws IOException
    {
        Message message = service.users().messages().get(userId, messageId).setFormat(format).execute();

        return message;
    }

    /**
     * Joins the getBody().getData() text of every matching part across the whole tree, then decodes
     * the joined string with Base64.decodeBase64 and reads the bytes as UTF-8. The
     * message.getSnippet() fallback is reached only on UnsupportedEncodingException. Java requires
     * every platform to support UTF-8, so that path does not occur in practice.
     */
    public static String getContent(Message message)
    {
        StringBuilder message_content = new StringBuilder();
        // With no parts to walk, the snippet is the only text available.
        if (message.getPayload() == null)
        {
            return message.getSnippet();
        }
        try
        {
            // The payload is wrapped in a one-item list because the walker takes a list of sibling
            // parts. This also lets the root part itself count as a text/plain match.
            getPlainTextFromMessageParts(java.util.Collections.singletonList(message.getPayload()), message_content);

            byte[] bodyBytes = com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64.decodeBase64(message_content.toString());
            String body = new String(bodyBytes, "UTF-8");

            return body;
        }
        catch (UnsupportedEncodingException e)
        {
            return message.getSnippet();
        }
    }

    /**
     * Depth-first walk: each part is tested before its children, so text is appended in tree
     * order. A null list ends the branch.
     */
    private static void getPlainTextFromMessageParts(List<com.google.api.services.gmail.model.MessagePart> messageParts, StringBuilder message)
    {
        if (messageParts == null)
        {
            return;
        }

        for (com.google.api.services.gmail.model.MessagePart part : messageParts)
        {

            // This is an exact, case-sensitive match on text/plain, so text/html and other types
            // add nothing. Their children are still walked below.
            if (part.getMimeType().equals("text/plain"))
            {
                message.append(part.getBody().getData());
            }

            if (part.getParts() != null)
            {
                getPlainTextFromMessageParts(part.getParts(), message);
            }
        }
    }
}
