package stubserver;

import java.util.Map;

/** A JSON endpoint under /api/<name> and /push/<name>; the map is written by {@link Json}. */
public interface Handler {
    Map<String, Object> handle(Request r) throws Exception;
}
