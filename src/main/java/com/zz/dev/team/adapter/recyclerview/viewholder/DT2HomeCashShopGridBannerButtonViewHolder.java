/*
 * Renders the "more" button under a cash-shop banner grid. Binding stores a DTShopADGoodsData, and
 * tapping btn_more opens that item's link URL through App.callBrowserIntent.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DTShopADGoodsData;

public class DT2HomeCashShopGridBannerButtonViewHolder extends BaseViewHolder<DTShopADGoodsData> implements View.OnClickListener {
    private DTShopADGoodsData item;
    private View itemView;

    public static DT2HomeCashShopGridBannerButtonViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dt2_home_cashshop_banner_grid_button, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopGridBannerButtonViewHolder(view);
    }

    public DT2HomeCashShopGridBannerButtonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Only btn_more is wired, so taps elsewhere on the row never reach onClick.
        itemView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onBindView(DTShopADGoodsData object) {
        item = object;
    }

    @Override
    public void onClick(View v) {
        // item stays null until the first bind, so an early click does nothing; after that, the
        // most recently bound item's link is opened.
        if (item != null)
            App.callBrowserIntent(itemView.getContext(), item.get_EXH_LINK_URL());
    }
}
