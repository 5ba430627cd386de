/*
 * Checks App's static helpers for unit conversion, decimal flooring, BMI values and BMI grades,
 * run on the Robolectric application that AppTestBase provides. The unit choice written by units()
 * is what switches the conversions between kg/cm and lb/in.
 */
package com.exercise.trainer15;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

public class AppTest extends AppTestBase {

    /** The unit choice as SetupUnitActivity stores it. */
    private void units(String weight, String length) {
        // Uses the same "HomeTraining" file and "Weight"/"Lenght" keys the helpers read; commit
        // writes synchronously, so the next assertion already sees the choice.
        app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).edit()
                .putString("Weight", weight).putString("Lenght", length).commit();
    }

    @Test
    public void unitsConvertBothWaysForTheBmiFormAndStatistics() {
        // With no stored unit choice, values pass through unchanged as kg and cm.
        assertEquals("100.0", App.getWeightTypeTransValue(app, 100f, false));
        assertEquals("177.8", App.getLengthTypeTransValue(app, 177.8f, false));

        units("lb", "in");
        // 100 kg at about 2.2046 lb per kg is 220.46, shown as "220.5"; passing true appends the
        // unit.
        assertEquals("220.5", App.getWeightTypeTransValue(app, 100f, false));
        assertEquals("220.5lb", App.getWeightTypeTransValue(app, 100f, true));
        assertEquals("100.0", App.getWeightLbToKg(Float.valueOf(App.getWeightKgToLb(100f))));
        // 70 in × 2.54 = 177.8 cm; getLengthTypeTransValueIN goes the other way.
        assertEquals("177.8", App.getLengthTypeTransValue(app, 70f, false));
        assertEquals("70.0", App.getLengthTypeTransValueIN(app, 177.8f));
    }

    @Test
    public void caloriesAreFlooredFromTheirDecimalValue() {
        // In float, 0.35f * 18 comes out just below 6.3, so "6.30" requires flooring from the
        // decimal value rather than the raw binary one.
        assertEquals("6.30", App.getStringFoolr(2, 0.35f * 18));
        assertEquals("8.90", App.getStringFoolr(2, 8.9f));
        assertEquals("6.29", App.getStringFoolr(2, 6.29f));
        // Flooring, not rounding: 12.59 becomes "12.5", not "12.6".
        assertEquals("12.5", App.getStringFoolr(1, 12.59f));
        assertEquals("6", App.getStringFoolr(0, 6.99f));
    }

    @Test
    public void bmiValueAndGradeBands() {
        // 65 / 1.7² = 22.49, shown as "22.5"; each grade value below sits just under or on a band
        // edge.
        assertEquals("22.5", App.calBMI(170f, 65f));
        assertEquals(app.getString(R.string.bmi_grade_1), App.gradeBMI("18.4"));
        assertEquals(app.getString(R.string.bmi_grade_2), App.gradeBMI("18.5"));
        assertEquals(app.getString(R.string.bmi_grade_3), App.gradeBMI("23.0"));
        assertEquals(app.getString(R.string.bmi_grade_4), App.gradeBMI("25.0"));
        assertEquals(app.getString(R.string.bmi_grade_5), App.gradeBMI("30.0"));
        assertEquals(63.6f, App.basicWeight(170f), 0.05f);
    }
}
