package stubserver;

/**
 * A web page under /web/<name> (GET and POST). Returns the HTML; a result starting with
 * "redirect:" answers 302 to the rest of the string instead.
 */
public interface PageHandler {
    String handle(Request r) throws Exception;

    /** HTML-escapes text for element content and attribute values. */
    static String esc(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** A complete small HTML document (UTF-8, mobile viewport) around the given body markup. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;line-height:1.5}"
                + "input,select,button{font-size:16px;margin:4px 0;padding:6px;box-sizing:border-box}"
                + "input[type=text],input[type=email],input[type=password],select{width:100%}"
                + ".err{color:#c00}</style></head><body>" + body + "</body></html>";
    }
}
