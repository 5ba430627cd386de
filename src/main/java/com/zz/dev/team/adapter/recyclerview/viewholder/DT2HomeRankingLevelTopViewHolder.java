/*
 * Binds the home ranking's level header row, which shows two level badges side by side: the first
 * formatted through DateUtil.getLevelTimeFormatString and the second through
 * StringUtil.replaceThreeComma. The adapter creates the holder through newInstance and must call
 * the three-argument onBindView, because the inherited one-argument version does nothing. Each
 * half follows the same path: parse the badge's numeric strings, rebase them to the level's
 * minimum, start a ProgressBarAnimation from zero, then write the now and gap texts. While the
 * adapter's isAnimOne flag is true the bars animate over 500 ms. The pedometer half clears that
 * flag, so later binds set both bars with zero duration. A tap on the level button opens
 * LevelInfoActivity, or shows a login prompt for users who are not of the normal type.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.LevelInfoActivity;
import com.zz.dev.team.adapter.recyclerview.DT2HomeRankingRecyclerViewAdapter;
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.ProgressBarAnimation;
import com.zz.dev.team.util.StringUtil;

/**
 * 레벨 정보 Top 뷰타입 뷰홀더
 */
public class DT2HomeRankingLevelTopViewHolder extends BaseViewHolder<LevelBadgeData> implements View.OnClickListener {

    /**
     * Filled from App.getAppServiceTitleNInfo(4) on each bind; when that returns null these labels
     * keep whatever text they already had.
     */
    private TextView textTitle;
    private TextView textSubTitle;

    /**
     * Sports half: the badge image, the progress bar, the cash row (shown only when a next cash
     * value exists) and the now and gap labels.
     */
    private ImageView imgLevelSports;
    private ProgressBar progressbarLevelSports;
    private LinearLayout layoutSportsCash;
    private ImageView imgSeekbarStickSports;
    private TextView textLevelSportsNow;
    private TextView textLevelSportsGap;

    /**
     * Pedometer half, laid out the same way as the sports half and filled by the same steps.
     */
    private ImageView imgLevelPedometer;
    private ProgressBar progressbarLevelPedometer;
    private LinearLayout layoutPedometerCash;
    private ImageView imgSeekbarStickPedometer;
    private TextView textLevelPedometerNow;
    private TextView textLevelPedometerGap;


