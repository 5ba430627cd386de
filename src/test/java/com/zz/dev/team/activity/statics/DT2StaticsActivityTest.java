/*
 * Fills one member's exercise, step and weight records for this month and last month, then opens
 * the statistics screen from home. It reads the report, exercise, pedometer and size pages of the
 * shown month. The month picker then moves to last month, whose size page is checked against its
 * own records. Pages are views held by the pager adapter, so every read goes through the page
 * currently shown.
 */
package com.zz.dev.team.activity.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.adapter.StaticsPageAdapter;
import com.zz.dev.team.ui.StaticsCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.Store;

public class DT2StaticsActivityTest extends AppTestBase {
    /**
     * Member whose records are inserted. It is set at the start of the test, before log or record
     * is called.
     */
    private String nick;

    /**
     * Inserts one exercise_log row for exercise 101 on the given day, lasting the given seconds.
     */
    private void log(String regday, String second) {
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", regday, "eidx", "101", "pidx", "0",
                "midx", "1", "day", "3", "second", second, "kcal", "12.5", "rest", "N", "regdate", regday + "090000"));
    }

    private void record(String table, String regday, String field, String value) {
        server.store().insert(table, Store.row("dt_nick_idx", nick, "regday", regday, field, value));
    }

    /** The month page on screen. */
    private static StaticsCalendarView shownMonth(DT2StaticsActivity statics) {
        ViewPager pager = statics.findViewById(R.id.statics_pager);
        List<StaticsCalendarView> views = ((StaticsPageAdapter) pager.getAdapter()).getStaticsCalendarView();
        // The current item can run past the adapter's list, so it wraps. For example, item 5 over
        // 3 views is view 2.
        return views.get(pager.getCurrentItem() % views.size());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // Depth-first, so NumberPickers are found in layout order and the year wheel comes before
        // the month wheel.
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @Test
    public void reportExerciseAndSizePagesOfTheMonthAndAnotherMonthFromThePicker() {
        nick = storedMember("counter").get("NICK_IDX");
        Calendar cal = Calendar.getInstance();
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(cal.getTime());
        // cal now holds the first day of the previous month. It is used below for the diary rows,
        // the picker and the expected title.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        String before = new SimpleDateFormat("yyyyMM", Locale.US).format(cal.getTime());
        // Exercise this month: 125 + 65 = 190 s, shown as 3 minutes 10 seconds.
        log(month + "02", "125");
        log(month + "03", "65");
        // Steps: 12000 + 3000 = 15000. Only the 12000 day reaches 10,000, so there is one goal
        // day.
        record("steps", month + "01", "steps", "12000");
        record("steps", month + "02", "steps", "3000");
        // Weight goes 62 then 60 this month, a change of -2.0. Last month it goes 70 then 68.5, a
        // change of -1.5.
        record("diary", month + "01", "weight", "62");
        record("diary", month + "02", "weight", "60");
        record("diary", before + "03", "weight", "70");
        record("diary", before + "20", "weight", "68.5");

        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        home.findViewById(R.id.layout_chart).performClick();
        DT2StaticsActivity statics = Robolectric.buildActivity(DT2StaticsActivity.class, nextStarted(DT2StaticsActivity.class)).setup().get();

        StaticsCalendarView page = shownMonth(statics);
        // The exercise name appearing on the page means the month's records have loaded.
        waitFor(() -> visibleTexts(page).contains("버피 테스트"));
        assertEquals("3분 10초", text(page, R.id.text_report_exercise_total_time));
        assertEquals("15,000 걸음", text(page, R.id.text_report_passometer_total));
        assertEquals("1일", text(page, R.id.text_report_passometer_goal_days));

        statics.findViewById(R.id.exercise_button).performClick();
        waitFor(() -> page.findViewById(R.id.exercise_view).getVisibility() == View.VISIBLE
                && text(page, R.id.tv_this_value_min_value).equals("3"));
        assertEquals("10", text(page.findViewById(R.id.exercise_view), R.id.tv_this_value_sec_value));

        // The pedometer page counts the days that reached 10,000 steps.
        statics.findViewById(R.id.passometer_button).performClick();
        // The pedometer page reuses the exercise_view container.
        View steps = page.findViewById(R.id.exercise_view);
        waitFor(() -> text(steps, R.id.tv_total_passometer_value).equals("1"));
        assertTrue(visibleTexts(steps), visibleTexts(steps).startsWith("만 보 달성일\n"));
        assertTrue(visibleTexts(steps), visibleTexts(steps).contains("\n1\n일\n"));

        statics.findViewById(R.id.weight_button).performClick();
        View sizes = page.findViewById(R.id.size_view);
        // The shown value is the latest weight of the month.
        waitFor(() -> text(sizes, R.id.tv_this_value_value).equals("60.0"));
        assertEquals("-2.0", text(sizes, R.id.tv_month_value_value));

        statics.findViewById(R.id.toolbar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        ((NumberPicker) wheels.get(0)).setValue(cal.get(Calendar.YEAR));
        ((NumberPicker) wheels.get(1)).setValue(cal.get(Calendar.MONTH) + 1);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker months are 1-based, hence MONTH + 1 above. Idling applies the confirm before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy년 M월", Locale.getDefault()).format(cal.getTime()) + " ▼",
                statics.getSupportActionBar().getTitle());
        View lastMonthSizes = shownMonth(statics).findViewById(R.id.size_view);
        waitFor(() -> text(lastMonthSizes, R.id.tv_this_value_value).equals("68.5"));
        assertEquals("-1.5", text(lastMonthSizes, R.id.tv_month_value_value));
    }
}
