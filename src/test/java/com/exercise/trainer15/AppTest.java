package com.exercise.trainer15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.zz.dev.team.activity.login.SelectLoginActivity;
import com.zz.dev.team.data.MainPopupADData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppTest extends AppTestBase {

    /** The unit choice as SetupUnitActivity stores it. */
    private void units(String weight, String length) {
        app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).edit()
                .putString("Weight", weight).putString("Lenght", length).commit();
    }

    @Test
    public void unitsConvertBothWaysForTheBmiFormAndStatistics() {
        assertEquals("100.0", App.getWeightTypeTransValue(app, 100f, false));
        assertEquals("177.8", App.getLengthTypeTransValue(app, 177.8f, false));

        units("lb", "in");
        assertEquals("220.5", App.getWeightTypeTransValue(app, 100f, false));
        assertEquals("220.5lb", App.getWeightTypeTransValue(app, 100f, true));
        assertEquals("100.0", App.getWeightLbToKg(Float.valueOf(App.getWeightKgToLb(100f))));
        assertEquals("177.8", App.getLengthTypeTransValue(app, 70f, false));
        assertEquals("70.0", App.getLengthTypeTransValueIN(app, 177.8f));
        assertEquals("12.5", App.getStringFoolr(1, 12.59f));
    }

    @Test
    public void bmiValueAndGradeBands() {
        assertEquals("22.5", App.calBMI(170f, 65f));
        assertEquals(app.getString(R.string.bmi_grade_1), App.gradeBMI("18.4"));
        assertEquals(app.getString(R.string.bmi_grade_2), App.gradeBMI("18.5"));
        assertEquals(app.getString(R.string.bmi_grade_3), App.gradeBMI("23.0"));
        assertEquals(app.getString(R.string.bmi_grade_4), App.gradeBMI("25.0"));
        assertEquals(app.getString(R.string.bmi_grade_5), App.gradeBMI("30.0"));
        assertEquals(63.6f, App.basicWeight(170f), 0.05f);
    }

    private static MainPopupADData ad(int idx, int viewClose) {
        MainPopupADData ad = new MainPopupADData();
        ad.set_AD_IDX(idx);
        ad.set_VIEW_CLOSE(viewClose);
        return ad;
    }

    @Test
    public void popupAdsDismissedForTodayOrForEverStayHidden() {
        MainPopupADData today = ad(1, 1), never = ad(2, 2), other = ad(3, 1);
        assertTrue(App.checkMainPopupAd(app, today));

        App.doNotLookMainPopupAd(app, today);
        App.doNotLookMainPopupAd(app, never);
        assertFalse(App.checkMainPopupAd(app, today));
        assertFalse(App.checkMainPopupAd(app, never));
        assertTrue(App.checkMainPopupAd(app, other));
    }

    @Test
    public void logoutClearsTheStoredUserAndShowsTheLoginChoice() {
        storedMember("runner");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        App.logout(activity);

        assertEquals("", App.getUserNickIdx());
        assertEquals("", app.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).getString("NICK_IDX", ""));
        assertFalse(App.getUserData().isUserTypeNormal());
        nextStarted(SelectLoginActivity.class);
    }
}
