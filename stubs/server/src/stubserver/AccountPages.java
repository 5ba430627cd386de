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
 * Web pages of the accounts module: the integrated login/join pages (forms against the stored accounts; the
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
        r.page("integrated_login_join_naver", req -> snsStandIn(req, "네이버"));
        r.page("integrated_login_join_kakao", req -> snsStandIn(req, "카카오"));
        r.page("integrated_login_join_apple", req -> snsStandIn(req, "Apple"));

        staticPage(r, "webview_url_agreement", "이용약관");
        staticPage(r, "webview_url_privacy", "개인정보 처리방침");
        staticPage(r, "guide_url_exercise", "운동 랭킹");
        staticPage(r, "guide_url_passometer", "걸음 랭킹");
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
        return page("완료", "<h2>" + esc(text) + "</h2><p>" + esc(u.get("NICKNAME")) + " (" + esc(u.get("USER_EMAIL")) + ")</p>"
                + "<button id=\"next\" onclick=\"finish()\">계속</button>"
                + "<script>function finish(){" + call + "}finish();</script>");
    }

    // ---------------------------------------------------------------- login / join

    private String login(Request r) {
        String err = null;
        String email = r.param("email").trim();
        if ("POST".equalsIgnoreCase(r.method()) && r.params().containsKey("email")) {
            Map<String, String> u = accounts.memberByEmail(email);
            if (email.isEmpty() || r.param("password").isEmpty()) {
                err = "이메일과 비밀번호를 입력해 주세요.";
            } else if (u == null || !Accounts.checkPassword(u, r.param("password"))) {
                err = "이메일 또는 비밀번호가 틀렸습니다.";
            } else {
                if (!r.param("adid").isEmpty()) u.put("ADID", r.param("adid"));
                return resultPage("successLogin", u, "로그인되었습니다.");
            }
        }
        String body = "<h2>이메일로 로그인</h2>" + error(err)
                + "<form method=\"post\" action=\"integrated_login_join_email\">" + hidden(r)
                + "<label>이메일<input type=\"email\" name=\"email\" maxlength=\"30\" value=\"" + esc(email) + "\"></label>"
                + "<label>비밀번호<input type=\"password\" name=\"password\" maxlength=\"15\"></label>"
                + "<button type=\"submit\" id=\"login\">로그인</button></form>"
                + "<p>아직 계정이 없으신가요? <a href=\"integrated_login_join_join" + carry(r) + "\">이메일로 회원가입</a></p>"
                + titleScript("로그인");
        return page("로그인", body);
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
            if (err == null && accounts.memberByEmail(email) != null) err = "이미 가입된 이메일 주소입니다.";
            if (err == null) err = Accounts.checkPasswordRule(pwd);
            if (err == null && !pwd.equals(r.param("password2"))) err = "비밀번호가 일치하지 않습니다.";
            if (err == null) err = Accounts.checkNicknameRule(nick);
            if (err == null && accounts.nicknameTaken(nick, guest == null ? "" : guest.get("NICK_IDX"))) {
                err = "이미 사용 중인 닉네임입니다.";
            }
            if (err == null && !sex.equals("F") && !sex.equals("M")) err = "성별을 선택해 주세요.";
            if (err == null && (r.param("agree_terms").isEmpty() || r.param("agree_privacy").isEmpty())) {
                err = "이용약관과 개인정보 처리방침에 모두 동의해 주세요.";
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
                return resultPage("successJoin", u, "회원가입이 완료되었습니다. 환영합니다!");
            }
        }
        String title = guestPage ? "회원가입" : "이메일로 회원가입";
        String sex = r.param("sex");
        String body = "<h2>" + esc(title) + "</h2>"
                + (guestPage && guest != null ? "<p>게스트로 쌓은 기록은 새 계정에 그대로 남습니다.</p>" : "")
                + error(err)
                + "<form method=\"post\" action=\"" + self + "\">" + hidden(r)
                + "<label>이메일<input type=\"email\" name=\"email\" maxlength=\"30\" value=\"" + esc(r.param("email")) + "\"></label>"
                + "<label>비밀번호 (6~15자)<input type=\"password\" name=\"password\" maxlength=\"15\"></label>"
                + "<label>비밀번호 확인<input type=\"password\" name=\"password2\" maxlength=\"15\"></label>"
                + "<label>닉네임<input type=\"text\" name=\"nickname\" maxlength=\"16\" value=\"" + esc(r.param("nickname")) + "\"></label>"
                + "<p>성별: <label><input type=\"radio\" name=\"sex\" value=\"F\"" + ("F".equals(sex) ? " checked" : "") + "> 여성</label> "
                + "<label><input type=\"radio\" name=\"sex\" value=\"M\"" + ("M".equals(sex) ? " checked" : "") + "> 남성</label></p>"
                + "<p><label><input type=\"checkbox\" name=\"agree_terms\" value=\"Y\"> "
                + "<a href=\"webview_url_agreement\">이용약관</a>에 동의합니다 (필수)</label><br>"
                + "<label><input type=\"checkbox\" name=\"agree_privacy\" value=\"Y\"> "
                + "<a href=\"webview_url_privacy\">개인정보 처리방침</a>에 동의합니다 (필수)</label><br>"
                + "<label><input type=\"checkbox\" name=\"email_mayn\" value=\"Y\"> 이메일로 소식 받기 (선택)</label><br>"
                + "<label><input type=\"checkbox\" name=\"sms_mayn\" value=\"Y\"> SMS로 소식 받기 (선택)</label></p>"
                + "<button type=\"submit\" id=\"join\">가입하기</button></form>"
                + (guestPage ? "" : "<p>이미 회원이신가요? <a href=\"integrated_login_join_email" + carry(r) + "\">로그인</a></p>")
                + titleScript(title);
        return page(title, body);
    }

    /**
     * Every SNS sign-in page (Naver, Kakao, Apple) gets only this notice page. Its links lead to
     * e-mail login and join and carry adid and nick_idx along. No sign-in with the named service
     * takes place, and no account is created or looked up.
     */
    private String snsStandIn(Request r, String service) {
        String title = service + "로 로그인";
        return page(title, "<h2>" + esc(title) + "</h2>"
                + "<p>" + esc(service) + " 로그인은 이 서버에서 지원하지 않습니다.</p>"
                + "<p><a href=\"integrated_login_join_email" + carry(r) + "\">이메일로 로그인</a>하거나 "
                + "<a href=\"integrated_login_join_join" + carry(r) + "\">이메일로 회원가입</a>해 주세요.</p>"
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
                body = "<h2>" + esc(title) + "</h2><p>페이지를 표시할 수 없습니다.</p>";
            }
            return page(title, body + titleScript(title));
        });
    }

    private String notices(Request r) {
        List<Map<String, String>> rows = store.select("notice");
        rows.sort(Comparator.comparing((Map<String, String> m) -> m.getOrDefault("REGDAY", "")).reversed());
        StringBuilder b = new StringBuilder("<h2>공지사항</h2>");
        if (rows.isEmpty()) b.append("<p>공지사항이 없습니다.</p>");
        for (Map<String, String> n : rows) {
            String d = n.getOrDefault("REGDAY", "");
            if (d.length() == 8) d = d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6);
            b.append("<details><summary>").append(esc(n.get("TITLE"))).append(" <small>").append(esc(d))
                    .append("</small></summary><p>").append(esc(n.get("BODY")).replace("\n", "<br>")).append("</p></details>");
        }
        return page("공지사항", b + titleScript("공지사항"));
    }

    private String shareLanding(Request r) {
        return page("홈트레이닝", "<h2>30일 챌린지로 하는 홈트레이닝</h2>"
                + "<p>집에서 운동하고 걸으면서 캐시를 모으세요. 앱은 Google Play에서 받을 수 있습니다.</p>"
                + "<p><a href=\"" + esc(accounts.setting("update_url", "")) + "\">Google Play에서 열기</a></p>");
    }
}
