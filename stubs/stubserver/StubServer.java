package stubserver;

import com.evvenix.net.CryptoUtil;
import com.evvenix.net.GameJniUitil;
import com.evvenix.net.sign.RequestSigner;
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
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's servers (platform.service / blzz.* / adsin / gamedata ".sample.example"
 * and the remote-config host config.example), which can't be had: ONE small HTTP server on
 * 127.0.0.1 that answers the form POSTs "api=&lt;name&gt;" the app sends through RetrofitClient,
 * multipart uploads, and UcmConfigManager's "ucm.compareversion". Data lives in memory, seeded
 * from the plain files in stubs/stubserver/data/; every answer is computed from the request and
 * that data.
 *
 * Start it and point the app at it (before the first request):
 *     StubServer server = StubServer.start(0);            // 0 = any free port
 *     System.setProperty("app.server", server.url());     // read by RetrofitClient.host(..)
 * or from a shell: java -cp &lt;build classpath&gt; stubserver.StubServer 8080 (then run the app with
 * -Dapp.server=http://127.0.0.1:8080). The data folder is taken from -Dstubserver.data, default
 * stubs/stubserver/data under the working directory.
 *
 * Wire format (what ResponseConverterFactory and CommonParamsInterceptor read):
 *     {"code":200,"message":"ok","server_time":&lt;seconds&gt;,"list_size":n,"total_size":m,
 *      "data":&lt;handler's answer&gt;}
 * (list_size, a paged answer's page size, and total_size, how many rows there are in all, are sent
 * when the handler sets call.listSize / call.totalSize).
 * A handler throws {@link ApiError}(code, message) for a refused call: the app turns it into an
 * ApiException. A request carrying secretSignature is checked with RequestSigner (code 401 when it
 * does not match). A request with the header "encode: true" gets its data AES-encrypted with the
 * key the app derives from its nonce and server_time.
 *
 * HOW A PART ADDS ITS OWN API NAMES
 * 1. Write ONE file stubs/stubserver/&lt;Part&gt;Handlers.java (e.g. NewsHandlers.java), package
 *    stubserver, a public class with
 *        public static void register(StubServer server) {
 *            final Store store = server.store("news");      // seeded from data/news.json
 *            server.register("news.list", call -> {
 *                List&lt;JsonObject&gt; rows = store.table("news");
 *                return Store.page(rows, "id", call.p("last_id"), call.intP("page_size", 20));
 *            });
 *        }
 *    Every class whose name ends in "Handlers" in this package is found and registered at start.
 * 2. Put its seed data in stubs/stubserver/data/&lt;part&gt;.json: a JSON object, usually of tables
 *    (name -&gt; array of row objects). Store has table/find/filter/page/add/delete helpers.
 * 3. In a handler: call.p("x") reads the form field "params[x]", call.param("x") a plain field,
 *    call.userId() the signed-in user ("0" when none), call.file("name") an uploaded part,
 *    call.listSize / call.totalSize = n report a paged answer's page size and total, and
 *    server.fileUrl(..) stores bytes and gives back a URL this server serves.
 *    A path "/files/NAME" in the data is answered with a placeholder file (server.absolute(..)
 *    makes it a URL the app can load).
 *    Return what goes under "data" (a JsonElement, a bean, a List/Map or null).
 * 4. A remote switch your part reads through UcmConfigManager (getValue/isEnabled...): add its key
 *    to "ucm" -&gt; "config" in data/services.json (ServicesHandlers answers ucm.compareversion).
 */
public final class StubServer {

    /** Computes the "data" of an answer from the call and the stored data. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A refused call: the answer carries this code and message instead of 200. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An uploaded multipart file. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its api name, its fields, its uploaded files and headers. */
    public static final class Call {
        public final String api;
        public final Map<String, String> params;
        public final Map<String, Upload> files;
        public final Map<String, String> headers;
        public final StubServer server;
        /** The page size of a paged answer, sent as the envelope's list_size when above 0. */
        public int listSize;
        /** How many rows there are in all, sent as the envelope's total_size when above 0. */
        public int totalSize;

        Call(String api, Map<String, String> params, Map<String, Upload> files, Map<String, String> headers, StubServer server) {
            this.api = api;
            this.params = params;
            this.files = files;
            this.headers = headers;
            this.server = server;
        }

        /** The field "params[name]". */
        public String p(String name) {
            return params.get("params[" + name + "]");
        }

        public int intP(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (Exception e) {
                return def;
            }
        }

        /** A plain field such as "userId", "game" or "apiVersion". */
        public String param(String name) {
            return params.get(name);
        }

        public String userId() {
            String id = params.get("userId");
            return id == null || id.isEmpty() ? "0" : id;
        }

        public Upload file(String name) {
            return files.get(name);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, Upload> served = new HashMap<>();
    private final File dataDir;
    private HttpServer http;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("stubserver.data", "stubs/stubserver/data")));
        for (String name : handlerClasses()) {
            try {
                Class.forName("stubserver." + name).getMethod("register", StubServer.class).invoke(null, server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't register stubserver." + name, e);
            }
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.url() + " (run the app with -Dapp.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void register(String api, Handler handler) {
        handlers.put(api, handler);
    }

    /** The part's data, loaded once from data/&lt;part&gt;.json (an empty store when there is none). */
    public synchronized Store store(String part) {
        Store store = stores.get(part);
        if (store == null) {
            File file = new File(dataDir, part + ".json");
            JsonObject root = new JsonObject();
            if (file.exists()) {
                try {
                    root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            store = new Store(root);
            stores.put(part, store);
        }
        return store;
    }

    /** Keeps the bytes and answers them at the returned URL. */
    public synchronized String fileUrl(String fileName, byte[] bytes) {
        String path = "/files/" + (served.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        served.put(path, new Upload(fileName, bytes));
        return url() + path;
    }

    /** A URL the data names relative to this server ("/files/..") made absolute. */
    public String absolute(String url) {
        return url != null && url.startsWith("/") ? url() + url : url;
    }

    /**
     * A file the seed data names as "/files/NAME" (art, packages, videos), which has no bytes of its
     * own: a plain placeholder, a PNG of one colour told apart by its name for an image (for an
     * icon, NAME-icon-.., a smaller light square on a clear ground, so what lies under it shows), a zip of
     * the data folder's files of the same name for "NAME.zip" (the hot-update script), a few bytes
     * otherwise.
     */
    private Upload dataFile(String name) throws IOException {
        if (name.matches("(?i).+\\.(png|jpe?g|gif|webp)")) {
            int icon = name.contains("-icon-") ? 24 : 0;
            return new Upload(name, AdsHandlers.solidPng(icon > 0 ? 96 : 360, icon > 0 ? 96 : 200,
                    name.hashCode() & 0x7f7f7f | (icon > 0 ? 0xc0c0c0 : 0x404040), icon));
        }
        File[] held = dataDir.listFiles((dir, n) -> name.endsWith(".zip") && n.startsWith(name.replaceAll("zip$", "")));
        if (held != null && held.length > 0) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                for (File f : held) {
                    zip.putNextEntry(new ZipEntry(f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                }
            }
            return new Upload(name, zipped.toByteArray());
        }
        return new Upload(name, ("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> handlerClasses() throws IOException {
        List<String> names = new ArrayList<>();
        String where = StubServer.class.getResource("StubServer.class").toString();
        if (where.startsWith("file:")) {
            String[] files = new File(URI.create(where)).getParentFile().list();
            for (String f : files == null ? new String[0] : files) {
                if (f.endsWith("Handlers.class")) {
                    names.add(f.substring(0, f.length() - ".class".length()));
                }
            }
        } else {
            String jar = where.substring("jar:".length(), where.indexOf("!/"));
            try (JarFile file = new JarFile(new File(URI.create(jar)))) {
                for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith("stubserver/") && n.endsWith("Handlers.class") && n.indexOf('/', 11) < 0) {
                        names.add(n.substring(11, n.length() - ".class".length()));
                    }
                }
            }
        }
        return names;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Upload file;
            synchronized (this) {
                file = served.get(path);
            }
            if (file == null && path.startsWith("/files/")) {
                file = dataFile(path.substring("/files/".length()));
            }
            if (file != null) {
                ex.sendResponseHeaders(200, file.bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(file.bytes);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String api = params.containsKey("api") ? params.get("api") : params.get("method");
            byte[] answer = answer(new Call(api, params, files, headers, this)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String answer(Call call) {
        long serverTime = System.currentTimeMillis() / 1000;
        JsonObject envelope = new JsonObject();
        int code = 200;
        String message = "ok";
        JsonElement data = null;
        try {
            String signature = call.params.get("secretSignature");
            Handler handler;
            synchronized (this) {
                handler = handlers.get(call.api);
            }
            if (signature != null && !signature.equals(RequestSigner.sign(call.params))) {
                throw new ApiError(401, "签名错误");
            }
            if (handler == null) {
                throw new ApiError(404, "unknown api: " + call.api);
            }
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            data = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
            if ("true".equals(call.headers.get("encode"))) {
                String nonce = call.params.containsKey("nonce") ? call.params.get("nonce") : "";
                String userNonce = "WOQU_" + System.getProperty("stubserver.package", "com.evvenix.coc") + "_" + nonce + "_" + serverTime;
                String key = GameJniUitil.decodeGameData(null, userNonce).substring(0, 16);
                data = GSON.toJsonTree(CryptoUtil.encrypt(GSON.toJson(data), key));
            }
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            message = String.valueOf(e);
        }
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.addProperty("server_time", serverTime);
        if (call.listSize > 0) {
            envelope.addProperty("list_size", call.listSize);
        }
        if (call.totalSize > 0) {
            envelope.addProperty("total_size", call.totalSize);
        }
        envelope.add("data", data);
        return GSON.toJson(envelope);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> files) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
