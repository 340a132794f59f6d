package velvador.modules.connectivity.gmail.helper;

import android.util.Log;

import b.a.d.e_2;
import b.a.i_2;
import b.a.k;

import com.google.a.b.a.a.j;
import com.google.a.b.a.a_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Gmail_Message_Helper
{
    public static final String FORMAT_FULL = "full";
    public static final String FORMAT_MINIMAL = "minimal";
    public static final String FORMAT_METADATA = "metadata";

    /**
     * Wraps GetMessage. A null result emits no item, and an exception is printed and passed to
     * emitter.a(e).
     */
    public static i_2<j> RX_GetMessage(
            a_2 service,
            final String userId,
            final String messageId,
            final String format
    )
    {
        return i_2.a(new k<j>()
        {
            @Override
            public void subscribe(b.a.j<j> emitter)
                    throws Exception
            {
                try
                {
                    j message = GetMessage(service, userId, messageId, format);

                    if (message != null)
                    {
                        emitter.a(message);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    emitter.a(e);
                }

                emitter.a();
            }
        })
                .a(b.a.h.a_2.b())
                .b(new e_2<j>()
                {
                    @Override public void accept(j message)
                            throws Exception
                    {
                        // getContent runs once per item only to build this log line.
                        Log.v("Gmail", "getMessage= " + getContent(message));
                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());
    }

    public static j GetMessage(
            a_2 service,
            String userId,
            String messageId,
            String format
    ) throws IOException
    {
        j message = service.i().c().a(userId, messageId).a(format).e();

        return message;
    }

    /**
     * Joins the a().e() text of every matching part across the whole tree, then decodes the joined
     * string with a_2.a and reads the bytes as UTF-8. The message.k() fallback is reached only on
     * UnsupportedEncodingException. Java requires every platform to support UTF-8, so that path
     * does not occur in practice.
     */
    public static String getContent(j message)
    {
        StringBuilder message_content = new StringBuilder();
        try
        {
            getPlainTextFromMessageParts(message.i().i(), message_content);

            byte[] bodyBytes = com.google.a.a.e.b.a.a.a.a.a_2.a(message_content.toString());
            String body = new String(bodyBytes, "UTF-8");

            return body;
        }
        catch (UnsupportedEncodingException e)
        {
            return message.k();
        }
    }

    /**
     * Depth-first. A part's own text is appended before its nested parts, so the output follows
     * the tree order. A null list ends a branch.
     */
    private static void getPlainTextFromMessageParts(List<com.google.a.b.a.a.k> messageParts, StringBuilder message)
    {
        if (messageParts == null)
        {
            return;
        }

        for (com.google.a.b.a.a.k part : messageParts)
        {

            if (part.h().equals("Note/plain"))
            {
                message.append(part.a().e());
            }

            if (part.i() != null)
            {
                getPlainTextFromMessageParts(part.i(), message);
            }
        }
    }
}
