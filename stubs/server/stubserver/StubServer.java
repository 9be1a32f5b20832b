package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Json.*;

/**
 * Stands in for the app's server (the remote mobile API behind webservice/ApiInterface, which
 * cannot be had): a small HTTP server on the loopback interface answering every path the app
 * posts to from an in-memory Store seeded from seed.json. Uploaded files are served back under
 * MobileMedia/...?mediaId=N. Tests start it with start(port) and read store(); main starts it
 * for the README's start command and prints its base URL.
 */
public class StubServer {

    /** One endpoint: the reply for a call. */
    interface Handler {
        JsonObject handle(Call call);
    }

    /** One request as the handlers see it. */
    static final class Call {
        final StubServer server;
        final Store store;
        final JsonObject user;
        final JsonElement body;
        final byte[] raw;
        final String contentType;
        final String token;

        Call(StubServer server, JsonObject user, byte[] raw, String contentType, String token) {
            this.server = server;
            this.token = token;
            this.store = server.store;
            this.user = user;
            this.raw = raw;
            this.contentType = contentType;
            JsonElement parsed = null;
            try {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                parsed = text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : null;
            } catch (RuntimeException e) {
                parsed = null;
            }
            this.body = parsed;
        }

        /** The body as an object (empty when the app sent none). */
        JsonObject body() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** The body as a list (batch calls). */
        JsonArray items() {
            return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        }

        int userId() {
            return num(user, "UserID");
        }

        String userName() {
            return (str(user, "FirstName") + " " + str(user, "LastName")).trim();
        }

        /** The stored job, or a failure the app shows. */
        JsonObject job(int jobId) {
            JsonObject job = store.get("jobs", jobId);
            if (job == null) {
                throw new Fail(404, "Job " + jobId + " not found");
            }
            return job;
        }

        /** The full URL of a path on this server. */
        String link(String path) {
            return server.url() + path;
        }

        /** The link a stored file is served at (attachments are fetched by mediaId from it). */
        String fileLink(int fileId) {
            return link(WO_MEDIA + "?mediaId=" + fileId);
        }

        /**
         * Keeps the base64 Media of an attachment the app sent: stores the bytes, drops Media and
         * sets the attachment's id (idKey), AttachmentLink and upload details. Returns the file id,
         * or 0 when the attachment carried no bytes (it is then kept as it was).
         */
        int keepAttachment(JsonObject att, String idKey) {
            String media = str(att, "Media");
            if (isBlank(media)) {
                return 0;
            }
            byte[] bytes = Base64.getMimeDecoder().decode(media);
            String name = str(att, "FileName");
            int fileId = store.putFile(bytes, str(att, "MimeType"), name);
            att.remove("Media");
            att.addProperty(idKey, fileId);
            att.addProperty("AttachmentLink", fileLink(fileId));
            att.addProperty("UploadName", name);
            att.addProperty("ContentLength", bytes.length);
            att.addProperty("UploadedOn", Store.now());
            att.addProperty("UploadedBy", userName());
            return fileId;
        }
    }

    /** The app's path prefixes (ApiInterface.SUBDIR_MOBILE_API, SUBDIR_MOBILE_MEDIA, GET_WO_MEDIA). */
    static final String API = "mobileAPI/";
    static final String MEDIA_DIR = "MobileMedia/";
    static final String WO_MEDIA = MEDIA_DIR + "GetWOMedia";
    /** The network speed test's download (SettingsActivity.FTP_SERVER_URI): SpeedTest/N answers N bytes. */
    public static final String SPEED_TEST = "SpeedTest/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    volatile Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> open = Arrays.asList(API + "login", API + "forgotPassword");

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        SessionApi.register(this);
        JobApi.register(this);
        MediaApi.register(this);
        OrderApi.register(this);
        FieldApi.register(this);
        http.start();
    }

    /** Starts a server with a fresh store from the seed on port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new Store(loadSeed()));
    }

    /** The base URL the app's BaseApiClient needs, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    /** Forgets everything stored since the start: a fresh store from the seed. */
    public void reset() throws IOException {
        store = new Store(loadSeed());
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers mobileAPI/name with handler. */
    void route(String name, Handler handler) {
        routes.put(API + name, handler);
    }

    /** Starts the server on the port given (or a free one) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** The file the property stubserver.seed names, else seed.json from the class path, else beside the source. */
    static JsonObject loadSeed() throws IOException {
        String seed = System.getProperty("stubserver.seed");
        InputStream in = seed != null ? Files.newInputStream(Paths.get(seed)) : StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/server/stubserver/seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (path.startsWith(MEDIA_DIR)) {
                serveFile(ex);
                return;
            }
            if (path.startsWith(SPEED_TEST)) {
                byte[] bytes = new byte[Integer.parseInt(path.substring(SPEED_TEST.length()))];
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, error(404, "Unknown path " + path));
                return;
            }
            JsonObject user = null;
            if (!open.contains(path)) {
                Integer userId = store.tokenUser(ex.getRequestHeaders().getFirst("AuthToken"));
                String claimed = ex.getRequestHeaders().getFirst("UserId");
                user = userId == null ? null : store.get("users", userId);
                if (user == null || claimed == null || !claimed.trim().equals(String.valueOf(userId))) {
                    send(ex, 200, error(20, "Invalid token"));
                    return;
                }
                JsonObject expired = SessionApi.tokenError(store, ex.getRequestHeaders().getFirst("AuthToken"),
                        ex.getRequestHeaders().getFirst("AppVersion"));
                if (expired != null) {
                    send(ex, 200, expired);
                    return;
                }
            }
            JsonObject reply;
            try {
                reply = handler.handle(new Call(this, user, raw, ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("AuthToken")));
            } catch (Fail f) {
                reply = error(f.code, f.getMessage());
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(500, String.valueOf(e)));
        }
    }

    /** Serves a stored file at MobileMedia/...?mediaId=N (GET or POST, no headers needed). */
    private void serveFile(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        int id = 0;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("mediaId=")) {
                    id = num(obj("id", URLDecoder.decode(part.substring(8), StandardCharsets.UTF_8)), "id");
                }
            }
        }
        Store.StoredFile file = store.file(id);
        if (file == null) {
            send(ex, 404, error(404, "No file " + id));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.mimeType == null ? "application/octet-stream" : file.mimeType);
        ex.sendResponseHeaders(200, file.bytes.length == 0 ? -1 : file.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The bytes of the first file part of a multipart body, or null. */
    static byte[] multipartFile(byte[] raw, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
                String content = part.substring(headersEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
