/*
 * Tests the member page MyActivity and MyCashActivity against the stub server. It covers logout
 * confirmation and the forced logout when the server no longer knows the user. It checks the
 * profile, badge and cash summary built from seeded store rows, and that both screens finish at
 * once for a guest. confirm waits for a showing alert, checks its message and accepts it.
 */
package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.login.SelectLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import stubserver.Store;

public class MyActivityTest extends AppTestBase {

    private static void confirm(String message) {
        // Dialogs appear only after the server answers, so this waits for a showing AlertDialog
        // before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutForgetsTheUserAndShowsTheLoginChoice() {
        storedMember("walker");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> "walker".equals(((TextView) my.findViewById(R.id.text_nick_name)).getText().toString()));
        my.findViewById(R.id.layout_logout).performClick();
        confirm(app.getString(R.string.alert_msg_25));
        nextStarted(SelectLoginActivity.class);
        assertEquals("", App.getUserNickIdx());

        // the server no longer knows the stored user: its LOGOUT answer logs out too
        Map<String, String> gone = storedMember("runner");
        server.store().removeUser(gone.get("NICK_IDX"));
        // No click is needed here: opening the page alone leads to the alert below.
        Robolectric.buildActivity(MyActivity.class).setup();
        confirm(app.getString(R.string.alert_msg_23));
        nextStarted(SelectLoginActivity.class);
        assertEquals("", App.getUserNickIdx());
    }


    @Test
    public void myPageShowsProfileBadgesAndCashAndMyCashShowsItsParts() {
        Map<String, String> me = storedMember("mypage");
        String id = me.get("NICK_IDX");
        // Earned cash stays valid 365 days and spending uses the oldest first: of 200 earned 400 days
        // ago nothing was spent in time, of 500 earned 350 days ago 50 are left to expire soon.
        server.store().insert("cash_log", Store.row("dt_nick_idx", id, "regday", daysAgo(400), "amount", "200", "kind", "EXERCISE"));
        server.store().insert("cash_log", Store.row("dt_nick_idx", id, "regday", daysAgo(350), "amount", "500", "kind", "MISSION"));
        // 200 + 500 + 1500 = 2200 earned in all. The 200 has expired, and the 400 and 50 spent
        // come from the 500, leaving 50 of it.
        server.store().addCash(id, 1500, "EXERCISE", "test");
        server.store().addCash(id, -400, "ORDER", "Cafe Latte");
        server.store().addCash(id, -50, "DASIN", "outside shop");
        // A program challenge day earns the program badge without any badge screen opened.
        server.store().insert("exercise_log", Store.row("dt_nick_idx", id, "regday", "20240101", "eidx", "0", "pidx", "1001",
                "midx", "7", "day", "1", "second", "60", "kcal", "1", "rest", "N", "regdate", "20240101090000"));
        // This badge row is dated after the program log day. The full-body bronze shown first
        // below is expected to come from it.
        server.store().insert("badges", Store.row("dt_nick_idx", id, "badge_idx", "5", "regday", "20240202"));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> "mypage".equals(text(my, R.id.text_nick_name)));
        // 2,200 earned − 200 expired − 450 spent = 1,550.
        assertEquals("1,550", text(my, R.id.text_cash_possession));
        // The two newest badges, newest first, and the count per body part.
        assertEquals("전신 브론즈", text(my.findViewById(R.id.view_mybage01), R.id.text_my_badge_name));
        assertEquals("프로그램 브론즈", text(my.findViewById(R.id.view_mybage02), R.id.text_my_badge_name));
        assertEquals("프로그램", text(my, R.id.text_badge_possession_total_title01));
        assertEquals("1", text(my, R.id.text_badge_possession_total_cnt01));
        assertEquals("1", text(my, R.id.text_badge_possession_total_cnt02));
        // For a logged-in member, the recommend-code row is visible.
        assertEquals(View.VISIBLE, my.findViewById(R.id.layout_recommend_code).getVisibility());

        my.findViewById(R.id.layout_my_cash).performClick();
        MyCashActivity cash = Robolectric.buildActivity(MyCashActivity.class, nextStarted(MyCashActivity.class)).setup().get();
        waitFor(() -> "1,550".equals(text(cash, R.id.text_possession_cash)));
        // Accumulated is all earnings (2,200). Shopping is the ORDER spend (400), and the
        // outside-shop change is the DASIN spend (50).
        assertEquals("2,200", text(cash, R.id.text_all_accumulate_cash));
        assertEquals("400", text(cash, R.id.text_shopping_cash));
        assertEquals("50", text(cash, R.id.text_dasinshop_cash_change));
        // 50 is left of the 500 earned 350 days ago and is due to expire. The 200 from 400 days
        // ago has already expired.
        assertEquals("50", text(cash, R.id.text_termination_plan_cash));
        assertEquals("200", text(cash, R.id.text_termination_cash));
    }

    @Test
    public void aGuestCannotOpenMyPages() {
        App.setUserData(server.store().newUser("GUEST").get("NICK_IDX"), "GUEST", "guest", "", "", "", "", "");
        // A guest's MyActivity and MyCashActivity are already finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(MyActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(MyCashActivity.class).setup().get().isFinishing());
    }

    private static String daysAgo(int days) {
        // BASIC_ISO_DATE gives yyyyMMdd, the same form as the store's regday values such as
        // "20240101".
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static String text(android.app.Activity a, int id) {
        // Casts without a check, so the id must name a TextView in the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        // Same read, scoped to a view, which lets the two badge slots share their inner text id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
