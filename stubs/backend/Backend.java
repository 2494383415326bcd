/*
 * Stands in for the content backend: the "core" server that the app's certificate names
 * (src/main/assets/certificate.json). A plain JDK HttpServer on 127.0.0.1 that keeps everything in
 * memory. Used by the start (StartApp) and by the network tests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. A request is a POST to &lt;core URL&gt;&lt;pattern&gt;[/&lt;service&gt;]
 * whose body is a JSON object; its "data" member is the payload: JSON encoded with the
 * certificate's keys (UTF-8 bytes XORed with serverKey + applicationKey, then Base64), which this
 * server reverses. The payload names the device ("deviceId") and the session ("token").
 * <p>
 * Services are registered by path: {@link #register(String, boolean, Service)}. A service needing
 * a session gets the caller's {@link Session} (an unknown or ended token answers 403); it returns
 * the answer's JSON object as a map, or throws {@link Failure} with an HTTP status (400 bad
 * parameter, 401 bad login, 403 session ended, 404 not found, others: failed). A GET of
 * &lt;core URL&gt;image/&lt;image id&gt; answers a plain placeholder image.
 */
public class Backend {

    /** A service of the backend. */
    public interface Service {
        Map<String, Object> handle(Call call) throws Failure;
    }

    /** An error answer: the HTTP status and a message. */
    public static class Failure extends Exception {
        final int _status;

        public Failure(int status, String message) {
            super(message);
            _status = status;
        }
    }

    /** A session: its token, the device that opened it and the account linked to it (or null). */
    public static class Session {
        public final String token;
        public final String deviceId;
        public volatile AccountServices.Account account;

        Session(String token, String deviceId, AccountServices.Account account) {
            this.token = token;
            this.deviceId = deviceId;
            this.account = account;
        }
    }

    /** One request: its decoded payload and, for a service needing one, its session. */
    public static class Call {
        public final Map<String, Object> data;
        public final Session session;

        Call(Map<String, Object> data, Session session) {
            this.data = data;
            this.session = session;
        }

        /** @return the payload's value as text ("" when absent). */
        public String text(String key) {
            Object value = data.get(key);
            return value == null ? "" : value.toString();
        }
    }

    // Whole numbers stay whole (Long), so what the app sent comes back as it was.
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** What any image (image/&lt;id&gt;, e.g. a cover) is: a plain grey 2:3 placeholder, 60 x 90. */
    private static final byte[] PLACEHOLDER_IMAGE = placeholderImage();

    private final byte[] _key;
    private final Map<String, Service> _services = new ConcurrentHashMap<>();
    private final Map<String, Boolean> _needsSession = new ConcurrentHashMap<>();
    private final Map<String, Session> _sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> _contents = new ConcurrentHashMap<>();
    private final List<String> _requests = Collections.synchronizedList(new ArrayList<>());
    private final AccountServices _accounts;
    private final NotificationServices _notifications;
    private final CatalogueServices _catalogue;
    private HttpServer _server;
    private String _coreUrl;

    public Backend(String serverKey, String applicationKey) {
        _key = (serverKey + applicationKey).getBytes(StandardCharsets.UTF_8);
        _accounts = new AccountServices(this);
        _notifications = new NotificationServices(this);
        _catalogue = new CatalogueServices(this, _accounts);
        new StoreModelServices(this);
    }

    /**
     * Starts the backend the certificate names (its core URL's port and path, its keys), with the
     * identity provider of its "identityProvider" object if it has one.
     */
    public static Backend startForCertificate(String certificateJson) throws IOException {
        JsonObject certificate = JsonParser.parseString(certificateJson).getAsJsonObject();
        URI coreUrl = URI.create(certificate.get("coreUrl").getAsString());
        Backend backend = new Backend(certificate.get("serverKey").getAsString(), certificate.get("applicationKey").getAsString());
        if (certificate.has("identityProvider")) {
            backend.getAccounts().setIdentityProvider(GSON.fromJson(certificate.get("identityProvider"), Map.class));
        }
        backend.start(coreUrl.getPort(), coreUrl.getPath());
        return backend;
    }

    /** Adds a service at a path such as "account/create" (pattern, "/", service key). */
    public Backend register(String path, boolean needsSession, Service service) {
        _services.put(path, service);
        _needsSession.put(path, needsSession);
        return this;
    }

    /**
     * Listens on 127.0.0.1 at the port (0: a free one) under the base path (e.g. "/core/").
     */
    public void start(int port, String basePath) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext(basePath, exchange -> answer(exchange, basePath));
        _server.start();
        _coreUrl = "http://127.0.0.1:" + _server.getAddress().getPort() + basePath;
    }

    public void stop() {
        _server.stop(0);
    }

    /** @return the core URL to put in a certificate. */
    public String getCoreUrl() {
        return _coreUrl;
    }

    /** @return the paths requested so far, in order. */
    public List<String> getRequests() {
        synchronized (_requests) {
            return new ArrayList<>(_requests);
        }
    }

    public AccountServices getAccounts() {
        return _accounts;
    }

    public NotificationServices getNotifications() {
        return _notifications;
    }

    public CatalogueServices getCatalogue() {
        return _catalogue;
    }

    /** Opens a session for the device (and the account, or none); returns it. */
    Session openSession(String deviceId, AccountServices.Account account) {
        Session session = new Session(UUID.randomUUID().toString(), deviceId, account);
        _sessions.put(session.token, session);
        return session;
    }

    /** Serves the bytes to a GET at &lt;core URL&gt;content/&lt;key&gt;; returns that URL. */
    String publish(byte[] content) {
        String key = UUID.randomUUID().toString();
        _contents.put(key, content);
        return _coreUrl + "content/" + key;
    }

    void closeSession(Session session) {
        _sessions.remove(session.token);
    }

    Session findSession(String token) {
        return token == null || token.isEmpty() ? null : _sessions.get(token);
    }

    private void answer(HttpExchange exchange, String basePath) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        _requests.add(path);
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("content/")) {
            byte[] content = _contents.get(path.substring("content/".length()));
            exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (content != null) {
                    out.write(content);
                }
            }
            return;
        }
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("image/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PLACEHOLDER_IMAGE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PLACEHOLDER_IMAGE);
            }
            return;
        }
        int status = 200;
        Map<String, Object> reply;
        try {
            Service service = _services.get(path);
            if (service == null || !"POST".equals(exchange.getRequestMethod())) {
                throw new Failure(404, "No service " + path);
            }
            Map<String, Object> data = decode(exchange.getRequestBody());
            Session session = null;
            if (_needsSession.get(path)) {
                session = findSession((String) data.get("token"));
                if (session == null) {
                    throw new Failure(403, "No session");
                }
            }
            reply = service.handle(new Call(data, session));
        } catch (Failure failure) {
            status = failure._status;
            reply = Collections.singletonMap("error", failure.getMessage());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] placeholderImage() {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, 60, 90);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> decode(InputStream in) throws Failure {
        try {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] bytes = Base64.getDecoder().decode(body.get("data").getAsString());
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= _key[i % _key.length];
            }
            return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), Map.class);
        } catch (IOException | RuntimeException e) {
            throw new Failure(400, "Unreadable request");
        }
    }
}
