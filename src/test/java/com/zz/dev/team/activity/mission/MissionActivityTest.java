/*
 * Robolectric test of the cash missions. The test opens the mission screen as a stored member and
 * claims attendance, the lucky box and a product box. After each claim it opens the completion
 * screen the app started and reads the total it counts up to. It also checks that a second
 * attendance on the same day is refused and that the server's cash and mission rows agree.
 */
package com.zz.dev.team.activity.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MissionActivityTest extends AppTestBase {
    /**
     * Set only by the test below, to the stored member's nick idx.
     */
    private String nick;

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound straight from the adapter, so its views and click
        // listeners exist without waiting for the RecyclerView to lay out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the completion screen the app started and returns the cash it counts up to. */
    private String completion(String credited) {
        Intent intent = nextStarted(MissionCompletionActivity.class);
        MissionCompletionActivity done = Robolectric.buildActivity(MissionCompletionActivity.class, intent).setup().get();
        // The credited amount is shown at once. The three seconds idled next let the count-up
        // finish, so text_cash holds the final total.
        assertEquals(credited + " 캐시 적립", text(done, R.id.text_accumulate_cash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return text(done, R.id.text_cash);
    }

    @Test
    public void attendanceLuckyBoxAndProductBoxCreditCashAndASecondAttendanceIsRefused() {
        nick = storedMember("missioner").get("NICK_IDX");
        // No screen of the app opens the missions: the home list never adds its mission row and no
        // adapter builds the cash-shop category row with the free-charge slot. Both would start it
        // like this.
        ActivityController<MissionActivity> controller = Robolectric.buildActivity(MissionActivity.class,
                new Intent(app, MissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
        MissionActivity missions = controller.get();
        // Before any claim, 53 cash can be collected today.
        waitFor(() -> text(missions, R.id.text_accumulate_possible_cash).equals("오늘 받을 수 있는 캐시 53"));

        missions.findViewById(R.id.layout_attend).performClick();
        assertEquals("10", completion("10"));
        // Pausing and resuming makes the screen reload, so the amount still open drops by the 10
        // just credited, from 53 to 43.
        controller.pause().resume();
        waitFor(() -> text(missions, R.id.text_accumulate_possible_cash).equals("오늘 받을 수 있는 캐시 43"));
        missions.findViewById(R.id.layout_attend).performClick();
        // A repeated attendance shows the alert_mission_msg_1 dialog and starts no activity.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_mission_msg_1), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        missions.findViewById(R.id.layout_lucky).performClick();
        // The lucky box credits 30, raising the total from 10 to 40.
        assertEquals("40", completion("30"));

        missions.findViewById(R.id.layout_product).performClick();
        MissionProductBoxListActivity boxes = Robolectric.buildActivity(MissionProductBoxListActivity.class,
                nextStarted(MissionProductBoxListActivity.class)).setup().get();
        RecyclerView boxList = boxes.findViewById(R.id.recyclerview);
        // The box list loads from the server, so the test waits until the adapter holds three
        // boxes.
        waitFor(() -> boxList.getAdapter().getItemCount() == 3);
        bound(boxList, 0).itemView.findViewById(R.id.btn_product_detail).performClick();
        // The first box credits 5 for a total of 45, then opens the shop page for store_idx 202.
        assertEquals("45", completion("5"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/web/shop_goods?store_idx=202"));
        // The server agrees with the screen at 45 cash and holds exactly one mission row of gubun
        // "C".
        assertEquals(45, server.store().cash(nick));
        assertEquals(1, server.store().select("missions", "dt_nick_idx", nick, "gubun", "C").size());
    }
}
