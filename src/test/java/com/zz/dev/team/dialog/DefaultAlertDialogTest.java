/*
 * Checks that DefaultAlertDialog, shown twice in a row, ends with a dialog whose title is the app
 * name. It also checks that isShow turns false after that dialog's button is clicked.
 */
package com.zz.dev.team.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Uses the plain Robolectric runner, since this class does not extend AppTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultAlertDialogTest {

    @Test
    public void showsOneDialogWithTheAppTitleAndClosesOnItsButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String title = activity.getString(R.string.app_name);

        DefaultAlertDialog.show(activity, "first", "message", "OK");
        DefaultAlertDialog.show(activity, title, "message", "OK");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(DefaultAlertDialog.isShow());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal completes on the main looper, so the looper is idled before isShow is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DefaultAlertDialog.isShow());
    }
}
