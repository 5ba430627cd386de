/*
 * Checks the developer screens in a Robolectric app test. The first test clicks each of the three
 * rows of the demo list, checks which activity each one starts, and then flips the pedometer
 * switch on and off, checking the service start and stop intents and the label. The second test
 * opens the QA panel and presses its buttons one at a time. It then checks what each button leaves
 * behind: started intents, stored settings and static flags, a shown dialog, a deleted file, rows
 * on the test server and a cleared login. Started activities and services are read from the shadow
 * application's queues in the order the clicks made them.
 */
package com.zz.dev.team.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.ect.TimerExerciseActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.dialog.DialogSyncWaitBanner;
import com.zz.dev.team.passometer.PassometerActivity;
import com.zz.dev.team.service.PassometerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

public class DeveloperScreensTest extends AppTestBase {

    @Test
    public void theDemoListOpensItsScreensAndThePedometerSwitchStartsAndStopsTheService() {
        // setup() drives the activity through create, start and resume, so the list adapter is
        // filled before its rows are counted.
        HomeActivity demos = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = demos.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] targets = {DT2HomeActivity.class, PassometerActivity.class, LoginJoinActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // A fresh row view for position i is passed with i as both position and id. Each click
            // queues one started activity, which the next line pops in the same order as targets.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertEquals(targets[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // The first click must start the service and the second, once the running list names it,
        // must stop it, so the label goes OFF, ON, OFF.
        PassometerActivity pedometer = Robolectric.buildActivity(PassometerActivity.class).setup().get();
        TextView onOff = pedometer.findViewById(R.id.passometer_onoff);
        assertEquals("--OFF--", onOff.getText().toString());
        onOff.performClick();
        // getNextStartedService removes the intent it returns, so the later stop check sees only
        // the stop.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PassometerService.SERVICE_NAME, start.getAction());
        assertEquals("--ON--", onOff.getText().toString());

        // The system now reports the service running (the host's part).
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PassometerService.class);
        // The second click only stops rather than starts because the shadow ActivityManager now
        // lists a RunningServiceInfo whose component is PassometerService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        onOff.performClick();
        assertEquals(PassometerService.SERVICE_NAME, shadowOf(app).getNextStoppedService().getAction());
        assertEquals("--OFF--", onOff.getText().toString());
    }

    @Test
    public void theQaPanelsButtonsRunWhatTheyName() throws Exception {
        // The member's NICK_IDX is the key the server rows are selected by at the end.
        Map<String, String> me = storedMember("tester");
        DT2QAActivity qa = Robolectric.buildActivity(DT2QAActivity.class).setup().get();
        // The panel is filled only in logging builds; this does what such a build's onCreate does.
        qa.setContentView(R.layout.activity_dt2_qa);
        qa.initView();
        App.initDefaultDataPermissionGranted(qa);

        qa.findViewById(R.id.go_join_activity).performClick();
        // The -1 default makes a missing extra fail instead of matching by chance; the join button
        // must pass mode 3.
        assertEquals(3, next(LoginJoinActivity.class).getIntExtra(LoginJoinActivity.INTENT_KEY_INT_MODE, -1));
        qa.findViewById(R.id.qa_timer_exercise).performClick();
        assertEquals(15, next(TimerExerciseActivity.class).getIntExtra("MODE", -1));

        ((EditText) qa.findViewById(R.id.passometer_step_size)).setText("25");
        qa.findViewById(R.id.passometer_step_size_ok).performClick();
        // The typed 25 is read back through the static getter given the application, not the
        // activity.
        assertEquals(25, DT2QAActivity.getTestPassometerStepSize(app));
        // The flag is static and may start either way, so the test records it and expects exactly
        // one flip rather than a fixed value.
        boolean limited = DT2QAActivity.LIMITED_CHALLENGE_30;
        qa.findViewById(R.id.qa_unlimited_challenge_30).performClick();
        assertEquals(!limited, DT2QAActivity.LIMITED_CHALLENGE_30);
        qa.findViewById(R.id.qa_always_db_migration).performClick();
        assertTrue(DT2QAActivity.getTestAlwaysDBMigration(app));

        qa.findViewById(R.id.qa_dialog_sync_wait_banner).performClick();
        // The banner is found by its fragment tag and type through waitFor rather than at once,
        // since the fragment may not be attached right after the click.
        waitFor(() -> qa.getSupportFragmentManager().findFragmentByTag("fragment_dialog") instanceof DialogSyncWaitBanner);

        File dt2Db = new File(DT2AppDB.getDBFilePath(qa));
        // A one-byte file makes sure the path exists, so the check shows the button removed a real
        // file.
        Files.write(dt2Db.toPath(), new byte[]{1});
        qa.findViewById(R.id.qa_delete_file_dt2_db).performClick();
        assertFalse(dt2Db.exists());

        // The four season-1 CSV files of the db2 folder go to the server.
        File db2 = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name) + "/db2");
        // Only the first file has a data row after its header. Each of the four files should add
        // one migration_file row, but only that one row should reach exercise_log.
        String[] headers = {"eidx,midx,pidx,now_challenge,running_time,accum_consume_cal,reg_day\n1,1,0,1,60,5.5,20240105\n",
                "regday,weight,neck,top_bust,under_bust,forearm,waist,hip,thigh,calf,ankle,memo\n",
                "eidx,pidx,challengeLog\n", "midx,eidx,pidx,isMy,order\n"};
        String[] names = {"csvfile1.csv", "csvfile2.csv", "csvfile3.csv", "csvfile4.csv"};
        for (int i = 0; i < 4; i++) Files.write(new File(db2, names[i]).toPath(), headers[i].getBytes(StandardCharsets.UTF_8));
        qa.findViewById(R.id.qa_send_csv_file).performClick();
        // Waits until all four uploads are recorded for this member before exercise_log is
        // counted.
        waitFor(() -> server.store().select("migration_file", "dt_nick_idx", me.get("NICK_IDX")).size() == 4);
        assertEquals(1, server.store().select("exercise_log", "dt_nick_idx", me.get("NICK_IDX")).size());

        qa.findViewById(R.id.qa_logout).performClick();
        // After logout the nick index reads as an empty string, not null.
        assertEquals("", App.getUserNickIdx());
    }

    /**
     * Pops the next started activity, checks its class and returns the intent so the caller can
     * read its extras. Each call consumes one queued entry, so calls must follow click order.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
