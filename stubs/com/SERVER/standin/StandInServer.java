package com.SERVER.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the app's own server (www.server.example, www.backend.example, app.example,
 * plugins.example), which can't be had. Plain HTTP on 127.0.0.1 with Gson. It keeps real state
 * in memory, loaded from the data file it ships (stubs/server-data.json): accounts with their api
 * keys, friends, channels, permissions (grants), tokens, service extras, last activity, hotlinks,
 * the applet store, the plugin catalogue (its apks are made by the build: src/build/plugins.sh)
 * and uploaded avatars. Every path is served under "app/task_manager/v1/" (the app's own path)
 * and at the root (the static pages).
 * Account endpoints need the UID header (an api key); Name is the device. Application errors
 * answer HTTP 200 with {"error":true,"message":...}, as the app expects.
 * Run by hand: java -cp target/classes:$(cat target/aar/jars.txt) com.SERVER.standin.StandInServer 8089 stubs/server-data.json
 */
public class StandInServer {
    static final String API = "/app/task_manager/v1/";

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final JsonObject data;
    /** The files it serves, in server-files/ beside the data file; the plugins (the "path" of each) the build makes. */
    final File pluginFiles, pluginApks;
    final List<Map<String, Object>> accounts = new ArrayList<>();
    final Map<String, List<String>> friends = new HashMap<>();
    final List<Map<String, Object>> channels = new ArrayList<>();
    final List<Map<String, Object>> grants = new ArrayList<>();
    final List<Map<String, Object>> tokens = new ArrayList<>();
    final List<Map<String, Object>> extras = new ArrayList<>();
    final List<Map<String, Object>> activity = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> mails = new ArrayList<>();
    HttpServer server;

    @SuppressWarnings("unchecked")
    public StandInServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        pluginFiles = new File(dataFile.getAbsoluteFile().getParentFile(), "server-files");
        pluginApks = new File(dataFile.getAbsoluteFile().getParentFile().getParentFile(), "target/server-plugins"); // src/build/plugins.sh
        for (JsonElement e : data.getAsJsonArray("accounts")) accounts.add(gson.fromJson(e, LinkedHashMap.class));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("friends").entrySet()) friends.put(e.getKey(), gson.fromJson(e.getValue(), ArrayList.class));
        for (JsonElement e : data.getAsJsonArray("channels")) channels.add(gson.fromJson(e, LinkedHashMap.class));
        for (JsonElement e : data.getAsJsonArray("grants")) grants.add(gson.fromJson(e, LinkedHashMap.class));
        for (JsonElement e : data.getAsJsonArray("tokens")) tokens.add(gson.fromJson(e, LinkedHashMap.class));
        for (JsonElement e : data.getAsJsonArray("extras")) extras.add(gson.fromJson(e, LinkedHashMap.class));
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one). */
    public static StandInServer start(int port, File dataFile) throws IOException {
        StandInServer s = new StandInServer(dataFile);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** The value for the app's base-URL setting (com.SERVER.ServerUrls). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** E-mails the server has "sent" (reset password, confirmation), newest last. */
    public synchronized List<String> sentMails() {
        return new ArrayList<>(mails);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "stubs/server-data.json"));
        System.out.println("stand-in server at " + s.baseUrl());
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = path.startsWith(API) ? path.substring(API.length()) : path.substring(1);
            String[] p = path.split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
            Object answer;
            synchronized (this) {
                answer = route(ex, ex.getRequestMethod(), p);
            }
            if (answer instanceof byte[]) send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", (byte[]) answer);
            else if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(HttpExchange ex, String method, String[] p) throws IOException {
        String head = p[0];
        if (method.equals("GET") && (head.equals("privacy_policy.html") || head.equals("terms_and_conditions.html")))
            return data.getAsJsonObject("pages").get(head).getAsString().getBytes(StandardCharsets.UTF_8);
        if (method.equals("GET") && head.equals("uploads") && p.length > 1) return uploads.get(p[1]);
        if (method.equals("GET") && head.equals("app") && p.length == 2) {
            File f = new File(p[1].endsWith(".apk") ? pluginApks : pluginFiles, p[1]);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        Map<String, String> form = method.equals("POST") && !head.equals("upload.php") ? form(ex) : new HashMap<>();
        // open to everyone
        switch (method + " " + head) {
            case "POST login": return login(ex, form);
            case "POST register": return register(form);
            case "GET acconts":
                if (p.length > 2 && p[1].equals("requestresetpassword")) {
                    if (account(p[2]) == null) return fail("No account with this e-mail");
                    mails.add("reset:" + p[2]);
                    return ok("message", "We sent an e-mail to reset your password");
                }
                break;
            case "GET hotlinks": return hotlink(p.length > 1 ? p[1] : "");
            case "GET store.php": return store(ex, p);
            case "GET plugins": return plugins(ex, p.length > 1 ? p[1] : "");
        }
        Map<String, Object> me = accountByKey(ex.getRequestHeaders().getFirst("UID"));
        if (me == null) return fail("unauthorized");
        String email = (String) me.get("email");
        String t = p.length > 1 ? p[1] : "";
        switch (method + " " + head) {
            case "GET friends":
                if (p.length > 1) return ok("users", p[1].equals(email) || myFriends(email).contains(p[1]) ? List.of(user(account(p[1]))) : List.of());
                List<Object> users = new ArrayList<>();
                for (String f : myFriends(email)) users.add(user(account(f)));
                return ok("users", users);
            case "GET checkuser": return result("user", t, "error", account(t) == null);
            case "GET channels": return ok("channels", ownChannels(email, t));
            case "GET permissions": return ok("permissions", permissions(email, p.length > 2 ? p[2] : ""));
            case "GET sharechannels": return ok("channels", shared(email, t));
            case "GET tokens": return ok("tokens", select(tokens, "user", email, "table", p.length > 2 ? p[2] : ""));
            case "GET extras": return ok("services", select(extras, "user", email, "table", t));
            case "GET extra": {
                String user = ex.getRequestHeaders().getFirst("User");
                List<Map<String, Object>> l = select(extras, "user", user == null ? email : user, "table", t);
                l.removeIf(x -> !x.get("pfx").equals(p.length > 2 ? p[2] : ""));
                return l.isEmpty() ? fail("No service") : ok("service", l.get(0));
            }
            case "POST extra": {
                Map<String, Object> extra = new LinkedHashMap<>();
                extra.put("id", extras.size() + 1);
                extra.put("cat", jsonCat(t));
                extra.put("table", t);
                extra.put("pfx", p.length > 2 ? p[2] : "");
                extra.put("user", email);
                extra.put("update_at", System.currentTimeMillis());
                extra.put("created_at", now());
                extra.put("extra", form.containsKey("extra") ? List.of(JsonParser.parseString(form.get("extra"))) : List.of());
                extras.add(extra);
                return ok("service", extra);
            }
            case "GET friendactivity": {
                if (!myFriends(email).contains(t)) return fail("Not a friend");
                return ok("activity", select(activity, "user", t, "user", t));
            }
            case "GET activity": {
                List<Map<String, Object>> mine = select(activity, "user", email, "user", email);
                int offset = header(ex, "Offset", 0), limit = header(ex, "Limit", 100);
                Map<String, Object> r = ok("activity", mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size())));
                r.put("time", System.currentTimeMillis());
                return r;
            }
            case "GET acconts":
                if (t.equals("resendconfirmation")) {
                    if ("ACTIVE".equals(me.get("status"))) return fail("Your e-mail is already confirmed");
                    mails.add("confirm:" + email);
                    return ok("message", "We sent the confirmation e-mail again");
                }
                break;
            case "GET profile": return ok("profile", profile(me));
            case "POST addfriend": {
                String f = form.get("username");
                if (f == null || account(f) == null) return fail("No user " + f);
                if (f.equals(email)) return fail("You can't add yourself");
                if (!myFriends(email).contains(f)) friends.computeIfAbsent(email, k -> new ArrayList<>()).add(f);
                return result("friend_username", f, "error", false);
            }
            case "POST removefriend": {
                String f = form.get("username");
                if (f == null || !myFriends(email).remove(f)) return fail("Not a friend");
                grants.removeIf(g -> g.get("owner").equals(email) && g.get("friend").equals(f));
                return result("friend_username", f, "error", false);
            }
            case "POST channels": {
                String pfx = form.get("pfx"), name = form.get("channel_name");
                if (pfx == null || pfx.isEmpty() || name == null || name.isEmpty()) return fail("Required field(s) missing");
                if (ownChannel(email, t, pfx, name) != null) return fail("This channel already exists");
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", channels.size() + 1);
                c.put("owner", email);
                c.put("table", t);
                c.put("pfx", pfx);
                c.put("channel_name", name);
                c.put("status", form.getOrDefault("status", "PRIVATE"));
                c.put("created_at", now());
                channels.add(c);
                return ok("channels", ownChannels(email, t));
            }
            case "POST permissions": {
                // grant (or with remove=true revoke) a friend's access to one of my channels
                String table = p.length > 2 ? p[2] : "", f = form.get("friend_name");
                Map<String, Object> c = ownChannel(email, table, form.get("pfx"), form.get("channel_name"));
                if (c == null) return fail("No channel");
                if (!myFriends(email).contains(f)) return fail("Not a friend");
                grants.removeIf(g -> g.get("owner").equals(email) && g.get("table").equals(table) && g.get("pfx").equals(c.get("pfx")) && g.get("channel_name").equals(c.get("channel_name")) && g.get("friend").equals(f));
                if ("true".equals(form.get("remove"))) return ok("permissions", List.of());
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("owner", email);
                g.put("table", table);
                g.put("pfx", c.get("pfx"));
                g.put("channel_name", c.get("channel_name"));
                g.put("friend", f);
                g.put("pub", Boolean.parseBoolean(form.get("pub")));
                g.put("sub", Boolean.parseBoolean(form.get("sub")));
                grants.add(g);
                return ok("permissions", List.of(permission(g)));
            }
            case "POST token": return token(email, t, p.length > 2 ? p[2] : "", form.get("user"));
            case "POST upload.php": {
                String name = me.get("id") + "_" + uploads.size() + ".jpg";
                uploads.put(name, multipartFile(ex));
                me.put("image_url", "uploads/" + name);
                return ok("image_url", me.get("image_url"));
            }
        }
        return null;
    }

    // ---- account endpoints

    Object login(HttpExchange ex, Map<String, String> form) {
        String email = form.get("email"), password = form.get("password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) return fail("Required field(s) missing");
        Map<String, Object> a = account(email);
        if (a == null || !password.equals(a.get("password"))) return fail("Login failed. Incorrect credentials");
        if ("BANNED".equals(a.get("status"))) return fail("This account is banned");
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", activity.size() + 1);
        device.put("user", email);
        device.put("device_name", String.valueOf(ex.getRequestHeaders().getFirst("Name")));
        device.put("description", "login");
        device.put("extra", form.getOrDefault("extra", "{}"));
        device.put("status", "online");
        device.put("created_at", now());
        device.put("update_at", System.currentTimeMillis());
        device.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        activity.removeIf(d -> d.get("user").equals(email) && d.get("device_name").equals(device.get("device_name")));
        activity.add(device);
        Map<String, Object> r = ok("apiKey", a.get("apiKey"));
        r.put("name", a.get("name"));
        r.put("email", email);
        r.put("image_url", a.get("image_url"));
        r.put("token", UUID.randomUUID().toString());
        return r;
    }

    Object register(Map<String, String> form) {
        String name = form.get("name"), email = form.get("email"), password = form.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty() || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return fail("Required field(s) missing or invalid");
        if (account(email) != null) return fail("Sorry, this email already existed");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", accounts.size() + 1);
        a.put("email", email);
        a.put("password", password);
        a.put("name", name);
        a.put("apiKey", UUID.randomUUID().toString().replace("-", ""));
        a.put("image_url", null);
        a.put("phone", "");
        a.put("status", "NOTCONFIRMED");
        a.put("created_at", now());
        accounts.add(a);
        mails.add("confirm:" + email);
        return ok("message", "You are successfully registered");
    }

    /** An access token for a channel of another account: needs a grant to me, or an open channel. */
    Object token(String email, String table, String pfx, String owner) {
        if (owner == null || account(owner) == null) return fail("No user " + owner);
        Map<String, Object> channel = null;
        for (Map<String, Object> c : select(channels, "owner", owner, "table", table)) if (c.get("pfx").equals(pfx)) channel = c;
        if (channel == null) return fail("No channel");
        boolean granted = !"PRIVATE".equals(channel.get("status"));
        for (Map<String, Object> g : grants) granted |= g.get("owner").equals(owner) && g.get("friend").equals(email) && g.get("table").equals(table) && g.get("pfx").equals(pfx);
        if (!granted) return fail("You have no permission on this channel");
        String itoken = UUID.randomUUID().toString();
        Map<String, Object> tk = new LinkedHashMap<>();
        tk.put("id", tokens.size() + 1);
        tk.put("user", email);
        tk.put("device_id", 0);
        tk.put("cat", jsonCat(table));
        tk.put("table", table);
        tk.put("pfx", pfx);
        tk.put("token", itoken);
        tk.put("update_at", System.currentTimeMillis());
        tk.put("created_at", now());
        tokens.add(tk);
        Map<String, Object> r = ok("message", "token issued");
        r.put("pfx", pfx);
        r.put("cat", jsonCat(table));
        r.put("user", owner);
        r.put("itoken", itoken);
        return r;
    }

    List<Object> ownChannels(String email, String table) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : select(channels, "owner", email, "table", table)) l.add(channel(c));
        return l;
    }

    Map<String, Object> channel(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id"));
        m.put("cat", jsonCat((String) c.get("table")));
        m.put("status", c.get("status"));
        m.put("pfx", c.get("pfx"));
        m.put("channel_name", c.get("channel_name"));
        m.put("created_at", c.get("created_at"));
        return m;
    }

    /** My channel of the category with this prefix and name, or null. */
    Map<String, Object> ownChannel(String email, String table, String pfx, String name) {
        for (Map<String, Object> c : select(channels, "owner", email, "table", table))
            if (c.get("pfx").equals(pfx) && c.get("channel_name").equals(name)) return c;
        return null;
    }

    List<Object> permissions(String email, String table) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : select(grants, "owner", email, "table", table)) l.add(permission(g));
        return l;
    }

    Map<String, Object> permission(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pfx", g.get("pfx"));
        m.put("cat", jsonCat((String) g.get("table")));
        m.put("friend_name", g.get("friend"));
        m.put("channel_name", g.get("channel_name"));
        m.put("pub", g.get("pub"));
        m.put("sub", g.get("sub"));
        return m;
    }

    /** Channels of others that I may use: granted to me, or open channels of accounts that list me as friend. */
    List<Object> shared(String email, String table) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : channels) {
            if (!c.get("table").equals(table) || c.get("owner").equals(email)) continue;
            Map<String, Object> grant = null;
            for (Map<String, Object> g : grants)
                if (g.get("owner").equals(c.get("owner")) && g.get("friend").equals(email) && g.get("table").equals(table) && g.get("pfx").equals(c.get("pfx")) && g.get("channel_name").equals(c.get("channel_name"))) grant = g;
            boolean open = !"PRIVATE".equals(c.get("status")) && myFriends((String) c.get("owner")).contains(email);
            if (grant == null && !open) continue;
            Map<String, Object> m = channel(c);
            m.remove("id");
            m.put("friend", c.get("owner"));
            String status = (String) c.get("status");
            m.put("pub", grant != null ? grant.get("pub") : status.contains("PUB"));
            m.put("sub", grant != null ? grant.get("sub") : status.contains("SUB"));
            l.add(m);
        }
        return l;
    }

    Map<String, Object> user(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.get("id"));
        m.put("user_name", a.get("email"));
        m.put("phone", a.get("phone"));
        m.put("fullname", a.get("name"));
        m.put("image_url", a.get("image_url"));
        return m;
    }

    Map<String, Object> profile(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.get("id"));
        m.put("name", a.get("name"));
        m.put("email", a.get("email"));
        m.put("status", a.get("status"));
        m.put("created_at", a.get("created_at"));
        m.put("image_url", a.get("image_url"));
        return m;
    }

    // ---- public content

    Object hotlink(String name) {
        for (JsonElement e : data.getAsJsonArray("hotlinks")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("name").getAsString().equals(name)) {
                h.addProperty("views", h.get("views").getAsLong() + 1);
                Map<String, Object> r = ok("data", h);
                r.put("time", now());
                return r;
            }
        }
        return fail("No hotlink " + name);
    }

    Object store(HttpExchange ex, String[] p) {
        String what = p.length > 1 ? p[1] : "";
        if (what.equals("detail")) {
            JsonElement d = data.getAsJsonObject("store_details").get(p.length > 2 ? p[2] : "");
            if (d == null) return fail("No item");
            JsonObject r = d.getAsJsonObject().deepCopy();
            r.addProperty("error", false);
            return r;
        }
        String key = what.equals("search") && p.length > 2 ? p[2].toLowerCase(Locale.ROOT) : null;
        if (what.equals("search") && key == null) return fail("No keyword");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("store_home")) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || text(o, "name").contains(key) || text(o, "title").contains(key)) items.add(o);
        }
        items.sort((a, b) -> Long.compare(a.getAsJsonObject().get("rank").getAsLong(), b.getAsJsonObject().get("rank").getAsLong()));
        int offset = header(ex, "Offset", 0), limit = header(ex, "Limit", 20);
        return ok("data", items.subList(Math.min(offset, items.size()), Math.min(offset + limit, items.size())));
    }

    Object plugins(HttpExchange ex, String category) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("plugins"))
            if (category.isEmpty() || category.equals("gallery_top") || text(e.getAsJsonObject(), "category").equals(category.toLowerCase(Locale.ROOT))) l.add(e);
        int offset = header(ex, "Offset", 0), limit = header(ex, "Limit", 10);
        return ok("plugins", l.subList(Math.min(offset, l.size()), Math.min(offset + limit, l.size())));
    }

    // ---- helpers

    Map<String, Object> account(String email) {
        for (Map<String, Object> a : accounts) if (a.get("email").equals(email)) return a;
        return null;
    }

    Map<String, Object> accountByKey(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Map<String, Object> a : accounts) if (key.equals(a.get("apiKey"))) return a;
        return null;
    }

    List<String> myFriends(String email) {
        return friends.computeIfAbsent(email, k -> new ArrayList<>());
    }

    static List<Map<String, Object>> select(List<Map<String, Object>> rows, String k1, Object v1, String k2, Object v2) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : rows) if (v1 != null && v1.equals(r.get(k1)) && v2 != null && v2.equals(r.get(k2))) l.add(r);
        return l;
    }

    /** The JSON name of a category: the path says "phone", Gson reads "cellular". */
    static String jsonCat(String table) {
        return table.equals("phone") ? "cellular" : table;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().toLowerCase(Locale.ROOT) : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static int header(HttpExchange ex, String name, int def) {
        try {
            return Integer.parseInt(ex.getRequestHeaders().getFirst(name));
        } catch (Exception e) {
            return def;
        }
    }

    static Map<String, Object> ok(String key, Object value) {
        return result("error", false, key, value);
    }

    static Map<String, Object> fail(String message) {
        return result("error", true, "message", message);
    }

    static Map<String, Object> result(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : new String(body(ex), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** The bytes of the first part of a multipart/form-data body. */
    static byte[] multipartFile(HttpExchange ex) throws IOException {
        byte[] b = body(ex);
        String s = new String(b, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n");
        int end = s.lastIndexOf("\r\n--");
        return start < 0 || end < start ? b : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
