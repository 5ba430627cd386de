package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal JSON writer. Maps become objects, Lists/Collections/arrays become arrays, every other
 * value is written as a JSON string (numbers included) and null as "".
 */
public final class Json {
    private Json() {
    }

    public static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    /** Builds an ordered map from key/value pairs: map("RESULT", "Y", "MSG", ""). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** {"RESULT": result, "MSG": msg} as a mutable map. */
    public static Map<String, Object> result(String result, String msg) {
        return map("RESULT", result, "MSG", msg);
    }

    public static Map<String, Object> ok() {
        return result("Y", "");
    }

    public static Map<String, Object> fail(String msg) {
        return result("N", msg);
    }

    /** The answer for an unknown or deleted dt_nick_idx. */
    public static Map<String, Object> logout() {
        return result("LOGOUT", "로그인 정보가 만료되었습니다. 다시 로그인해 주세요.");
    }

    public static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                str(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object v : (Collection<?>) o) {
                if (!first) b.append(',');
                first = false;
                write(b, v);
            }
            b.append(']');
        } else if (o instanceof Object[]) {
            write(b, java.util.Arrays.asList((Object[]) o));
        } else {
            str(b, o == null ? "" : String.valueOf(o));
        }
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }
}
