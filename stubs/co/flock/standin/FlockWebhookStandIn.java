package co.flock.standin;

import com.google.gson.JsonObject;
import com.slack.standin.SlackWebhookStandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for Flock's incoming webhooks (the real service can't be had here): the Slack webhook
 * stand-in's server on 127.0.0.1 with Flock's rules. A POST of a JSON message ({"text": …,
 * "flockml": …, "notification": …}) to a webhook path is kept for that path and answered with
 * {"uid": <new message id>}; a message with neither text nor flockml is refused with 400. A GET of
 * the path lists what it kept. Run alone: java co.flock.standin.FlockWebhookStandIn [port]
 */
public class FlockWebhookStandIn extends SlackWebhookStandIn
{
    public FlockWebhookStandIn(int port)
    {
        super(port);
    }

    @Override
    protected Response keep(String path, JsonObject message)
    {
        if (message == null)
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"error\":\"InvalidPayload\"}");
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
