/*
 * Answers the app's account, start-up, friend-referral and push-log POST requests out of the
 * in-memory Store that it shares with Badges, Migration and AccountPages. The constructor loads
 * six TSV data files into their tables, so it has to run before register() binds each route name
 * to a handler and passes the same Store on to Migration and AccountPages. Each handler reads form
 * parameters from the Request, reads or changes Store rows, and returns a Json map with a RESULT
 * of "Y" or "N" and a MSG. The handlers that look up a user by dt_nick_idx return Json.logout()
 * when no user matches. Passwords are kept as "sha256:salt:hash" and checked against that form.
 */
package stubserver;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts module: start-up data, accounts, friends/referral, push logs. The login/join and static web
 * pages are in {@link AccountPages}, the season-1 migration in {@link Migration}.
 */
public class Accounts implements Module {
    /** Shared AES settings of the app (strings dt_security_key / dt_security_iv). */
    static final String SECURITY_KEY = "k7Qm2Vx9Lp4Rt8Wz";
    static final String SECURITY_IV = "h3Jn6Bc1Fy5Ds0Ga";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Badges badges;

    public Accounts(Store store) {
        this.store = store;
        this.badges = new Badges(store);
        load("app_setting", "app_settings.tsv");
        load("intro_banner", "intro_banners.tsv");
        load("popup_ad", "popup_ads.tsv");
        load("service_title", "service_titles.tsv");
        load("sync_banner", "sync_banners.tsv");
        load("notice", "notices.tsv");
    }

    private void load(String table, String file) {
        for (Map<String, String> row : Store.loadTsv(file)) store.insert(table, row);
    }

    @Override
    public void register(Router r) {
        // start-up
        r.post("url_api_app_info_json", this::appInfo);
        r.post("api_intro", this::intro);
        r.post("url_api_app_service_title_info", this::serviceTitles);
        r.post("api_app_ver", req -> Json.map("RESULT", "Y", "MSG", "",
                "LATEST_APP_VER", setting("latest_app_ver", "2.00.24"),
                "LATEST_APP_VER_CODE", setting("latest_app_ver_code", "124")));
        r.post("api_contents_log", this::contentsLog);
        r.post("url_api_popup_ad_log", this::popupAdLog);
        // accounts
        r.post("api_guest_login", this::guestLogin);
        r.post("integrated_login_join_member_userchk", this::userChk);
        r.post("api_my_member_info", this::memberInfo);
        r.post("api_nickname_check", this::nicknameCheck);
        r.post("api_member_modify", this::memberModify);
        r.post("api_password_modify", this::passwordModify);
        r.post("api_member_secession", this::secession);
        r.post("api_record_reset", this::recordReset);
        // friends
        r.post("api_join_chuchun_send_sms_post", this::sendSms);
        r.post("api_join_sms_chk", this::smsCheck);
        r.post("api_join_chuchun_member_ins", this::friendCodeIns);
        r.post("api_my_friend_recommend_info", this::recommendInfo);
        r.post("api_my_friend_recommend_make", this::recommendMake);
        // push
        r.post("url_received_push_log", req -> pushLog(req, "RECEIVED"));
        r.post("url_connected_push_log", req -> pushLog(req, "CONNECTED"));

        new Migration(store, this).register(r);
        new AccountPages(store, this).register(r);
    }

    // ---------------------------------------------------------------- settings and helpers

    /** A server setting from data/app_settings.tsv (table app_setting). */
    String setting(String key, String def) {
        List<Map<String, String>> rows = store.select("app_setting", "key", key);
        return rows.isEmpty() ? def : rows.get(0).getOrDefault("value", def);
    }

    /** Expands {static} and {web} in configured URLs. */
    String url(String v) {
        if (v == null) return "";
        return v.replace("{static}", store.baseUrl() + "/static").replace("{web}", store.baseUrl() + "/web");
    }

