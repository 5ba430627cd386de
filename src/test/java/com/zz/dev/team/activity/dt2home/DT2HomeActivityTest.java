/*
 * Robolectric tests drive the home screen against a stub HTTP server whose Store each test seeds
 * with members, exercise logs, cash, popup ads or settings. Home is reached through the intro
 * screen, or built directly when only home matters. Assertions read visible texts, toasts, started
 * intents and the server's tables. Replies come back asynchronously on the main looper, so most
 * checks go through waitFor. freshStart clears the static DB and home state before and after each
 * test, and the exercise list tests call it as well.
 */
package com.zz.dev.team.activity.dt2home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.passometer.DBPedometerRowObject;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.DateUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Store;

public class DT2HomeActivityTest extends AppTestBase {

    /** Each test is a new start of the app on new storage: the DB singletons reopen, home has no data yet. */
    public static void freshStart() throws Exception {
        // Setting each static "instance" field to null through reflection means no object from a
        // previous test is held in these fields when the next test starts.
        for (Class<?> c : new Class<?>[]{DBPassometerManager.class, DT2AppDB.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // mainHomeUserData is static, so without this a later test's home could start with data
        // loaded by an earlier one.
        DT2HomeActivity.mainHomeUserData = null;
    }

    @Before
    public void mountedStorage() throws Exception {
        // The app's storage checks see external storage as mounted in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshStart();
    }

    @After
    public void closeStorage() throws Exception {
        // Clearing again after the test keeps the statics from outliving it into tests that run
        // later in the same JVM.
        freshStart();
    }

    /** The app started from its launcher, as far as home. */
    private DT2HomeActivity openHome() {
        return startHome().get();
    }

    private ActivityController<DT2HomeActivity> startHome() {
        // The intro screen is set up first, and the intent it starts for home is reused, so home
        // opens the way the launcher flow opens it.
        Robolectric.buildActivity(IntroActivity.class).setup();
        return Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup();
    }

    private void exerciseToday(String nick, int seconds) {
        // One exercise_log row for today: "second" is the time home shows (600 gives 00:10:00),
        // and "kcal" 50 is added into the calorie total.
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", Store.today(), "eidx", "101",
                "pidx", "0", "midx", "1", "day", "1", "second", String.valueOf(seconds), "kcal", "50", "rest", "N",
                "regdate", Store.now()));
    }

