/*
 * Shows one badge as a grid cell. newInstance inflates the row layout and wraps it in this holder,
 * whose constructor caches the image and text views. onBindView then fills them from a BadgeData,
 * loading the image with Glide and putting the name and condition on two lines.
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

/**
 * 모든배지보기 아이템용 그리드 하단뷰홀더
 */
public class AllBadgeGridViewHolder extends BaseViewHolder<BadgeData> implements View.OnClickListener {
    private ImageView imgBadge;
    private TextView textBadgeInfo;
    private BadgeData item;

    public static AllBadgeGridViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_all_badge_row_item, parent, false);
        // Replaces the params produced by inflation, so the cell fills the parent's width and
        // takes its height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new AllBadgeGridViewHolder(view);
    }

    public AllBadgeGridViewHolder(View itemView) {
        super(itemView);
        imgBadge = itemView.findViewById(R.id.img_badge);
        textBadgeInfo = itemView.findViewById(R.id.text_badge_info);
        itemView.setOnClickListener(AllBadgeGridViewHolder.this);
    }

    @Override
    public void onBindView(BadgeData object) {
        item = object;
        try {
            // An empty image URL skips the load and clears the image from the holder's previous
            // badge.
            if (!TextUtils.isEmpty(object.getBadgeImg()))
                GlideApp.with(itemView.getContext())
                        .load(object.getBadgeImg())
                        .into(imgBadge);
            else
                GlideApp.with(itemView.getContext()).clear(imgBadge);

            // Name and condition are split by a newline, e.g. "Runner" and "10 runs" give
            // "Runner\n10 runs"; a null part is concatenated as the text "null".
            String textInfo = object.getBadgeName() + "\n" + object.getCondition();
            textBadgeInfo.setText(textInfo);
        } catch (Exception e) {
            // Any failure while binding, such as a null badge, is logged, and the views keep
            // whatever was set before the error.
            LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