    /** The eight user keys every login/join answer carries. */
    static Map<String, Object> userKeys(Map<String, Object> out, Map<String, String> u) {
        for (String k : new String[]{"NICK_IDX", "USER_TYPE", "NICKNAME", "USER_EMAIL", "PROFILE_URL", "PROMISE",
                "SNS_FLAG", "USER_SEX"}) {
            out.put(k, u.get(k));
        }
        return out;
    }

    static String hashPassword(String pwd) {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        String s = hex(salt);
        return "sha256:" + s + ":" + sha256(s + pwd);
    }

    static boolean checkPassword(Map<String, String> u, String pwd) {
        String stored = u.get("PASSWORD");
        if (stored == null || stored.isEmpty() || pwd == null) return false;
        String[] p = stored.split(":");
        return p.length == 3 && MessageDigest.isEqual(p[2].getBytes(StandardCharsets.US_ASCII),
                sha256(p[1] + pwd).getBytes(StandardCharsets.US_ASCII));
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Decrypts an appchk value (AES/CBC/PKCS5Padding, Base64) with the shared key/IV; null when invalid. */
    static String decryptAppChk(String b64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECURITY_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(SECURITY_IV.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** E-mail rule of the join form: at most 30 characters, one '@' with text around it. */
    static String checkEmail(String email) {
        if (email.isEmpty()) return "이메일을 입력해 주세요.";
        if (email.length() > 30 || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "이메일 주소를 확인해 주세요.";
        return null;
    }

    static String checkPasswordRule(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 15) return "비밀번호는 6~15자로 입력해 주세요.";
        return null;
    }

    /** Nickname rule as the app checks it: 4-16 bytes (non-ASCII counts 2), letters, digits and !@#$%^&*. */
    static String checkNicknameRule(String nick) {
        if (nick.isEmpty()) return "닉네임을 입력해 주세요.";
        int bytes = 0;
        for (int i = 0; i < nick.length(); i++) {
            char c = nick.charAt(i);
            bytes += c < 0x80 ? 1 : 2;
            if (!Character.isLetterOrDigit(c) && "!@#$%^&*".indexOf(c) < 0) {
                return "닉네임에는 한글, 영문, 숫자와 !@#$%^&*만 쓸 수 있습니다.";
            }
        }
        if (bytes < 4 || bytes > 16) return "닉네임은 한글 2~8자 또는 영문 4~16자로 입력해 주세요.";
        return null;
    }

    /** True when another user (not exceptNickIdx) already uses the nickname. */
    boolean nicknameTaken(String nick, String exceptNickIdx) {
        for (Map<String, String> u : store.users()) {
            if (nick.equalsIgnoreCase(u.get("NICKNAME")) && !u.get("NICK_IDX").equals(exceptNickIdx)) return true;
        }
        return false;
    }

    /** A member with this e-mail, or null. */
    Map<String, String> memberByEmail(String email) {
        for (Map<String, String> u : store.users()) {
            if ("MEMBER".equals(u.get("USER_TYPE")) && email.equalsIgnoreCase(u.get("USER_EMAIL"))) return u;
        }
        return null;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + random.nextInt(10)));
        return b.toString();
    }

    // ---------------------------------------------------------------- start-up

    private Map<String, Object> appInfo(Request r) {
        int ver = Store.toInt(r.param("app_ver_code"));
        int latest = Store.toInt(setting("latest_app_ver_code", "124"));
        int min = Store.toInt(setting("min_app_ver_code", "0"));
        boolean update = ver > 0 && ver < latest;
        boolean force = update && ver < min;
        String msg = force ? setting("force_update_msg", "") : setting("update_msg", "");
        return Json.map("result", "0",
                "active_yn", "Y",
                "new_url", "",
                "update_msg", update ? msg : "",
                "update_yn", update ? "Y" : "N",
                "view_cnt", setting("update_view_cnt", "0"),
                "url", update ? url(setting("update_url", "")) : "",
                "version_msg", update ? msg : "",
                "close_yn", force ? "Y" : "N",
                "end_update_yn", setting("end_update_yn", "N"),
                "end_view_cnt", setting("end_view_cnt", "N"),
                "end_msg", setting("end_msg", ""),
                "end_url", url(setting("end_url", "")),
                "inspect_yn", setting("inspect_yn", "N"),
                "main_yn", "Y",
                "intro_bidx", setting("intro_bidx", "0"),
                "end_bidx", setting("end_bidx", "0"));
    }

    private Map<String, Object> intro(Request r) {
        List<Object> banners = new ArrayList<>();
        for (Map<String, String> b : store.select("intro_banner")) {
            banners.add(Json.map("BANNER_ID", b.get("BANNER_ID"), "BANNER_NAME", b.get("BANNER_NAME"),
                    "MENU", b.get("MENU"), "BTYPE", b.get("BTYPE"), "BANNER_IMG", url(b.get("BANNER_IMG")),
                    "BANNER_URL", url(b.get("BANNER_URL"))));
        }
        List<Object> ads = new ArrayList<>();
        for (Map<String, String> a : store.select("popup_ad")) {
            ads.add(Json.map("AD_IDX", a.get("AD_IDX"), "TITLE", a.get("TITLE"), "AD_IMG", url(a.get("AD_IMG")),
                    "TARGET_MOVE", a.get("TARGET_MOVE"), "LINK_URL", url(a.get("LINK_URL")),
                    "VIEW_NUM", a.get("VIEW_NUM"), "VIEW_CLOSE", a.get("VIEW_CLOSE")));
        }
        return Json.map("RESULT", "Y", "MSG", "", "CHUCHUNYN", setting("chuchun_yn", "N"),
                "DATA", banners, "POPUPAD", ads);
    }

    private Map<String, Object> serviceTitles(Request r) {
        List<Map<String, String>> rows = store.select("service_title");
        rows.sort(Comparator.comparingInt(m -> Store.toInt(m.get("IDX"))));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> t : rows) {
            data.add(Json.map("IDX", t.get("IDX"), "TITLE", t.get("TITLE"), "INFO", t.get("INFO")));
        }
        return Json.map("RESULT", "Y", "MSG", "", "DATA", data);
    }

