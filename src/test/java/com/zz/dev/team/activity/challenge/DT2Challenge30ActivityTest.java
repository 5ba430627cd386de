/*
 * Drives the 30-day challenge screen under Robolectric against a stub server store. Most tests
 * seed challenge_log rows for a stored member and launch DT2Challenge30Activity with an exercise
 * or program extra. They then act on the day grid, toolbar menu or buttons, and check both the
 * rendered day cells and the rows the screen writes back. openBurpees must run first in any test
 * that reads nick, since it sets that field. It also waits until the grid adapter reports 30 days,
 * so cell lookups don't race the screen's loading.
 */
package com.zz.dev.team.activity.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.Store;

public class DT2Challenge30ActivityTest extends AppTestBase {
    /**
     * Member index of the stored runner, set by openBurpees and used to filter store rows; it
     * stays null in a test that never calls openBurpees.
     */
    private String nick;

    /** The burpee challenge (eidx 101) opened from an exercise list, with the given rounds done on 1 January. */
    private DT2Challenge30Activity openBurpees(int roundsDone) {
        nick = storedMember("runner").get("NICK_IDX");
        // Inserts one completed row per day from 1 to roundsDone. With roundsDone 3, grid
        // positions 0 to 2 are done and position 3 (day 4) is the next open day; 0 inserts
        // nothing.
        for (int day = 1; day <= roundsDone; day++) {
            server.store().insert("challenge_log", Store.row("dt_nick_idx", nick, "eidx", "101", "pidx", "0",
                    "day", String.valueOf(day), "regday", "2024010" + day));
        }
        Intent open = new Intent(app, DT2Challenge30Activity.class);
        open.putExtra("EIDX", 101);
        open.putExtra("MIDX", 1);
        open.putExtra("ENAME", "버피 테스트");
        DT2Challenge30Activity screen = Robolectric.buildActivity(DT2Challenge30Activity.class, open).setup().get();
        App.initDefaultDataPermissionGranted(screen);
        waitFor(() -> grid(screen).getAdapter().getCount() == 30);
        return screen;
    }

    private static GridView grid(DT2Challenge30Activity screen) {
        return screen.findViewById(R.id.exercise_thirty_grid);
    }

    /**
     * Builds a fresh cell view from the adapter instead of reading a laid-out child of the
     * GridView, so it reflects the adapter's current data; position is zero-based, so day =
     * position + 1.
     */
    private static View day(DT2Challenge30Activity screen, int position) {
        GridView grid = grid(screen);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Polls until an alert dialog exists, then presses the positive button of the most recent one;
     * each confirmation in these tests is accepted this way.
     */
    private static void confirm() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void restDayIsRecorded() {
        DT2Challenge30Activity screen = openBurpees(3);
        assertEquals(View.GONE, day(screen, 3).findViewById(R.id.rest_image).getVisibility());

        // With 3 days done, position 3 is day 4. Confirming marks it as a rest day, which the cell
        // shows through rest_image and which is logged as a zero-second exercise_log row for day
        // 4.
        grid(screen).performItemClick(null, 3, 3);
        confirm();
        waitFor(() -> day(screen, 3).findViewById(R.id.rest_image).getVisibility() == View.VISIBLE);

        List<Map<String, String>> logs = server.store().select("exercise_log", "dt_nick_idx", nick);
        assertEquals(1, logs.size());
        assertEquals("4", logs.get(0).get("day"));
        assertEquals("Y", logs.get(0).get("rest"));
        assertEquals("0", logs.get(0).get("second"));
        // The local database must also report day 4 as the last step completed today for eidx 101
        // with pidx 0.
        int today = Integer.parseInt(DateUtil.getDate());
        assertEquals(Integer.valueOf(4), DT2AppDB.getInstance(app).read(db -> db.getCompletedLastStepToday(101, 0, today)));
    }

    @Test
    public void bookmarkIsAddedAndRemoved() {
        DT2Challenge30Activity screen = openBurpees(0);

        // The first tap adds a my_exercise row with is_my Y for eidx 101 and switches the toolbar
        // icon to the on drawable. The second tap removes it, so no is_my Y row remains for the
        // member and the icon turns off.
        shadowOf(screen).clickMenuItem(R.id.bookmark_button);
        waitFor(() -> server.store().select("my_exercise", "dt_nick_idx", nick, "is_my", "Y", "eidx", "101").size() == 1);
        MenuItem bookmark = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.bookmark_button);
        waitFor(() -> shadowOf(bookmark.getIcon()).getCreatedFromResId() == R.drawable.top_btn_bookmark_on);

        shadowOf(screen).clickMenuItem(R.id.bookmark_button);
        waitFor(() -> server.store().select("my_exercise", "dt_nick_idx", nick, "is_my", "Y").isEmpty());
        waitFor(() -> shadowOf(bookmark.getIcon()).getCreatedFromResId() == R.drawable.top_btn_bookmark_off);
    }

