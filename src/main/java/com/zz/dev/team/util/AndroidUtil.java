/*
 * Static helpers that read device, display, package, network and service information, plus two
 * conversions for pixels and bitmaps. Each method stands alone and shares no state. Failures in
 * the package and network lookups are logged through LogUtil and turned into null, UNKNOWN, "" or
 * 0 instead of being thrown.
 */
package com.zz.dev.team.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

public class AndroidUtil {

    /**
     * The result is an unrounded float. For example, 16dp at density 2.0 gives 32.0.
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * A content Uri from the app's FileProvider (authority package name + ".fileprovider") from
     * API 24, a file Uri before.
     */
    public static Uri fromFile(Context context, File file) {
        // From API 24 the manifest must declare a FileProvider whose authority is the package name
        // plus ".fileprovider". Otherwise getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * This is read from the current display metrics, so it changes with orientation.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Base64 SHA-1 of the first signing certificate (the "key hash" SNS consoles ask for), or null.
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A null array returns null here. The loop returns during its first pass, and an empty
            // array falls through to the final return null.
            if (info.signatures == null) return null;
            for (Signature signature : info.signatures) {
                // "SHA" gives SHA-1, a 20-byte digest. With NO_WRAP this encodes to 28 Base64
                // characters and no newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * CONNECTED when there is a connected active network, otherwise UNKNOWN.
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and a missing or unconnected network both end in
            // UNKNOWN. DISCONNECTED is never returned.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) return NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return NetworkInfo.State.UNKNOWN;
    }

    /** versionName of this app, "" if it cannot be read. */
    public static String getPackageVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return "";
        }
    }

    /** versionCode of this app, 0 if it cannot be read. */
    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
            return 0;
        }
    }

    /**
     * A copy of the bitmap turned clockwise by degrees. The source is left to the caller.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        // When degrees is a multiple of 360 (0, 360, -720) or the bitmap is null, the same object
        // comes back. The caller must not recycle the source if it may be the result.
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        // The rotation is around the centre, and createBitmap sizes the output to the rotated
        // bounds. For example, 400x300 turned 90 degrees gives 300x400. Passing true filters the
        // pixels.
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Integer.MAX_VALUE asks for every running service. Matches are made on the fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
