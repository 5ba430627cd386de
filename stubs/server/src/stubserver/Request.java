package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: query string, form-encoded body and multipart fields merged into params
 * (body values after query values), multipart files by field name.
 */
public final class Request {
    private final String method;
    private final String name;
    private final String baseUrl;
    private final HttpExchange exchange;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();

    Request(HttpExchange ex, String name, String baseUrl) throws IOException {
        this.exchange = ex;
        this.method = ex.getRequestMethod();
        this.name = name;
        this.baseUrl = baseUrl;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, boundary(ct));
            } else {
                parseForm(new String(body, StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** Field value ("" when absent; the first one when repeated). */
    public String param(String key) {
        List<String> l = params.get(key);
        return l == null || l.isEmpty() ? "" : l.get(0);
    }

    /** All values of a repeated field (empty list when absent). */
    public List<String> values(String key) {
        List<String> l = params.get(key);
        return l == null ? Collections.<String>emptyList() : Collections.unmodifiableList(l);
    }

    /** Every field with its first value. */
    public Map<String, String> params() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) m.put(e.getKey(), e.getValue().get(0));
        return m;
    }

    /** Bytes of an uploaded multipart file, or null when that field has no file. */
    public byte[] file(String field) {
        return files.get(field);
    }

    /** Client file name of an uploaded file ("" when absent). */
    public String fileName(String field) {
        String n = fileNames.get(field);
        return n == null ? "" : n;
    }

    /** http://127.0.0.1:<port> */
    public String baseUrl() {
        return baseUrl;
    }

    public String method() {
        return method;
    }

    /** The route name: the percent-decoded last path segment. */
    public String name() {
        return name;
    }

    /** A request header ("" when absent). */
    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(k), decode(v));
        }
    }

    /** Form/percent decoding to UTF-8 ('+' = space); raw non-ASCII bytes (read as ISO-8859-1) pass through. */
    static String decode(String s) {
        // Unlike java.net.URLDecoder, which throws IllegalArgumentException on a malformed or
        // incomplete escape, a '%' that is not followed by two hex digits is kept here as a
        // literal character: "50%" decodes to "50%" and "%zz" stays "%zz".
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String boundary(String ct) {
        for (String part : ct.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring(9);
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            // skip CRLF after the delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            part(body, start, end);
            pos = next;
        }
    }

    private void part(byte[] body, int start, int end) {
        int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int sep = 4;
        if (hdrEnd < 0 || hdrEnd > end) {
            hdrEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            sep = 2;
            if (hdrEnd < 0 || hdrEnd > end) return;
        }
        String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
        String fieldName = null;
        String fileName = null;
        for (String line : headers.split("\r?\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            fieldName = attr(line, "name");
            fileName = attr(line, "filename");
        }
        if (fieldName == null) return;
        int dataStart = hdrEnd + sep;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            files.put(fieldName, data);
            fileNames.put(fieldName, fileName);
        } else {
            add(fieldName, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
