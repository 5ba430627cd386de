/*
 * Placeholder cell for a badge grid with no entries. It inflates its own layout and looks up no
 * child views, binding only stores the given string, and a click does nothing.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exercise.trainer15.R;

/**
 * 새로운 데이터 미등록일때 등록한세요 아이템용 그리드 하단뷰홀더
 */
public class BadgeNotDataViewHolder extends BaseViewHolder<String> implements View.OnClickListener {
    /**
     * Holds the same view that ViewHolder's own itemView field holds, assigned in the constructor.
     */
    private View itemView;
    private String item;
    private TextView mTextView;

    public static BadgeNotDataViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_badge_row_notdata, parent, false);
        // Unlike the other badge holders, this view keeps the layout params set by inflating
        // against the parent.
        return new BadgeNotDataViewHolder(view);
    }

    public BadgeNotDataViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        itemView.setOnClickListener(BadgeNotDataViewHolder.this);
    }

    @Override
    public void onBindView(String object) {
        item = object;
    }

    @Override
    public void onClick(View v) {
    }
}
