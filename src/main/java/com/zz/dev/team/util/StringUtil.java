package com.zz.dev.team.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * dp to pixels on the screen density of context.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 1234567 -> "1,234,567".
     */
    public static String moneyForm(Long money) {
        if (money == null) return "0";
        return new DecimalFormat("#,##0").format(money.longValue());
    }

    /**
     * Integer.parseInt that returns defaultValue for null, empty or non-numeric text.
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Puts a comma every three digits of the integer part: "1234567" -> "1,234,567",
     * "-1234.5" -> "-1,234.5". Text that is not a number comes back unchanged.
     */
    public static String replaceThreeComma(String value) {
        if (TextUtils.isEmpty(value)) return value;
        String s = value.trim();
        if (!s.matches("[-+]?\\d+(\\.\\d*)?")) return value;

        String sign = "";
        if (s.charAt(0) == '-' || s.charAt(0) == '+') {
            sign = s.charAt(0) == '-' ? "-" : "";
            s = s.substring(1);
        }
        int dot = s.indexOf('.');
        String intPart = dot < 0 ? s : s.substring(0, dot);
        String fraction = dot < 0 ? "" : s.substring(dot);

        StringBuilder sb = new StringBuilder();
        int len = intPart.length();
        for (int i = 0; i < len; i++) {
            if (i > 0 && (len - i) % 3 == 0) sb.append(',');
            sb.append(intPart.charAt(i));
        }
        return sign + sb + fraction;
    }

    /**
     * Splits an absolute URL into a Retrofit base URL (everything up to and including the last
     * '/' of the path) and the last path segment, e.g. "http://host:8080/api/list" ->
     * ("http://host:8080/api/", "list"). A URL without a path gives ("http://host/", "").
     */
    public static Pair<String, String> splitDomain(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        if (pathStart < 0) return new Pair<>(url + "/", "");
        int query = url.indexOf('?', pathStart);
        int lastSlash = url.lastIndexOf('/', query < 0 ? url.length() - 1 : query);
        return new Pair<>(url.substring(0, lastSlash + 1), url.substring(lastSlash + 1));
    }
}
