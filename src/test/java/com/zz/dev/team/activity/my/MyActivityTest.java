package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.login.SelectLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MyActivityTest extends AppTestBase {

    private static void confirm(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutForgetsTheUserAndShowsTheLoginChoice() {
        storedMember("walker");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> "walker".equals(((TextView) my.findViewById(R.id.text_nick_name)).getText().toString()));
        my.findViewById(R.id.layout_logout).performClick();
        confirm(app.getString(R.string.alert_msg_25));
        nextStarted(SelectLoginActivity.class);
        assertEquals("", App.getUserNickIdx());

        // the server no longer knows the stored user: its LOGOUT answer logs out too
        Map<String, String> gone = storedMember("runner");
        server.store().removeUser(gone.get("NICK_IDX"));
        Robolectric.buildActivity(MyActivity.class).setup();
        confirm(app.getString(R.string.alert_msg_23));
        nextStarted(SelectLoginActivity.class);
        assertEquals("", App.getUserNickIdx());
    }
}
