/*
 * Shows a title and subtitle row from a DTShopADGoodsData item. newInstance inflates the layout at
 * full width and wrapped height, and the constructor caches the two text views. onBindView fills
 * them from the item's EXH_TITLE and EXH_INFO values, or hides the whole row when the item is
 * null. Any exception during binding is only logged, and only when BuildConfig.LOGING is set.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.util.LogUtil;

public class DT2HomeCashShopListBannerTitleViewHolder extends BaseViewHolder<DTShopADGoodsData> implements View.OnClickListener {
    /**
     * Kept so onBindView can switch the whole row between shown and hidden.
     */
    private View itemView;

    private TextView textTitle;
    private TextView textSubTitle;

    public static DT2HomeCashShopListBannerTitleViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_banner_title, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopListBannerTitleViewHolder(view);
    }

    public DT2HomeCashShopListBannerTitleViewHolder(View view) {
        super(view);

        this.itemView = view;

        textTitle = (TextView) view.findViewById(R.id.text_title);
        textSubTitle = (TextView) view.findViewById(R.id.text_sub_title);
    }

    @Override
    public void onBindView(DTShopADGoodsData item) {
        try {
            if(item != null) {
                // Set back to VISIBLE on every non-null bind, because a recycled holder may have
                // been hidden by an earlier null bind.
                itemView.setVisibility(View.VISIBLE);
                textTitle.setText(item.get_EXH_TITLE());
                textSubTitle.setText(item.get_EXH_INFO());
            } else {
                itemView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            if(BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