    private Map<String, Object> contentsLog(Request r) {
        String bidx = r.param("bidx");
        if (Store.toInt(bidx) <= 0) return Json.fail("bidx 값이 없습니다.");
        store.insert("contents_log", Store.row("bidx", bidx, "adid", r.param("adid"), "os_name", r.param("os_name"),
                "dt_nick_idx", r.param("dt_nick_idx"), "regdate", Store.now()));
        return Json.map("RESULT", "Y", "MSG", "", "COUNT", store.select("contents_log", "bidx", bidx).size());
    }

    private Map<String, Object> popupAdLog(Request r) {
        String ad = r.param("AD_IDX");
        if (store.select("popup_ad", "AD_IDX", ad).isEmpty()) return Json.fail("알 수 없는 광고입니다.");
        store.insert("popup_ad_log", Store.row("ad_idx", ad, "os_name", r.param("OS_NAME"), "regdate", Store.now()));
        return Json.map("RESULT", "Y", "MSG", "", "COUNT", store.select("popup_ad_log", "ad_idx", ad).size());
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> guestLogin(Request r) {
        String adid = r.param("adid");
        Map<String, String> u = null;
        if (!adid.isEmpty()) {
            for (Map<String, String> x : store.users()) {
                if ("GUEST".equals(x.get("USER_TYPE")) && adid.equals(x.get("ADID"))) u = x;
            }
        }
        if (u == null) {
            u = store.newUser("GUEST");
            u.put("ADID", adid);
            u.put("NICKNAME", "게스트" + u.get("NICK_IDX"));
        }
        return Json.map("RESULT", "Y", "MSG", "", "USER_TYPE", u.get("USER_TYPE"), "NICK_IDX", u.get("NICK_IDX"),
                "NICKNAME", u.get("NICKNAME"));
    }

    private Map<String, Object> userChk(Request r) {
        Map<String, String> u = store.user(r.param("LOGINIDX"));
        if (u == null || !"MEMBER".equals(u.get("USER_TYPE"))) return Json.fail("회원 정보를 찾을 수 없습니다. 다시 로그인해 주세요.");
        return userKeys(Json.result("Y", ""), u);
    }

    private Map<String, Object> memberInfo(Request r) {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        int earned = 0;
        for (Map<String, String> c : store.select("cash_log", "dt_nick_idx", id)) {
            int a = Store.toInt(c.get("amount"));
            if (a > 0) earned += a;
        }
        List<Map<String, String>> owned = badges.owned(id);
        // Newest first: by the day a badge was recorded, else the higher badge of a group first.
        Map<String, String> recordedOn = new HashMap<>();
        for (Map<String, String> b : store.select("badges", "dt_nick_idx", id)) recordedOn.put(b.get("badge_idx"), b.get("regday"));
        List<Map<String, String>> newest = new ArrayList<>(owned);
        Collections.reverse(newest);
        newest.sort(Comparator.comparing((Map<String, String> b) -> recordedOn.getOrDefault(b.get("badge_idx"), "")).reversed());
        List<Object> recent = new ArrayList<>();
        for (Map<String, String> b : newest.subList(0, Math.min(2, newest.size()))) {
            recent.add(Json.map("BADGENAME", b.get("name"), "BADGE_IMG", store.staticUrl(b.get("img"))));
        }
        String code = "N".equalsIgnoreCase(setting("chuchun_yn", "N")) ? "N" : u.get("RECOMMEND_CODE");
        return Json.map("RESULT", "Y", "MSG", "",
                "PROFILE_IMG", u.get("PROFILE_URL"), "NICKNAME", u.get("NICKNAME"), "USER_EMAIL", u.get("USER_EMAIL"),
                "USER_SEX", u.get("USER_SEX"), "SNS_FLAG", u.get("SNS_FLAG"), "PROMISE", u.get("PROMISE"),
                "LEFTSUMCASH", store.cash(id), "SUMCASH", earned, "CHUCHUN_CODE", code,
                "EMAIL_MAYN", u.get("EMAIL_MAYN"), "SMS_MAYN", u.get("SMS_MAYN"),
                "MY_BADGE_COUNT", badges.counts(owned), "BADGE_LIST", recent);
    }

    private Map<String, Object> nicknameCheck(Request r) {
        String when = decryptAppChk(r.param("appchk"));
        if (when == null || !when.matches("\\d{14}")) return Json.fail("요청을 확인할 수 없습니다.");
        String nick = r.param("NickName").trim();
        String rule = checkNicknameRule(nick);
        if (rule != null) return Json.fail(rule);
        Map<String, String> self = memberByEmail(r.param("email_id").trim());
        if (nicknameTaken(nick, self == null ? "" : self.get("NICK_IDX"))) {
            return Json.fail("이미 사용 중인 닉네임입니다.");
        }
        return Json.result("Y", "사용할 수 있는 닉네임입니다.");
    }

    private Map<String, Object> memberModify(Request r) throws Exception {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) {
            Map<String, Object> out = Json.logout();
            out.put("NICKNAME", "");
            out.put("USER_SEX", "");
            out.put("PROFILE_IMG", "");
            return out;
        }
        String nick = r.param("nickname").trim();
        String sex = r.param("user_sex");
        String err = checkNicknameRule(nick);
        if (err == null && nicknameTaken(nick, id)) err = "이미 사용 중인 닉네임입니다.";
        if (err == null && !sex.equals("F") && !sex.equals("M")) err = "성별을 선택해 주세요.";
        byte[] img = r.file("user_img");
        if (err == null && img != null && img.length == 0) err = "사진을 읽을 수 없습니다.";
        if (err != null) {
            return Json.map("RESULT", "N", "MSG", err, "NICKNAME", u.get("NICKNAME"), "USER_SEX", u.get("USER_SEX"),
                    "PROFILE_IMG", u.get("PROFILE_URL"));
        }
        u.put("NICKNAME", nick);
        u.put("USER_SEX", sex);
        if (!r.param("email_mayn").isEmpty()) u.put("EMAIL_MAYN", "Y".equalsIgnoreCase(r.param("email_mayn")) ? "Y" : "N");
        if (!r.param("sms_mayn").isEmpty()) u.put("SMS_MAYN", "Y".equalsIgnoreCase(r.param("sms_mayn")) ? "Y" : "N");
        if (img != null || "Y".equalsIgnoreCase(r.param("Imgdelyn"))) {
            removePhoto(u.get("PROFILE_URL"));
            u.put("PROFILE_URL", "");
        }
        if (img != null) {
            String ext = imageExt(img, r.fileName("user_img"));
            u.put("PROFILE_URL", store.putStatic("profile/" + id + "_" + Store.now() + "." + ext, img));
        }
        return Json.map("RESULT", "Y", "MSG", "회원 정보가 변경되었습니다.", "NICKNAME", u.get("NICKNAME"),
                "USER_SEX", u.get("USER_SEX"), "PROFILE_IMG", u.get("PROFILE_URL"));
    }

