/*
 * Title row above a cash-shop banner grid. The factory inflates a full-width title layout, the
 * constructor finds the title and subtitle views, and onBindView copies the exhibition title and
 * info from a DTShopADGoodsData into them.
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

/**
 * 줄 타이틀용 그리드 하단뷰홀더
 */
public class DT2HomeCashShopGridBannerTitleViewHolder extends BaseViewHolder<DTShopADGoodsData> implements View.OnClickListener {
    private View itemView;
    private TextView textTitle;
    private TextView textSubTitle;

    public static DT2HomeCashShopGridBannerTitleViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dt2_home_cashshop_banner_grid_title, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopGridBannerTitleViewHolder(view);
    }

    /**
     * No click listener is registered here, so onClick is not called for this row.
     */
    public DT2HomeCashShopGridBannerTitleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        textTitle = itemView.findViewById(R.id.text_title);
        textSubTitle = itemView.findViewById(R.id.text_sub_title);
    }

    @Override
    public void onBindView(DTShopADGoodsData object) {
        // A null item returns early and leaves both texts from the previous bind, because nothing
        // clears them when the holder is recycled.
        if (object == null) return;

        try {
            textTitle.setText(object.get_EXH_TITLE());
            textSubTitle.setText(object.get_EXH_INFO());
        } catch (Exception e) {
            // Errors are logged only when the build's LOGING flag is on; otherwise they pass
            // without a trace.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