    /**
     * Inflates without attaching to the parent and forces match-parent width with wrap-content
     * height, so the row spans the list.
     */
    public static DT2HomeRankingLevelTopViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_home_ranking_level_top, parent, false);

        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new DT2HomeRankingLevelTopViewHolder(view);
    }

    public DT2HomeRankingLevelTopViewHolder(View view) {
        super(view);
        textTitle = (TextView)itemView.findViewById(R.id.text_title);
        textSubTitle = (TextView)itemView.findViewById(R.id.text_sub_title);

        // Both the level button and the whole row send clicks to this holder. onClick acts only on
        // btn_level_move, so a tap elsewhere on the row does nothing.
        view.findViewById(R.id.btn_level_move).setOnClickListener(this);

        imgLevelSports = (ImageView)itemView.findViewById(R.id.img_level_sports);
        progressbarLevelSports = (ProgressBar)itemView.findViewById(R.id.progressbar_level_sports);
        layoutSportsCash = (LinearLayout)itemView.findViewById(R.id.layout_sports_cash);
        imgSeekbarStickSports = (ImageView)itemView.findViewById(R.id.img_seekbar_stick_sports);
        textLevelSportsNow = (TextView)itemView.findViewById(R.id.text_level_sports_now);
        textLevelSportsGap = (TextView)itemView.findViewById(R.id.text_level_sports_gap);

        imgLevelPedometer = (ImageView)itemView.findViewById(R.id.img_level_pedometer);
        progressbarLevelPedometer = (ProgressBar)itemView.findViewById(R.id.progressbar_level_pedometer);
        layoutPedometerCash = (LinearLayout)itemView.findViewById(R.id.layout_pedometer_cash);
        imgSeekbarStickPedometer = (ImageView)itemView.findViewById(R.id.img_seekbar_stick_pedometer);
        textLevelPedometerNow = (TextView)itemView.findViewById(R.id.text_level_pedometer_now);
        textLevelPedometerGap = (TextView)itemView.findViewById(R.id.text_level_pedometer_gap);

        view.setOnClickListener(this);
    }

    /**
     * Takes two badges instead of one item. Either may be null or have an empty badge name, which
     * selects the zeroed layout for that half. A non-numeric value string makes Integer.valueOf
     * throw, and the catch then ends the whole bind, leaving the remaining views as they were.
     */
    public void onBindView(DT2HomeRankingRecyclerViewAdapter mAdapter, LevelBadgeData levelDataSports, LevelBadgeData levelDataPedometer) {
        try{

            Pair<String, String> headInfo = App.getAppServiceTitleNInfo(4);
            if(headInfo != null){
                textTitle.setText(headInfo.first);
                textSubTitle.setText(headInfo.second);
            }

            int nowVal = 0;
            int maxVal = 0;
            int gapVal = 0;
            int minVal = 0;
            // progress shown on the bar; the "now" text keeps the raw value
            int progressVal;

            if(levelDataSports != null && !TextUtils.isEmpty(levelDataSports.getBadgeName())) {
                imgLevelSports.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(levelDataSports.getBadgeImg())) {
                    GlideApp.with(itemView.getContext()).load(levelDataSports.getBadgeImg()).into(imgLevelSports);
                } else {
                    GlideApp.with(itemView.getContext()).clear(imgLevelSports);
                }

                if(!TextUtils.isEmpty(levelDataSports.getNowVal())){
                    nowVal = Integer.valueOf(levelDataSports.getNowVal());
                }

                if(!TextUtils.isEmpty(levelDataSports.getMaxVal())){
                    maxVal = Integer.valueOf(levelDataSports.getMaxVal());
                }

                if(!TextUtils.isEmpty(levelDataSports.getGapVal())){
                    gapVal = Integer.valueOf(levelDataSports.getGapVal());
                }

                if(!TextUtils.isEmpty(levelDataSports.getMinVal())){
                    minVal = Integer.valueOf(levelDataSports.getMinVal());
                }

                // A next cash of 0 draws a full bar: progress and max both 100, gap 0, cash row
                // hidden. Otherwise progress and max are rebased to the level's minimum. For
                // example, now 150, min 100 and max 300 give 50 out of 200, while the gap text
                // keeps the parsed value.
                if(levelDataSports.getNextCash() == 0){
                    layoutSportsCash.setVisibility(View.GONE);
                    progressVal = 100;
                    maxVal = 100;
                    gapVal = 0;
                }else{
                    layoutSportsCash.setVisibility(View.VISIBLE);
                    progressVal = nowVal - minVal;
                    maxVal = maxVal - minVal;
                }

                ProgressBarAnimation anim = new ProgressBarAnimation(progressbarLevelSports, 0, progressVal);
                // The flag is only read here. It is cleared later, in the pedometer half, so on a
                // bind that has both badges both bars get the 500 ms animation.
                if(mAdapter.isAnimOne()){
                    anim.setDuration(500);
                }else{
                    anim.setDuration(0);
                }
                progressbarLevelSports.startAnimation(anim);

                progressbarLevelSports.setMax(maxVal);

                // The now text shows the raw nowVal, not the rebased progress value.
                String textNow = String.format(itemView.getContext().getString(R.string.level_now_val), DateUtil.getLevelTimeFormatString(nowVal));
                textLevelSportsNow.setText(textNow);

                String textGap = String.format(itemView.getContext().getString(R.string.level_gap_val), DateUtil.getLevelTimeFormatString(gapVal));
                textLevelSportsGap.setText(textGap);

            }else{
                // Without a badge, this half shows an empty bar out of 100 and fixed zero texts
                // instead of going through the formatter.
                imgLevelSports.setVisibility(View.GONE);
                progressbarLevelSports.setProgress(0);
                progressbarLevelSports.setMax(100);
                String textNow = String.format(itemView.getContext().getString(R.string.level_now_val), "00:00:00");
                textLevelSportsNow.setText(textNow);

                String textGap = String.format(itemView.getContext().getString(R.string.level_gap_val), "00:00:00");
                textLevelSportsGap.setText(textGap);

                layoutSportsCash.setVisibility(View.GONE);
            }

            // Cleared so that values parsed for the sports half do not carry into the pedometer
            // half when its strings are empty.
            nowVal = 0;
            maxVal = 0;
            gapVal = 0;
            minVal = 0;

            if(levelDataPedometer != null && !TextUtils.isEmpty(levelDataPedometer.getBadgeName())) {
                imgLevelPedometer.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(levelDataPedometer.getBadgeImg())) {
                    GlideApp.with(itemView.getContext()).load(levelDataPedometer.getBadgeImg()).into(imgLevelPedometer);
                } else {
                    GlideApp.with(itemView.getContext()).clear(imgLevelPedometer);
                }

                if(!TextUtils.isEmpty(levelDataPedometer.getNowVal())){
                    nowVal = Integer.valueOf(levelDataPedometer.getNowVal());
                }

                if(!TextUtils.isEmpty(levelDataPedometer.getMaxVal())){
                    maxVal = Integer.valueOf(levelDataPedometer.getMaxVal());
                }

                if(!TextUtils.isEmpty(levelDataPedometer.getGapVal())){
                    gapVal = Integer.valueOf(levelDataPedometer.getGapVal());
                }

                if(!TextUtils.isEmpty(levelDataPedometer.getMinVal())){
                    minVal = Integer.valueOf(levelDataPedometer.getMinVal());
                }

                // Same full-bar rule as the sports half, driven by the pedometer badge's own next
                // cash.
                if(levelDataPedometer.getNextCash() == 0){
                    layoutPedometerCash.setVisibility(View.GONE);
                    progressVal = 100;
                    maxVal = 100;
                    gapVal = 0;
                }else{
                    layoutPedometerCash.setVisibility(View.VISIBLE);
                    progressVal = nowVal - minVal;
                    maxVal = maxVal - minVal;
                }

                ProgressBarAnimation anim = new ProgressBarAnimation(progressbarLevelPedometer, 0, progressVal);
                if(mAdapter.isAnimOne()){
                    // Once the flag is cleared here, later binds use zero duration for both bars.
                    mAdapter.setAnimOne(false);
                    anim.setDuration(500);
                }else{
                    anim.setDuration(0);
                }
                progressbarLevelPedometer.startAnimation(anim);

                progressbarLevelPedometer.setMax(maxVal);

                // Step values are converted to a string and passed through
                // StringUtil.replaceThreeComma rather than the time formatter.
                String textNow = String.format(itemView.getContext().getString(R.string.level_now_val), StringUtil.replaceThreeComma(nowVal+""));
                textLevelPedometerNow.setText(textNow);

                String textGap = String.format(itemView.getContext().getString(R.string.level_gap_val), StringUtil.replaceThreeComma(gapVal+""));
                textLevelPedometerGap.setText(textGap);

            }else{
                imgLevelPedometer.setVisibility(View.GONE);
                progressbarLevelPedometer.setProgress(0);
                progressbarLevelPedometer.setMax(100);
                String textNow = String.format(itemView.getContext().getString(R.string.level_now_val), "0");
                textLevelPedometerNow.setText(textNow);

                String textGap = String.format(itemView.getContext().getString(R.string.level_gap_val), "0");
                textLevelPedometerGap.setText(textGap);

                layoutPedometerCash.setVisibility(View.GONE);
            }

        } catch(Exception e) {
            // Errors are swallowed and logged only when BuildConfig.LOGING is set.
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }

    /**
     * Left empty: this holder is bound only through the three-argument overload.
     */
    @Override
    public void onBindView(LevelBadgeData item) {

    }

    @Override
    public void onClick(View view) {
        try{
            if(view.getId() == R.id.btn_level_move){
                // Only users for whom isUserTypeNormal is true open the level screen. Others get a
                // DefaultAlertDialog whose listener opens LoginJoinActivity.
                if(App.getUserData().isUserTypeNormal()){
                    Intent intent = new Intent(itemView.getContext(), LevelInfoActivity.class);
                    // SINGLE_TOP keeps a second LevelInfoActivity from being stacked when one is
                    // already on top. The Activity cast that follows runs after startActivity, so
                    // a non-Activity context still starts the screen before the catch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    itemView.getContext().startActivity(intent);
                    ((Activity)itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                }else{
                    DefaultAlertDialog.show(itemView.getContext(),
                            itemView.getContext().getString(R.string.comm_alert_title),
                            itemView.getContext().getString(R.string.alert_cash_msg_2),
                            itemView.getContext().getString(R.string.comm_cancle),
                            itemView.getContext().getString(R.string.comm_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(itemView.getContext(), LoginJoinActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    itemView.getContext().startActivity(intent);
                                }
                            });
                }
            }
        }catch (Exception e){
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }
}
