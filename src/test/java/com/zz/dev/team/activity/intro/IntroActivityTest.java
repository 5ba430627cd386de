/*
 * Robolectric tests of where the intro screen sends the user, driven by the test server's data. A
 * fresh install goes to the login choice, a stored member goes home, and a member with a lock
 * password goes to the lock screen. The version codes in the server's app_setting table decide
 * whether an optional or a forced update popup appears. Other tests cover a stopped server, which
 * shows the network error, and denied storage permissions, which close the intro.
 */
package com.zz.dev.team.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.login.SelectLoginActivity;
import com.zz.dev.team.activity.setup.LockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class IntroActivityTest extends AppTestBase {

    /**
     * Changes every app_setting row whose key matches, in place. The rows are live maps in the
     * server's store, so the next request sees the new value. A key with no row changes nothing.
     */
    private void setting(String key, String value) {
        for (Map<String, String> row : server.store().table("app_setting")) {
            if (key.equals(row.get("key"))) row.put("value", value);
        }
    }

    @Test
    public void freshInstallGoesToLoginChoice() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(SelectLoginActivity.class);
    }

    @Test
    public void storedMemberGoesHomeAndPinGoesToLockFirst() {
        storedMember("walker");
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(DT2HomeActivity.class);

        // Once a lock password is stored, a new intro goes to the lock screen instead of home.
        App.setLockPassword(app, "1,2,3,4");
        Robolectric.buildActivity(IntroActivity.class).setup();
        nextStarted(LockActivity.class);
    }

    /**
     * Opens the intro and answers its update popup with the given button. The app shows no update
     * popup in the hour after midnight, so within that hour the clock's zone is moved an hour on.
     */
    private IntroActivity answerUpdatePopup(int button) {
        TimeZone zone = TimeZone.getDefault();
        // At 00:30 the zone becomes the current offset plus 3600000 ms, one hour, so the clock
        // reads 01:30. Taking the offset at the current instant keeps any daylight saving already
        // in effect.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0) {
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3600000, "later"));
        }
        IntroActivity intro;
        // The intro is built and its popup awaited while the zone is shifted. The finally block
        // restores the real zone even if the wait fails, so later tests see the real clock.
        try {
            intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            TimeZone.setDefault(zone);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return intro;
    }

    @Test
    public void optionalUpdateGoesOnAfterCancelAndForcedUpdateClosesTheApp() {
        // With latest_app_ver_code at 200 the intro shows its update popup, and cancelling it
        // continues to the login choice.
        setting("latest_app_ver_code", "200");
        answerUpdatePopup(AlertDialog.BUTTON_NEGATIVE);
        nextStarted(SelectLoginActivity.class);

        // The first popup stays recorded, so without this reset the wait in answerUpdatePopup
        // would return at once with the old dialog.
        ShadowAlertDialog.reset();
        // Raising min_app_ver_code to 200 as well makes the same cancel finish the intro instead
        // of going on.
        setting("min_app_ver_code", "200");
        IntroActivity forced = answerUpdatePopup(AlertDialog.BUTTON_NEGATIVE);
        waitFor(forced::isFinishing);
    }

    @Test
    public void optionalUpdateLinkGoesOnWhenTheUserComesBack() {
        setting("latest_app_ver_code", "200");
        IntroActivity intro = answerUpdatePopup(AlertDialog.BUTTON_POSITIVE);
        // The positive button opens a view link. The start can come later than the click, so the
        // test waits for it before taking the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());

        // Delivering a cancelled result stands for the user coming back from the link, after which
        // the intro continues to the login choice.
        shadowOf(intro).receiveResult(link, Activity.RESULT_CANCELED, null);
        nextStarted(SelectLoginActivity.class);
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorAndClosesTheIntro() {
        // With the server stopped, the intro's first request fails.
        server.stop();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_connect_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(intro::isFinishing);
    }

    @Test
    public void deniedStoragePermissionClosesTheIntro() {
        // Denying both storage permissions makes the intro show its own permission panel before
        // anything else.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        waitFor(() -> intro.findViewById(R.id.intro_permission).getVisibility() == View.VISIBLE);

        intro.findViewById(R.id.btn_permmision_ok).performClick();
        // TedPermission asks through an activity of its own. The test builds that activity from
        // the started intent and answers the last request with a denial of both permissions.
        TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class,
                nextStarted(TedPermissionActivity.class)).setup().get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Both storage permissions are requested together, and denying them finishes the intro.
        assertEquals(2, asked.length);
        assertTrue(intro.isFinishing());
    }
}
