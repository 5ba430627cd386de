/*
 * Checks the diary's month calendar. A stored member with seeded exercise, step and weight rows
 * goes from intro to home to the diary. The test then reads rendered calendar cells to confirm
 * that today's cell and a day of the previous month show the seeded values. The page and cell
 * helpers are package-visible and are reused by the daily diary test to find pager fragments and
 * day cells.
 */
package com.zz.dev.team.activity.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.ui.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Store;

public class DT2DiaryActivityTest extends AppTestBase {

    /**
     * Formats as yyyyMMdd, the regday form the store rows use.
     */
    private static String day(Calendar cal) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    /** The calendar page of the diary at the given pager position. */
    static DiaryCalendarFragment page(DT2DiaryActivity diary, int position) {
        // The tag follows the android:switcher:<pager id>:<position> form that
        // FragmentPagerAdapter gives its pages, so a page can be fetched without going through the
        // pager.
        return (DiaryCalendarFragment) diary.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** The texts the calendar cell of the given day shows, "" while the day is not on the page. */
    static String cell(DiaryCalendarFragment page, String yyyymmdd) {
        GridView grid = page.getView().findViewById(R.id.grid_calender);
        DiaryCalendarFragment.CalendarGridAdapter adapter = (DiaryCalendarFragment.CalendarGridAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Cells outside the page's month are skipped, so only the day that belongs to that
            // month can match; its texts are read from a freshly built view.
            if (adapter.getItem(i).isInMonth() && yyyymmdd.equals(adapter.getItem(i).getDate())) {
                return visibleTexts(adapter.getView(i, null, grid));
            }
        }
        return "";
    }

    /** The app started by a stored member, as far as the home screen. */
    private DT2HomeActivity home() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return home;
    }

    @Test
    public void monthMarksExerciseStepsAndWeightAndSwipesToTheMonthBefore() {
        String nick = storedMember("diarist").get("NICK_IDX");
        Calendar cal = Calendar.getInstance();
        String today = day(cal);
        // Moves to the 10th of the previous month; cal is reused below for the expected title.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 10);
        String lastMonth = day(cal);
        Store store = server.store();
        store.insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", today, "eidx", "101", "pidx", "0",
                "midx", "1", "day", "3", "second", "125", "kcal", "12.5", "rest", "N", "regdate", today + "090000"));
        store.insert("steps", Store.row("dt_nick_idx", nick, "regday", today, "steps", "12345"));
        store.insert("diary", Store.row("dt_nick_idx", nick, "regday", today, "weight", "60.5"));
        store.insert("diary", Store.row("dt_nick_idx", nick, "regday", lastMonth, "weight", "58"));

        DT2HomeActivity home = home();
        home.findViewById(R.id.layout_diary).performClick();
        DT2DiaryActivity diary = Robolectric.buildActivity(DT2DiaryActivity.class, nextStarted(DT2DiaryActivity.class)).setup().get();

        DiaryCalendarFragment thisMonth = page(diary, DT2DiaryActivity.THIS_MONTH_ITEM);
        // Today's cell should show 12345 steps with a thousands separator as 12,345 and the 125 s
        // exercise as 02:05, along with the weight.
        waitFor(() -> cell(thisMonth, today).contains("12,345") && cell(thisMonth, today).contains("02:05"));
        assertTrue(cell(thisMonth, today).contains("60.5"));

        CustomViewPager pager = diary.findViewById(R.id.container);
        // Going one page back shows the previous month, titled with cal's year and month, and its
        // cell shows the whole-number weight 58 as 58.0.
        pager.setCurrentItem(DT2DiaryActivity.THIS_MONTH_ITEM - 1);
        assertEquals(new SimpleDateFormat("yyyy년 M월", Locale.getDefault()).format(cal.getTime()),
                diary.getSupportActionBar().getTitle());
        DiaryCalendarFragment before = page(diary, DT2DiaryActivity.THIS_MONTH_ITEM - 1);
        waitFor(() -> cell(before, lastMonth).contains("58.0"));
    }
}
