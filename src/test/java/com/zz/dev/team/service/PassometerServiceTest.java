/*
 * Runs the step-counting service under Robolectric with a shadow step counter sensor. The service
 * is started as the app asks, sensor totals are pushed to its listeners, and the counts are read
 * back from the step database, the foreground notification, home and the stub server. Counts are
 * differences between sensor totals, with the first reading after each start or reset taken as the
 * baseline. Static step state and the database singleton are reset before and after every test,
 * because they outlive the service instance.
 */
package com.zz.dev.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.receiver.MUBroadcastReceiver;
import com.zz.dev.team.ui.LevelUpDialogFragment;
import com.zz.dev.team.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import stubserver.Store;

public class PassometerServiceTest extends AppTestBase {
    private String nick;
    private SensorManager sensors;
    private Sensor stepCounter;
    /**
     * Created on the first start and reused afterwards, so a restart reaches the same service
     * instance.
     */
    private ServiceController<PassometerService> service;

    /** As in a fresh process: no open step database and no step state left by another test. */
    @After
    public void freshProcess() throws Exception {
        // The step database is a static singleton. Closing and clearing it lets the next test open
        // a new one.
        Field instance = DBPassometerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((DBPassometerManager) instance.get(null)).close();
        instance.set(null, null);
        // Also resets the service's static state through initStaticData with 0, then clears the
        // two static fields below directly.
        PassometerService.initStaticData(app, 0);
        setStatic("currentDateHypen", null);
        setStatic("onedaymaxwalking", 0);
        // Home keeps user data in a static field, which would otherwise carry over into the next
        // test.
        DT2HomeActivity.mainHomeUserData = null;
    }

