/*
 * Robolectric tests of login and joining. The app loads the server's web pages in a WebView, and
 * the page's script calls the AndroidBridge interface back. Here the test stands in for the page:
 * it posts the form straight to the test server and reads which bridge call the answer page would
 * make. It then calls that bridge method itself and checks the stored user, the restart through
 * the intro and the server's rows. The tests cover email login, joining with phone verification
 * and a friend's code, a guest later joining under the same id, and the Kakao and Naver buttons of
 * the email login page.
 */
package com.zz.dev.team.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.util.AndroidWebViewBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectLoginActivityTest extends AppTestBase {

    /** Opens the login/join screen from the given button of the login choice. */
    private LoginJoinActivity openLoginJoin(int button) {
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        select.findViewById(button).performClick();
        // Robolectric only records started activities, so the login/join screen is built from the
        // intent the button started.
        return Robolectric.buildActivity(LoginJoinActivity.class, nextStarted(LoginJoinActivity.class)).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /**
     * What the user does on the page the WebView loaded: submits its form (the hidden adid and
     * nick_idx come from the page's address) and gets the server's answer page.
     */
    private static String submit(WebView webView, String... fields) throws Exception {
        // Uses the last address loaded into the WebView, so the form goes to the page the app
        // actually opened.
        return submit(shadowOf(webView).getLastLoadedUrl(), fields);
    }

    private static String submit(String url, String... fields) throws Exception {
        Uri page = Uri.parse(url);
        // adid and nick_idx always lead the body. The page address must carry both, because
        // URLEncoder.encode throws on a null value; an empty nick_idx gives "nick_idx=".
        StringBuilder body = new StringBuilder("adid=" + URLEncoder.encode(page.getQueryParameter("adid"), "UTF-8")
                + "&nick_idx=" + URLEncoder.encode(page.getQueryParameter("nick_idx"), "UTF-8"));
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The form posts to the page address with its query removed, so "…/join?adid=A&nick_idx="
        // becomes "…/join".
        HttpURLConnection c = (HttpURLConnection) new URL(page.buildUpon().clearQuery().build().toString()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before reading the answer. HttpURLConnection
        // throws from getInputStream when the server answers with an error status.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) html.write(b, 0, n);
        }
        // The answer is decoded as UTF-8 so the Korean messages it contains compare correctly.
        return html.toString("UTF-8");
    }

    /** The join page's form filled in as the rules ask (password 6-15, both agreements). */
    private static String[] joinForm(String email, String nickname) {
        // Both password fields are equal and 7 characters long, inside 6 to 15, and both agreement
        // fields are "Y".
        return new String[]{"email", email, "password", "secret1", "password2", "secret1", "nickname", nickname,
                "sex", "F", "agree_terms", "Y", "agree_privacy", "Y"};
    }

    /** The value the answer page hands to the bridge method, or null when it calls none. */
    private static String bridgeArgument(String html, String method) {
        // Finds the first call such as b.successJoin('123') and returns 123. A value containing a
        // single quote would not match, and null means the page makes no such call.
        Matcher m = Pattern.compile("b\\." + method + "\\('([^']*)'\\)").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AndroidWebViewBridge bridge(WebView webView) {
        // The activity registers the bridge as "AndroidBridge"; the shadow returns that same
        // object, so the test can call it as the page's script would.
        return (AndroidWebViewBridge) shadowOf(webView).getJavascriptInterface("AndroidBridge");
    }

    /** Follows the restart: AppRestartActivity opens the intro, which goes on to the next screen. */
    private void followRestart() {
        // AppRestartActivity is built from its captured intent first, since it is what starts the
        // intro that is built next.
        Robolectric.buildActivity(AppRestartActivity.class, nextStarted(AppRestartActivity.class)).setup();
        Robolectric.buildActivity(IntroActivity.class, nextStarted(IntroActivity.class)).setup();
    }

    /**
     * Puts the email login page in place, as the activity does, taps one of its buttons once shown
     * and returns the address of the login web page that replaced it.
     */
    private static String pageOpenedFromEmailLogin(LoginJoinActivity login, int button) {
        // The fragment transaction commits asynchronously, so the button is awaited until it
        // exists and is shown.
        login.addFragmentEmailLogin();
        waitFor(() -> login.findViewById(button) != null && login.findViewById(button).isShown());
        login.findViewById(button).performClick();
        // The looper is idled so the replacement by the web page fragment has run before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a login web page replaced the email login",
                login.getFragmentManager().findFragmentById(R.id.layout_fragment) instanceof LoginJoinWebViewFragment);
        return shadowOf(webView(login)).getLastLoadedUrl();
    }

    @Test
    public void memberLogsInWithEmailAndAWrongPasswordStaysOnThePage() throws Exception {
        // an account joined earlier, elsewhere
        String joined = submit(String.format(app.getString(R.string.integrated_login_join_join), "elsewhere", ""),
                joinForm("runner@example.com", "runner"));
        // The join answer page hands the new user's nick idx to successJoin.
        String nickIdx = bridgeArgument(joined, "successJoin");
        LoginJoinActivity login = openLoginJoin(R.id.select_login_email);
        WebView page = webView(login);
        // A fresh install's email login page carries the advertising id and an empty nick idx.
        assertEquals(String.format(app.getString(R.string.integrated_login_join_email), App.getAdvertisingID(), ""),
                shadowOf(page).getLastLoadedUrl());

        String refused = submit(page, "email", "runner@example.com", "password", "wrong12");
        // A wrong password gets an answer page that makes no successLogin call and shows the error
        // message instead.
        assertNull(bridgeArgument(refused, "successLogin"));
        assertTrue(refused.contains("비밀번호가 틀렸습니다"));

        String done = submit(page, "email", "runner@example.com", "password", "secret1");
        // The login answer's argument goes to the bridge. The app then stores the user
        // asynchronously, so the test waits until the stored nick idx matches the joined account.
        bridge(page).successLogin(bridgeArgument(done, "successLogin"));
        waitFor(() -> nickIdx.equals(App.getUserNickIdx()));
        assertEquals("MEMBER", App.getUserData().get_userData_Dt2_User_Type());
        assertEquals("runner@example.com", App.getUserData().get_userData_Dt_Email());
        // Login restarts the app, and the intro then sends the member home.
        followRestart();
        nextStarted(DT2HomeActivity.class);
    }

    @Test
    public void joinOnThePageThenVerifyThePhoneAndRegisterAFriendsCode() throws Exception {
        // This other member owns the recommend code FRIEND88 that is entered further down.
        server.store().newUser("MEMBER").put("RECOMMEND_CODE", "FRIEND88");
        // a device always has an ANDROID_ID; Robolectric's settings have none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Starts as a fresh install, which the intro sends to the login choice.
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(SelectLoginActivity.class);
        LoginJoinActivity join = openLoginJoin(R.id.select_login_join);
        WebView page = webView(join);
        String done = submit(page, joinForm("newbie@example.com", "newbie"));
        String nickIdx = bridgeArgument(done, "successJoin");
        // The join flow then stays on the same activity for the phone and friend code step below.
        bridge(page).successJoin(nickIdx);
        waitFor(() -> nickIdx.equals(App.getUserNickIdx()));
        assertEquals("MEMBER", App.getUserData().get_userData_Dt2_User_Type());

        // the friend-invite step (the server's CHUCHUNYN is "Y")
        join.findViewById(R.id.phone_num_input).performClick();
        ((EditText) join.findViewById(R.id.phone_num_input)).setText("01012345678");
        // Tapping the label sends the SMS. Once the request succeeds the label turns into the
        // resend text, which the test waits for.
        join.findViewById(R.id.phone_num_input_text).performClick();
        waitFor(() -> text(join, R.id.phone_num_input_text).equals(app.getString(R.string.join_sms_auth_resend)));
        // The server keeps the SMS code in the friend_sms row of this nick idx, so the test reads
        // it rather than guessing.
        String code = server.store().select("friend_sms", "dt_nick_idx", nickIdx).get(0).get("chkno");

        // Clears earlier dialogs so the wait below sees only the one this wrong code raises.
        ShadowAlertDialog.reset();
        ((EditText) join.findViewById(R.id.sms_auth_num_input)).setText(code.equals("000000") ? "111111" : "000000");
        join.findViewById(R.id.sms_auth_num_input_text).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("인증번호가 일치하지 않습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) join.findViewById(R.id.sms_auth_num_input)).setText(code);
        join.findViewById(R.id.sms_auth_num_input_text).performClick();
        // A matching code turns the label into the "complete" text.
        waitFor(() -> text(join, R.id.sms_auth_num_input_text).equals(app.getString(R.string.comm_compelte)));

        ((CheckBox) join.findViewById(R.id.check_box_privacy)).setChecked(true);
        ((EditText) join.findViewById(R.id.friend_code_input)).setText("FRIEND88");
        // With privacy accepted and the code entered, the button records exactly one friend_join
        // row for this user and code, then restarts the app.
        join.findViewById(R.id.button_friend_invite).performClick();
        nextStarted(AppRestartActivity.class);
        assertEquals(1, server.store().select("friend_join", "dt_nick_idx", nickIdx, "chuchun_code", "FRIEND88").size());
    }

    @Test
    public void guestStartsAndLaterJoinsAsAMemberKeepingItsId() throws Exception {
        // The server's chuchun_yn setting is switched to "N", the opposite of the "Y" under which
        // the friend-invite step above runs.
        for (Map<String, String> row : server.store().table("app_setting")) {
            if ("chuchun_yn".equals(row.get("key"))) row.put("value", "N");
        }
        SelectLoginActivity select = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        select.findViewById(R.id.select_login_guest).performClick();
        followRestart();
        nextStarted(DT2HomeActivity.class);
        // The guest's nick idx is kept to show that joining later reuses it.
        String guestIdx = App.getUserNickIdx();
        assertEquals("GUEST", App.getUserData().get_userData_Dt2_User_Type());
        assertEquals("GUEST", server.store().user(guestIdx).get("USER_TYPE"));

        // a guest asking to log in always gets the guest join page
        LoginJoinActivity join = Robolectric.buildActivity(LoginJoinActivity.class,
                new Intent(app, LoginJoinActivity.class).putExtra("mode", 0)).setup().get();
        // Mode 0 is the login mode; for a guest it still loads the guest join page, as the
        // assertion shows.
        WebView page = webView(join);
        // The guest join address carries the advertising id and the guest's own nick idx, so the
        // join upgrades that user instead of creating one.
        assertEquals(String.format(app.getString(R.string.integrated_login_join_guest_join), App.getAdvertisingID(), guestIdx),
                shadowOf(page).getLastLoadedUrl());
        String done = submit(page, joinForm("former.guest@example.com", "walker"));
        bridge(page).successJoin(bridgeArgument(done, "successJoin"));
        waitFor(() -> "MEMBER".equals(App.getUserData().get_userData_Dt2_User_Type()));
        // The id stays the same, while the nickname comes from the submitted form.
        assertEquals(guestIdx, App.getUserNickIdx());
        assertEquals("walker", App.getUserData().getNickName());
        assertTrue(join.isFinishing());
    }

    @Test
    public void kakaoAndNaverButtonsOfTheEmailLoginPageOpenTheirLoginPages() {
        String nickIdx = storedMember("runner").get("NICK_IDX");
        // Built with no extras; each call below puts the email login page back in place before
        // tapping.
        LoginJoinActivity login = Robolectric.buildActivity(LoginJoinActivity.class).setup().get();

        // Both pages get the advertising id and the stored member's nick idx in their address.
        assertEquals(String.format(app.getString(R.string.integrated_login_join_kakao), App.getAdvertisingID(), nickIdx),
                pageOpenedFromEmailLogin(login, R.id.select_login_kakao));
        assertEquals(String.format(app.getString(R.string.integrated_login_join_naver), App.getAdvertisingID(), nickIdx),
                pageOpenedFromEmailLogin(login, R.id.select_login_naver));
    }
}
