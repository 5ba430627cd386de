/*
 * Section header row for the badge list. It inflates a full-width title layout and finds its
 * single text view, and onBindView writes the label when the bound item is a String.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;

/**
 * 보유한뱃지/새로운 뱃지 레이블용 소유 맨상위 뷰홀더
 */
public class BadgeTitleViewHolder extends BaseViewHolder<Object> implements View.OnClickListener {
    private View itemView;
    private Object item;
    private TextView textPossessionBadgeRowTitle;

    public static BadgeTitleViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_badge_row_title, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new BadgeTitleViewHolder(view);
    }

    public BadgeTitleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.textPossessionBadgeRowTitle = itemView.findViewById(R.id.text_possession_badge_row_title);
        itemView.setOnClickListener(BadgeTitleViewHolder.this);
    }

    @Override
    public void onBindView(Object object) {
        item = object;

        // Only String items update the label; null or any other type leaves the previous text, so
        // a recycled header keeps its old title.
        if(object instanceof String)
            textPossessionBadgeRowTitle.setText((String) object);
    }

    @Override
    public void onClick(View v) {
    }
}