    @Before
    public void pedometerHost() throws Exception {
        // Also runs before each test, so state left by tests of other classes is cleared too.
        freshProcess();
        // The host's part: mounted external storage and a step counter sensor.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The shadow sensor manager now lists a step counter, which counterReads feeds.
        shadowOf(sensors).addSensor(stepCounter);
        nick = storedMember("walker").get("NICK_IDX");
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = PassometerService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the service the app asked the system to start, and reports it as running. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Fails if the next started service is anything other than PassometerService.
        assertEquals(PassometerService.class.getName(), started.getComponent().getClassName());
        service = service == null ? Robolectric.buildService(PassometerService.class, started).create() : service.withIntent(started);
        service.startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PassometerService.class);
        // Lists the service among the running services, as the system would after a start.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    /** The step counter sensor reports its running total since boot. */
    private void counterReads(int total) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                .setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
        // Idling runs any work posted to the main looper after the event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storedSteps(String dayHyphen) {
        // Returns the steps stored for a day, keyed by a yyyy-MM-dd date.
        return DBPassometerManager.getInstance(app).selectWorkingNumber(dayHyphen);
    }

    private String notificationTitle() {
        // Reads the title of the last foreground notification, e.g. "120 걸음" for 120 steps.
        return String.valueOf(shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence("android.title"));
    }

    @Test
    public void turnedOnFromHomeCountsStepsIntoItsDbNotificationAndHome() {
        // The permission is denied first, so tapping the counter goes through the permission
        // screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class).setup().get();
        App.initDefaultDataPermissionGranted(home);
        waitFor(() -> home.findViewById(R.id.circle_progress_passometer_counter) != null);
        TextView counter = home.findViewById(R.id.circle_progress_passometer_counter);

        counter.performClick();
        TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class, nextStarted(TedPermissionActivity.class)).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // The grant is delivered by hand as the permission activity's result.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(app.getSharedPreferences("HomeTraining", 0).getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false));
        ShadowAlarmManager.ScheduledAlarm midnight = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Turning the pedometer on schedules the midnight reset alarm.
        assertEquals(MUBroadcastReceiver.ALARM_24_RESET, shadowOf(midnight.operation).getSavedIntent().getAction());
        runStartedService();
        counterReads(20000);
        // 20120 − 20000 = 120 steps, with the first reading as the baseline.
        counterReads(20120);

        assertEquals(120, storedSteps(DateUtil.getDateHyphen()));
        assertEquals("120 걸음", notificationTitle());
        waitFor(() -> "120".contentEquals(((TextView) home.findViewById(R.id.circle_progress_passometer_counter)).getText()));
    }

    @Test
    public void capsAtTheDayMaximumAndStartsAgainAtMidnight() throws Exception {
        // Goes back one day in milliseconds and formats it the way the service stores its day.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        App.startPassometerService(app);
        runStartedService();
        // The service has been counting since yesterday.
        setStatic("currentDateHypen", yesterday);
        counterReads(30000);
        // This would count 100500 steps, but the stored day keeps 100000.
        counterReads(30000 + 100500);
        assertEquals(100000, storedSteps(yesterday));
        assertEquals("100000 걸음", notificationTitle());

        // The midnight alarm goes off; the service is started again and counts the new day from 0.
        ShadowAlarmManager.ScheduledAlarm midnight = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's saved intent is delivered by hand to the receiver, which starts the service
        // again.
        new MUBroadcastReceiver().onReceive(app, shadowOf(midnight.operation).getSavedIntent());
        runStartedService();
        counterReads(130600);
        // 130650 − 130600 = 50. The first reading after the restart is the new baseline, and
        // yesterday's row is left untouched.
        counterReads(130650);

        assertEquals(100000, storedSteps(yesterday));
        assertEquals(50, storedSteps(DateUtil.getDateHyphen()));
        assertEquals("50 걸음", notificationTitle());
    }

    @Test
    public void keepsTodaysStepsWhenAGuestJoinResetsTheCount() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        App.startPassometerService(app);
        runStartedService();
        counterReads(20000);
        counterReads(20120);

        // A guest who joins goes back home with the step state reset as JoinFragment does it.
        PassometerService.initStaticData(app, DT2HomeHomeFragment.initStaticData(app));
        // After the two initStaticData calls above, 20200 becomes the new baseline. The 80 steps
        // between 20120 and 20200 are not counted, so today has 120 + 50 = 170.
        counterReads(20200);
        counterReads(20250);

        assertEquals(170, storedSteps(DateUtil.getDateHyphen()));
    }

    @Test
    public void syncsTheRunningTotalAndShowsAStepLevelUp() {
        // 1000 steps of today are already on the server, from another phone.
        server.store().insert("steps", Store.row("dt_nick_idx", nick, "regday", Store.today(), "steps", "1000"));
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // With the pedometer preference already on, home starts the service itself.
        app.getSharedPreferences("HomeTraining", 0).edit().putBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", true).commit();
        ActivityController<DT2HomeActivity> home = Robolectric.buildActivity(DT2HomeActivity.class).setup();
        App.initDefaultDataPermissionGranted(home.get());
        runStartedService();
        counterReads(50000);
        // 3000 steps counted locally.
        counterReads(53000);

        // Resuming home syncs with the server: 1000 there plus 3000 here gives 4000, both in the
        // database and in the service.
        home.pause().resume();
        waitFor(() -> storedSteps(DateUtil.getDateHyphen()) == 4000);
        assertEquals(4000, PassometerService.getWorkStep());
        counterReads(55000);
        // Another 2000 steps land on top of the synced total.
        assertEquals(6000, storedSteps(DateUtil.getDateHyphen()));

        // The next resume uploads 6000. The test then expects a step level-up dialog and 10 in the
        // member's cash.
        home.pause().resume();
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(LevelUpDialogFragment.TAG) != null);
        assertEquals("6000", server.store().select("steps", "dt_nick_idx", nick).get(0).get("steps"));
        assertEquals(10, server.store().cash(nick));
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag(LevelUpDialogFragment.TAG));
    }

    @Test
    public void syncsAnEarlierDayIntoThatDaysOwnRow() throws Exception {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        // 1000 steps of yesterday are already on the server, from another phone.
        server.store().insert("steps", Store.row("dt_nick_idx", nick, "regday", yesterday.replace("-", ""), "steps", "1000"));
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        App.startPassometerService(app);
        runStartedService();
        // This phone walked 500 steps yesterday and 3000 today.
        setStatic("currentDateHypen", yesterday);
        counterReads(30000);
        // 500 steps for yesterday.
        counterReads(30500);
        ShadowAlarmManager.ScheduledAlarm midnight = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        new MUBroadcastReceiver().onReceive(app, shadowOf(midnight.operation).getSavedIntent());
        runStartedService();
        counterReads(40000);
        // 3000 steps for today after the midnight restart.
        counterReads(43000);

        // Home syncs the rows on resume.
        Robolectric.buildActivity(DT2HomeActivity.class).setup();
        // Waits for yesterday's row to change from its local 500. It becomes 1000 + 500 = 1500
        // while today stays 3000, so each day merges only with its own server row.
        waitFor(() -> storedSteps(yesterday) != 500);
        assertEquals(1500, storedSteps(yesterday));
        assertEquals(3000, storedSteps(DateUtil.getDateHyphen()));
    }
}
