/*
 * Shows a plain string row using the platform simple_list_item_1 layout, writing the bound text
 * into its text1 view.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HeaderViewHolder extends BaseViewHolder<String> implements View.OnClickListener{

    private TextView mTextView;
    /**
     * Stored on bind but not read anywhere else in this class.
     */
    private String item;

    public static HeaderViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new HeaderViewHolder(view);
    }

    public HeaderViewHolder(View view) {
        super(view);
        mTextView = (TextView)view.findViewById(android.R.id.text1);
        // Row clicks reach onClick, which is empty.
        view.setOnClickListener(this);
    }

    @Override
    public void onBindView(String item) {
        this.item = item;
        mTextView.setText(item);
    }

    @Override
    public void onClick(View v) {
    }
}
