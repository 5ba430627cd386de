/*
 * Shows one level badge in a grid: its image loaded with Glide, its name and its condition text.
 * The adapter creates the holder through newInstance and calls onBindView for each position.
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
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

public class LevelGridViewHolder extends BaseViewHolder<LevelBadgeData> implements View.OnClickListener{

    private LevelBadgeData item;

    private ImageView imgLevel;
    private TextView textLevel;
    private TextView textInfo;

    public static LevelGridViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_level_row_item, parent, false);

        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new LevelGridViewHolder(view);
    }

    public LevelGridViewHolder(View view) {
        super(view);
        imgLevel = (ImageView)view.findViewById(R.id.img_level);
        textLevel = (TextView)view.findViewById(R.id.text_level);
        textInfo = (TextView)view.findViewById(R.id.text_info);

        // Row clicks are routed to an empty onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onBindView(LevelBadgeData item) {
        this.item = item;

        // A null item throws inside the try and is logged without any BuildConfig.LOGING check.
        // The views then keep their previous content.
        try{

            // An empty image URL skips the load; imgLevel is cleared in that case.
            if(!TextUtils.isEmpty(item.getBadgeImg())) {
                GlideApp.with(itemView.getContext()).load(item.getBadgeImg()).into(imgLevel);
            } else {
                // Clearing also cancels any pending load for a recycled view, so an earlier badge
                // image cannot land on this row.
                GlideApp.with(itemView.getContext()).clear(imgLevel);
            }

            textLevel.setText(item.getBadgeName());
            textInfo.setText(item.getCondition());

        } catch(Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
