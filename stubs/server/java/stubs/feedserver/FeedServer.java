// Stand-in for the app's feed servers (mobile feed API, component API, magic link, radio stream, app config,
// minimum version, tracking config): serves the data files under stubs/server/data on 127.0.0.1.
package stubs.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's feed requests from files.
 *
 * <p>A request path is looked up under the data directory, which mirrors the paths of the API:
 * {@code /app/v4/news/some-slug/} is served from {@code app/v4/news/some-slug.json} or
 * {@code app/v4/news/some-slug/index.json} (or the file of that exact name, or {@code index.html}).
 * The query string does not select the file, except that a file named {@code <name>@key=value.json}
 * is preferred when the request carries {@code key=value} (e.g. the front door with {@code setDma=501}).
 * When nothing matches, the rules of {@code routes.txt} in the data directory map the path to another
 * path or file (one rule per line: a pattern, where {@code *} is one path segment and {@code **} any
 * rest, and a target; a target ending in {@code /**} takes the rest of the path along).
 * A path that still has no file gets the API's not-found answer: status 404 and a response whose
 * {@code notFound[0].target} is the web address of the path.
 *
 * <p>Text files (JSON, playlists, HTML, scripts) are served with {@code {{baseUrl}}} replaced by this
 * server's base URL, so every link in the data points back at it, and {@code {{time:+90m}}} (or
 * {@code -2h}, ...) replaced by the current half hour moved by that much, in the guide's UTC form
 * {@code yyyy-MM-dd'T'HH:mm:ss.SSS'Z'}; {@code {{date:-2h}}} gives the display-date form
 * {@code yyyy-MM-dd HH:mm:ss} (UTC).
 *
 * <p>Run it with {@code java stubs/server/java/stubs/feedserver/FeedServer.java [--port N] [--data DIR]}
 * from the project root; it prints its base URL, which the app takes as its custom domain.
 * Tests create it in-process: {@code new FeedServer().start()}, {@code baseUrl()}, {@code stop()}.
 */
public class FeedServer {

    /** The data directory used when none is given: the system property, else stubs/server/data. */
    public static final String DATA_DIR_PROPERTY = "feedserver.data";

    private static final String BASE_URL_TOKEN = "{{baseUrl}}";
    private static final Pattern TIME_TOKEN = Pattern.compile("\\{\\{(time|date):([+-]\\d+)([mh])}}");
    private static final DateTimeFormatter FEED_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DISPLAY_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final Pattern API_VERSION_PREFIX = Pattern.compile("^/(app|api)/v\\d+(/component)?");

    private final Path dataDir;
    private final int requestedPort;
    private final List<String[]> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private com.sun.net.httpserver.HttpsServer httpsServer;
    private Path trustStore;
    private ExecutorService executor;

    /** A server on a free port, serving the default data directory. */
    public FeedServer() {
        this(defaultDataDir(), 0);
    }

    /** A server on the given port (0 for a free one), serving the given data directory. */
    public FeedServer(Path dataDir, int port) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.requestedPort = port;
    }

    public static Path defaultDataDir() {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        return Paths.get(dir != null ? dir : "stubs/server/data");
    }

    public synchronized FeedServer start() throws IOException {
        if (server != null) return this;
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("feed server data directory not found: " + dataDir);
        }
        loadRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "feed-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        if (httpsServer != null) httpsServer.stop(0);
        httpsServer = null;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /**
     * Also answers over TLS on a port of its own (a self-signed certificate made with the JDK's keytool), for code
     * that builds https URLs on the domain its setting names: the older app's override domain
     * {@code 127.0.0.1:PORT/older} gives {@code https://127.0.0.1:PORT/older.newsfeed.example/...}; its HTTP
     * client checks certificates, so the caller trusts {@link #trustStore()}. Returns the port.
     */
    public synchronized int startHttps() throws IOException {
        if (httpsServer != null) return httpsServer.getAddress().getPort();
        try {
            Path store = trustStore = Files.createTempFile("feed-stand-in", ".p12");
            Files.delete(store);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "feed", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=feed stand-in", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "30", "-keystore",
                    store.toString(), "-storetype", "PKCS12", "-storepass", "stand-in").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = Files.newInputStream(store)) {
                keyStore.load(in, "stand-in".toCharArray());
            }
            javax.net.ssl.KeyManagerFactory kmf =
                    javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "stand-in".toCharArray());
            javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            httpsServer = com.sun.net.httpserver.HttpsServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            httpsServer.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(ssl));
            httpsServer.setExecutor(executor);
            httpsServer.createContext("/", this::handle);
            httpsServer.start();
            return httpsServer.getAddress().getPort();
        } catch (java.security.GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The PKCS12 file (password "stand-in") holding the certificate of the TLS listener. */
    public Path trustStore() {
        return trustStore;
    }

    /** e.g. {@code http://127.0.0.1:41234}, with no trailing slash. */
    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("feed server not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Paths with query of the requests answered so far, oldest first. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    private void loadRoutes() throws IOException {
        routes.clear();
        Path file = dataDir.resolve("routes.txt");
        if (!Files.isRegularFile(file)) return;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String rule = line.trim();
            if (rule.isEmpty() || rule.startsWith("#")) continue;
            String[] parts = rule.split("\\s+");
            if (parts.length == 2) routes.add(parts);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = URLDecoder.decode(uri.getRawPath(), StandardCharsets.UTF_8);
            Map<String, String> query = parseQuery(uri.getRawQuery());
            requestLog.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());

            if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }

            Path file = resolve(path, query);
            if (file == null) {
                send(exchange, 404, "application/json; charset=utf-8", notFound(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = contentType(file);
            byte[] body = Files.readAllBytes(file);
            if (isText(type)) {
                body = substitute(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, type, body);
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The file for a request path: looked up directly, else through the first route that leads to one. */
    Path resolve(String path, Map<String, String> query) {
        Path file = lookup(path, query);
        if (file != null) return file;
        for (String[] route : routes) {
            String target = applyRoute(route[0], route[1], path);
            if (target == null) continue;
            if (target.startsWith("../")) {
                // a file beside the data directory, named by the routes file itself
                file = dataDir.resolve(target).normalize();
                if (Files.isRegularFile(file)) return file;
                continue;
            }
            file = lookup(target, query);
            if (file != null) return file;
        }
        return null;
    }

    private Path lookup(String path, Map<String, String> query) {
        String p = path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("/")) p = p.substring(1);
        List<String> candidates = new ArrayList<>();
        for (Map.Entry<String, String> param : query.entrySet()) {
            String variant = "@" + param.getKey() + "=" + param.getValue() + ".json";
            if (!p.isEmpty()) candidates.add(p + variant);
            candidates.add(p.isEmpty() ? "index" + variant : p + "/index" + variant);
        }
        if (!p.isEmpty()) {
            candidates.add(p);
            candidates.add(p + ".json");
        }
        String dir = p.isEmpty() ? "" : p + "/";
        candidates.add(dir + "index.json");
        candidates.add(dir + "index.html");

        for (String candidate : candidates) {
            Path file = dataDir.resolve(candidate).normalize();
            // request paths never leave the data directory
            if (!file.startsWith(dataDir)) return null;
            if (Files.isRegularFile(file) && !file.getFileName().toString().equals("routes.txt")) return file;
        }
        return null;
    }

    /**
     * The target of a route for the path, or null when the pattern doesn't match. Targets are paths
     * under the data directory; a target that starts with "../" names a file beside it.
     */
    private String applyRoute(String pattern, String target, String path) {
        StringBuilder regex = new StringBuilder("^");
        String[] parts = pattern.split("(?=\\*)|(?<=\\*)");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("*") && i + 1 < parts.length && parts[i + 1].equals("*")) {
                regex.append("(.*)");
                i++;
            } else if (parts[i].equals("*")) {
                regex.append("[^/]*");
            } else {
                regex.append(Pattern.quote(parts[i]));
            }
        }
        regex.append("$");
        Matcher m = Pattern.compile(regex.toString()).matcher(path);
        if (!m.matches()) return null;
        if (target.endsWith("/**")) {
            String rest = m.groupCount() > 0 && m.group(m.groupCount()) != null ? m.group(m.groupCount()) : "";
            return target.substring(0, target.length() - 2) + rest;
        }
        return target;
    }

    /** The API's answer for a path it doesn't know: the web address to go to instead. */
    private String notFound(String path) {
        String webPath = API_VERSION_PREFIX.matcher(path).replaceFirst("");
        if (webPath.isEmpty()) webPath = "/";
        String target = substitute(BASE_URL_TOKEN) + webPath;
        return "{\"response\":{\"metaData\":{\"apiType\":\"notFound\",\"permalink\":" + quote(target) + "},"
                + "\"notFound\":[{\"path\":" + quote(path) + ",\"target\":" + quote(target) + "}],"
                + "\"data\":[]}}";
    }

    String substitute(String text) {
        String out = text.replace(BASE_URL_TOKEN, baseUrl());
        Matcher m = TIME_TOKEN.matcher(out);
        if (!m.find()) return out;
        Instant halfHour = Instant.now().truncatedTo(ChronoUnit.HOURS);
        if (Instant.now().isAfter(halfHour.plus(30, ChronoUnit.MINUTES))) halfHour = halfHour.plus(30, ChronoUnit.MINUTES);
        StringBuffer sb = new StringBuffer();
        do {
            long amount = Long.parseLong(m.group(2).replace("+", ""));
            Instant t = halfHour.plus(amount, m.group(3).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES);
            m.appendReplacement(sb, (m.group(1).equals("time") ? FEED_TIME : DISPLAY_DATE).format(t));
        } while (m.find());
        m.appendTail(sb);
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return params;
        for (String item : rawQuery.split("&")) {
            if (item.isEmpty()) continue;
            int eq = item.indexOf('=');
            String key = URLDecoder.decode(eq >= 0 ? item.substring(0, eq) : item, StandardCharsets.UTF_8);
            String value = eq >= 0 ? URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8) : "";
            // only plain values name variant files
            if (key.matches("[A-Za-z0-9_]+") && value.matches("[A-Za-z0-9_.-]+")) params.putIfAbsent(key, value);
        }
        return params;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase();
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (name.endsWith(".vtt")) return "text/vtt; charset=utf-8";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static boolean isText(String type) {
        return type.startsWith("application/json") || type.startsWith("text/")
                || type.startsWith("application/javascript") || type.equals("application/vnd.apple.mpegurl");
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        Path data = defaultDataDir();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data") && i + 1 < args.length) data = Paths.get(args[++i]);
            else if (args[i].matches("\\d+")) port = Integer.parseInt(args[i]);
            else {
                System.err.println("usage: FeedServer [--port N] [--data DIR]");
                System.exit(2);
            }
        }
        FeedServer feedServer = new FeedServer(data, port).start();
        Runtime.getRuntime().addShutdownHook(new Thread(feedServer::stop));
        System.out.println(feedServer.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
