/*
 * Renders one ranking row: the rank, profile image, nickname, and either a step count or an
 * exercise time. A top divider's thickness and colour mark whether the row is the user's own top
 * entry. Rendering happens only through the three-argument onBindView, because the override
 * required by BaseViewHolder does nothing. All of that method's work sits in one try block, so an
 * exception stops binding partway and is logged only when BuildConfig.LOGING is set.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

public class MyRankingTopViewHolder extends BaseViewHolder<RankingData> implements View.OnClickListener {
    private RankingData item;
    private RelativeLayout layoutTopLine;
    private TextView textRanking;
    private ImageView imgProfile;
    private TextView textName;
    private TextView textTimeWalk;

    public static MyRankingTopViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_my_ranking_top, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(layoutParams);
        return new MyRankingTopViewHolder(view);
    }

    public MyRankingTopViewHolder(View itemView) {
        super(itemView);
        layoutTopLine = itemView.findViewById(R.id.layout_top_line);
        textRanking = itemView.findViewById(R.id.text_ranking);
        imgProfile = itemView.findViewById(R.id.img_profile);
        textName = itemView.findViewById(R.id.text_nick_name);
        textTimeWalk = itemView.findViewById(R.id.text_time_walk);
    }

    /**
     * Left empty, so the adapter must call the overload that takes the sports and top-row flags.
     */
    @Override
    public void onBindView(RankingData item) {

    }

    /**
     * 랭킹 정보를 할당
     *
     * @param item
     * @param isSportsData true : 시간 / false : 걸음수
     * @param isMyTopRanking true 이면 상단 구분선을 굵게 표시
     */
    public void onBindView(RankingData item, boolean isSportsData, boolean isMyTopRanking) {
        this.item = item;
        // A null item changes nothing, so every view keeps whatever the previous bind left in it.
        if(item != null) {
            try {
                // The divider's parent must be a LinearLayout for this cast to work; any other
                // parent type throws ClassCastException into the catch below.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutTopLine.getLayoutParams();

                if(isMyTopRanking) {
                    // The height takes a pixel value: 1dp with a black line for the user's own top
                    // row, 0.5dp with a grey line otherwise.
                    lp.height = (int) AndroidUtil.dp2px(itemView.getResources(), 1f);
                    layoutTopLine.setBackgroundColor(Color.parseColor("#ff000000"));
                }else{
                    lp.height = (int) AndroidUtil.dp2px(itemView.getResources(), 0.5f);
                    layoutTopLine.setBackgroundColor(Color.parseColor("#cacaca"));
                }
                // The height change takes effect only when the params are assigned back to the
                // view.
                layoutTopLine.setLayoutParams(lp);

                textRanking.setText(item.getRanking());

                // With a URL, the photo is stretched to fill the view. Without one, any pending
                // Glide load is cleared and the placeholder is shown centred at half its natural
                // size.
                if (!TextUtils.isEmpty(item.getProfileUrl())) {
                    GlideApp.with(itemView.getContext())
                            .load(item.getProfileUrl())
                            .into(imgProfile);
                    imgProfile.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    GlideApp.with(itemView.getContext()).clear(imgProfile);
                    Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.ico_profile_img);
                    // Halves the width and keeps the aspect ratio. For example, a 200x160 bitmap
                    // becomes 100x80, since h = 160 * 100 / 200.
                    int w = bitmap.getWidth() / 2;
                    int h = bitmap.getHeight() * w / bitmap.getWidth();
                    Bitmap resize = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    imgProfile.setImageBitmap(resize);
                    imgProfile.setScaleType(ImageView.ScaleType.CENTER);
                }

                textName.setText(item.getNickName());
                // timeWalk holds steps when isSportsData is false and seconds when it is true.
                if(!isSportsData) {
                    int tempWalk = 0;
                    if (!TextUtils.isEmpty(item.getTimeWalk())) {
                        tempWalk = Integer.valueOf(item.getTimeWalk());
                    }
                    // An empty, zero or negative count shows a plain 0, and a positive one goes
                    // through StringUtil.replaceThreeComma.
                    String timeWalk = "0";
                    if (tempWalk > 0) {
                        timeWalk = StringUtil.replaceThreeComma(tempWalk + "");
                    }
                    textTimeWalk.setText(timeWalk);
                }else{
                    int sec = 0;
                    if (!TextUtils.isEmpty(item.getTimeWalk())) {
                        sec = Integer.valueOf(item.getTimeWalk());
                    }
                    // No seconds or zero seconds show 00:00:00 without calling DateUtil, while
                    // positive values are formatted by DateUtil.getLevelTimeFormatString.
                    String timeWalk = "00:00:00";
                    if (sec > 0) {
                        timeWalk = DateUtil.getLevelTimeFormatString(sec);
                    }
                    textTimeWalk.setText(timeWalk);
                }
            } catch (Exception e) {
                if (BuildConfig.LOGING) LogUtil.e(e);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
