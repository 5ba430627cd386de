/*
 * Shows a level list section header whose title and subtitle come from an ItemTitleData.
 * newInstance inflates the header layout at full width, and onBindView copies the two strings into
 * their TextViews.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.ItemTitleData;
import com.zz.dev.team.util.LogUtil;

public class LevelTitleViewHolder extends BaseViewHolder<ItemTitleData> implements View.OnClickListener{

    private View itemView;

    private TextView textTitel;
    private TextView textSubTitel;

    private ItemTitleData item;

    public static LevelTitleViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_level_title, parent, false);

        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new LevelTitleViewHolder(view);
    }

    public LevelTitleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        textTitel = (TextView)itemView.findViewById(R.id.text_title);
        textSubTitel = (TextView)itemView.findViewById(R.id.text_sub_title);

        // Row clicks reach an empty onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindView(ItemTitleData item) {
        this.item = item;

        // A null item throws inside the try. The exception is logged only when BuildConfig.LOGING
        // is set, and both labels keep their earlier text.
        try{

            textTitel.setText(item.getTitle());
            textSubTitel.setText(item.getSubTitle());

        } catch(Exception e) {
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
