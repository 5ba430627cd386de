/*
 * Drives the badge screen from the home screen in Robolectric against the stub server's store.
 * tapBadgesOnHome starts the intro, opens the home activity it launched, drains any other started
 * activities, and clicks the first home row that has a badge view. The member test then opens the
 * badge activity from the intent that click started and reads both pager pages. The guest test
 * accepts the login prompt instead. Each page's list is found by the tag a FragmentPagerAdapter
 * gives its page fragment.
 */
package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

public class BadgeInfoActivityTest extends AppTestBase {

    /** Taps the badge box of the home screen. */
    private void tapBadgesOnHome() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // If no home fragment is attached, list stays null and the lambda below throws on it.
            if (f instanceof DT2HomeHomeFragment) list = f.getView().findViewById(R.id.list);
        }
        // Effectively final copy, so the lambda below can capture it.
        RecyclerView rows = list;
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                View badges = LevelInfoActivityTest.bound(rows, i).itemView.findViewById(R.id.exercise_badge_view);
                // Off-screen rows have no holder, so each row is bound fresh through
                // LevelInfoActivityTest.bound. The first row whose layout has the badge view is
                // clicked, and waitFor retries until the list holds such a row.
                if (badges != null) return badges.performClick();
            }
            return false;
        });
    }

    private static RecyclerView page(BadgeInfoActivity badges, int position) {
        // "android:switcher:<pager id>:<position>" is FragmentPagerAdapter's page tag. Position 0
        // is the own-badges tab and 1 the all-badges tab.
        return badges.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void memberSeesOwnBadgesAndAllBadgesFromHome() {
        String nick = storedMember("collector").get("NICK_IDX");
        // A single 120-second exercise row today. The test expects it to earn the first-tab bronze
        // row but not the silver one.
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", Store.today(), "eidx", "101",
                "pidx", "0", "midx", "1", "day", "1", "second", "120", "kcal", "10", "rest", "N", "regdate", Store.now()));
        tapBadgesOnHome();
        BadgeInfoActivity badges = Robolectric.buildActivity(BadgeInfoActivity.class, nextStarted(BadgeInfoActivity.class)).setup().get();

        RecyclerView mine = page(badges, 0);
        waitFor(() -> LevelInfoActivityTest.rows(mine).contains("전신 브론즈"));
        assertFalse(LevelInfoActivityTest.rows(mine).contains("전신 실버"));

        ((TabLayout) badges.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the work the tab switch posted, so the second page's fragment and view exist before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView all = page(badges, 1);
        waitFor(() -> LevelInfoActivityTest.rows(all).contains("전신 실버"));
        assertTrue(LevelInfoActivityTest.rows(all).contains("프로그램 다이아몬드"));
    }

    @Test
    public void guestIsAskedToLogIn() {
        Map<String, String> guest = server.store().newUser("GUEST");
        App.setUserData(guest.get("NICK_IDX"), "GUEST", guest.get("NICKNAME"), "", "", "", "", "");
        tapBadgesOnHome();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(LoginJoinActivity.class);
    }
}