    @Test
    public void resetClearsTheChallenge() {
        DT2Challenge30Activity screen = openBurpees(2);
        // Position 1 is day 2, done by the seed rows, so its success mark shows before the reset.
        assertEquals(View.VISIBLE, day(screen, 1).findViewById(R.id.success_image).getVisibility());

        screen.findViewById(R.id.challenge_reset_button).performClick();
        confirm();
        waitFor(() -> day(screen, 1).findViewById(R.id.success_image).getVisibility() == View.GONE);
        // Reset must delete every challenge_log row of the member, not just hide the marks.
        assertTrue(server.store().select("challenge_log", "dt_nick_idx", nick).isEmpty());
    }

    @Test
    public void howToPlaysTheExerciseVideo() {
        DT2Challenge30Activity screen = openBurpees(0);

        screen.findViewById(R.id.challenge_how_button).performClick();
        // The how-to button starts ActionDescriptionActivity, built here from the captured intent.
        // It is expected to show the ENAME text and a video path whose file name is tied to eidx
        // 101.
        Intent how = nextStarted(ActionDescriptionActivity.class);
        ActionDescriptionActivity video = Robolectric.buildActivity(ActionDescriptionActivity.class, how).setup().get();

        assertEquals("버피 테스트", ((TextView) video.findViewById(R.id.act_name)).getText().toString());
        VideoView player = video.findViewById(R.id.view_url_videoview_videoview);
        waitFor(() -> shadowOf(player).getVideoPath() != null);
        assertTrue(shadowOf(player).getVideoPath().endsWith(".e101.mp4"));
    }

    @Test
    public void shareLogsAndOffersTheShareSheet() {
        DT2Challenge30Activity screen = openBurpees(0);

        shadowOf(screen).clickMenuItem(R.id.share_button);
        // Share opens a chooser wrapping an ACTION_SEND intent whose text names the exercise and
        // ends with the app's share URL string. It also writes a share_log row that the test waits
        // for.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("버피 테스트"));
        assertTrue(text, text.endsWith(app.getString(R.string.side_navigation_layout_kakaotalk_share_url)));
        waitFor(() -> server.store().select("share_log", "os_name", "A").size() == 1);
    }

    @Test
    public void shareNamesTheOpenProgram() {
        // Opens the screen with PIDX and PNAME instead of EIDX and ENAME, and shares without
        // waiting for the grid, so the share text must start with the program name.
        storedMember("runner");
        Intent open = new Intent(app, DT2Challenge30Activity.class);
        open.putExtra("PIDX", 1001);
        open.putExtra("MIDX", 1);
        open.putExtra("PNAME", "왕초보 전신 루틴");
        DT2Challenge30Activity screen = Robolectric.buildActivity(DT2Challenge30Activity.class, open).setup().get();

        shadowOf(screen).clickMenuItem(R.id.share_button);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("왕초보 전신 루틴 30일 챌린지"));
    }
}
