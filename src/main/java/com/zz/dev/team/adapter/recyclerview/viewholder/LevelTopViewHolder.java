/*
 * Binds a level badge row: the badge image and name, a progress bar animated from zero to the
 * user's position within the current level span, and text for the current value and the remaining
 * gap. Nothing is drawn unless the two-argument onBindView is called, because the one-argument
 * override only records the item. The gubun argument chooses between time formatting through
 * DateUtil and number formatting through StringUtil, along with a matching progress drawable.
 * Clicks on the row are registered but do nothing.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.ProgressBarAnimation;
import com.zz.dev.team.util.StringUtil;

public class LevelTopViewHolder extends BaseViewHolder<LevelBadgeData> implements View.OnClickListener {
private ImageView imgLevel;
private TextView textLevel;
private ProgressBar progressbarLevel;
private ImageView imgSeekbarStick;
private TextView textLevelNow, textLevelGap;

private LevelBadgeData item;

public static LevelTopViewHolder newInstance(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_holder_level_top, parent, false);
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
    );
    view.setLayoutParams(layoutParams);
    return new LevelTopViewHolder(view);
}

public LevelTopViewHolder(View itemView) {
    super(itemView);
    imgLevel = itemView.findViewById(R.id.img_level);
    textLevel = itemView.findViewById(R.id.text_level);
    progressbarLevel = itemView.findViewById(R.id.progressbar_level);
    imgSeekbarStick = itemView.findViewById(R.id.img_seekbar_stick);
    textLevelNow = itemView.findViewById(R.id.text_level_now);
    textLevelGap = itemView.findViewById(R.id.text_level_gap);

    itemView.setOnClickListener(this);
}

@Override
public void onBindView(LevelBadgeData item) {
    // Only stores the item and leaves every view as the previous bind set it, so callers that need
    // the display updated use the overload taking gubun.
    this.item = item;
}

/**
 * 레벨 정보를 할당
 *
 * @param item  LevelBadgeData
 * @param gubun "E" 이면 시간 형식, 그 외에는 숫자 형식으로 표시
 */
public void onBindView(LevelBadgeData item, String gubun) {
    this.item = item;

    // An empty URL clears any pending or finished Glide load, so a recycled row does not keep
    // showing the previous badge.
    if(!TextUtils.isEmpty(item.getBadgeImg())) {
        GlideApp.with(itemView.getContext()).load(item.getBadgeImg()).into(imgLevel);
    } else {
        GlideApp.with(itemView.getContext()).clear(imgLevel);
    }
    textLevel.setText(item.getBadgeName());

    // Each value arrives as a string, and empty or null becomes 0. A non-numeric string throws
    // NumberFormatException, and nothing in this method catches it.
    int nowVal = 0;
    if(!TextUtils.isEmpty(item.getNowVal())) {
        nowVal = Integer.valueOf(item.getNowVal());
    }
    int maxVal = 0;
    if(!TextUtils.isEmpty(item.getMaxVal())) {
        maxVal = Integer.valueOf(item.getMaxVal());
    }
    int gapVal = 0;
    if(!TextUtils.isEmpty(item.getGapVal())) {
        gapVal = Integer.valueOf(item.getGapVal());
    }
    int minVal = 0;
    if(!TextUtils.isEmpty(item.getMinVal())) {
        minVal = Integer.valueOf(item.getMinVal());
    }
    int progress = 100;
    int max = 100;
    // A nextCash of 0 means a full bar: progress and max both stay 100, the marker is hidden and
    // the gap shows 0. Otherwise both are offset by minVal. For example, min 1000, now 1500 and
    // max 3000 give progress 500 of max 2000, a quarter-filled bar.
    if(item.getNextCash() == 0) {
        imgSeekbarStick.setVisibility(View.GONE);
        gapVal = 0;
    }else{
        imgSeekbarStick.setVisibility(View.VISIBLE);
        progress = nowVal - minVal;
        max = maxVal - minVal;
    }

    // Animates the bar from 0 up to progress over 500 ms instead of jumping straight to the final
    // value.
    ProgressBarAnimation anim = new ProgressBarAnimation(progressbarLevel, 0f, progress);
    anim.setDuration(500);
    progressbarLevel.startAnimation(anim);
    progressbarLevel.setMax(max);

    // The comparison ignores case, so "e" also selects the time format, and a null gubun throws
    // here.
    if(gubun.equalsIgnoreCase("E")) {
        progressbarLevel.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.progressbar_sports_level));
        String level = String.format(itemView.getContext().getString(R.string.level_now_val), DateUtil.getLevelTimeFormatString(nowVal));
        textLevelNow.setText(level);
        String gap = String.format(itemView.getContext().getString(R.string.level_gap_val), DateUtil.getLevelTimeFormatString(gapVal));
        textLevelGap.setText(gap);
    }else{
        progressbarLevel.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.progressbar_pedometer_level));
        String level = String.format(itemView.getContext().getString(R.string.level_now_val), StringUtil.replaceThreeComma(nowVal+""));
        textLevelNow.setText(level);
        String gap = String.format(itemView.getContext().getString(R.string.level_gap_val), StringUtil.replaceThreeComma(gapVal+""));
        textLevelGap.setText(gap);
    }
}

@Override
public void onClick(View view) {

}
}
