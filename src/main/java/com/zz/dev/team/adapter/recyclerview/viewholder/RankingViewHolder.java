/*
 * Binds one ranking row: the rank number, profile image, nickname, badge image and title, plus a
 * value shown either as a time string or as a count passed through StringUtil.replaceThreeComma.
 * The adapter must call the two-argument onBindView, which picks the display format through
 * isTimeFormat; the one-argument override does nothing. Binding runs inside a single try block, so
 * an exception at any step stops the steps after it. The exception is logged only when
 * BuildConfig.LOGING is set.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

public class RankingViewHolder extends BaseViewHolder<RankingData> implements View.OnClickListener {

    public static RankingViewHolder newInstance(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_holder_ranking_row_item, container, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RankingViewHolder(view);
    }

    private RankingData item;


    private TextView textRanking;
    private ImageView imgProfile;
    private TextView textName;
    private ImageView imgBadgeImg;
    private TextView textBadgeTitle;
    private TextView textTimeWalk;

    public RankingViewHolder(View itemView) {
        super(itemView);

        textRanking = (TextView) itemView.findViewById(R.id.text_ranking);
        imgProfile = (ImageView) itemView.findViewById(R.id.img_profile);
        textName = (TextView) itemView.findViewById(R.id.text_nick_name);
        imgBadgeImg = (ImageView) itemView.findViewById(R.id.img_badge_img);
        textBadgeTitle = (TextView) itemView.findViewById(R.id.text_badge_title);
        textTimeWalk = (TextView) itemView.findViewById(R.id.text_time_walk);
    }

    public void onBindView(RankingData item, boolean isTimeFormat) {
        this.item = item;

        try {
            textRanking.setText(item.getRanking());
            try{
                // Ranks 1 to 5 are drawn in blue and 6 or higher in black, so "3" is blue and "12"
                // black. A non-numeric rank throws, is caught here and leaves the previous color,
                // and the rest of the binding continues.
                if(Integer.valueOf(item.getRanking())  <  6) {
                    textRanking.setTextColor(Color.parseColor("#009cff"));
                } else {
                    textRanking.setTextColor(Color.parseColor("#000000"));
                }
            } catch (Exception e) {
                if (BuildConfig.LOGING) LogUtil.e(e);
            }

            if(!TextUtils.isEmpty(item.getProfileUrl())) {
                GlideApp.with(imgProfile.getContext())
                        .load(item.getProfileUrl())
                        .into(imgProfile);
                imgProfile.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Clearing first cancels any Glide request still loading into this reused view, so
                // an earlier row's profile image cannot arrive on top of the placeholder.
                GlideApp.with(imgProfile.getContext()).clear(imgProfile);
                Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.ico_profile_img);
                // Scales the placeholder to half its width and keeps its aspect ratio with integer
                // math. A 100 by 80 bitmap gives width 50 and height 50 * 80 / 100 = 40, which
                // CENTER then draws unscaled in the middle of the view.
                int img_width = bitmap.getWidth() / 2;
                int img_height = bitmap.getHeight();
                img_height = img_width * img_height / bitmap.getWidth();
                Bitmap bmp_resized = Bitmap.createScaledBitmap(bitmap, img_width, img_height, true);

                imgProfile.setImageBitmap(bmp_resized);
                imgProfile.setScaleType(ImageView.ScaleType.CENTER);
            }

            textName.setText(item.getNickName()); // 닉네임

            if(!TextUtils.isEmpty(item.getBadgeImg())) {
                GlideApp.with(imgBadgeImg.getContext())
                        .load(item.getBadgeImg())
                        .into(imgBadgeImg);
            } else {
                // Clearing the request and nulling the drawable keeps a previous row's badge from
                // staying visible when this row has none.
                GlideApp.with(imgBadgeImg.getContext()).clear(imgBadgeImg);
                imgBadgeImg.setImageDrawable(null);
            }
            textBadgeTitle.setText(item.getBadgeTitle());

            String timeWalkString = "";
            // In both formats an empty value counts as 0, and a value of 0 or less shows a fixed
            // zero text. A non-numeric value throws from Integer.valueOf, and the outer catch then
            // skips setting textTimeWalk, so it keeps its old text.
            if(isTimeFormat) {
                int timeWalk = 0;
                if(!TextUtils.isEmpty(item.getTimeWalk())) timeWalk = Integer.valueOf(item.getTimeWalk());
                timeWalkString = (timeWalk > 0) ?  DateUtil.getLevelTimeFormatString(timeWalk) : "00:00:00";
            } else {
                int walkCnt = 0;
                if(!TextUtils.isEmpty(item.getTimeWalk())) walkCnt = Integer.valueOf(item.getTimeWalk());
                timeWalkString = (walkCnt > 0) ?  StringUtil.replaceThreeComma(walkCnt + "") : "0";
            }

            textTimeWalk.setText(timeWalkString);
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    @Override
    public void onBindView(RankingData item) {
    }

    @Override
    public void onClick(View v) {

    }
}
