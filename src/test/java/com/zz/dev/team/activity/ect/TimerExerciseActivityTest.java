/*
 * Opens the interval timer screen and sets a ready countdown and counts, sets and rest through its
 * dialogs. Checks what is stored in the "timer" SharedPreferences and in the app preferences. It
 * then advances the main looper clock to watch the phases change and the success dialog's totals.
 * Finally it reopens the screen to see the saved settings shown again.
 */
package com.zz.dev.team.activity.ect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.ui.DialogTimerExerciseSuccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// The timer layout counts with System.currentTimeMillis(); instrumented, that call follows the looper clock.
@Config(instrumentedPackages = "com.zz.dev.team.ui")
public class TimerExerciseActivityTest extends AppTestBase {

    private TimerExerciseActivity openTimer() {
        Intent open = new Intent(app, TimerExerciseActivity.class);
        open.putExtra("MODE", 15);
        return Robolectric.buildActivity(TimerExerciseActivity.class, open).setup().get();
    }

    private static String text(TimerExerciseActivity timer, int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreSavedAndSetsAreCountedToTheEnd() {
        TimerExerciseActivity timer = openTimer();

        // A 2 s ready countdown, then 2 sets of 3 counts (one a second) with 2 s of rest between.
        timer.findViewById(R.id.exercise_interval_button).performClick();
        Dialog interval = ShadowDialog.getLatestDialog();
        ((NumberPicker) interval.findViewById(R.id.picker_interval)).setValue(1);
        interval.findViewById(R.id.btn_interval_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        timer.findViewById(R.id.timer_setting_button).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        // times_button selects counting by times before the numbers are typed, and the stored
        // "mode" is then 2.
        setting.findViewById(R.id.times_button).performClick();
        ((EditText) setting.findViewById(R.id.times_count_text)).setText("3");
        ((EditText) setting.findViewById(R.id.set_count_text)).setText("2");
        ((EditText) setting.findViewById(R.id.rest_count_text)).setText("2");
        setting.findViewById(R.id.timer_ok).performClick();

        SharedPreferences saved = app.getSharedPreferences("timer", 0);
        assertEquals(2, saved.getInt("mode", 0));
        assertEquals(3, saved.getInt("time", 0));
        assertEquals(2, saved.getInt("set", 0));
        assertEquals(2, saved.getInt("rest", 0));
        assertEquals("2.0", App.getAppPreferences(app, "ready_time_interval"));

        TextView phase = timer.findViewById(R.id.view_traning_timer_count_run_n_rest);
        // Ready runs 0–2 s, set one 2–5 s, rest 5–7 s and set two 7–10 s. The checks at 3.5 s, 6.5
        // s, 8.5 s and 11.5 s each fall inside one phase, and the last one falls after the end.
        idleMillis(3500);
        assertEquals(app.getString(R.string.timer_exercise), phase.getText().toString());
        idleMillis(3000);
        assertEquals(app.getString(R.string.timer_rest), phase.getText().toString());
        idleMillis(2000);
        assertEquals(app.getString(R.string.timer_exercise), phase.getText().toString());
        idleMillis(3000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(DialogTimerExerciseSuccess.class, done.getClass());
        // The totals are 2 sets × 3 s = 6 s of exercise and one 2 s rest.
        assertEquals("06", ((TextView) done.findViewById(R.id.exercise_sec)).getText().toString());
        assertEquals("02", ((TextView) done.findViewById(R.id.exercise_rest_sec)).getText().toString());

        // A fresh screen reads the stored values back, so the three setting texts show 3, 2 and 2.
        TimerExerciseActivity again = openTimer();
        assertEquals("3", text(again, R.id.timer_number_text));
        assertEquals("2", text(again, R.id.timer_setting_number_text));
        assertEquals("2", text(again, R.id.timer_rest_number_text));
        assertEquals("002", text(again, R.id.view_traning_timer_count_counter_txt));
    }

    private static void idleMillis(long millis) {
        // idleFor moves the looper clock forward and runs every task due by then, so the timer's
        // ticks fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
