/*
 * Drives BMIActivity's two pager pages, the input form and the result, with a stored member and
 * the stub server. page() finds a pager fragment by the tag FragmentPagerAdapter gives it, shown()
 * reads the page currently displayed, fill() types the four fields and presses measure, and
 * stored() reads the member's bmi row from the server. The tests check that the server always
 * receives kilograms and centimetres, and that the result text and the form's earlier input come
 * back when the activity is opened again.
 */
package com.zz.dev.team.activity.bmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.ui.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class BMIActivityTest extends AppTestBase {
    /**
     * The logged-in member's NICK_IDX; each test sets it before stored() uses it as the key of the
     * bmi rows.
     */
    private String nick;

    private static Fragment page(BMIActivity bmi, int position) {
        // Returns null until the pager has created the fragment at that position.
        return bmi.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static int shown(BMIActivity bmi) {
        return ((CustomViewPager) bmi.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void fill(Fragment form, String age, String height, String weight, String goal) {
        ((EditText) form.getView().findViewById(R.id.edit_age)).setText(age);
        ((EditText) form.getView().findViewById(R.id.edit_height)).setText(height);
        ((EditText) form.getView().findViewById(R.id.edit_weight)).setText(weight);
        ((EditText) form.getView().findViewById(R.id.edit_goal_weight)).setText(goal);
        // Measure validates the input and, when it is accepted, saves it and switches pages; the
        // tests wait for the switch instead of assuming it.
        form.getView().findViewById(R.id.btn_bmi_measure).performClick();
    }

    private Map<String, String> stored() {
        List<Map<String, String>> rows = server.store().select("bmi", "dt_nick_idx", nick);
        // null while the server holds no bmi row, which the second test uses to show that refused
        // input saved nothing.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void measuresFromTheDrawerSavesAndShowsTheResultAgainNextTime() {
        nick = storedMember("slim").get("NICK_IDX");
        // Intro is started only so that it launches home; home is then built from that intent.
        Robolectric.buildActivity(IntroActivity.class).setup();
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        home.findViewById(R.id.layout_bmi).performClick();
        BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class, nextStarted(BMIActivity.class)).setup().get();

        Fragment form = page(bmi, BMIActivity.PAGE_BMI_INSERT);
        // Waiting for the "kg" label means the form has applied the default unit before input is
        // typed.
        waitFor(() -> text(form, R.id.text_weight_unit).equals("kg"));
        // The female option is preselected, matching the "F" sex that storedMember saved.
        assertTrue(((RadioButton) form.getView().findViewById(R.id.radio_f)).isChecked());
        fill(form, "30", "160", "60", "55");
        waitFor(() -> shown(bmi) == BMIActivity.PAGE_BMI_RESULT);
        // The server keeps the values as plain strings without decimals.
        assertEquals("60", stored().get("weight"));
        assertEquals("160", stored().get("height"));
        assertEquals("55", stored().get("goal_weight"));
        String result = visibleTexts(page(bmi, BMIActivity.PAGE_BMI_RESULT).getView());
        // 60 / 1.6² = 23.44, shown as "23.4"; the other figures are checked only as displayed
        // text.
        assertTrue(result, result.contains("23.4") && result.contains("과체중") && result.contains("1,385 kcal")
                && result.contains("56.3kg") && result.contains("50.7kg"));

        // Opened without an intent, the activity lands on the result page because a measurement is
        // already stored.
        BMIActivity again = Robolectric.buildActivity(BMIActivity.class).setup().get();
        waitFor(() -> shown(again) == BMIActivity.PAGE_BMI_RESULT);
        Fragment resultAgain = page(again, BMIActivity.PAGE_BMI_RESULT);
        assertTrue(visibleTexts(resultAgain.getView()).contains("23.4"));
        resultAgain.getView().findViewById(R.id.btn_bmi_again).performClick();
        // Idling lets the page change posted by the again button run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(BMIActivity.PAGE_BMI_INSERT, shown(again));
        Fragment formAgain = page(again, BMIActivity.PAGE_BMI_INSERT);
        assertEquals("30", text(formAgain, R.id.edit_age));
        assertEquals("55", text(formAgain, R.id.edit_goal_weight));
    }

    @Test
    public void outOfRangeInputIsRefusedAndPoundsAndInchesAreSavedAsKilogramsAndCentimetres() {
        nick = storedMember("slim").get("NICK_IDX");
        BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class).setup().get();
        Fragment form = page(bmi, BMIActivity.PAGE_BMI_INSERT);
        waitFor(() -> text(form, R.id.text_weight_unit).length() > 0);

        // Age 1 and height 231 are each refused with their own alert; the second fill replaces the
        // first alert.
        fill(form, "1", "160", "60", "55");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.bmi_alert_msg_11), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        fill(form, "30", "231", "60", "55");
        alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.bmi_alert_msg_21), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After both refusals the server still has no bmi row.
        assertEquals(null, stored());

        // The unit choice is changed without rebuilding the form, so the units are read when
        // measure is pressed.
        app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).edit()
                .putString("Weight", "lb").putString("Lenght", "in").commit();
        // 63 in × 2.54 = 160.02, stored as "160"; 132.3 lb becomes 60 kg and 121.3 lb becomes 55
        // kg.
        fill(form, "30", "63", "132.3", "121.3");
        waitFor(() -> shown(bmi) == BMIActivity.PAGE_BMI_RESULT);
        assertEquals("60", stored().get("weight"));
        assertEquals("55", stored().get("goal_weight"));
        assertEquals("160", stored().get("height"));
        // The result page shows the weight in the unit it was entered in.
        assertTrue(visibleTexts(page(bmi, BMIActivity.PAGE_BMI_RESULT).getView()).contains("132.3lb"));
    }
}
