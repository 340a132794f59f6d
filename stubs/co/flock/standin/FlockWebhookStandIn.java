package co.flock.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for Flock's incoming webhooks (the real service can't be had here): a small HTTP server
 * on 127.0.0.1. A POST of a JSON message ({"text": …, "flockml": …, "notification": …}) to a
 * webhook path is kept for that path and answered with {"uid": <new message id>}; a message with
 * neither text nor flockml is refused with 400. A GET of the path lists what it kept.
 * Run alone: java co.flock.standin.FlockWebhookStandIn [port]
 */
public class FlockWebhookStandIn extends NanoHTTPD
{
    private final Map<String, List<JsonObject>> channels = new HashMap<>();

    public FlockWebhookStandIn(int port)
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
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"error\":\"InvalidPayload\"}");
        }
        if (!message.has("text") && !message.has("flockml"))
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"error\":\"MissingText\"}");
        String uid = UUID.randomUUID().toString();
        message.addProperty("uid", uid);
        channels.computeIfAbsent(path, k -> new ArrayList<>()).add(message);
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
    }

    public static void main(String[] args) throws IOException
    {
        FlockWebhookStandIn server = new FlockWebhookStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Flock webhook stand-in on http://127.0.0.1:" + server.getListeningPort() + "/hooks/sendMessage/…");
    }
}