    /** Today's steps in the pedometer's local DB, none of them sent yet. */
    private void localStepsToday(String nick, int steps) {
        // RegStep 3000 with RegUpStep 0 leaves the whole count unsent, which is why the tests wait
        // for a 3000-step row to appear on the server.
        DBPedometerRowObject row = new DBPedometerRowObject();
        row.setRegAccount(nick);
        row.setRegStep(steps);
        row.setRegUpStep(0);
        row.setRegStepDate(DateUtil.getDateHyphen());
        DBPassometerManager.getInstance(app).insertWorkingRowData(row);
        // The system reports the step service as running, so home shows the count instead of START.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PassometerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** The server's own answer to a form POST, as the app would get it. */
    private JSONObject api(String name, String... kv) throws Exception {
        // The pairs in kv alternate key and value, and kv must have an even length or kv[i + 1] is
        // out of bounds. Only values are URL-encoded, so ("dt_nick_idx", "42") becomes
        // "dt_nick_idx=42".
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The URL is built from the app's own API domain resource, so the request reaches the same
        // stub server the app talks to.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.url_api_domain) + name).openConnection();
        // Asking for output makes HttpURLConnection send the body as a POST, the form post the app
        // makes.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failing API call fails the test instead
        // of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void homeShowsTodayOnItsThreePagesAndPullToRefreshReloads() throws Exception {
        String nick = storedMember("walker").get("NICK_IDX");
        exerciseToday(nick, 600);
        server.store().addCash(nick, 1234, "MISSION", "test");
        localStepsToday(nick, 3000);

        DT2HomeActivity home = openHome();
        View page = home.homeFragment.getView();
        // The 3000 steps reach the server; calories are the exercise's 50 kcal plus the steps'.
        waitFor(() -> server.store().select("steps", "dt_nick_idx", nick, "steps", "3000").size() == 1);
        waitFor(() -> visibleTexts(page).contains("00:10:00"));
        String texts = visibleTexts(page);
        // The 150 calories are the exercise row's 50 kcal plus 100 from the 3000 steps.
        assertTrue(texts.contains("3000\n"));
        assertTrue(texts.contains("150\n"));
        // The 1234 cash added above appears with a thousands separator.
        assertTrue(texts.contains("1,234"));
        // The ranking page shows the same 600 s total as the home page.
        waitFor(() -> visibleTexts(home.rankingFragment.getView()).contains("현재 00:10:00"));
        assertTrue(visibleTexts(home.cashShopFragment.getView()).contains("1,234"));

        // A second row of 300 s makes 900 s in all, which is 00:15:00. The page shows it only
        // after onRefresh reloads.
        exerciseToday(nick, 300);
        home.homeFragment.onRefresh();
        waitFor(() -> visibleTexts(page).contains("00:15:00"));

        // The expected name comes from the server's own reply, the first CHUCHUN_EXERCISE entry,
        // so the test does not depend on which exercise the stub recommends.
        String recommended = api("api_main_home_", "dt_nick_idx", nick).getJSONArray("CHUCHUN_EXERCISE")
                .getJSONObject(0).getString("EPNAME");
        RecyclerView list = page.findViewById(R.id.list);
        // RecyclerView binds only rows near the screen, so the list is scrolled to the
        // recommended-exercise body row before its text can be found.
        list.scrollToPosition(home.homeFragment.recyclerViewAdapter
                .findPositionByViewType(DT2HomeHomeFragment.RecyclerViewAdapter.TYPE_CHUCHUN_EXERCISE_BODY));
        waitFor(() -> visibleTexts(list).contains(recommended));
    }

    @Test
    public void cashButtonCollectsExerciseAndStepCashOnce() {
        String nick = storedMember("walker").get("NICK_IDX");
        exerciseToday(nick, 600);
        localStepsToday(nick, 3000);
        DT2HomeActivity home = openHome();
        View page = home.homeFragment.getView();
        waitFor(() -> server.store().select("steps", "dt_nick_idx", nick, "steps", "3000").size() == 1);
        // The button's "+8" is the cash the 600 s of exercise and the 3000 steps earn together.
        waitFor(() -> visibleTexts(page).contains("+8캐시"));

        page.findViewById(R.id.cash_save_text).performClick();
        waitFor(() -> "8캐시가 적립되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The save layout hides once the credit is done, and the page's own cash figure then reads
        // 8.
        waitFor(() -> page.findViewById(R.id.cash_save_layout).getVisibility() == View.GONE);
        assertTrue(visibleTexts(page).contains("내 캐시\n8\n"));
        assertEquals(8, server.store().cash(nick));

        // Asking again credits nothing more.
        home.requestCalculateCash(3);
        waitFor(() -> "적립할 캐시가 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, server.store().cash(nick));
    }

    private MainPopupAdFragment popup(DT2HomeActivity home) {
        // Idling first lets pending fragment transactions commit, so the tag lookup reflects the
        // current popup. It returns null once the popup is gone.
        shadowOf(Looper.getMainLooper()).idle();
        return (MainPopupAdFragment) home.getSupportFragmentManager().findFragmentByTag(MainPopupAdFragment.TAG);
    }

    /** Ticks "don't show" on the home's popup and closes it. */
    private void dismissWithTick(DT2HomeActivity home) {
        View ad = popup(home).getView();
        ad.findViewById(R.id.do_not_look_again_txt).performClick();
        ad.findViewById(R.id.close).performClick();
        assertNull(popup(home));
    }

    @Test
    public void mainPopupAdOpensItsPageAndStaysAwayTodayOrForEver() {
        storedMember("walker");
        // Ad 2 is added beside the store's ad 1, and this test expects its popup to offer the
        // never-again tick.
        server.store().insert("popup_ad", Store.row("AD_IDX", "2", "TITLE", "Second", "AD_IMG", server.baseUrl() + "/static/popup/ad_2.png",
                "TARGET_MOVE", "I", "LINK_URL", server.baseUrl() + "/web/notice_url", "VIEW_NUM", "1", "VIEW_CLOSE", "2"));
        // The default zone is restored in finally so later tests run in the usual zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // GMT-12 and GMT+14 are 26 hours apart, so at the same instant the local date under
            // +14 is always later. Switching zones plays the next day without moving the clock.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            DT2HomeActivity first = openHome();
            // Ad 1 (not today / link page): a tap opens its page in the app and is logged.
            assertEquals(1, App.mainPopupADData.get_AD_IDX());
            View ad = popup(first).getView();
            assertTrue(visibleTexts(ad).contains("오늘 하루 보지 않기"));
            ad.findViewById(R.id.main_popup_ad_image).performClick();
            // Tapping the image opens the ad's link in the in-app web screen with URL kind 1.
            Intent page = nextStarted(OrderPaymentWebActivity.class);
            assertEquals(server.baseUrl() + "/web/guide_url_passometer", page.getStringExtra("INTENT_WEB_MAIN_URL"));
            assertEquals(1, page.getIntExtra("INTENT_WEB_URL_KIND", 0));
            // The popup closes once the log reply arrives, and that reply leaves exactly one
            // popup_ad_log row for ad 1.
            waitFor(() -> popup(first) == null);
            assertEquals(1, server.store().select("popup_ad_log", "ad_idx", "1").size());

            // Not ticked, so it comes back; ticked, it gives way to ad 2 (never again) for today.
            DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class).setup().get();
            assertEquals(1, App.mainPopupADData.get_AD_IDX());
            dismissWithTick(home);
            home = Robolectric.buildActivity(DT2HomeActivity.class).setup().get();
            assertEquals(2, App.mainPopupADData.get_AD_IDX());
            assertTrue(visibleTexts(popup(home).getView()).contains("다시 보지 않기"));
            dismissWithTick(home);
            // With both ads ticked on the same day, a new home shows no popup at all.
            assertNull(popup(Robolectric.buildActivity(DT2HomeActivity.class).setup().get()));

            // The next day ad 1 is back and ad 2 stays away.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            home = Robolectric.buildActivity(DT2HomeActivity.class).setup().get();
            assertEquals(1, App.mainPopupADData.get_AD_IDX());
            dismissWithTick(home);
            assertNull(popup(Robolectric.buildActivity(DT2HomeActivity.class).setup().get()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mainPopupAdClosesWhenItsLogReplyComesAfterHomeSavedItsState() {
        storedMember("walker");
        ActivityController<DT2HomeActivity> controller = startHome();
        DT2HomeActivity home = controller.get();
        popup(home).getView().findViewById(R.id.main_popup_ad_image).performClick();
        // The opened page covers home, which saves its state before the log reply is handled.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> popup(home) == null);
        assertEquals(1, server.store().select("popup_ad_log", "ad_idx", "1").size());
    }

    @Test
    public void rankingReplyThatComesAfterHomeIsGoneIsDropped() {
        String nick = storedMember("walker").get("NICK_IDX");
        exerciseToday(nick, 600);
        ActivityController<DT2HomeActivity> controller = startHome();
        DT2HomeRankingFragment ranking = controller.get().rankingFragment;
        // The first ranking load is awaited, so the refresh below is a second request.
        waitFor(() -> visibleTexts(ranking.getView()).contains("현재 00:10:00"));

        // The member is gone on the server, so the refresh is answered LOGOUT, but only after home has closed.
        server.store().removeUser(nick);
        ranking.onRefresh();
        controller.pause().stop().destroy();
        // The reply is queued on the main looper; waitFor then handles it, with no crash.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
    }

    private void setting(String key, String value) {
        // Every app_setting row with the key is changed in place. An unknown key changes nothing
        // and adds no row.
        for (Map<String, String> row : server.store().table("app_setting")) {
            if (key.equals(row.get("key"))) row.put("value", value);
        }
    }

    @Test
    public void backLeavesThroughTheEndPopupOrASecondPress() {
        storedMember("walker");
        setting("end_update_yn", "Y");
        setting("end_view_cnt", "Y");
        setting("end_msg", "See you tomorrow!");
        setting("end_url", "http://127.0.0.1:18765/web/notice_url");
        setting("end_bidx", "7");
        DT2HomeActivity home = openHome();
        // The main popup ad is closed first so that back presses reach the end popup.
        popup(home).getView().findViewById(R.id.close).performClick();

        // Once a day the end popup comes first; its link is opened and logged.
        home.onBackPressed();
        AlertDialog end = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("See you tomorrow!", shadowOf(end).getMessage().toString());
        // The negative button opens end_url in a browser view and logs a contents_log row under
        // end_bidx 7.
        end.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18765/web/notice_url", link.getDataString());
        waitFor(() -> server.store().select("contents_log", "bidx", "7").size() == 1);

        // Then back twice leaves.
        home.onBackPressed();
        assertEquals(app.getString(R.string.message_more_backkey_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // Shown every time, its end button closes home.
        setting("end_view_cnt", "N");
        home = openHome();
        home.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerOpensNoticePageSupportMailAndShop() {
        storedMember("walker");
        DT2HomeActivity home = openHome();

        home.findViewById(R.id.layout_notice_center).performClick();
        Intent notice = nextStarted(OrderPaymentWebActivity.class);
        assertEquals(1, notice.getIntExtra("INTENT_WEB_URL_KIND", 0));
        // The notice intent is opened as a real web screen to check the URL its WebView loads.
        OrderPaymentWebActivity web = Robolectric.buildActivity(OrderPaymentWebActivity.class, notice).setup().get();
        assertEquals(app.getString(R.string.notice_url), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        home.findViewById(R.id.layout_consumer_center).performClick();
        // Support opens a mail app through ACTION_SENDTO with the customer address as a mailto
        // URI.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.customer_email), mail.getDataString());

        home.findViewById(R.id.layout_dasin_shop).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(app.getString(R.string.dietshin_shop_url), shop.getDataString());
    }
}
