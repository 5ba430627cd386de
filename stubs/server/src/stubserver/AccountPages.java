package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.PageHandler.esc;
import static stubserver.PageHandler.page;

/**
 * Web pages of backend I: the integrated login/join pages (forms against the stored accounts; the
 * result page hands the NICK_IDX to the app's bridge), stand-in SNS pages and the static pages.
 */
final class AccountPages {
    private static final String BRIDGE = "AndroidBridge";

    private final Store store;
    private final Accounts accounts;

    AccountPages(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(Router r) {
        r.page("integrated_login_join_email", this::login);
        r.page("integrated_login_join_join", req -> join(req, "integrated_login_join_join"));
        r.page("integrated_login_join_guest_join", req -> join(req, "integrated_login_join_guest_join"));
        r.page("integrated_login_join_naver", req -> snsStandIn(req, "Naver"));
        r.page("integrated_login_join_kakao", req -> snsStandIn(req, "Kakao"));
        r.page("integrated_login_join_apple", req -> snsStandIn(req, "Apple"));

        staticPage(r, "webview_url_agreement", "Terms of service");
        staticPage(r, "webview_url_privacy", "Privacy policy");
        staticPage(r, "guide_url_exercise", "Exercise ranking");
        staticPage(r, "guide_url_passometer", "Walking ranking");
        r.page("notice_url", this::notices);
        r.page("link_facebook_url", this::shareLanding);
        r.page("side_navigation_layout_kakaotalk_share_url", this::shareLanding);
    }

    // ---------------------------------------------------------------- helpers

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String js(String s) {
        StringBuilder b = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            if (c == '\'' || c == '\\' || c == '<' || c == '>' || c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('\'').toString();
    }

    /** Script that sets the app's top bar title when the bridge offers it. */
    private static String titleScript(String title) {
        return "<script>(function(){var b=window." + BRIDGE + ";if(b&&b.setTopBarTitle){b.setTopBarTitle(" + js(title)
                + ");}})();</script>";
    }

    /** Query string carrying the app's adid and nick_idx from page to page. */
    private static String carry(Request r) {
        return "?adid=" + enc(r.param("adid")) + "&amp;nick_idx=" + enc(r.param("nick_idx"));
    }

    private static String hidden(Request r) {
        return "<input type=\"hidden\" name=\"adid\" value=\"" + esc(r.param("adid")) + "\">"
                + "<input type=\"hidden\" name=\"nick_idx\" value=\"" + esc(r.param("nick_idx")) + "\">";
    }

    private static String error(String msg) {
        return msg == null ? "" : "<p class=\"err\">" + esc(msg) + "</p>";
    }

    /** The page after a successful login/join: hands the NICK_IDX to successLogin/successJoin. */
    private static String resultPage(String method, Map<String, String> u, String text) {
        String call = "var b=window." + BRIDGE + ";if(b&&b." + method + "){b." + method + "(" + js(u.get("NICK_IDX")) + ");}";
        return page("Done", "<h2>" + esc(text) + "</h2><p>" + esc(u.get("NICKNAME")) + " (" + esc(u.get("USER_EMAIL")) + ")</p>"
                + "<button id=\"next\" onclick=\"finish()\">Continue</button>"
                + "<script>function finish(){" + call + "}finish();</script>");
    }

    // ---------------------------------------------------------------- login / join

    private String login(Request r) {
        String err = null;
        String email = r.param("email").trim();
        if ("POST".equalsIgnoreCase(r.method()) && r.params().containsKey("email")) {
            Map<String, String> u = accounts.memberByEmail(email);
            if (email.isEmpty() || r.param("password").isEmpty()) {
                err = "Enter your e-mail address and password.";
            } else if (u == null || !Accounts.checkPassword(u, r.param("password"))) {
                err = "The e-mail address or password is wrong.";
            } else {
                if (!r.param("adid").isEmpty()) u.put("ADID", r.param("adid"));
                return resultPage("successLogin", u, "You are logged in.");
            }
        }
        String body = "<h2>Log in with e-mail</h2>" + error(err)
                + "<form method=\"post\" action=\"integrated_login_join_email\">" + hidden(r)
                + "<label>E-mail<input type=\"email\" name=\"email\" maxlength=\"30\" value=\"" + esc(email) + "\"></label>"
                + "<label>Password<input type=\"password\" name=\"password\" maxlength=\"15\"></label>"
                + "<button type=\"submit\" id=\"login\">Log in</button></form>"
                + "<p>No account yet? <a href=\"integrated_login_join_join" + carry(r) + "\">Join with e-mail</a></p>"
                + titleScript("Log in");
        return page("Log in", body);
    }

    private String join(Request r, String self) {
        boolean guestPage = self.equals("integrated_login_join_guest_join");
        Map<String, String> guest = store.user(r.param("nick_idx"));
        if (guest != null && !"GUEST".equals(guest.get("USER_TYPE"))) guest = null;
        String err = null;
        if ("POST".equalsIgnoreCase(r.method()) && r.params().containsKey("email")) {
            String email = r.param("email").trim();
            String pwd = r.param("password");
            String nick = r.param("nickname").trim();
            String sex = r.param("sex");
            err = Accounts.checkEmail(email);
            if (err == null && accounts.memberByEmail(email) != null) err = "This e-mail address is already joined.";
            if (err == null) err = Accounts.checkPasswordRule(pwd);
            if (err == null && !pwd.equals(r.param("password2"))) err = "The passwords do not match.";
            if (err == null) err = Accounts.checkNicknameRule(nick);
            if (err == null && accounts.nicknameTaken(nick, guest == null ? "" : guest.get("NICK_IDX"))) {
                err = "This nickname is already in use.";
            }
            if (err == null && !sex.equals("F") && !sex.equals("M")) err = "Choose female or male.";
            if (err == null && (r.param("agree_terms").isEmpty() || r.param("agree_privacy").isEmpty())) {
                err = "Agree to the terms of service and the privacy policy.";
            }
            if (err == null) {
                // A guest keeps its NICK_IDX (the app's local records are keyed by it).
                Map<String, String> u = guest != null ? guest : store.newUser("MEMBER");
                u.put("USER_TYPE", "MEMBER");
                u.put("USER_EMAIL", email);
                u.put("PASSWORD", Accounts.hashPassword(pwd));
                u.put("NICKNAME", nick);
                u.put("USER_SEX", sex);
                u.put("SNS_FLAG", "N");
                u.put("PROMISE", "Y");
                u.put("EMAIL_MAYN", r.param("email_mayn").isEmpty() ? "N" : "Y");
                u.put("SMS_MAYN", r.param("sms_mayn").isEmpty() ? "N" : "Y");
                if (!r.param("adid").isEmpty()) u.put("ADID", r.param("adid"));
                return resultPage("successJoin", u, "Welcome! You have joined.");
            }
        }
        String title = guestPage ? "Join as a member" : "Join with e-mail";
        String sex = r.param("sex");
        String body = "<h2>" + esc(title) + "</h2>"
                + (guestPage && guest != null ? "<p>Your guest records stay with your new account.</p>" : "")
                + error(err)
                + "<form method=\"post\" action=\"" + self + "\">" + hidden(r)
                + "<label>E-mail<input type=\"email\" name=\"email\" maxlength=\"30\" value=\"" + esc(r.param("email")) + "\"></label>"
                + "<label>Password (6-15 characters)<input type=\"password\" name=\"password\" maxlength=\"15\"></label>"
                + "<label>Password again<input type=\"password\" name=\"password2\" maxlength=\"15\"></label>"
                + "<label>Nickname<input type=\"text\" name=\"nickname\" maxlength=\"16\" value=\"" + esc(r.param("nickname")) + "\"></label>"
                + "<p>Sex: <label><input type=\"radio\" name=\"sex\" value=\"F\"" + ("F".equals(sex) ? " checked" : "") + "> Female</label> "
                + "<label><input type=\"radio\" name=\"sex\" value=\"M\"" + ("M".equals(sex) ? " checked" : "") + "> Male</label></p>"
                + "<p><label><input type=\"checkbox\" name=\"agree_terms\" value=\"Y\"> I agree to the "
                + "<a href=\"webview_url_agreement\">terms of service</a> (required)</label><br>"
                + "<label><input type=\"checkbox\" name=\"agree_privacy\" value=\"Y\"> I agree to the "
                + "<a href=\"webview_url_privacy\">privacy policy</a> (required)</label><br>"
                + "<label><input type=\"checkbox\" name=\"email_mayn\" value=\"Y\"> News by e-mail (optional)</label><br>"
                + "<label><input type=\"checkbox\" name=\"sms_mayn\" value=\"Y\"> News by SMS (optional)</label></p>"
                + "<button type=\"submit\" id=\"join\">Join</button></form>"
                + (guestPage ? "" : "<p>Already a member? <a href=\"integrated_login_join_email" + carry(r) + "\">Log in</a></p>")
                + titleScript(title);
        return page(title, body);
    }

    private String snsStandIn(Request r, String service) {
        String title = "Sign in with " + service;
        return page(title, "<h2>" + esc(title) + "</h2>"
                + "<p>Signing in with " + esc(service) + " is not available on this server.</p>"
                + "<p>Please <a href=\"integrated_login_join_email" + carry(r) + "\">log in with e-mail</a> or "
                + "<a href=\"integrated_login_join_join" + carry(r) + "\">join with e-mail</a>.</p>"
                + titleScript(title));
    }

    // ---------------------------------------------------------------- static pages

    private void staticPage(Router r, String name, String title) {
        r.page(name, req -> {
            Path p = Store.dataDir().resolve("pages").resolve(name + ".html");
            String body;
            try {
                body = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            } catch (IOException e) {
                body = "<h2>" + esc(title) + "</h2><p>This page is not available.</p>";
            }
            return page(title, body + titleScript(title));
        });
    }

    private String notices(Request r) {
        List<Map<String, String>> rows = store.select("notice");
        rows.sort(Comparator.comparing((Map<String, String> m) -> m.getOrDefault("REGDAY", "")).reversed());
        StringBuilder b = new StringBuilder("<h2>Notice</h2>");
        if (rows.isEmpty()) b.append("<p>There is no notice.</p>");
        for (Map<String, String> n : rows) {
            String d = n.getOrDefault("REGDAY", "");
            if (d.length() == 8) d = d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6);
            b.append("<details><summary>").append(esc(n.get("TITLE"))).append(" <small>").append(esc(d))
                    .append("</small></summary><p>").append(esc(n.get("BODY")).replace("\n", "<br>")).append("</p></details>");
        }
        return page("Notice", b + titleScript("Notice"));
    }

    private String shareLanding(Request r) {
        return page("Home training", "<h2>Home training with 30-day challenges</h2>"
                + "<p>Exercise at home, count your steps and earn cash. Get the app on Google Play.</p>"
                + "<p><a href=\"" + esc(accounts.setting("update_url", "")) + "\">Open in Google Play</a></p>");
    }
}
