/*
 * Shows one tappable ad banner image from a DTADGoodsData item. On a tap it opens the item's link
 * and reports the tap. onBindView stores the item and loads its GOODS_IMAGE into the banner
 * through Glide, or hides the row when the item is null. onClick reads that stored item, so a tap
 * does nothing until a non-null item has been bound. The constructor puts the click listener on
 * the whole row view.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

public class DT2HomeCashShopListBannerViewHolder extends BaseViewHolder<DTADGoodsData> implements View.OnClickListener {
    private View itemView;
    /**
     * Holds the last non-null item passed to onBindView; onClick reads LINK_URL and AD_IDX from
     * it. A null bind does not overwrite it.
     */
    private DTADGoodsData item;

    private ImageView imgBanner;

    public static DT2HomeCashShopListBannerViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_banner_row_item, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopListBannerViewHolder(view);
    }

    public DT2HomeCashShopListBannerViewHolder(View view) {
        super(view);

        this.itemView = view;

        imgBanner = (ImageView) view.findViewById(R.id.img_banner);
        view.setOnClickListener(this);
    }

    @Override
    public void onBindView(DTADGoodsData item) {
        try {
            if(item != null) {
                this.item = item;

                // Restores visibility that an earlier null bind on this recycled holder may have
                // removed.
                itemView.setVisibility(View.VISIBLE);

                // With an empty image URL no load is started and imgBanner is cleared.
                if(!TextUtils.isEmpty(this.item.get_GOODS_IMAGE())) {
                    GlideApp.with(itemView.getContext())
                            .load(item.get_GOODS_IMAGE())
                            .into(imgBanner);
                } else {
                    GlideApp.with(itemView.getContext()).clear(imgBanner);
                }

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
        if(item != null) {
            // Opens the link first, then sends the ad log request with the ad's AD_IDX through
            // GetDTShopADGoods.
            App.callBrowserIntent(itemView.getContext(), item.get_LINK_URL());

            GetDTShopADGoods.requestShopADGoodsLog(itemView.getContext(), item.get_AD_IDX());
        }
    }
}
