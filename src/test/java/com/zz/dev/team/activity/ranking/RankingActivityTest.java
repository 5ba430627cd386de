/*
 * Seeds three members' exercise and step records into the stub server, opens home through the
 * intro, and checks the ranking lists on the home tab and on the full ranking screen. Rows are
 * read by binding every adapter position into a fresh holder and flattening its visible texts, so
 * each row reads with its rank first, as in "2 me". Exercise seconds from today and from an
 * earlier day order the members differently in the two views. By today: beta 1200 > me 600 > alpha
 * 300. Accumulated: alpha 5300 > beta 1200 > me 700.
 */
package com.zz.dev.team.activity.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeRankingFragment;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.ui.WebViewDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

public class RankingActivityTest extends AppTestBase {

    /** A member with exercise seconds and steps of today and of an earlier day. */
    private void athlete(String name, String todaySeconds, String earlierSeconds, String todaySteps) {
        Map<String, String> u = server.store().newUser("MEMBER");
        u.put("NICKNAME", name);
        addRecords(u.get("NICK_IDX"), todaySeconds, earlierSeconds, todaySteps);
    }

    private void addRecords(String nick, String todaySeconds, String earlierSeconds, String todaySteps) {
        Calendar cal = Calendar.getInstance();
        // Three days back keeps the second record out of today's ranking while it still counts
        // toward the accumulated one.
        cal.add(Calendar.DAY_OF_MONTH, -3);
        String earlier = new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
        // Writes one exercise_log row per day for the same exercise, with regdate set to that day
        // at 09:00:00.
        for (String[] log : new String[][]{{Store.today(), todaySeconds}, {earlier, earlierSeconds}}) {
            server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", log[0], "eidx", "101",
                    "pidx", "0", "midx", "1", "day", "1", "second", log[1], "kcal", "10", "rest", "N", "regdate", log[0] + "090000"));
        }
        // Steps are recorded only for today, so the step ranking is the same in both views.
        server.store().insert("steps", Store.row("dt_nick_idx", nick, "regday", Store.today(), "steps", todaySteps));
    }

    /** The texts of every row of the list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Newlines from visibleTexts become spaces, so a row can be matched by a prefix such as "3
        // alpha".
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(visibleTexts(bound(list, i).itemView).replace('\n', ' '));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a new holder for each position, so rows that are not laid out on screen are
        // still bound and read. The holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static int indexOf(List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(start)) return i;
        // Returns -1 when no row starts with the prefix.
        return -1;
    }

    private DT2HomeActivity homeWithRanking() {
        String me = storedMember("me").get("NICK_IDX");
        // My own records: 600 s today (shown as 00:10:00), 100 s earlier, and 3000 steps.
        addRecords(me, "600", "100", "3000");
        athlete("alpha", "300", "5000", "8000");
        athlete("beta", "1200", "0", "1000");
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The intro must run first because it starts home, and nextStarted hands that intent to
        // the home builder.
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Every activity started so far was drained just above, so later nextStarted calls see
        // only what later clicks start. This click switches home to its ranking tab.
        home.findViewById(R.id.layout_ranking).performClick();
        return home;
    }

    private static RecyclerView homeList(DT2HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DT2HomeRankingFragment) return f.getView().findViewById(R.id.recyclerview);
        }
        // Reached when no ranking fragment is among the activity's fragments.
        throw new AssertionError("no ranking tab");
    }

    @Test
    public void homeRankingShowsExerciseAndStepsOfTodayOrAccumulatedWithMyRank() {
        DT2HomeActivity home = homeWithRanking();
        RecyclerView list = homeList(home);
        // Alpha ranks third today, so its row appearing means the ranking has loaded.
        waitFor(() -> indexOf(rows(list), "3 alpha") > 0);
        List<String> rows = rows(list);
        int exerciseTitle = indexOf(rows, app.getString(R.string.home_ranking_sports));
        int walkTitle = indexOf(rows, app.getString(R.string.home_ranking_pedometer));
        // In each section, the row right after the title is my own rank, and the ranked members
        // follow it.
        assertTrue(rows.toString(), rows.get(exerciseTitle + 1).startsWith("2 me") && rows.get(exerciseTitle + 1).contains("00:10:00"));
        assertTrue(rows.get(exerciseTitle + 2).startsWith("1 beta"));
        assertTrue(rows.get(walkTitle + 1).startsWith("2 me") && rows.get(walkTitle + 1).contains("3,000"));
        assertTrue(rows.get(walkTitle + 2).startsWith("1 alpha"));

        // The toggle is taken from a freshly bound title row. Clicking it switches the exercise
        // section to accumulated totals.
        bound(list, exerciseTitle).itemView.findViewById(R.id.toggle_accumulate).performClick();
        waitFor(() -> rows(list).get(exerciseTitle + 2).startsWith("1 alpha"));
        assertTrue(rows(list).get(exerciseTitle + 1).startsWith("3 me"));
    }

    @Test
    public void fullRankingFromHomeByExerciseOrStepsAndDayOrAccumulated() {
        DT2HomeActivity home = homeWithRanking();
        RecyclerView homeList = homeList(home);
        waitFor(() -> indexOf(rows(homeList), "3 alpha") > 0);
        // The exercise section's more button sits in the row just before the pedometer title.
        int more = indexOf(rows(homeList), app.getString(R.string.home_ranking_pedometer)) - 1;
        bound(homeList, more).itemView.findViewById(R.id.btn_more).performClick();
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, nextStarted(RankingActivity.class)).setup().get();
        // "E" selects the exercise ranking as the one to show.
        assertEquals("E", ranking.getIntent().getStringExtra(RankingActivity.INTENT_EW_TYPE));

        RecyclerView exercise = ranking.getSportsRankingFragment().getView().findViewById(R.id.recyclerview);
        // Four rows: my own row first, then the three ranked members.
        waitFor(() -> rows(exercise).size() == 4);
        assertTrue(rows(exercise).toString(), rows(exercise).get(0).startsWith("2 me"));
        assertTrue(rows(exercise).get(1).startsWith("1 beta") && rows(exercise).get(3).startsWith("3 alpha"));

        ranking.findViewById(R.id.toggle_accumulate).performClick();
        waitFor(() -> rows(exercise).get(1).startsWith("1 alpha"));
        // 100 + 600 = 700 s, which reads as 00:11:40.
        assertTrue(rows(exercise).get(3).startsWith("3 me") && rows(exercise).get(3).contains("00:11:40"));

        ((TabLayout) ranking.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab is the step ranking: alpha 8000, me 3000, beta 1000.
        RecyclerView steps = ranking.getPedometerRankingFragment().getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(steps).size() == 4);
        assertTrue(rows(steps).get(1).startsWith("1 alpha") && rows(steps).get(2).startsWith("2 me") && rows(steps).get(2).contains("3,000"));

        // how the step ranking works: its guide page in the web dialog
        ranking.findViewById(R.id.date_time_layout).performClick();
        // The dialog fragment is committed on the main looper, so the looper is idled before the
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebViewDialogFragment guide = (WebViewDialogFragment) ranking.getSupportFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG);
        assertEquals(app.getString(R.string.guide_url_passometer),
                shadowOf((android.webkit.WebView) guide.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
