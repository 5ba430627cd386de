/*
 * Robolectric tests of the exercise list screen. It is opened with a "mode" extra or from home's
 * body-part menu, and it holds two tabs that are found by their pager tags. Tests seed the stub
 * server with exercise logs and my_exercise rows, then compare the row names shown with the
 * server's tables after paging, grouping, dragging, deleting, searching and guide dialogs. Setup
 * and teardown reuse the home tests' freshStart, so the DB singletons and home data start empty
 * each time.
 */
package com.zz.dev.team.activity.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeActivityTest;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Store;

public class DT2ExerciseListActivityTest extends AppTestBase {

    @Before
    public void mountedStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DT2HomeActivityTest.freshStart();
    }

    @After
    public void closeStorage() throws Exception {
        DT2HomeActivityTest.freshStart();
    }

    private DT2ExerciseListActivity open(int mode) {
        Intent intent = new Intent(app, DT2ExerciseListActivity.class).putExtra("mode", mode);
        return Robolectric.buildActivity(DT2ExerciseListActivity.class, intent).setup().get();
    }

    private Fragment tab(DT2ExerciseListActivity list, int position) {
        // "android:switcher:<container id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so position 0 is the first tab.
        return list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** Names shown in the rows of a tab's list, top to bottom. */
    private static List<String> rows(Fragment tab) {
        // Only rows laid out as children are read, so the result lists the visible rows and not
        // the whole adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = tab.getView().findViewById(R.id.my_exercise_lise);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            names.add(((TextView) listView.getChildAt(i).findViewById(R.id.exercise_text)).getText().toString());
        }
        return names;
    }

    /**
     * Each call adds times rows for one exercise, and a higher count ranks it higher in the
     * popular list.
     */
    private void logBy(String nick, String eidx, int times) {
        for (int i = 0; i < times; i++) {
            server.store().insert("exercise_log", Store.row("dt_nick_idx", nick, "regday", Store.today(), "eidx", eidx,
                    "pidx", "0", "midx", "6", "day", "1", "second", "60", "kcal", "5", "rest", "N", "regdate", Store.now()));
        }
    }

    @Test
    public void bodyPartListsShowPopularFirstAndByName() {
        storedMember("walker");
        // Two other members log 602 twice and 604 once, which sets the popular tab's order. The
        // second tab holds the same four exercises sorted by name.
        logBy(server.store().newUser("MEMBER").get("NICK_IDX"), "602", 2);
        logBy(server.store().newUser("MEMBER").get("NICK_IDX"), "604", 1);
        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        RecyclerView homeList = home.homeFragment.getView().findViewById(R.id.list);
        // Only bound rows have views, so the menu row must be scrolled into view before its button
        // can be clicked.
        homeList.scrollToPosition(4); // the body-part menu row
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.ico_exercise_lo).performClick();

        DT2ExerciseListActivity list = Robolectric.buildActivity(DT2ExerciseListActivity.class,
                nextStarted(DT2ExerciseListActivity.class)).setup().get();
        waitFor(() -> rows(tab(list, 1)).size() == 4);
        assertEquals(Arrays.asList("런지", "월 싯", "스쿼트", "글루트 브릿지"), rows(tab(list, 0)));
        assertEquals(Arrays.asList("글루트 브릿지", "런지", "스쿼트", "월 싯"), rows(tab(list, 1)));
    }

    @Test
    public void programsArePagedByPopularityAndGrouped() {
        String other = server.store().newUser("MEMBER").get("NICK_IDX");
        // Another member logs program 1005, which gives that program a use count for the popular
        // paging.
        server.store().insert("exercise_log", Store.row("dt_nick_idx", other, "regday", Store.today(), "eidx", "0",
                "pidx", "1005", "midx", "7", "day", "1", "second", "60", "kcal", "5", "rest", "N", "regdate", Store.now()));
        storedMember("walker");
        DT2ExerciseListActivity list = open(7);

        // Page 2 is asked for when the last row of page 1 shows.
        DT2ExerciseNormalListFragment popular = (DT2ExerciseNormalListFragment) tab(list, 0);
        // Six items exist once page 2 has loaded, while only five rows fit on screen, so rows()
        // still lists five.
        waitFor(() -> popular.getExerciseDataList().size() == 6);
        assertEquals("전신 근력 마스터", popular.getExerciseDataList().get(5).get_name());
        assertEquals(Arrays.asList("상체 근력 키우기", "왕초보 전신 루틴", "하루 10분 복근", "칼로리 버닝", "하체 라인 만들기"),
                rows(popular));

        ExpandableListView groups = tab(list, 1).getView().findViewById(R.id.menu_program_list);
        // Switching to the second tab makes its list laid out before a group is expanded.
        list.findViewById(R.id.btn_tab01).performClick();
        groups.expandGroup(2);
        shadowOf(Looper.getMainLooper()).idle();
        String texts = visibleTexts(groups);
        assertTrue(texts, texts.startsWith("초보자 프로그램\n(2)\n다이어트 프로그램\n(2)\n근력 강화 프로그램\n(2)\n"));
        assertTrue(texts, texts.contains("상체 근력 키우기") && texts.contains("전신 근력 마스터"));
        // A program outside the expanded group stays hidden.
        assertFalse(texts, texts.contains("칼로리 버닝"));
    }

    /** Bookmarks 푸시업, 플랭크, 칼로리 버닝 in that order; recently done 버피 테스트, then 스쿼트. */
    private String myExercises() {
        String nick = storedMember("walker").get("NICK_IDX");
        // Columns are midx, eidx, pidx, is_my, ordering and regdate. "Y" rows are bookmarks
        // ordered by "ordering". "N" rows are recent ones, and the later regdate is shown first.
        // The eidx "0" row is a program, so it is keyed by pidx 1003.
        String[][] rows = {{"2", "201", "0", "Y", "1", "20240101000000"}, {"4", "402", "0", "Y", "2", "20240101000000"},
                {"7", "0", "1003", "Y", "3", "20240101000000"}, {"6", "601", "0", "N", "0", "20240102000000"},
                {"1", "101", "0", "N", "0", "20240103000000"}};
        for (String[] r : rows) {
            server.store().insert("my_exercise", Store.row("dt_nick_idx", nick, "midx", r[0], "eidx", r[1], "pidx", r[2],
                    "is_my", r[3], "ordering", r[4], "regdate", r[5]));
        }
        return nick;
    }

    private List<String> bookmarkOrder(String nick) {
        List<Map<String, String>> marks = server.store().select("my_exercise", "dt_nick_idx", nick, "is_my", "Y");
        // Sorting by the ordering column gives the bookmark order the server keeps, written as
        // "eidx/pidx".
        marks.sort(Comparator.comparingInt(m -> Store.toInt(m.get("ordering"))));
        List<String> ids = new ArrayList<>();
        for (Map<String, String> m : marks) ids.add(m.get("eidx") + "/" + m.get("pidx"));
        return ids;
    }

    private static void touch(View list, int action, float x, float y) {
        // The event is sent to the list itself, so x and y are measured from the list's top-left
        // corner.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myExercisesShowRecentAndBookmarksAndDragReordersBookmarks() {
        String nick = myExercises();
        DT2ExerciseListActivity list = open(0);
        waitFor(() -> rows(tab(list, 1)).size() == 3);
        assertEquals(Arrays.asList("버피 테스트", "스쿼트"), rows(tab(list, 0)));
        assertEquals(Arrays.asList("푸시업", "플랭크", "칼로리 버닝"), rows(tab(list, 1)));

        // Edit, then drag 푸시업 by its handle below 칼로리 버닝 and confirm.
        list.findViewById(R.id.edit_exercise_view).performClick();
        list.findViewById(R.id.btn_tab01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView marks = tab(list, 1).getView().findViewById(R.id.my_exercise_lise);
        View handle = marks.getChildAt(0).findViewById(R.id.icon_move_layout);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        marks.getLocationInWindow(origin);
        // Window positions are turned into list-relative ones, and half the handle's size aims at
        // its centre. For example, a handle at window x 300 in a list at window x 20 with width 40
        // gives x = 300.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        View last = marks.getChildAt(2);
        touch(marks, MotionEvent.ACTION_DOWN, x, at[1] - origin[1] + handle.getHeight() / 2f);
        // getTop is already relative to the list, so the drop lands in the middle of the third
        // row.
        touch(marks, MotionEvent.ACTION_MOVE, x, last.getTop() + last.getHeight() / 2f);
        touch(marks, MotionEvent.ACTION_UP, x, last.getTop() + last.getHeight() / 2f);
        assertEquals(Arrays.asList("플랭크", "칼로리 버닝", "푸시업"), rows(tab(list, 1)));
        list.findViewById(R.id.confirm_exercise).performClick();
        confirm();
        // Moving the first bookmark to the end gives the server orderings 402/0, 0/1003, 201/0.
        waitFor(() -> bookmarkOrder(nick).equals(Arrays.asList("402/0", "0/1003", "201/0")));
        // The delete bar hides once the edit is confirmed.
        waitFor(() -> list.findViewById(R.id.delete_layout).getVisibility() == View.GONE);
    }

    @Test
    public void checkedRecentOrBookmarkedRowsAreDeleted() {
        String nick = myExercises();
        DT2ExerciseListActivity list = open(0);
        waitFor(() -> rows(tab(list, 1)).size() == 3);

        list.findViewById(R.id.edit_exercise_view).performClick();
        list.findViewById(R.id.btn_tab01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) tab(list, 1).getView().findViewById(R.id.my_exercise_lise)).getChildAt(1)
                .findViewById(R.id.exercise_check).performClick();
        list.findViewById(R.id.delete_exercise).performClick();
        confirm();
        waitFor(() -> rows(tab(list, 1)).equals(Arrays.asList("푸시업", "칼로리 버닝")));
        assertEquals(Arrays.asList("201/0", "0/1003"), bookmarkOrder(nick));

        list.findViewById(R.id.edit_exercise_view).performClick();
        list.findViewById(R.id.btn_tab00).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) tab(list, 0).getView().findViewById(R.id.my_exercise_lise)).getChildAt(0)
                .findViewById(R.id.exercise_check).performClick();
        list.findViewById(R.id.delete_exercise).performClick();
        confirm();
        waitFor(() -> rows(tab(list, 0)).equals(Arrays.asList("스쿼트")));
        assertEquals(1, server.store().select("my_exercise", "dt_nick_idx", nick, "is_my", "N").size());
        assertEquals(Arrays.asList("푸시업", "칼로리 버닝"), rows(tab(list, 1)));
    }

    @Test
    public void searchFindsExercisesByName() {
        storedMember("walker");
        DT2ExerciseListActivity list = open(1);
        // The search menu item brings up the search fragment that is looked up next.
        shadowOf(list).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment results = list.getSupportFragmentManager().findFragmentById(R.id.search_fragment_layout);
        TextView count = list.findViewById(R.id.search_result_text);

        ((EditText) list.findViewById(R.id.search_edit)).setText("크런치");
        list.findViewById(R.id.search_button).performClick();
        waitFor(() -> rows(results).size() == 2);
        assertEquals(Arrays.asList("크런치", "바이시클 크런치"), rows(results));
        assertEquals("총 2개의 운동이 검색되었습니다.", count.getText().toString());

        ((EditText) list.findViewById(R.id.search_edit)).setText("요가");
        list.findViewById(R.id.search_button).performClick();
        waitFor(() -> "검색 결과가 없습니다.".equals(count.getText().toString()));
        assertEquals(0, rows(results).size());
    }

    private AlertDialog guideOf(int mode) {
        // Resetting first makes getLatestAlertDialog return null when this opening shows no guide,
        // instead of an older dialog.
        ShadowAlertDialog.reset();
        open(mode);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String serviceInfo(String idx) {
        // INFO holds literal backslash-n pairs, and they are turned into newlines to match the
        // dialog's message.
        return server.store().select("service_title", "IDX", idx).get(0).get("INFO").replace("\\n", "\n");
    }

    @Test
    public void exerciseGuideShowsOnceAndOffersGuestsTheLogin() {
        Map<String, String> guest = server.store().newUser("GUEST");
        App.setUserData(guest.get("NICK_IDX"), "GUEST", guest.get("NICKNAME"), "", "", "", "", "");
        // Home loads the guide texts.
        Robolectric.buildActivity(IntroActivity.class).setup();
        Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup();
        // Opening home loads the guide texts into App, and the wait lasts until entry 9 has a
        // non-empty title.
        waitFor(() -> !App.getAppServiceTitleNInfo(9).first.isEmpty());

        AlertDialog guide = guideOf(1);
        assertEquals(serviceInfo("8"), shadowOf(guide).getMessage().toString());
        // For a guest the negative button leads to the login screen.
        guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        nextStarted(LoginJoinActivity.class);
        // After the guide has been shown once, opening with mode 2 brings no guide.
        assertNull(guideOf(2));

        storedMember("walker");
        guide = guideOf(4);
        assertEquals(serviceInfo("9"), shadowOf(guide).getMessage().toString());
        // For a member the positive button closes the guide, and a later opening with mode 0 shows
        // none.
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertNull(guideOf(0));
    }
}
