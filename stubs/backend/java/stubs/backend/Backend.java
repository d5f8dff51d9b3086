/*
 * Small working replacement for the app's back end (the server that UrlUtil.ROOT_URL names), which
 * cannot be had here. It runs on the JDK's HTTP server and answers the POSTs to /appapi.php and
 * /Appapi.php by the query's c and a, in the shape the app parses: errorCode 0, errorMsg "success"
 * and a result, or a non-zero errorCode with the message that the screen shows.
 *
 * Its state lives in memory, seeded from the data files in stubs/backend/data when it starts (and on
 * reset). Each part of the app has a module (the *Api classes) that registers its actions and loads
 * its own data file; every answer is computed from that state and the request.
 *
 * Run it as a program: it prints its address and the seeded logins.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** A part of the back end: registers its actions and loads its data file. */
    public interface Module {
        void register(Backend backend);
    }

    /** Answers one action; the returned value becomes the reply's result. */
    public interface Action {
        Object handle(Call call);
    }

    /** Thrown by an action to answer with a non-zero errorCode and the message a screen shows. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** errorCode of a request whose ticket is missing or unknown. */
    public static final int NOT_LOGGED_IN = 20000;
    /** errorCode of any other refused request. */
    public static final int REFUSED = 10001;

    static Module[] modules() {
        SetUpApi setUp = new SetUpApi();
        return new Module[]{
                new AccountApi(),
                // about, forum, phones
                new AboutApi(), new ForumApi(), new PhoneApi(),
                // residents, visitors, parcels, garages, parking, vehicles, cashier, bills, deposits
                new PeopleApi(setUp),
                new PlateApi(),
                // service orders
                new OrderApi(),
                // home, start, login
                new HomeApi(),
                setUp,
                // door locks
                new LockApi(),
                new MapApi(),
        };
    }

    /** One request: the query and form fields, uploaded files, and the staff member of its ticket. */
    public static class Call {
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public JsonObject staff;
        public String ticket;

        public String get(String name) {
            return form.get(name);
        }

        /** The field's value; a missing or empty field is refused with "name不能为空". */
        public String need(String name) {
            String value = form.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(REFUSED, name + "不能为空");
            }
            return value.trim();
        }

        public int number(String name, int fallback) {
            try {
                return Integer.parseInt(form.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Set<String> open = new HashSet<String>();
    private final Map<String, Action> paths = new HashMap<String, Action>();
    public final Map<String, JsonObject> tickets = new HashMap<String, JsonObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private int lastId = 1000;
    private HttpServer server;
    /** How many requests are being answered now. */
    public final AtomicInteger busy = new AtomicInteger();

    /** Registers an action that needs a valid ticket (c and a as the app's query names them). */
    public void on(String c, String a, Action action) {
        actions.put(c.toLowerCase() + "/" + a, action);
    }

    /** Registers an action that answers without a ticket. */
    public void open(String c, String a, Action action) {
        on(c, a, action);
        open.add(c.toLowerCase() + "/" + a);
    }

    /** The action an earlier module registered (null if none), for a later one that answers part of it. */
    public Action action(String c, String a) {
        return actions.get(c.toLowerCase() + "/" + a);
    }

    /** Registers a path outside appapi.php whose action's value is the whole reply (other web APIs, files): text as it is, anything else as JSON. */
    public void path(String path, Action action) {
        paths.put(path, action);
    }

    /** Loads a data file of stubs/backend/data (another folder by the property stubs.data). */
    public JsonObject seed(String name) {
        String dir = System.getProperty("stubs.data", "stubs/backend/data");
        try (Reader reader = Files.newBufferedReader(Paths.get(dir, name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    /** A new id, unique in this back end. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** Hands out a ticket that later requests carry to act as this staff member. */
    public synchronized String login(JsonObject staff) {
        String ticket = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tickets.put(ticket, staff);
        return ticket;
    }

    /** Makes a six-digit code for the phone, keeps it and prints it (the SMS gateway's stand-in). */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        return code;
    }

    /** Refuses a code that is not the last one sent to the phone; a code is used once. */
    public synchronized void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Failure(REFUSED, "验证码错误");
        }
        codes.remove(phone);
    }

    /** The items of the requested page (field "page", from 1) and the page count, size a page. */
    public static JsonObject page(JsonArray items, int page, int size) {
        JsonArray list = new JsonArray();
        int first = (Math.max(page, 1) - 1) * size;
        for (int i = first; i < items.size() && i < first + size; i++) {
            list.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("page", Math.max(page, 1));
        result.addProperty("totalPage", Math.max(1, (items.size() + size - 1) / size));
        return result;
    }

    /** The first object of items whose field has the value, or null. */
    public static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonElement got = item.getAsJsonObject().get(field);
            if (got != null && !got.isJsonNull() && got.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Drops all state and loads the data files again. */
    public synchronized void reset() {
        actions.clear();
        open.clear();
        paths.clear();
        tickets.clear();
        codes.clear();
        for (Module module : modules()) {
            module.register(this);
        }
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.reset();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            Call call = new Call();
            String query = exchange.getRequestURI().getRawQuery();
            parseForm(query, call.form);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), call.form);
            }
            String path = exchange.getRequestURI().getPath();
            String reply;
            synchronized (this) {
                reply = answer(path, call);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            busy.decrementAndGet();
        }
    }

    /** The reply to one request, as JSON text. */
    public String answer(String path, Call call) {
        JsonObject reply = new JsonObject();
        try {
            if (paths.containsKey(path)) {
                Object out = paths.get(path).handle(call);
                return out instanceof String ? (String) out : GSON.toJson(out);
            }
            String key = (call.get("c") == null ? "" : call.get("c").toLowerCase()) + "/" + call.get("a");
            Action action = actions.get(key);
            if (!path.equalsIgnoreCase("/appapi.php") || action == null) {
                throw new Failure(REFUSED, "未知的请求 " + path + " " + key);
            }
            if (!open.contains(key)) {
                call.ticket = call.get("ticket");
                call.staff = call.ticket == null ? null : tickets.get(call.ticket);
                if (call.staff == null) {
                    throw new Failure(NOT_LOGGED_IN, "请先登录");
                }
            }
            Object result = action.handle(call);
            reply.addProperty("errorCode", 0);
            reply.addProperty("errorMsg", "success");
            reply.add("result", GSON.toJsonTree(result));
        } catch (Failure failure) {
            reply.addProperty("errorCode", failure.code);
            reply.addProperty("errorMsg", failure.getMessage());
        }
        return GSON.toJson(reply);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body into form fields and files (a part with a filename is a file). */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                call.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub back end at " + backend.url() + " (run the app with -Dcommunity.root_url=" + backend.url() + ")");
        for (JsonElement staff : backend.seed("accounts").getAsJsonArray("staff")) {
            JsonObject s = staff.getAsJsonObject();
            System.out.println("login " + s.get("account").getAsString() + " / " + s.get("pwd").getAsString()
                    + " (villages " + s.get("villages") + ")");
        }
    }
}
