// Stand-in for the weather servers that the map SDK (com.weather.mapsdk on pangea) and the app's weather screen
// call: SUN raster series and tiles, vector (feature) products with the alerts, alert detail, radar status,
// current conditions and zone/county boundaries. Serves on 127.0.0.1 from the data files under stubs/server/data/weather.
package stubs.weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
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
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small HTTP server on 127.0.0.1 that answers the weather calls of the map SDK and of the app.
 *
 * <p>Answers computed from the request:
 * <ul>
 * <li>{@code /v3/TileServer/series/productSet?...&filter=P}: the SUN series of product P from the clock: observed
 * products ({@code twcRadarMosaic}, ...) have a frame every 5 minutes over the last 2 hours, forecast products
 * (names with {@code Fcst}) one run at the latest observation with a frame every 15 minutes over the next 6 hours
 * ({@code graf...}: every 5 minutes over the next 24 hours).</li>
 * <li>{@code /v3/TileServer/tile?product=P&xyz=x:y:z&ts=T[&fts=F]}: a 256 px PNG drawn from x/y/z and the time.</li>
 * <li>{@code /v2/vector-api/products/K/info}: the feature product info of K with its time from the clock;
 * {@code /v2/vector-api/products/K/features}: the GeoJSON file {@code features-K.json} (an empty collection when
 * there is none); {@code .../features/ID}: the feature's details.</li>
 * </ul>
 * Answers from files: {@code /v3/alerts/detail} (alert-detail.json), {@code /api/v1/radars/status}
 * (radars-status.json), {@code /v3/wx/observations/current} (observations-current.json), {@code /v3/location/boundary}
 * (boundary@product=zone.json, boundary@product=county.json; the feed server
 * serves the same files for the app's custom domain through its routes.txt). The provisioning call of the map SDK ({@code /api/v1/features}) is its
 * licence check: this server doesn't grant it and answers it as the provisioning server answers a key it doesn't
 * know (400, provisioning-refused.json).
 *
 * <p>The SDK builds https URLs on its own hosts; it reaches this server through the platform's proxy setting:
 * {@link #startTunnel()} opens an HTTPS listener (a self-signed certificate made with the JDK's keytool, for the
 * weather hosts) and an HTTP proxy on 127.0.0.1 that tunnels CONNECT requests for {@link #TUNNELED_HOSTS} to it and
 * refuses every other host (403). A client that uses the proxy ({@link #proxyPort()}) and trusts the certificate
 * ({@link #trustStore()}) then talks to this server for those hosts and to nothing else.
 *
 * <p>Run it with {@code java stubs/server/java/stubs/weatherserver/WeatherServer.java [--port N] [--data DIR]}; it
 * prints its base URL and its proxy address. Tests: {@code new WeatherServer().start().startTunnel()}, {@code stop()}.
 */
public class WeatherServer {

    /** The data directory used when none is given: the system property, else stubs/server/data/weather. */
    public static final String DATA_DIR_PROPERTY = "weatherserver.data";

    /** The weather hosts of the code whose CONNECT requests the proxy tunnels to this server. */
    public static final List<String> TUNNELED_HOSTS = List.of("tiles.example", "api.weather.com", "api.forecast-data.example");

    public static final String TRUST_STORE_PASSWORD = "stand-in";

    private static final Pattern PRODUCT_PATH = Pattern.compile("^/v2/vector-api/products/([^/]+)/(info|features)(/([^/]+))?$");
    private static final Pattern XYZ = Pattern.compile("(\\d+):(\\d+):(\\d+)");
    private static final long OBSERVED_STEP_SECONDS = 300;
    private static final long FORECAST_STEP_SECONDS = 900;

    private final Path dataDir;
    private final int requestedPort;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private HttpsServer httpsServer;
    private ServerSocket proxySocket;
    private Path trustStore;
    private ExecutorService executor;

    /** A server on a free port, serving the default data directory. */
    public WeatherServer() {
        this(defaultDataDir(), 0);
    }

    public WeatherServer(Path dataDir, int port) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.requestedPort = port;
    }

    public static Path defaultDataDir() {
        String dir = System.getProperty(DATA_DIR_PROPERTY);
        return Paths.get(dir != null ? dir : "stubs/server/data/weather");
    }

    public synchronized WeatherServer start() throws IOException {
        if (server != null) return this;
        if (!Files.isDirectory(dataDir)) throw new IOException("weather server data directory not found: " + dataDir);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "weather-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Opens the HTTPS listener and the tunnelling proxy (see the class comment). */
    public synchronized WeatherServer startTunnel() throws Exception {
        if (proxySocket != null) return this;
        start();
        trustStore = Files.createTempFile("weather-stand-in", ".p12");
        Files.delete(trustStore);
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : TUNNELED_HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "weather", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=weather stand-in", "-ext", san.toString(), "-validity", "30",
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", TRUST_STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(trustStore)) {
            keyStore.load(in, TRUST_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, TRUST_STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.setExecutor(executor);
        httpsServer.createContext("/", this::handle);
        httpsServer.start();

        proxySocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptProxyConnections);
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        if (httpsServer != null) httpsServer.stop(0);
        try {
            if (proxySocket != null) proxySocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        executor.shutdownNow();
        server = null;
        httpsServer = null;
        proxySocket = null;
    }

    /** e.g. {@code http://127.0.0.1:41234}, with no trailing slash. */
    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("weather server not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The port of the tunnelling proxy on 127.0.0.1 (after {@link #startTunnel()}). */
    public int proxyPort() {
        return proxySocket.getLocalPort();
    }

    /** The PKCS12 file (password {@link #TRUST_STORE_PASSWORD}) holding the certificate of the HTTPS listener. */
    public Path trustStore() {
        return trustStore;
    }

    /** Paths with query of the requests answered so far, oldest first; refused tunnels as "CONNECT host". */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // --- the proxy ---

    private void acceptProxyConnections() {
        while (!proxySocket.isClosed()) {
            try {
                Socket client = proxySocket.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            while (!readLine(in).isEmpty()) {
                // skip the headers
            }
            String[] parts = requestLine.split(" ");
            String host = parts.length > 1 ? parts[1].replaceFirst(":\\d+$", "") : "";
            OutputStream out = client.getOutputStream();
            if (parts.length < 2 || !parts[0].equals("CONNECT") || !TUNNELED_HOSTS.contains(host)) {
                requestLog.add("CONNECT " + host + " refused");
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread back = new Thread(() -> pipe(upstream, client), "weather-proxy");
                back.setDaemon(true);
                back.start();
                pipe(client, upstream);
                back.join(5000);
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    // --- the answers ---

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            requestLog.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");

            Matcher product = PRODUCT_PATH.matcher(path);
            if (path.equals("/v3/TileServer/series/productSet")) {
                sendJson(exchange, 200, series(query.getOrDefault("filter", "")));
            } else if (path.equals("/v3/TileServer/tile")) {
                send(exchange, 200, "image/png", tile(query));
            } else if (product.matches() && product.group(2).equals("info")) {
                sendJson(exchange, 200, featureInfo(product.group(1), host, query.containsKey("meta")));
            } else if (product.matches() && product.group(4) != null) {
                sendFile(exchange, 200, "feature-details.json");
            } else if (product.matches()) {
                Path file = dataDir.resolve("features-" + product.group(1) + ".json");
                if (Files.isRegularFile(file)) sendFile(exchange, 200, file.getFileName().toString());
                else sendJson(exchange, 200, "{\"type\":\"FeatureCollection\",\"features\":[]}");
            } else if (path.equals("/v3/alerts/detail")) {
                sendFile(exchange, 200, "alert-detail.json");
            } else if (path.equals("/api/v1/features")) {
                sendFile(exchange, 400, "provisioning-refused.json");
            } else if (path.equals("/api/v1/radars/status")) {
                sendFile(exchange, 200, "radars-status.json");
            } else if (path.equals("/v3/wx/observations/current")) {
                sendFile(exchange, 200, "observations-current.json");
            } else if (path.equals("/v3/location/boundary")) {
                sendFile(exchange, 200, "boundary@product=" + ("county".equals(query.get("product")) ? "county" : "zone") + ".json");
            } else {
                sendJson(exchange, 404, "{\"errors\":[{\"error\":{\"code\":\"NDF-0001\",\"message\":\"Not found\"}}]}");
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The latest observation time: now, down to the 5 minutes. */
    static long latestObservation() {
        long now = Instant.now().truncatedTo(ChronoUnit.MINUTES).getEpochSecond();
        return now - now % OBSERVED_STEP_SECONDS;
    }

    static String series(String productKey) {
        long latest = latestObservation();
        List<String> entries = new ArrayList<>();
        if (productKey.toLowerCase().contains("fcst")) {
            // the day-long forecast radar (graf...) runs 24 h with a frame every 5 minutes
            boolean day = productKey.startsWith("graf");
            long step = day ? OBSERVED_STEP_SECONDS : FORECAST_STEP_SECONDS;
            StringBuilder fts = new StringBuilder();
            for (long t = latest + step; t <= latest + (day ? 24 : 6) * 3600; t += step) {
                fts.append(fts.length() > 0 ? "," : "").append(t);
            }
            entries.add("{\"ts\":" + latest + ",\"fts\":[" + fts + "]}");
        } else {
            for (long t = latest; t > latest - 2 * 3600; t -= OBSERVED_STEP_SECONDS) entries.add("{\"ts\":" + t + "}");
        }
        return "{\"seriesInfo\":{" + quote(productKey) + ":{\"maxZoom\":12,"
                + "\"bb\":{\"tl\":{\"lat\":72.0,\"lng\":-180.0},\"br\":{\"lat\":-10.0,\"lng\":-50.0}},"
                + "\"series\":[" + String.join(",", entries) + "]}}}";
    }

    /** A translucent 256 px tile: a band whose place and shade follow x/y/z and the frame time. */
    static byte[] tile(Map<String, String> query) throws IOException {
        Matcher xyz = XYZ.matcher(query.getOrDefault("xyz", "0:0:0"));
        int x = xyz.matches() ? Integer.parseInt(xyz.group(1)) : 0;
        int y = xyz.matches() ? Integer.parseInt(xyz.group(2)) : 0;
        int z = xyz.matches() ? Integer.parseInt(xyz.group(3)) : 0;
        long time = parseLong(query.getOrDefault("fts", query.getOrDefault("ts", "0")));
        int step = (int) ((time / OBSERVED_STEP_SECONDS) % 16);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 160 + (x * 7 + y * 13 + z) % 90, 60, 150));
        g.fillOval(step * 12, (x + y + z) % 4 * 48, 96, 96);
        g.setColor(new Color(230, 200, 40, 170));
        g.fillOval(step * 12 + 28, (x + y + z) % 4 * 48 + 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The product info the SUN feature source polls: the product's time from the clock, with metadata on request. */
    static String featureInfo(String productKey, String host, boolean meta) {
        long time = latestObservation() * 1000;
        String metadata = meta
                ? ",\"meta\":{\"pyramid\":[4,6,8],\"timeMode\":\"timed\",\"defaultValidity\":3600000000,"
                        + "\"coverage\":[{\"w\":-180,\"s\":-85,\"e\":180,\"n\":85}],\"properties\":[\"phenomena\",\"significance\"]}"
                : "";
        return "{\"featuresUrl\":\"//{subdomain}/v2/vector-api/products/{productKey}/features?x={x}&y={y}&lod={lod}&time={time}&apiKey={apiKey}\","
                + "\"detailsUrl\":\"//{subdomain}/v2/vector-api/products/{productKey}/features/{featureKey}?time={validTime}&apiKey={apiKey}\","
                + "\"subdomains\":[" + quote(host) + "],"
                + "\"products\":{" + quote(productKey) + ":{\"time\":[\"" + time + "\"]" + metadata + "}}}";
    }

    private void sendFile(HttpExchange exchange, int status, String name) throws IOException {
        Path file = dataDir.resolve(name).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            sendJson(exchange, 404, "{\"error\":\"no data file " + name + "\"}");
            return;
        }
        send(exchange, status, "application/json; charset=utf-8", Files.readAllBytes(file));
    }

    private void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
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

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return params;
        for (String item : rawQuery.split("&")) {
            if (item.isEmpty()) continue;
            int eq = item.indexOf('=');
            String key = URLDecoder.decode(eq >= 0 ? item.substring(0, eq) : item, StandardCharsets.UTF_8);
            String value = eq >= 0 ? URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8) : "";
            params.putIfAbsent(key, value);
        }
        return params;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        Path data = defaultDataDir();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--data") && i + 1 < args.length) data = Paths.get(args[++i]);
            else {
                System.err.println("usage: WeatherServer [--port N] [--data DIR]");
                System.exit(2);
            }
        }
        WeatherServer weatherServer = new WeatherServer(data, port).start().startTunnel();
        Runtime.getRuntime().addShutdownHook(new Thread(weatherServer::stop));
        System.out.println(weatherServer.baseUrl());
        System.out.println("proxy 127.0.0.1:" + weatherServer.proxyPort() + " trust " + weatherServer.trustStore());
        System.out.flush();
        Thread.currentThread().join();
    }
}