    /** Deletes an uploaded profile photo of this server. */
    private void removePhoto(String url) {
        String prefix = store.staticUrl("");
        if (url == null || !url.startsWith(prefix + "profile/")) return;
        try {
            java.nio.file.Path p = store.staticDir().resolve(url.substring(prefix.length())).normalize();
            if (p.startsWith(store.staticDir())) java.nio.file.Files.deleteIfExists(p);
        } catch (java.io.IOException ignored) {
        }
    }

    private static String imageExt(byte[] d, String name) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "jpg";
        if (d.length > 2 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
        String n = name.toLowerCase();
        int dot = n.lastIndexOf('.');
        String ext = dot < 0 ? "" : n.substring(dot + 1);
        return ext.matches("png|jpe?g|gif|webp") ? ext : "jpg";
    }

    private Map<String, Object> passwordModify(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        if ("Y".equals(u.get("SNS_FLAG")) || u.get("PASSWORD").isEmpty()) {
            return Json.fail("비밀번호를 사용하지 않는 계정입니다.");
        }
        if (!checkPassword(u, r.param("nowpwd"))) return Json.fail("현재 비밀번호가 틀렸습니다.");
        String n1 = r.param("newpwd1");
        if (!n1.equals(r.param("newpwd2"))) return Json.fail("새 비밀번호가 서로 일치하지 않습니다.");
        String rule = checkPasswordRule(n1);
        if (rule != null) return Json.fail(rule);
        u.put("PASSWORD", hashPassword(n1));
        return Json.result("Y", "비밀번호가 변경되었습니다.");
    }

