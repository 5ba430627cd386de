/*
 * Walks the settings screen's entries in turn: units carried over to the BMI result, the push
 * switch preference, server record reset, the terms and privacy pages, the update notice and the
 * mail link. Each sub-screen is built from the intent that settings has just started, so the click
 * must come before open for the same class.
 */
package com.zz.dev.team.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.bmi.BMIActivity;
import com.zz.dev.team.activity.ect.WebViewSubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

public class SettingsTest extends AppTestBase {

    private SetupActivity openSetup() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    private <T extends android.app.Activity> T open(Class<T> screen) {
        // Builds the screen from the most recent intent started for that class.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    @Test
    public void poundsAndInchesChosenInSetupShowOnTheBmiResult() {
        String id = storedMember("walker").get("NICK_IDX");
        // Height 160 cm and weight 60 kg. Converted, these read 132.3lb (60 × 2.2046) and 63.0in
        // (160 ÷ 2.54).
        server.store().insert("bmi", Store.row("dt_nick_idx", id, "sex", "F", "age", "30", "height", "160",
                "weight", "60", "goal_weight", "55"));

        openSetup().findViewById(R.id.layout_unit_setup).performClick();
        SetupUnitActivity units = open(SetupUnitActivity.class);
        // Units are chosen by a click alone, and the BMI screen built afterwards reads the choice.
        units.findViewById(R.id.layout_setup_unit_weight_lb).performClick();
        units.findViewById(R.id.layout_setup_unit_length_in).performClick();

        // The stored profile is complete, so the BMI screen shows its result page.
        BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class).setup().get();
        waitFor(() -> visibleTexts(bmi.getWindow().getDecorView()).contains("132.3lb"));
        assertTrue(visibleTexts(bmi.getWindow().getDecorView()).contains("63.0in"));
    }

    @Test
    public void pushSwitchIsStored() {
        SwitchCompat noti = openSetup().findViewById(R.id.switch_noti);
        // Push notifications are on by default.
        assertTrue(noti.isChecked());
        noti.performClick();
        // The switch writes false under this key in the HomeTraining preferences.
        assertFalse(app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).getBoolean("PREFERENCE_KEY_GCM_ONOFF", true));
        // A fresh settings screen reads the stored value back.
        assertFalse(((SwitchCompat) openSetup().findViewById(R.id.switch_noti)).isChecked());
    }

    @Test
    public void resetRemovesTheChosenRecordsFromTheServer() {
        String id = storedMember("walker").get("NICK_IDX");
        Store store = server.store();
        store.insert("bmi", Store.row("dt_nick_idx", id, "height", "160", "weight", "60"));
        store.insert("diary", Store.row("dt_nick_idx", id, "regday", "20240105", "weight", "60"));
        // Another member's diary row must survive the reset.
        store.insert("diary", Store.row("dt_nick_idx", "other", "regday", "20240105", "weight", "70"));

        openSetup().findViewById(R.id.layout_history_init).performClick();
        SetupRecordInitActivity reset = open(SetupRecordInitActivity.class);
        CheckBox diary = reset.findViewById(R.id.checkbox_diary_record_init);
        diary.setChecked(true);
        reset.findViewById(R.id.btn_record_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The checkbox clears when the delete finishes, so it serves as the completion signal.
        waitFor(() -> !diary.isChecked());
        assertTrue(store.select("diary", "dt_nick_idx", id).isEmpty());
        // Only checked categories are deleted, and only for this member.
        assertEquals(1, store.select("bmi", "dt_nick_idx", id).size());
        assertEquals(1, store.select("diary", "dt_nick_idx", "other").size());

        ((CheckBox) reset.findViewById(R.id.checkbox_bmi_record_init)).setChecked(true);
        // Diary is checked again along with BMI. It has no rows left, and the BMI row is then
        // removed.
        diary.setChecked(true);
        reset.findViewById(R.id.btn_record_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !diary.isChecked());
        assertTrue(store.select("bmi", "dt_nick_idx", id).isEmpty());
    }

    @Test
    public void termsAndPrivacyOpenInTheWebScreen() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.layout_use_agreement).performClick();
        WebViewSubActivity terms = open(WebViewSubActivity.class);
        assertEquals(app.getString(R.string.webview_url_agreement), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.screens_web_title_agreement), terms.getSupportActionBar().getTitle());

        setup.findViewById(R.id.layout_personal_info).performClick();
        WebViewSubActivity privacy = open(WebViewSubActivity.class);
        assertEquals(app.getString(R.string.webview_url_privacy), shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void newerVersionOnTheServerLinksToTheStore() {
        SetupActivity current = openSetup();
        TextView version = current.findViewById(R.id.text_app_version_info);
        // The tag is set once the server's version has been compared. False means the app is
        // current.
        waitFor(() -> version.getTag() != null);
        assertEquals(false, version.getTag());

        for (Map<String, String> row : server.store().table("app_setting")) {
            // Raising the latest version code on the server makes the next settings screen report
            // an update.
            if ("latest_app_ver_code".equals(row.get("key"))) row.put("value", "200");
            if ("latest_app_ver".equals(row.get("key"))) row.put("value", "2.01.00");
        }
        SetupActivity outdated = openSetup();
        TextView newer = outdated.findViewById(R.id.text_app_version_info);
        waitFor(() -> Boolean.TRUE.equals(newer.getTag()));
        assertTrue(newer.getText().toString().contains("2.01.00"));
        newer.performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // Clicking the newer-version text opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void customerMailGoesToTheMailApp() {
        openSetup().findViewById(R.id.layout_custom_center_email).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        // The mail opens through ACTION_SENDTO with a mailto address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.customer_email), mail.getDataString());
    }
}
