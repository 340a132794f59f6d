package com.pubnub.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for the PubNub network (the real service can't be had here): a small HTTP server on
 * 127.0.0.1 that the real pubnub-gson client talks to when its origin points here (secure off).
 * It keeps every published message with a timetoken and hands it to the subscribe long-polls of
 * that channel; it answers publish, subscribe, here-now, heartbeat and leave. Subscribers are
 * counted per channel (here-now) and a subscribe of a new uuid posts a "join" on "channel-pnpres".
 * Run alone: java com.pubnub.standin.PubNubStandIn [port]
 */
public class PubNubStandIn extends NanoHTTPD
{
    static class Stored
    {
        final long timetoken;
        final String channel;
        final String publisher;
        final JsonElement payload;

        Stored(long timetoken, String channel, String publisher, JsonElement payload)
        {
            this.timetoken = timetoken;
            this.channel = channel;
            this.publisher = publisher;
            this.payload = payload;
        }
    }

    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, Set<String>> occupants = new HashMap<>();
    private long lastTimetoken;
    /** How long a subscribe waits for a message before it answers with none. */
    public long pollMillis = 5000;

    public PubNubStandIn(int port)
    {
        super("127.0.0.1", port);
    }

    public synchronized List<JsonElement> received(String channel)
    {
        List<JsonElement> out = new ArrayList<>();
        for (Stored s : messages)
            if (s.channel.equals(channel)) out.add(s.payload);
        return out;
    }

    public synchronized long publish(String channel, String publisher, JsonElement payload)
    {
        long tt = Math.max(System.currentTimeMillis() * 10000, lastTimetoken + 1);
        lastTimetoken = tt;
        messages.add(new Stored(tt, channel, publisher, payload));
        notifyAll();
        return tt;
    }

    @Override
    public Response serve(IHTTPSession session)
    {
        String[] p = session.getUri().substring(1).split("/", 7);
        Map<String, String> q = session.getParms();
        try
        {
            if (p[0].equals("publish") && p.length >= 6)
            {
                String body = p.length == 7 ? p[6] : readBody(session);
                long tt = publish(p[4], q.get("uuid"), JsonParser.parseString(body));
                return json("[1,\"Sent\",\"" + tt + "\"]");
            }
            if (p[0].equals("v2") && p[1].equals("subscribe"))
                return json(subscribe(p[3], q).toString());
            if (p[0].equals("v2") && p[1].equals("presence") && p.length >= 5)
                return json(presence(p, q).toString());
        }
        catch (InterruptedException | IOException | RuntimeException e)
        {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"status\":400,\"error\":true,\"message\":\"" + e + "\"}");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"status\":404,\"error\":true}");
    }

    private synchronized JsonObject subscribe(String channelList, Map<String, String> q) throws InterruptedException
    {
        List<String> channels = new ArrayList<>();
        for (String c : channelList.split(","))
            if (!c.isEmpty()) channels.add(c);
        String uuid = q.get("uuid");
        for (String c : channels)
        {
            if (c.endsWith("-pnpres")) continue;
            Set<String> set = occupants.computeIfAbsent(c, k -> new LinkedHashSet<>());
            if (uuid != null && set.add(uuid) && channels.contains(c + "-pnpres"))
                publishPresence(c, "join", uuid);
        }
        long since = q.containsKey("tt") ? Long.parseLong(q.get("tt")) : 0;
        JsonArray found = new JsonArray();
        if (since != 0)
        {
            long end = System.currentTimeMillis() + pollMillis;
            while (collect(channels, since, found) == 0 && System.currentTimeMillis() < end)
                wait(Math.max(1, end - System.currentTimeMillis()));
        }
        long next = since == 0 ? Math.max(lastTimetoken, 1) : since;
        for (JsonElement m : found)
            next = Math.max(next, m.getAsJsonObject().getAsJsonObject("p").get("t").getAsLong());
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(next));
        t.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.add("t", t);
        envelope.add("m", found);
        return envelope;
    }

    private int collect(List<String> channels, long since, JsonArray into)
    {
        for (Stored s : messages)
        {
            if (s.timetoken <= since || !channels.contains(s.channel)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("a", "1");
            m.addProperty("f", 0);
            if (s.publisher != null) m.addProperty("i", s.publisher);
            m.addProperty("k", "standin");
            m.addProperty("c", s.channel);
            m.addProperty("b", s.channel);
            m.add("d", s.payload);
            JsonObject meta = new JsonObject();
            meta.addProperty("t", String.valueOf(s.timetoken));
            meta.addProperty("r", 1);
            m.add("p", meta);
            into.add(m);
        }
        return into.size();
    }

    private void publishPresence(String channel, String action, String uuid)
    {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("uuid", uuid);
        event.addProperty("timestamp", System.currentTimeMillis() / 1000);
        event.addProperty("occupancy", occupants.getOrDefault(channel, new LinkedHashSet<>()).size());
        publish(channel + "-pnpres", null, event);
    }

    private synchronized JsonObject presence(String[] p, Map<String, String> q)
    {
        // v2/presence/sub-key|sub_key/{subKey}/channel/{channel}[/leave|/heartbeat]
        String[] rest = p.length == 7 ? p[6].split("/") : new String[0];
        String channel = p.length >= 6 ? p[5] : "";
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", "OK");
        out.addProperty("service", "Presence");
        if (rest.length > 0 && rest[0].equals("leave"))
        {
            for (String c : channel.split(","))
                if (occupants.containsKey(c) && occupants.get(c).remove(q.get("uuid")))
                    publishPresence(c, "leave", q.get("uuid"));
            out.addProperty("action", "leave");
        }
        else if (rest.length == 0)
        {
            Set<String> set = occupants.getOrDefault(channel, new LinkedHashSet<>());
            JsonArray uuids = new JsonArray();
            for (String u : set) uuids.add(u);
            out.addProperty("occupancy", set.size());
            out.add("uuids", uuids);
        }
        return out;
    }

    private static String readBody(IHTTPSession session) throws IOException
    {
        Map<String, String> files = new HashMap<>();
        try
        {
            session.parseBody(files);
        }
        catch (ResponseException e)
        {
            throw new IOException(e);
        }
        return files.get("postData");
    }

    private static Response json(String body)
    {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }

    public static void main(String[] args) throws IOException
    {
        PubNubStandIn server = new PubNubStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("PubNub stand-in on http://127.0.0.1:" + server.getListeningPort());
    }
}
