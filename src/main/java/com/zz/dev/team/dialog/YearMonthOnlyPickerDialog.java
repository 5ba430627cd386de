/*
 * Shows an alert dialog with a year wheel and a month wheel and reports the chosen pair through a
 * DatePickerDialog.OnDateSetListener. The constructor fixes the start values and the year range,
 * and show() builds fresh pickers on each call. The listener is read only when OK is pressed, so
 * it may be set before or after show().
 */
package com.zz.dev.team.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

/**
 * A picker with only a year and a month wheel. On OK the listener gets
 * onDateSet(null, year, month - 1, 1): the month is 0-based there, as in Calendar and
 * DatePickerDialog.
 */
public class YearMonthOnlyPickerDialog {

    /**
     * Lowest year offered, unless the start year is earlier.
     */
    private static final int MIN_YEAR = 2000;

    private final Context context;
    private final int year;
    private final int month;
    private final int maxYear;

    private DatePickerDialog.OnDateSetListener listener;

    /**
     * @param year    year selected at first
     * @param month   month selected at first, 1..12
     * @param maxYear last year offered
     */
    public YearMonthOnlyPickerDialog(Context context, int year, int month, int maxYear) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.maxYear = maxYear;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker yearPicker = new NumberPicker(context);
        // Widens the range so the start year is always selectable, e.g. year 2030 with maxYear
        // 2025 gives a wheel up to 2030.
        int lastYear = Math.max(maxYear, year);
        // e.g. year 1995 makes 1995 the first year instead of 2000.
        yearPicker.setMinValue(Math.min(MIN_YEAR, year));
        yearPicker.setMaxValue(lastYear);
        yearPicker.setValue(year);
        // Without this, scrolling past the last year would jump back to the first.
        yearPicker.setWrapSelectorWheel(false);
        // Stops the wheel's text field from taking focus, so values can only be scrolled.
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Clamps an out-of-range start month, e.g. 0 becomes 1 and 13 becomes 12.
        monthPicker.setValue(Math.max(1, Math.min(12, month)));
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 16dp in pixels, e.g. 32 at density 2.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(gap, gap, gap, gap);
        layout.addView(yearPicker, lp);
        layout.addView(monthPicker, lp);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Passes no view and always day 1.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                        }
                    }
                })
                .show();
    }
}
