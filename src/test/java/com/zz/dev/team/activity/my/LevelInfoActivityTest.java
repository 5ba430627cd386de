/*
 * Reaches the level screen from the home ranking tab and checks its exercise and walking pages
 * against rows seeded in the stub store. The guest test checks the login prompt instead. The class
 * also holds two static helpers that the badge test reuses. bound creates and binds a fresh view
 * holder for any adapter position. rows joins the visible texts of every such bound row, so a
 * list's content can be read without scrolling or laying out the RecyclerView.
 */
package com.zz.dev.team.activity.my;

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
import com.zz.dev.team.activity.dt2home.DT2HomeRankingFragment;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

public class LevelInfoActivityTest extends AppTestBase {

    /** The texts of all rows of a list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // Uses bound rather than the RecyclerView's own holders, so rows that are off screen or
        // not yet laid out are included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) sb.append(visibleTexts(bound(list, i).itemView));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        // Unchecked cast, because the adapter's holder type isn't known here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a new, unrecycled holder on every call, so each waitFor poll that calls rows
        // builds fresh views for every position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Taps "level" on the level row of the home ranking tab. */
    private DT2HomeActivity tapLevelOnHomeRanking() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Switches the home screen to its ranking tab, whose fragment supplies the list below.
        home.findViewById(R.id.layout_ranking).performClick();
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DT2HomeRankingFragment) list = f.getView().findViewById(R.id.recyclerview);
        }
        RecyclerView ranking = list;
        waitFor(() -> ranking.getAdapter().getItemCount() > 0);
        // Row 0 is bound separately, and its level button is clicked through the listener set
        // during that binding.
        bound(ranking, 0).itemView.findViewById(R.id.btn_level_move).performClick();
        return home;
    }

    @Test
    public void memberSeesExerciseAndWalkingLevelsFromTheHomeRanking() {
        String nick = storedMember("leveller").get("NICK_IDX");
        // 700 seconds of exercise today. The expected exercise row shows "00:11:40", which is 700
        // s = 11 min 40 s.
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", Store.today(), "eidx", "101",
                "pidx", "0", "midx", "1", "day", "1", "second", "700", "kcal", "10", "rest", "N", "regdate", Store.now()));
        // 3000 steps today, expected on the walking page formatted as "3,000".
        server.store().insert("steps", Store.row("dt_nick_idx", nick, "regday", Store.today(), "steps", "3000"));
        tapLevelOnHomeRanking();
        LevelInfoActivity levels = Robolectric.buildActivity(LevelInfoActivity.class, nextStarted(LevelInfoActivity.class)).setup().get();

        RecyclerView exercise = levels.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(exercise).contains("Lv.5 운동선수"));
        assertTrue(rows(exercise), rows(exercise).contains("Lv.2 새내기") && rows(exercise).contains("00:11:40"));

        ((TabLayout) levels.findViewById(R.id.tabs)).getTabAt(1).select();
        // Runs the tab switch's posted work so that page 1's fragment is attached before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView walking = levels.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(walking).contains("3,000"));
        assertTrue(rows(walking), rows(walking).contains("Lv.1 첫걸음"));
    }

    @Test
    public void guestIsAskedToLogIn() {
        Map<String, String> guest = server.store().newUser("GUEST");
        App.setUserData(guest.get("NICK_IDX"), "GUEST", guest.get("NICKNAME"), "", "", "", "", "");
        tapLevelOnHomeRanking();
        // For a guest, the level tap shows this dialog in place of the level screen.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(LoginJoinActivity.class);
    }
}
