package com.zz.dev.team.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the drawables held by a view tree so they can be collected. Bitmaps are not
 * recycled here: image loaders may still own them.
 */
public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        if (root == null) return;

        if (root.getBackground() != null) {
            root.getBackground().setCallback(null);
            root.setBackground(null);
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView does not support removeAllViews.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        } else if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
