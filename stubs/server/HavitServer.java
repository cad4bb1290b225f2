package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's server: accounts (e-mail codes, which it prints instead of mailing,
 * and Google accounts), profile and avatar, order binding, the update check, the content lists
 * and firmware by PID. It keeps what it is sent in memory; its lists and pages come from
 * data.json beside it, and every link it hands out points back at itself.
 */
public final class HavitServer {

    /** The folder of data.json and files/, from the project folder. */
    private static final Path FOLDER = Paths.get("stubs", "server");
    /** Stands for this server's own URL in data.json and in replies. */
    private static final String HOST = "$HOST/";
    private static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    /** Codes issued, by e-mail address. */
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    /** Accounts, by e-mail address. */
    private final Map<String, User> mUsers = new ConcurrentHashMap<>();
    /** Bound orders: the uid of each order number. */
    private final Map<String, String> mOrders = new ConcurrentHashMap<>();
    /** Uploaded files, by name. */
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();

    private HavitServer(int port) throws IOException {
        mData = GSON.fromJson(new String(Files.readAllBytes(FOLDER.resolve("data.json")), StandardCharsets.UTF_8), JsonObject.class);
        mRoutes.put("/api/code/send", (params, exchange) -> sendCode(params.get("email")));
        mRoutes.put("/api/user/login", (params, exchange) -> login(params.get("email"), params.get("code")));
        mRoutes.put("/api/user/google", (params, exchange) -> signIn(params.get("account")));
        mRoutes.put("/api/user/info", (params, exchange) -> userInfo(user(exchange.getRequestHeaders().getFirst("token")), params.get("uuid")));
        mRoutes.put("/api/user/update", (params, exchange) -> updateUser(user(exchange.getRequestHeaders().getFirst("token")), params.get("headImage")));
        mRoutes.put("/api/user/logoff", (params, exchange) -> {
            mUsers.remove(user(exchange.getRequestHeaders().getFirst("token")).email);
            return ok(null);
        });
        mRoutes.put("/api/upload/avatar", (params, exchange) -> upload(exchange));
        mRoutes.put("/api/order/bind", (params, exchange) -> bindOrder(user(params.get("token")), params.get("orderNo")));
        mRoutes.put("/api/app/version", (params, exchange) -> ok(mData.get("app")));
        mRoutes.put("/api/content/ads", (params, exchange) -> ok(mData.get("ads")));
        mRoutes.put("/api/content/videos", (params, exchange) -> ok(mData.get("videos")));
        mRoutes.put("/api/content/white", (params, exchange) -> ok(mData.get("white")));
        mRoutes.put("/api/content/questions", (params, exchange) -> ok(mData.get("questions")));
        mRoutes.put("/api/product/types", (params, exchange) -> ok(mData.get("productTypes")));
        mRoutes.put("/api/ota/info", (params, exchange) -> otaInfo(params.get("pid")));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on this machine; port 0 takes a free one. */
    public static HavitServer start(int port) throws IOException {
        HavitServer server = new HavitServer(port);
        server.mServer.start();
        return server;
    }

    /** Serves on the port of the system property havit.port, else 8080, until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println("HAVIT server at " + start(Integer.getInteger("havit.port", 8080)).getUrl());
    }

    /** This server's URL, ending in a slash. */
    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort() + "/";
    }

