/*
 * Static helpers that recolour the app bar and the status bar. colouriseToolbar walks the direct
 * children of an AppBarLayout and hands each Toolbar to a private overload. The other two methods
 * act directly on the app bar or the activity's window. A null app bar or activity returns without
 * changes.
 */
package com.zz.dev.team.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class AndroidUtilUI {

    /**
     * Paints the app bar with backgroundColor and tints the toolbar's title, navigation and
     * overflow icons with foregroundColor.
     */
    public static void colouriseToolbar(AppBarLayout appBarLayout, int backgroundColor, int foregroundColor) {
        if (appBarLayout == null) return;
        appBarLayout.setBackgroundColor(backgroundColor);
        // Only direct children are checked. A Toolbar nested deeper, for example inside a
        // CollapsingToolbarLayout, is left as it is.
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View child = appBarLayout.getChildAt(i);
            if (child instanceof Toolbar) {
                colouriseToolbar((Toolbar) child, backgroundColor, foregroundColor);
            }
        }
    }

    private static void colouriseToolbar(Toolbar toolbar, int backgroundColor, int foregroundColor) {
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(foregroundColor);
        toolbar.setSubtitleTextColor(foregroundColor);
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            // mutate keeps the tint from spreading to other views that share the same drawable
            // state. SRC_ATOP paints the opaque pixels with the foreground colour and keeps the
            // icon's shape.
            navigation.mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Drops the elevation shadow under the app bar (AppBarLayout sets it through a state list
     * animator from API 21).
     */
    public static void removeToolbarShadow(AppBarLayout appBarLayout) {
        if (appBarLayout == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setStateListAnimator(null);
        }
        ViewCompat.setElevation(appBarLayout, 0f);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // The translucent-status flag must be cleared and the system-bar-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
