/*
 * Robolectric tests of moving season-1 records to the server. Each test first writes season-1
 * databases on external storage with the app's own database helpers. The intro then detects them
 * and opens the migration screen with the server migration flag set to "Y". A member's upload is
 * checked through the rows it creates on the test server and the four CSV files. The restart that
 * follows the backend's push is also followed. Other tests cover a failed upload, a guest deleting
 * the records, and a member with nothing to migrate.
 */
package com.zz.dev.team.activity.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.MyFirebaseMessagingService;
import com.exercise.trainer15.R;
import com.google.firebase.messaging.RemoteMessage;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.data.dt1.RecentNMyExerciseData;
import com.zz.dev.team.data.dt1.TrainingHistoryData;
import com.zz.dev.team.db.dt1.AppDBDimensions;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.db.dt1.AppDBTrainingHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MigrationActivityTest extends AppTestBase {

    /** Like waitFor, but also lets the clock run so the screen's delayed steps come due. */
    private static void runUntil(Callable<Boolean> condition) {
        // Each poll first moves the main looper's clock on by 100 ms, so a step posted with a
        // one-second delay runs after ten polls.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static void clickLatestDialog(int button) {
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reset happens before the click, so the next call waits for a newly shown dialog
        // instead of returning this one.
        ShadowAlertDialog.reset();
        dialog.getButton(button).performClick();
    }

    /** One finished challenge round, written as the season-1 app wrote it for the current user. */
    private void finishRound(int day, int midx, int eidx, int pidx, int round) throws InterruptedException {
        TrainingHistoryData d = new TrainingHistoryData();
        d.set_year(2019);
        d.set_month(3);
        d.set_day(day);
        d.set_midx(midx);
        d.set_eidx(eidx);
        d.set_pidx(pidx);
        d.set_challenge(round);
        d.set_challengeCount(round);
        // The running time is 60 per round, so round 2 records 120.
        d.set_totalRunning(60 * round);
        d.set_calorie("12");
        d.set_isCompleteRound(true);
        AppDBTrainingHistory.getInstance(app).insertTrainingHistory(d);
        Thread.sleep(3); // a round is known by the moment it was finished
    }

    /** Season-1 databases on storage with the current user's exercise rounds, diary and bookmark. */
    private void season1Databases() throws InterruptedException {
        // The db folder under the app's folder on external storage is created before the helpers
        // below write to it.
        new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name) + "/db").mkdirs();
        // The test writes two rounds of exercise 11 on days 4 and 5 and one round of program 5 on
        // day 6. These give the three exercise_log and three challenge_log rows checked later, one
        // of them with pidx 5.
        finishRound(4, 1, 11, 0, 1);
        finishRound(5, 1, 11, 0, 2);
        finishRound(6, 7, 0, 5, 1);
        // The weight and memo for 2019-03-04 become one diary row, and the bookmark below becomes
        // one my_exercise row with is_my "Y".
        AppDBDimensions.getInstance(app).insertDimensionsData(2019, 3, 4, AppDBDimensions.COLUMN_STR_WEIGHT, "61.5");
        AppDBDimensions.getInstance(app).insertDimensionsData(2019, 3, 4, AppDBDimensions.COLUMN_STR_MEMO, "first day");
        RecentNMyExerciseData my = new RecentNMyExerciseData();
        my.set_midx(1);
        my.set_eidx(11);
        AppDBExerciseInfo.getInstance(app).insertMyTranning(my);
    }

    private MigrationActivity openMigrationFromIntro() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent intent = nextStarted(MigrationActivity.class);
        // The intro marks the server migration as pending with "Y" in this extra.
        assertEquals("Y", intent.getStringExtra(MigrationActivity.INTENT_KEY_STR_STATE_SERVER_DB_MIGRATION));
        return Robolectric.buildActivity(MigrationActivity.class, intent).setup().get();
    }

    @Test
    public void memberUploadsSeason1RecordsAndReachesHomeAfterTheSyncPush() throws Exception {
        String id = storedMember("walker").get("NICK_IDX");
        season1Databases();
        MigrationActivity migration = openMigrationFromIntro();

        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        // After the dialog is accepted, the upload runs until the screen shows its fragment
        // dialog.
        runUntil(() -> migration.getSupportFragmentManager().findFragmentByTag("fragment_dialog") != null);
        // The migration first exports four CSV files, each of which must exist.
        for (String csv : new String[]{migration.csvfile1, migration.csvfile2, migration.csvfile3, migration.csvfile4}) {
            assertTrue(new File(csv).isFile());
        }

        List<Map<String, String>> log = server.store().select("exercise_log", "dt_nick_idx", id, "src", "migration");
        assertEquals(3, log.size());
        assertEquals(3, server.store().select("challenge_log", "dt_nick_idx", id).size());
        assertEquals(1, server.store().select("challenge_log", "dt_nick_idx", id, "pidx", "5").size());
        Map<String, String> diary = server.store().select("diary", "dt_nick_idx", id).get(0);
        assertEquals("61.5", diary.get("weight"));
        assertEquals("first day", diary.get("memo"));
        assertEquals(1, server.store().select("my_exercise", "dt_nick_idx", id, "is_my", "Y").size());

        // The backend's "sync done" push arrives; the app restarts and the intro goes home.
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("backend").addData("pushId", "91")
                .addData("linkType", "A").addData("linkUrl", "DB_UPDATE_COMPLETION").build());
        // Accepting the push's dialog restarts the app, and the intro then goes home.
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        Robolectric.buildActivity(AppRestartActivity.class, nextStarted(AppRestartActivity.class)).setup();
        Robolectric.buildActivity(IntroActivity.class, nextStarted(IntroActivity.class)).setup();
        nextStarted(DT2HomeActivity.class);
    }

    @Test
    public void failedUploadShowsTheFailureOnce() throws Exception {
        storedMember("walker");
        season1Databases();
        MigrationActivity migration = openMigrationFromIntro();
        // The server is stopped only after the intro has opened the migration screen, so only the
        // upload fails.
        server.stop();

        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        String title = app.getString(R.string.migration_fail_dialog_title);
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        // After two more seconds the same dialog object must still be the latest, meaning no
        // second failure dialog appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(failure, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void guestMayDeleteTheRecordsAndGoesHome() throws Exception {
        season1Databases(); // season 1 kept a guest's records without a user
        Map<String, String> guest = server.store().newUser("GUEST");
        App.setUserData(guest.get("NICK_IDX"), "GUEST", guest.get("NICKNAME"), "", "", "", "N", "F");
        MigrationActivity migration = openMigrationFromIntro();

        // The negative button deletes the records instead of uploading them.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        nextStarted(DT2HomeActivity.class);
        assertTrue(migration.isFinishing());
        // The guest row is a live map in the server's store, so the server's "Y" mark shows here.
        assertEquals("Y", guest.get("MIGRATION"));
        // Afterwards no user data is left in the local training history.
        assertFalse(AppDBTrainingHistory.getInstance(app).isExistUserData(false));
    }

    @Test
    public void nothingToMigrateIsMarkedDoneOnTheServer() {
        // Without season-1 databases the intro skips the migration screen, goes home and still
        // marks the member's migration "Y" on the server.
        Map<String, String> member = storedMember("walker");
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(DT2HomeActivity.class);
        assertEquals("Y", member.get("MIGRATION"));
    }
}
