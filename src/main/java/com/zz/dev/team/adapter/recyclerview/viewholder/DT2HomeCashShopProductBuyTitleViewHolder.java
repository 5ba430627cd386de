/*
 * Shows the heading of the product purchase section. Its title and subtitle text come from
 * App.getAppServiceTitleNInfo(6), not from the bound value, and the String argument to onBindView
 * is ignored. The constructor caches the two text views and onBindView fills them. When the lookup
 * returns null, the views keep whatever text they already had. Any exception is only logged when
 * BuildConfig.LOGING is set.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

/************************************
 * 상품 구매
 ***********************************/
public class DT2HomeCashShopProductBuyTitleViewHolder extends BaseViewHolder<String> implements View.OnClickListener {
    private View itemView;

    private TextView textTitle;
    private TextView textSubTitle;

    public static DT2HomeCashShopProductBuyTitleViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_product_buy_title, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopProductBuyTitleViewHolder(view);
    }

    public DT2HomeCashShopProductBuyTitleViewHolder(View view) {
        super(view);

        this.itemView = view;

        textTitle = (TextView) view.findViewById(R.id.text_title);
        textSubTitle = (TextView) view.findViewById(R.id.text_sub_title);
    }

    @Override
    public void onBindView(String type) {
        try {
            // The lookup runs again on every bind, so each bind shows the pair App returns at that
            // moment.
            Pair<String, String> pair = App.getAppServiceTitleNInfo(6);
            if(pair != null) {
                textTitle.setText(pair.first);
                textSubTitle.setText(pair.second);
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
