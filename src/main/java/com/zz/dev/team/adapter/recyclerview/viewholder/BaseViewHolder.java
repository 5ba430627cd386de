/*
 * Base holder: each subclass passes its inflated row up and implements onBindView to fill that row
 * from one item.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<ITEM> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(ITEM item);
}
