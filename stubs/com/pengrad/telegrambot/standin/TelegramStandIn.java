package com.pengrad.telegrambot.standin;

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
 * STAND-IN for the Telegram Bot API server (the real service can't be had here): a small HTTP
 * server on 127.0.0.1 that the real java-telegram-bot-api client talks to when its API URL is
 * "http://127.0.0.1:PORT/bot". It answers sendMessage and getUpdates. Users' messages are put in
 * with userMessage and handed to getUpdates; each message a bot sends is kept (see sent) and, as on
 * the real service, not handed back to the bot as an update.
 * Run alone: java com.pengrad.telegrambot.standin.TelegramStandIn [port]
 */
public class TelegramStandIn extends NanoHTTPD
{
    private final List<JsonObject> updates = new ArrayList<>();
    private final List<JsonObject> sent = new ArrayList<>();
    private int nextId = 1;

    public TelegramStandIn(int port)
    {
        super("127.0.0.1", port);
    }

    /** The messages bots have sent, oldest first. */
    public synchronized List<JsonObject> sent()
    {
        return new ArrayList<>(sent);
    }

    /** Puts a message from a user into the chat, for getUpdates. */
    public synchronized JsonObject userMessage(long chatId, String userName, String text)
    {
        JsonObject from = new JsonObject();
        from.addProperty("id", chatId);
        from.addProperty("is_bot", false);
        from.addProperty("first_name", userName);
        from.addProperty("username", userName);
        return addUpdate(message(chatId, from, text));
    }

    private JsonObject message(long chatId, JsonObject from, String text)
    {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", chatId);
        chat.addProperty("type", "private");
        JsonObject m = new JsonObject();
        m.addProperty("message_id", nextId++);
        m.add("from", from);
        m.add("chat", chat);
        m.addProperty("date", System.currentTimeMillis() / 1000);
        m.addProperty("text", text);
        return m;
    }

    private JsonObject addUpdate(JsonObject message)
    {
        JsonObject update = new JsonObject();
        update.addProperty("update_id", nextId++);
        update.add("message", message);
        updates.add(update);
        return message;
    }

    @Override
    public synchronized Response serve(IHTTPSession session)
    {
        // /bot<token>/<method>
        String[] p = session.getUri().substring(1).split("/");
        Map<String, String> params = new HashMap<>(session.getParms());
        try
        {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            params.putAll(session.getParms());
            if (files.containsKey("postData"))
                for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(files.get("postData")).getAsJsonObject().entrySet())
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        catch (IOException | ResponseException | RuntimeException ignored)
        {
        }
        if (p.length != 2 || !p[0].startsWith("bot") || p[0].length() < 4)
            return answer(false, null, 404, "Not Found");
        String token = p[0].substring(3);
        if (p[1].equals("sendMessage"))
        {
            if (!params.containsKey("chat_id") || params.get("text") == null || params.get("text").isEmpty())
                return answer(false, null, 400, "Bad Request: chat_id and text are required");
            JsonObject bot = new JsonObject();
            bot.addProperty("id", Math.abs(token.hashCode()));
            bot.addProperty("is_bot", true);
            bot.addProperty("first_name", "bot");
            bot.addProperty("username", "bot");
            JsonObject m = message(Long.parseLong(params.get("chat_id")), bot, params.get("text"));
            sent.add(m);
            return answer(true, m, 200, null);
        }
        if (p[1].equals("getUpdates"))
        {
            long offset = params.containsKey("offset") ? Long.parseLong(params.get("offset")) : 0;
            // updates below the offset are confirmed and forgotten, as the real server does
            updates.removeIf(u -> u.get("update_id").getAsLong() < offset);
            JsonArray list = new JsonArray();
            for (JsonObject u : updates) list.add(u);
            return answer(true, list, 200, null);
        }
        return answer(false, null, 404, "Not Found: method not found");
    }

    private static Response answer(boolean ok, com.google.gson.JsonElement result, int code, String description)
    {
        JsonObject body = new JsonObject();
        body.addProperty("ok", ok);
        if (ok)
            body.add("result", result);
        else
        {
            body.addProperty("error_code", code);
            body.addProperty("description", description);
        }
        return newFixedLengthResponse(ok ? Response.Status.OK : code == 400 ? Response.Status.BAD_REQUEST : Response.Status.NOT_FOUND, "application/json", body.toString());
    }

    public static void main(String[] args) throws IOException
    {
        TelegramStandIn server = new TelegramStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Telegram stand-in on http://127.0.0.1:" + server.getListeningPort() + "/bot");
    }
}
