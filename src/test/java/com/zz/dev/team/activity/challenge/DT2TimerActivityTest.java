/*
 * Plays a whole timed workout day through DT2TimerActivity, reached by tapping a day on the 30-day
 * grid. The main looper clock is advanced in fixed steps to move the timer through its ready and
 * exercise phases. The first test checks the phase labels, the success dialog, the sounds played,
 * the exercise_log row written, the local completed-day record, the level-up fragment and the
 * member's cash. The second walks a program day made of several exercises, leaves it after one
 * finishes, and reopens it to check where it resumes.
 */
package com.zz.dev.team.activity.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.ui.DialogExerciseSuccess;
import com.zz.dev.team.ui.DialogProgramSuccess;
import com.zz.dev.team.ui.LevelUpDialogFragment;
import com.zz.dev.team.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

// The timer layout counts with System.currentTimeMillis(); instrumented, that call follows the looper clock.
@Config(instrumentedPackages = "com.zz.dev.team.ui")
public class DT2TimerActivityTest extends AppTestBase {

    @Test
    public void challengeDayIsDoneWithTheTimerLoggedAndLevelsUp() throws Exception {
        String nick = storedMember("runner").get("NICK_IDX");
        // Yesterday's date, so the seeded day 1 counts as done before today and day 2 is the next
        // open day.
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        // Day 1 of the burpee challenge was done yesterday, for 590 s of the 600 s of exercise level 2.
        server.store().insert("challenge_log", Store.row("dt_nick_idx", nick, "eidx", "101", "pidx", "0", "day", "1", "regday", yesterday));
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", yesterday, "eidx", "101", "pidx", "0",
                "midx", "1", "day", "1", "second", "590", "kcal", "2.5", "rest", "N", "regdate", yesterday + "120000"));

        Intent open = new Intent(app, DT2Challenge30Activity.class);
        open.putExtra("EIDX", 101);
        open.putExtra("MIDX", 1);
        open.putExtra("ENAME", "버피 테스트");
        // Position 1 is day 2, as the day label checked below confirms.
        DT2TimerActivity timer = Robolectric.buildActivity(DT2TimerActivity.class, tapDay(open, 1)).setup().get();
        TextView counter = timer.findViewById(R.id.view_traning_timer_count_counter_txt);
        TextView phase = timer.findViewById(R.id.view_traning_timer_count_run_n_rest);
        assertEquals("2", ((TextView) timer.findViewById(R.id.exercise_day_text)).getText().toString());

        // Day 2 asks for 6 burpees, one every 3 s, after a 5 s ready countdown.
        timer.findViewById(R.id.exercise_pause_on_button).performClick();
        // At 2.5 s the timer is still inside the 5 s ready countdown, so the phase label reads
        // ready.
        idleMillis(2500);
        assertEquals(app.getString(R.string.timer_ready), phase.getText().toString());
        assertEquals("003", counter.getText().toString());
        // At 15.5 s the timer is 10.5 s into the 18 s of exercise (6 × 3 s), so the exercise label
        // shows.
        idleMillis(13000);
        assertEquals(app.getString(R.string.timer_exercise), phase.getText().toString());
        assertEquals("003", counter.getText().toString());
        // At 25.5 s the 5 + 18 = 23 s day has ended, so the exercise success dialog is awaited.
        idleMillis(10000);
        waitFor(() -> successDialog() != null);

        assertEquals("2", ((TextView) successDialog().findViewById(R.id.exercise_day)).getText().toString());
        ShadowSoundPool sounds = shadowOf(soundPoolOf(timer));
        // Each listed raw sound must have been played at least once during the day.
        for (int sound : new int[]{R.raw.ready, R.raw.start_end, R.raw.n_count, R.raw.voice_end3, R.raw.voice_end1, R.raw.rest}) {
            assertTrue("played " + sound, sounds.wasResourcePlayed(sound));
        }
        List<Map<String, String>> logs = server.store().select("exercise_log", "dt_nick_idx", nick, "day", "2");
        assertEquals(1, logs.size());
        // The logged time counts only the 18 s of exercise, without the 5 s ready countdown.
        assertEquals("18", logs.get(0).get("second"));
        assertEquals("3", logs.get(0).get("kcal"));
        int today = Integer.parseInt(DateUtil.getDate());
        assertEquals(Integer.valueOf(2), DT2AppDB.getInstance(app).read(db -> db.getCompletedLastStepToday(101, 0, today)));
        // The 590 s already logged plus these 18 s make 608 s, past the 600 s of level 2, so the
        // level-up fragment is expected. The member's cash on the server should then be 10.
        assertNotNull(timer.getSupportFragmentManager().findFragmentByTag(LevelUpDialogFragment.TAG));
        assertEquals(10, server.store().cash(nick));
    }

    @Test
    public void programLeftOrRightExerciseFinishedBeforeLeavingResumesOnTheNextExercise() {
        storedMember("runner");
        Intent open = new Intent(app, DT2Challenge30Activity.class);
        open.putExtra("PIDX", 1004);
        open.putExtra("MIDX", 6);
        open.putExtra("PNAME", "하체 라인 만들기");
        // Position 0 is day 1 of program 1004.
        Intent day1 = tapDay(open, 0);
        DT2TimerActivity timer = Robolectric.buildActivity(DT2TimerActivity.class, day1).setup().get();

        // Day 1: 10 squats, then 6 lunges on each side, 2 s apart, each side after a 5 s ready countdown.
        timer.findViewById(R.id.exercise_pause_on_button).performClick();
        // 30 s covers the squats' 5 s ready plus 10 × 2 s, 25 s in all. Pressing ok on the dialog
        // then shown moves on to the lunges.
        idleMillis(30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Two sides of 5 + 6 × 2 = 17 s each take 34 s, so after 40 s the program success dialog
        // is showing.
        idleMillis(40000);
        Dialog lungesDone = ShadowDialog.getLatestDialog();
        assertTrue(lungesDone instanceof DialogProgramSuccess && lungesDone.isShowing());
        // Leaving after the lunges finished: the back press asks for confirmation, the positive
        // button accepts it, and idling runs the posted work so the activity finishes.
        timer.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMillis(0);
        assertTrue(timer.isFinishing());

        // Reopening with the same day intent must start on the exercise after the lunges, not on
        // the squats.
        DT2TimerActivity again = Robolectric.buildActivity(DT2TimerActivity.class, day1).setup().get();
        assertEquals("글루트 브릿지", ((TextView) again.findViewById(R.id.exercise_name)).getText().toString());
    }

    /** Opens the 30-day screen, taps the day at the given position and returns the timer it starts. */
    private Intent tapDay(Intent open, int position) {
        DT2Challenge30Activity challenge = Robolectric.buildActivity(DT2Challenge30Activity.class, open).setup().get();
        App.initDefaultDataPermissionGranted(challenge);
        GridView grid = challenge.findViewById(R.id.exercise_thirty_grid);
        waitFor(() -> grid.getAdapter().getCount() == 30);
        grid.performItemClick(null, position, position);
        return nextStarted(DT2TimerActivity.class);
    }

    private static void idleMillis(long millis) {
        // Runs every main-looper task due within the span and advances the clock the timer reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first showing exercise-success dialog, or null, so waitFor can poll for it.
     */
    private static Dialog successDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DialogExerciseSuccess && d.isShowing()) return d;
        return null;
    }

    /**
     * Reads the activity's private mSoundPool field by reflection, so Robolectric's shadow can
     * report which resources were played; it throws if the field doesn't exist.
     */
    private static SoundPool soundPoolOf(DT2TimerActivity timer) throws Exception {
        java.lang.reflect.Field f = DT2TimerActivity.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(timer);
    }
}
