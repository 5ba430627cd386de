/*
 * Walks through deleting an account. The profile page's leave link opens MemberSecessionActivity,
 * which is expected to show the member's cash and e-mail and ask for confirmation. Once the
 * password is given, it deletes the member on the stub server and sends the app to the login
 * choice with the stored user cleared. The test reuses the hashing and alert helpers of
 * MemberModifyActivityTest.
 */
package com.zz.dev.team.activity.my;

import static com.zz.dev.team.activity.my.MemberModifyActivityTest.alertMessage;
import static com.zz.dev.team.activity.my.MemberModifyActivityTest.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.login.SelectLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class MemberSecessionActivityTest extends AppTestBase {

    @Test
    public void leavingDeletesTheAccountAndLogsOut() throws Exception {
        Map<String, String> me = storedMember("leaver");
        // Stored as a hash, the only form the store checks passwords in.
        me.put("PASSWORD", MemberModifyActivityTest.hashPassword("secret1"));
        // 700 cash gives the leave screen a nonzero balance to show.
        server.store().addCash(me.get("NICK_IDX"), 700, "EXERCISE", "test");
        MemberModifyActivity modify = Robolectric.buildActivity(MemberModifyActivity.class).setup().get();
        // The leave link lives in the profile fragment, so its view must exist before the click.
        waitFor(() -> modify.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MemberModifyFragment && f.getView() != null));
        Fragment page = modify.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberModifyFragment).findFirst().get();
        page.getView().findViewById(R.id.text_member_leave).performClick();

        MemberSecessionActivity leave = Robolectric.buildActivity(MemberSecessionActivity.class,
                nextStarted(MemberSecessionActivity.class)).setup().get();
        waitFor(() -> "700".equals(((TextView) leave.findViewById(R.id.text_now_cash)).getText().toString()));
        assertEquals("leaver@example.com", ((EditText) leave.findViewById(R.id.edit_account)).getText().toString());
        ((EditText) leave.findViewById(R.id.edit_password)).setText("secret1");
        leave.findViewById(R.id.btn_secession).performClick();
        // Read without waiting: the confirmation is shown synchronously by the tap itself.
        assertEquals(app.getString(R.string.alert_msg_21), alertMessage());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> app.getString(R.string.alert_msg_22).equals(alertMessage()));
        // After deletion, the store returns null for the member's nick index.
        assertNull(server.store().user(me.get("NICK_IDX")));
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(SelectLoginActivity.class);
        // Leaving also clears the nick index App keeps.
        assertEquals("", App.getUserNickIdx());
    }
}
