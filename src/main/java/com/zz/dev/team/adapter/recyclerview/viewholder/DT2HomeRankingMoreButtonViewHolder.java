/*
 * Renders a "more" button under a home ranking section and opens RankingActivity with that
 * section's type. The adapter binds the section title string, and the click handler compares it
 * with the sports ranking label to choose the extra.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.ranking.RankingActivity;

public class DT2HomeRankingMoreButtonViewHolder extends BaseViewHolder<String> implements View.OnClickListener{

    private View itemView;

    /**
     * Null until bound; while it is null, onClick does nothing.
     */
    private String item;

    public static DT2HomeRankingMoreButtonViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dt2_home_ranking_more_button, parent, false);

        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new DT2HomeRankingMoreButtonViewHolder(view);
    }

    public DT2HomeRankingMoreButtonViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        itemView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onBindView(String item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if(item != null){
            Intent intent = new Intent(itemView.getContext(), RankingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A case-insensitive match with the sports label sends "E"; any other non-null title
            // sends "W".
            if(item.equalsIgnoreCase(itemView.getContext().getString(R.string.home_ranking_sports))) {
                intent.putExtra("INTENT_EW_TYPE", "E");
            }else{
                intent.putExtra("INTENT_EW_TYPE", "W");
            }
            itemView.getContext().startActivity(intent);
            ((Activity)itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        }
    }
}
