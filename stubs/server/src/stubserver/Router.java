package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches /api/<name> and /push/<name> to JSON handlers, /web/<name> to pages and /static/...
 * to files (this instance's static folder, then data/static, then a generated 1x1 PNG for
 * missing image names).
 */
public final class Router implements HttpHandler {
    private static final byte[] PIXEL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final Store store;
    private final Map<String, Handler> posts = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> pages = new ConcurrentHashMap<>();

    Router(Store store) {
        this.store = store;
    }

    /** Registers a JSON endpoint for /api/<name> and /push/<name>. */
    public void post(String name, Handler h) {
        posts.put(name, h);
    }

    /** Registers an HTML page for /web/<name> (GET and POST). */
    public void page(String name, PageHandler h) {
        pages.put(name, h);
    }

    public Store store() {
        return store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (raw == null) raw = "/";
            if (raw.startsWith("/api/") || raw.startsWith("/push/")) {
                api(ex, lastSegment(raw.substring(raw.indexOf('/', 1) + 1)));
            } else if (raw.startsWith("/web/")) {
                web(ex, lastSegment(raw.substring(5)));
            } else if (raw.startsWith("/static/")) {
                serveStatic(ex, Request.decode(raw.substring(8).replace("+", "%2B")));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Percent-decodes the path and keeps its last non-empty segment. */
    private static String lastSegment(String rawRest) {
        String p = Request.decode(rawRest.replace("+", "%2B"));
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        int slash = p.lastIndexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Map<String, Object> out;
        Handler h = posts.get(name);
        if (h == null) {
            out = Json.fail("unknown endpoint: " + name);
        } else {
            try {
                out = h.handle(new Request(ex, name, store.baseUrl()));
                if (out == null) out = Json.ok();
            } catch (Exception e) {
                e.printStackTrace();
                out = Json.fail("server error: " + e);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    private void web(HttpExchange ex, String name) throws IOException {
        PageHandler h = pages.get(name);
        if (h == null) {
            send(ex, 404, "text/html; charset=utf-8",
                    PageHandler.page("Not found", "<p>No page " + PageHandler.esc(name) + "</p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html;
        try {
            html = h.handle(new Request(ex, name, store.baseUrl()));
        } catch (Exception e) {
            e.printStackTrace();
            html = PageHandler.page("Error", "<p class=\"err\">" + PageHandler.esc(String.valueOf(e)) + "</p>");
        }
        if (html != null && html.startsWith("redirect:")) {
            ex.getResponseHeaders().set("Location", html.substring(9));
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "text/html; charset=utf-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
    }

    private void serveStatic(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        for (Path root : new Path[]{store.staticDir(), Store.dataDir().resolve("static")}) {
            Path p = root.resolve(rel).normalize();
            if (p.startsWith(root) && Files.isRegularFile(p)) {
                data = Files.readAllBytes(p);
                break;
            }
        }
        String type = contentType(rel);
        if (data == null && type.startsWith("image/")) {
            data = PIXEL_PNG;
            type = "image/png";
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".csv")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
