/*
 * Shows a badge as a grid cell. The factory inflates the row layout at full width, and the
 * constructor finds the image and label views and registers the holder as the row's click
 * listener. onBindView loads the badge image with Glide and writes the level and name on one line.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.BadgeData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

public class BadgeGridViewHolder extends BaseViewHolder<BadgeData> implements View.OnClickListener {
    private ImageView imgBadge;
    private TextView textBadgeInfo;

    public static BadgeGridViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_badge_row_item, parent, false);
        // Overrides the inflated params so the cell spans the parent's width and wraps its content
        // vertically.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BadgeGridViewHolder(view);
    }

    public BadgeGridViewHolder(View itemView) {
        super(itemView);
        imgBadge = itemView.findViewById(R.id.img_badge);
        textBadgeInfo = itemView.findViewById(R.id.text_badge_info);
        itemView.setOnClickListener(BadgeGridViewHolder.this);
    }

    @Override
    public void onBindView(BadgeData object) {
        try {
            // An empty image URL skips the load and clears the previous image.
            if (!TextUtils.isEmpty(object.getBadgeImg()))
                GlideApp.with(itemView.getContext())
                        .load(object.getBadgeImg())
                        .into(imgBadge);
            else
                GlideApp.with(itemView.getContext()).clear(imgBadge);

            // Level and name are joined by one space, e.g. level 3 and name "Runner" give "3
            // Runner".
            String textInfo = object.getBadgeLevel() + " " + object.getBadgeName();
            textBadgeInfo.setText(textInfo);
        } catch (Exception e) {
            // Errors such as a null badge are logged instead of propagating out of the bind.
            LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
