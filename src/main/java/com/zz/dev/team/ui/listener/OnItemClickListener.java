package com.zz.dev.team.ui.listener;

import android.view.View;

/**
 * A click listener that remembers the position of the row it was made for.
 */
public class OnItemClickListener implements View.OnClickListener {

    public interface OnItemClickCallback {
        void onItemClicked(View view, int position);
    }

    private final int position;
    private final OnItemClickCallback callback;

    public OnItemClickListener(int position, OnItemClickCallback callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) callback.onItemClicked(view, position);
    }
}