    private Map<String, Object> secession(Request r) {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        String email = r.param("user_email").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(u.get("USER_EMAIL"))) {
            return Json.fail("계정의 이메일 주소와 일치하지 않습니다.");
        }
        if (!"Y".equals(u.get("SNS_FLAG")) && !u.get("PASSWORD").isEmpty() && !checkPassword(u, r.param("nowpwd"))) {
            return Json.fail("비밀번호가 틀렸습니다.");
        }
        removePhoto(u.get("PROFILE_URL"));
        store.removeUser(id);
        for (String t : store.tableNames()) store.delete(t, "dt_nick_idx", id);
        return Json.result("Y", "회원 탈퇴가 완료되었습니다.");
    }

    private Map<String, Object> recordReset(Request r) {
        String id = r.param("dt_nick_idx");
        if (store.user(id) == null) return Json.logout();
        String g = r.param("gubun");
        if (!g.equals("1") && !g.equals("2") && !g.equals("3")) return Json.fail("초기화할 기록을 선택해 주세요.");
        int n = 0;
        if (g.equals("1") || g.equals("3")) n += store.delete("bmi", "dt_nick_idx", id);
        if (g.equals("2") || g.equals("3")) n += store.delete("diary", "dt_nick_idx", id);
        return Json.map("RESULT", "Y", "MSG", "기록이 초기화되었습니다.", "COUNT", n);
    }

    // ---------------------------------------------------------------- friends

    private Map<String, Object> sendSms(Request r) {
        String id = r.param("dt_nick_idx");
        if (store.user(id) == null) return Json.logout();
        String phone = r.param("phone").replaceAll("[^0-9]", "");
        if (phone.length() != 11) return Json.fail("휴대폰 번호 11자리를 입력해 주세요.");
        if (!store.select("friend_join", "phone", phone).isEmpty()) {
            return Json.fail("이미 추천 코드 등록에 사용된 휴대폰 번호입니다.");
        }
        store.delete("friend_sms", "dt_nick_idx", id, "phone", phone);
        String code = digits(6);
        String smsIdx = store.nextId();
        store.insert("friend_sms", Store.row("sms_idx", smsIdx, "dt_nick_idx", id, "phone", phone,
                "device_id", r.param("device_id"), "chkno", code, "verified", "N",
                "sent", String.valueOf(System.currentTimeMillis()), "regdate", Store.now()));
        // Stand-in for the SMS gateway: the message is only logged.
        System.out.println("[sms stand-in] to " + phone + ": verification code " + code);
        return Json.map("RESULT", "Y", "MSG", "인증번호가 발송되었습니다.", "CHKNO", smsIdx);
    }

    private Map<String, Object> smsCheck(Request r) {
        String id = r.param("dt_nick_idx");
        if (store.user(id) == null) return Json.logout();
        String phone = r.param("phone").replaceAll("[^0-9]", "");
        List<Map<String, String>> rows = store.select("friend_sms", "dt_nick_idx", id, "phone", phone);
        if (rows.isEmpty()) return Json.fail("먼저 인증번호를 요청해 주세요.");
        Map<String, String> row = rows.get(rows.size() - 1);
        long age = System.currentTimeMillis() - Long.parseLong(row.get("sent"));
        if (age > Store.toInt(setting("sms_code_minutes", "10")) * 60_000L) {
            return Json.fail("인증번호가 만료되었습니다. 다시 요청해 주세요.");
        }
        if (!row.get("chkno").equals(r.param("chkno").trim())) return Json.fail("인증번호가 일치하지 않습니다.");
        row.put("verified", "Y");
        return Json.result("Y", "휴대폰 인증이 완료되었습니다.");
    }

    private Map<String, Object> friendCodeIns(Request r) {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        String code = r.param("chuchun_code").trim();
        String device = r.param("device_id");
        String phone = r.param("phone").replaceAll("[^0-9a-z]", "");
        String chkno = r.param("chkno").trim();
        if (code.isEmpty()) return Json.fail("추천 코드를 입력해 주세요.");
        Map<String, String> owner = store.userBy("RECOMMEND_CODE", code);
        if (owner == null) return Json.fail("존재하지 않는 추천 코드입니다.");
        if (owner.get("NICK_IDX").equals(id)) return Json.fail("본인의 추천 코드는 입력할 수 없습니다.");
        if (!store.select("friend_join", "dt_nick_idx", id).isEmpty()) return Json.fail("이미 추천 코드를 입력하셨습니다.");
        if (!device.isEmpty() && !store.select("friend_join", "device_id", device).isEmpty()) {
            return Json.fail("이 기기에서 이미 추천 코드를 입력했습니다.");
        }
        if ("sns_id".equals(chkno)) {
            if (!"Y".equals(u.get("SNS_FLAG"))) return Json.fail("먼저 휴대폰 인증을 해 주세요.");
        } else {
            boolean ok = false;
            for (Map<String, String> s : store.select("friend_sms", "dt_nick_idx", id, "phone", phone)) {
                if ("Y".equals(s.get("verified")) && s.get("chkno").equals(chkno)) ok = true;
            }
            if (!ok) return Json.fail("먼저 휴대폰 인증을 해 주세요.");
            if (!store.select("friend_join", "phone", phone).isEmpty()) {
                return Json.fail("이미 추천 코드 등록에 사용된 휴대폰 번호입니다.");
            }
        }
        store.insert("friend_join", Store.row("dt_nick_idx", id, "owner_nick_idx", owner.get("NICK_IDX"),
                "chuchun_code", owner.get("RECOMMEND_CODE"), "phone", phone, "device_id", device, "adid", r.param("adid"),
                "regdate", Store.now()));
        int cash = Store.toInt(setting("chuchun_cash", "0"));
        if (cash > 0) {
            store.addCash(id, cash, "REFERRAL", "Friend's code " + owner.get("RECOMMEND_CODE"));
            store.addCash(owner.get("NICK_IDX"), cash, "REFERRAL", "Invited " + u.get("NICKNAME"));
        }
        return Json.result("Y", cash > 0 ? "추천 코드가 등록되었습니다. 나와 친구 모두 " + cash + " 캐시를 받았습니다."
                : "추천 코드가 등록되었습니다.");
    }

    private Map<String, Object> recommendData(Map<String, String> u) {
        String code = u.get("RECOMMEND_CODE");
        int count = code.isEmpty() ? 0 : store.select("friend_join", "owner_nick_idx", u.get("NICK_IDX")).size();
        return Json.map("RESULT", "Y", "MSG", "", "CHUCHUN_CODE", code, "CHUCHUN_COUNT", count,
                "CHUCHUN_IMG", store.staticUrl("share/friend_invite.png"));
    }

    private Map<String, Object> recommendInfo(Request r) {
        Map<String, String> u = store.user(r.param("dt_nick_idx"));
        if (u == null) return Json.logout();
        return recommendData(u);
    }

    private Map<String, Object> recommendMake(Request r) {
        String id = r.param("dt_nick_idx");
        Map<String, String> u = store.user(id);
        if (u == null) return Json.logout();
        if (!"MEMBER".equals(u.get("USER_TYPE"))) return Json.fail("회원가입을 하면 추천 코드를 받을 수 있습니다.");
        if (!u.get("RECOMMEND_CODE").isEmpty()) return recommendData(u);
        String device = r.param("device_id");
        if (!device.isEmpty()) {
            for (Map<String, String> m : store.select("friend_recommend", "device_id", device)) {
                if (!m.get("dt_nick_idx").equals(id) && store.user(m.get("dt_nick_idx")) != null) {
                    return Json.fail("이 기기에서 이미 추천 코드를 만들었습니다.");
                }
            }
        }
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
            code = b.toString();
        } while (store.userBy("RECOMMEND_CODE", code) != null);
        u.put("RECOMMEND_CODE", code);
        store.insert("friend_recommend", Store.row("dt_nick_idx", id, "chuchun_code", code, "device_id", device,
                "regdate", Store.now()));
        Map<String, Object> out = recommendData(u);
        out.put("MSG", "추천 코드가 만들어졌습니다.");
        return out;
    }

    // ---------------------------------------------------------------- push

    private Map<String, Object> pushLog(Request r, String column) {
        String pushId = r.param("push_id").trim();
        if (pushId.isEmpty()) return Json.fail("push_id 값이 없습니다.");
        List<Map<String, String>> t = store.table("push_log");
        Map<String, String> row;
        synchronized (t) {
            List<Map<String, String>> rows = store.select("push_log", "push_id", pushId);
            if (rows.isEmpty()) {
                row = Store.row("push_id", pushId, "RECEIVED", "0", "CONNECTED", "0", "regdate", Store.now());
                t.add(row);
            } else {
                row = rows.get(0);
            }
            row.put(column, String.valueOf(Store.toInt(row.get(column)) + 1));
            row.put("last_" + column.toLowerCase(), Store.now());
        }
        return Json.map("RESULT", "Y", "MSG", "", "PUSH_ID", pushId, "RECEIVED", row.get("RECEIVED"),
                "CONNECTED", row.get("CONNECTED"));
    }
}