    /** The last code issued to an e-mail address and not yet used. */
    public String getCode(String email) {
        return mCodes.get(email);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Reply reply;
        try {
            if (path.startsWith("/files/") || path.startsWith("/page/") || path.startsWith("/firmware/")) {
                byte[] content = path.startsWith("/files/") ? file(path.substring(7))
                        : path.startsWith("/page/") ? page(name) : firmware(name.replace(".bin", ""));
                send(exchange, 200, path.startsWith("/page/") ? "text/html; charset=utf-8"
                        : URLConnection.guessContentTypeFromName(name), content);
                return;
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                throw new Failure(404, "Not found: " + path);
            }
            reply = route.answer(params(exchange), exchange);
        } catch (Failure e) {
            reply = new Reply(e.status, e.getMessage(), null);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e), null);
        }
        String json = GSON.toJson(reply).replace(HOST, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        send(exchange, reply.code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /** The query parameters and, for a form, the fields of the body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String newId() {
        return Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
    }

    private Reply sendCode(String email) throws Failure {
        if (email == null || !email.contains("@")) {
            throw new Failure(400, "Not an e-mail address");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(email, code);
        System.out.println("Verification code for " + email + ": " + code);
        return ok(null);
    }

    private Reply login(String email, String code) throws Failure {
        if (code == null || !code.equals(mCodes.get(email))) {
            throw new Failure(400, "Wrong verification code");
        }
        mCodes.remove(email);
        return signIn(email);
    }

    /** Opens the account of an e-mail address, made on its first login, with a new token. */
    private Reply signIn(String email) throws Failure {
        if (email == null || email.isEmpty()) {
            throw new Failure(400, "No account given");
        }
        User user = mUsers.computeIfAbsent(email, e -> new User(e, newId()));
        user.token = newId();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userInfo", user);
        bean.put("token", user.token);
        return ok(bean);
    }

    private User user(String token) throws Failure {
        for (User user : mUsers.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        throw new Failure(401, "Please log in again");
    }

    private Reply userInfo(User user, String uid) throws Failure {
        if (!user.uid.equals(uid)) {
            throw new Failure(401, "Please log in again");
        }
        return ok(user);
    }

    private Reply updateUser(User user, String headImage) {
        user.headImage = headImage;
        return ok(user);
    }

    /** Keeps the multipart part "image" as a file of its own. */
    private Reply upload(HttpExchange exchange) throws IOException, Failure {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"image\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (part < 0 || end < 0) {
            throw new Failure(400, "No image sent");
        }
        String name = "avatar-" + newId() + ".jpg";
        mUploads.put(name, Arrays.copyOfRange(body, start, end));
        Map<String, String> data = new HashMap<>();
        data.put("path", HOST + "files/" + name);
        return ok(data);
    }

    private Reply bindOrder(User user, String orderNo) throws Failure {
        boolean known = false;
        for (JsonElement order : mData.getAsJsonArray("orders")) {
            known |= order.getAsString().equals(orderNo);
        }
        if (!known) {
            throw new Failure(400, "Unknown order number");
        }
        String owner = mOrders.putIfAbsent(orderNo, user.uid);
        if (owner != null && !owner.equals(user.uid)) {
            throw new Failure(409, "This order is bound to another account");
        }
        return new Reply(200, "Order " + orderNo + " is bound to your account", null);
    }

    /** The firmware entry of a PID; an unlisted PID gets "default", or "guide" from 10000 on. */
    private JsonObject ota(String pid) throws Failure {
        JsonObject all = mData.getAsJsonObject("ota");
        try {
            return all.getAsJsonObject(all.has(pid) ? pid : Integer.parseInt(pid) >= 10000 ? "guide" : "default");
        } catch (NumberFormatException e) {
            throw new Failure(400, "Not a PID: " + pid);
        }
    }

    private Reply otaInfo(String pid) throws Failure {
        JsonObject info = ota(pid).deepCopy();
        JsonObject file = new JsonObject();
        file.addProperty("url", HOST + "firmware/" + pid + ".bin");
        JsonArray files = new JsonArray();
        files.add(file);
        info.add("firmwareList", files);
        info.remove("size");
        return ok(info);
    }

    /** A firmware file of the entry's size, made of a line that names PID and version. */
    private byte[] firmware(String pid) throws Failure {
        JsonObject info = ota(pid);
        byte[] line = ("HAVIT firmware " + pid + " " + info.get("firmwareVersion").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[info.get("size").getAsInt()];
        for (int i = 0; i < content.length; i++) {
            content[i] = line[i % line.length];
        }
        return content;
    }

    private byte[] page(String name) throws Failure {
        JsonObject page = mData.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) {
            throw new Failure(404, "No page " + name);
        }
        String title = page.get("title").getAsString();
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + page.get("body").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** An uploaded file, else one from files/ beside data.json. */
    private byte[] file(String name) throws IOException, Failure {
        Path path = FOLDER.resolve("files").resolve(name);
        if (mUploads.containsKey(name)) {
            return mUploads.get(name);
        } else if (name.contains("/") || !Files.isRegularFile(path)) {
            throw new Failure(404, "No file " + name);
        }
        return Files.readAllBytes(path);
    }

    private static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    /** An answer to the app: HttpData's form. */
    private static final class Reply {

        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static final class User {

        final String email;
        final String uid;
        String headImage;
        transient String token;

        User(String email, String uid) {
            this.email = email;
            this.uid = uid;
        }
    }

    /** Refuses a request with an HTTP status and a message. */
    private static final class Failure extends Exception {

        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Route {
        Reply answer(Map<String, String> params, HttpExchange exchange) throws Exception;
    }
}
