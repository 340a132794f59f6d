package com.slack.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for Slack's incoming webhooks (the real service can't be had here): a small HTTP server
 * on 127.0.0.1. A POST of a JSON message ({"text": …, "attachments": …}) to any webhook path is
 * kept for that path and answered with {"ok":true,"channel":path,"ts":…}; a message without text
 * or attachments is refused with 400 as Slack does ("no_text"). A GET of the path lists what it
 * kept. Run alone: java com.slack.standin.SlackWebhookStandIn [port]
 */
public class SlackWebhookStandIn extends NanoHTTPD
{
    protected final Map<String, List<JsonObject>> channels = new HashMap<>();

    public SlackWebhookStandIn(int port)
    {
        super("127.0.0.1", port);
    }

    public synchronized List<JsonObject> received(String path)
    {
        return new ArrayList<>(channels.getOrDefault(path, new ArrayList<>()));
    }

    @Override
    public synchronized Response serve(IHTTPSession session)
    {
        String path = session.getUri();
        if (session.getMethod() == Method.GET)
        {
            JsonArray list = new JsonArray();
            for (JsonObject m : received(path)) list.add(m);
            return newFixedLengthResponse(Response.Status.OK, "application/json", list.toString());
        }
        JsonObject message;
        try
        {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            message = JsonParser.parseString(files.getOrDefault("postData", "")).getAsJsonObject();
        }
        catch (IOException | ResponseException | RuntimeException e)
        {
            message = null;
        }
        return keep(path, message);
    }

    /** Checks a posted message (null when the body is no JSON object), keeps it for the path and answers. */
    protected Response keep(String path, JsonObject message)
    {
        if (message == null)
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"ok\":false,\"error\":\"invalid_payload\"}");
        if (!message.has("text") && !message.has("attachments"))
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"ok\":false,\"error\":\"no_text\"}");
        channels.computeIfAbsent(path, k -> new ArrayList<>()).add(message);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("channel", path);
        answer.addProperty("ts", String.valueOf(System.currentTimeMillis() / 1000.0));
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
    }

    public static void main(String[] args) throws IOException
    {
        SlackWebhookStandIn server = new SlackWebhookStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Slack webhook stand-in on http://127.0.0.1:" + server.getListeningPort() + "/services/…");
    }
}
