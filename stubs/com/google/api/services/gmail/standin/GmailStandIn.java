package com.google.api.services.gmail.standin;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartBody;
import com.google.api.services.gmail.model.MessagePartHeader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Header;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for the Gmail API server (the real service can't be had here): a small HTTP server on
 * 127.0.0.1 that the real Google API client talks to when its requests go to
 * "http://127.0.0.1:PORT/gmail/v1/users/...". It answers messages.send (keeps the raw MIME message
 * it gets), messages.get in the "full" form (the MIME tree as message parts) and
 * messages.attachments.get. It checks no sign-in.
 */
public class GmailStandIn extends NanoHTTPD
{
    private final Map<String, Message> messages = new HashMap<>();
    private final Map<String, byte[]> attachments = new HashMap<>();
    private final JacksonFactory json = JacksonFactory.getDefaultInstance();
    private int nextId = 1;

    public GmailStandIn(int port)
    {
        super("127.0.0.1", port);
    }

    /** The messages sent through the API, by id. */
    public synchronized Map<String, Message> messages()
    {
        return new HashMap<>(messages);
    }

    @Override
    public synchronized Response serve(IHTTPSession session)
    {
        // /gmail/v1/users/<user>/messages/(send | <id> | <id>/attachments/<id>)
        String[] p = session.getUri().substring(1).split("/");
        try
        {
            if (p.length < 5 || !p[0].equals("gmail") || !p[4].equals("messages"))
                return error(Response.Status.NOT_FOUND, "Not Found");
            if (session.getMethod() == Method.POST && p.length == 6 && p[5].equals("send"))
            {
                // the client sends its JSON body gzip-encoded, with its length
                byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
                new java.io.DataInputStream(session.getInputStream()).readFully(body);
                java.io.InputStream in = new ByteArrayInputStream(body);
                if ("gzip".equals(session.getHeaders().get("content-encoding")))
                    in = new java.util.zip.GZIPInputStream(in);
                return ok(send(json.fromInputStream(in, Message.class).decodeRaw()));
            }
            Message m = p.length > 5 ? messages.get(p[5]) : null;
            if (session.getMethod() == Method.GET && m != null && p.length == 6)
                return ok(m);
            if (session.getMethod() == Method.GET && m != null && p.length == 8 && p[6].equals("attachments") && attachments.containsKey(p[7]))
                return ok(new MessagePartBody().encodeData(attachments.get(p[7])).setSize(attachments.get(p[7]).length));
            return error(Response.Status.NOT_FOUND, "Requested entity was not found.");
        }
        catch (Exception e)
        {
            return error(Response.Status.BAD_REQUEST, "Invalid message: " + e.getMessage());
        }
    }

    private Message send(byte[] raw) throws Exception
    {
        MimeMessage mime = new MimeMessage(Session.getInstance(new java.util.Properties()), new ByteArrayInputStream(raw));
        String id = Integer.toHexString(0x1000 + nextId++);
        Message m = new Message().setId(id).setThreadId(id).setLabelIds(Collections.singletonList("SENT"))
                .setInternalDate(mime.getSentDate() != null ? mime.getSentDate().getTime() : System.currentTimeMillis())
                .setSizeEstimate(raw.length).setPayload(part(mime, ""));
        messages.put(id, m);
        return new Message().setId(id).setThreadId(id).setLabelIds(m.getLabelIds());
    }

    private MessagePart part(Part mime, String partId) throws Exception
    {
        List<MessagePartHeader> headers = new ArrayList<>();
        for (Enumeration<?> e = mime.getAllHeaders(); e.hasMoreElements(); )
        {
            Header h = (Header) e.nextElement();
            headers.add(new MessagePartHeader().setName(h.getName()).setValue(h.getValue()));
        }
        MessagePart part = new MessagePart().setPartId(partId).setHeaders(headers)
                .setMimeType(new javax.mail.internet.ContentType(mime.getContentType()).getBaseType().toLowerCase())
                .setFilename(mime.getFileName() == null ? "" : mime.getFileName());
        if (mime.isMimeType("multipart/*"))
        {
            Multipart multipart = (Multipart) mime.getContent();
            List<MessagePart> parts = new ArrayList<>();
            for (int i = 0; i < multipart.getCount(); i++)
                parts.add(part(multipart.getBodyPart(i), (partId.isEmpty() ? "" : partId + ".") + i));
            return part.setParts(parts).setBody(new MessagePartBody().setSize(0));
        }
        byte[] data = read(mime);
        MessagePartBody body = new MessagePartBody().setSize(data.length);
        if (part.getFilename().isEmpty())
            body.encodeData(data);
        else
        {
            body.setAttachmentId("att" + (nextId++));
            attachments.put(body.getAttachmentId(), data);
        }
        return part.setBody(body);
    }

    private static byte[] read(Part mime) throws Exception
    {
        try (java.io.InputStream in = mime.getInputStream())
        {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private Response ok(Object body) throws IOException
    {
        return newFixedLengthResponse(Response.Status.OK, "application/json", json.toString(body));
    }

    private static Response error(Response.Status status, String message)
    {
        return newFixedLengthResponse(status, "application/json",
                "{\"error\":{\"code\":" + status.getRequestStatus() + ",\"message\":\"" + message.replace("\"", "'") + "\"}}");
    }
}
