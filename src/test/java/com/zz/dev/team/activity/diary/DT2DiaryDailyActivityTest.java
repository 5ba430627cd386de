/*
 * Exercises the daily diary page for one date, reached either by tapping today's cell in the month
 * calendar or by an intent carrying YYYYMMDD. Tests seed server rows for a stored member and read
 * the rendered DiaryDailyFragment. They then edit the memo, weight, goal and body sizes through
 * their dialogs and poll the stub store until the saved values appear. Each test must set nick
 * before calling diary or bmi, since both filter by it. The diary is opened only after the intro
 * is launched and the home start it triggers is consumed.
 */
package com.zz.dev.team.activity.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.db.DT2AppDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import stubserver.Store;

public class DT2DiaryDailyActivityTest extends AppTestBase {
    /**
     * Member index set at the start of each test; diary and bmi filter store rows by it.
     */
    private String nick;

    /** The day's page of the daily diary, opened from its cell in the diary calendar. */
    private DiaryDailyFragment openToday() {
        return page(openTodayActivity().get());
    }

    private ActivityController<DT2DiaryDailyActivity> openTodayActivity() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(DT2HomeActivity.class);
        // The diary is built directly, not through the home screen's intent.
        DT2DiaryActivity diary = Robolectric.buildActivity(DT2DiaryActivity.class).setup().get();
        DiaryCalendarFragment month = DT2DiaryActivityTest.page(diary, DT2DiaryActivity.THIS_MONTH_ITEM);
        GridView grid = month.getView().findViewById(R.id.grid_calender);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Clicks the cell whose date is today; the intent it starts must carry that date as
        // YYYYMMDD.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Store.today().equals(((DiaryCalendarFragment.CalendarGridAdapter) grid.getAdapter()).getItem(i).getDate())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        Intent intent = nextStarted(DT2DiaryDailyActivity.class);
        assertEquals(Store.today(), intent.getStringExtra("YYYYMMDD"));
        return Robolectric.buildActivity(DT2DiaryDailyActivity.class, intent).setup();
    }

    private static DiaryDailyFragment page(DT2DiaryDailyActivity daily) {
        return (DiaryDailyFragment) daily.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + DT2DiaryDailyActivity.THIS_MONTH_ITEM);
    }

    private String diary(String field) {
        List<Map<String, String>> rows = server.store().select("diary", "dt_nick_idx", nick, "regday", Store.today());
        // Null when the day has no diary row yet, which lets a wait tell an unsaved day from a
        // saved empty memo.
        return rows.isEmpty() ? null : rows.get(0).get(field);
    }

    private String bmi(String field) {
        // Reads the member's first bmi row; throws if there is none.
        return server.store().select("bmi", "dt_nick_idx", nick).get(0).get(field);
    }

    /** Types the value into the size dialog the field opens and confirms it. */
    private static void enter(View field, String value) {
        // The click opens a size dialog, taken as the latest dialog: input_size receives the value
        // and ok_button commits it.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_size)).setText(value);
        dialog.findViewById(R.id.ok_button).performClick();
    }

    /**
     * Rows follow the layout's order. As the tests below show, row 0 is stored as neck, row 4
     * shows the waist and row 8 is stored as ankle.
     */
    private static View sizeField(DiaryDailyFragment page, int row) {
        LinearLayout rows = page.getView().findViewById(R.id.body_size_layout_items);
        return rows.getChildAt(row).findViewById(R.id.body_size_edit);
    }

    private static String text(DiaryDailyFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void dayShowsItsRecordsAndSavesMemoWeightGoalAndSizes() {
        nick = storedMember("diarist").get("NICK_IDX");
        String today = Store.today();
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", today, "eidx", "101", "pidx", "0",
                "midx", "1", "day", "3", "second", "125", "kcal", "12.5", "rest", "N", "regdate", today + "090000"));
        server.store().insert("steps", Store.row("dt_nick_idx", nick, "regday", today, "steps", "5000"));
        server.store().insert("bmi", Store.row("dt_nick_idx", nick, "sex", "F", "age", "30", "height", "160",
                "weight", "60", "goal_weight", "55"));
        server.store().insert("diary", Store.row("dt_nick_idx", nick, "regday", today, "weight", "60", "waist", "70", "memo", ""));

        DiaryDailyFragment page = openToday();
        // Waits until both the steps and the weight have loaded before reading the page's texts.
        waitFor(() -> visibleTexts(page.getView()).contains("5,000") && text(page, R.id.current_weight).equals("60"));
        String shown = visibleTexts(page.getView());
        // The exercise row shows day 3 with its 125 s split into 02 minutes and 05 seconds.
        assertTrue(shown, shown.contains("버피 테스트") && shown.contains("3일차/02분05초"));
        assertEquals("55", text(page, R.id.current_goal));
        // BMI is weight over height squared: 60 / 1.6² = 23.44, shown to one decimal as 23.4.
        assertEquals("23.4", text(page, R.id.current_bmi));
        assertEquals("70", ((TextView) sizeField(page, 4)).getText().toString());

        page.getView().findViewById(R.id.edit_note).performClick();
        // The memo editor is a fragment tagged dialog, and saving goes through its toolbar menu
        // item.
        waitFor(() -> page.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null);
        MemoFragment memo = (MemoFragment) page.getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) memo.getView().findViewById(R.id.input_memo)).setText("leg day");
        Toolbar bar = memo.getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_save_memo, 0);
        waitFor(() -> "leg day".equals(diary("memo")));
        assertEquals("leg day", text(page, R.id.edit_note));

        // Deleting asks for confirmation and then stores an empty memo, so the row stays.
        page.getView().findViewById(R.id.btn_note_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "".equals(diary("memo")));

        enter(page.getView().findViewById(R.id.current_weight), "62.5");
        waitFor(() -> "62.5".equals(diary("weight")));
        // 62.5 / 2.56 = 24.41, so the BMI refreshes to 24.4 from the new weight and the stored 160
        // cm height.
        assertEquals("24.4", text(page, R.id.current_bmi));
        // The goal is saved to the bmi row, not the diary row.
        enter(page.getView().findViewById(R.id.current_goal), "52");
        waitFor(() -> "52".equals(bmi("goal_weight")));
        enter(sizeField(page, 0), "33.5");
        waitFor(() -> "33.5".equals(diary("neck")));
    }

    @Test
    public void memoDialogReopenedByRotationStillSavesTheNote() {
        nick = storedMember("diarist").get("NICK_IDX");
        ActivityController<DT2DiaryDailyActivity> daily = openTodayActivity();
        page(daily.get()).getView().findViewById(R.id.edit_note).performClick();
        waitFor(() -> daily.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);

        // Recreating the activity restores the memo fragment under the same tag. Its save must
        // still reach both the diary row and the page of the new activity.
        daily.recreate();
        MemoFragment memo = (MemoFragment) daily.get().getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) memo.getView().findViewById(R.id.input_memo)).setText("arm day");
        Toolbar bar = memo.getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_save_memo, 0);
        waitFor(() -> "arm day".equals(diary("memo")));
        assertEquals("arm day", text(page(daily.get()), R.id.edit_note));
    }

    @Test
    public void poundsAndInchesAreStoredAsKilogramsAndCentimetresAndALoneDotAsZero() {
        nick = storedMember("diarist").get("NICK_IDX");
        // The units are read from these preferences, under the keys exactly as spelled here.
        app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).edit()
                .putString("Weight", "lb").putString("Lenght", "in").commit();
        DiaryDailyFragment page = openToday();
        waitFor(() -> text(page, R.id.current_weight_unit).equals("lb"));

        // 132.3 lb × 0.4536 ≈ 60.0 kg is stored as 60, while the page keeps showing the value in
        // pounds.
        enter(page.getView().findViewById(R.id.current_weight), "132.3");
        // Waits for any non-empty weight, so a wrong conversion fails on the assertion below
        // instead of timing out.
        waitFor(() -> diary("weight") != null && !diary("weight").isEmpty());
        assertEquals("60", diary("weight"));
        assertEquals("132.3", text(page, R.id.current_weight));
        // 15 in × 2.54 = 38.1 cm is stored, and the field still shows 15.
        enter(sizeField(page, 0), "15");
        waitFor(() -> "38.1".equals(diary("neck")));
        assertEquals("15", ((TextView) sizeField(page, 0)).getText().toString());
        // A lone dot, which isn't a parsable number, is stored as 0 for the ankle.
        enter(sizeField(page, 8), ".");
        waitFor(() -> "0".equals(diary("ankle")));
    }

    @Test
    public void dayOfAnEarlierMonthOpenedDirectlySyncsThatMonth() {
        nick = storedMember("diarist").get("NICK_IDX");
        // The 15th of the month two months back, in yyyyMMdd form.
        String day = LocalDate.now().minusMonths(2).withDayOfMonth(15).format(DateTimeFormatter.BASIC_ISO_DATE);
        server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", day, "eidx", "101", "pidx", "0",
                "midx", "1", "day", "3", "second", "125", "kcal", "12.5", "rest", "N", "regdate", day + "090000"));
        // The intro runs first and its home start is consumed; the daily screen is then opened
        // straight from an intent, not from the calendar.
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(DT2HomeActivity.class);

        Intent open = new Intent(app, DT2DiaryDailyActivity.class).putExtra("YYYYMMDD", day);
        ActivityController<DT2DiaryDailyActivity> daily = Robolectric.buildActivity(DT2DiaryDailyActivity.class, open).setup();
        // Opening that day should pull its month from the server into the local database, so the
        // test waits until the day's exercise log is there.
        waitFor(() -> !DT2AppDB.getInstance(app).read(db -> db.getDT2ExerciseLogDataByDay(day)).isEmpty());
        // the page shows the synced record once it is back in front
        daily.pause().resume();
        DiaryDailyFragment page = (DiaryDailyFragment) daily.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + DT2DiaryDailyActivity.THIS_MONTH_ITEM);
        String shown = visibleTexts(page.getView());
        assertTrue(shown, shown.contains("버피 테스트") && shown.contains("3일차/02분05초"));
    }
}
