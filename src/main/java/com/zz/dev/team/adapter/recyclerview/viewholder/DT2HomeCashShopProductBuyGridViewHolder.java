/*
 * Binds a row of up to two product cards from an ArrayList<ProductData> and opens a product detail
 * screen when a card is tapped. onBindView fills slot 01 from element 0 and slot 02 from element
 * 1, and stores each ProductData as the tag of its card layout. onClick reads that tag back to
 * learn which product was tapped. The detail screen also receives the first entry of App's cash
 * shop category list, so taps do nothing while that list is null. Binding and click errors are
 * caught and only logged when BuildConfig.LOGING is set.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.cashshop.CashDetailActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.ProductData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;

public class DT2HomeCashShopProductBuyGridViewHolder extends BaseViewHolder<ArrayList<ProductData>> implements View.OnClickListener {
    public static final String TAG = "DT2HomeCashShopProductBuyGridViewHolder";

    /**
     * Holds the list from the last non-empty bind; the loop in onBindView iterates over this
     * field.
     */
    private ArrayList<ProductData> item;

    private LinearLayout layoutCate01;
    private ImageView imgCate01;
    private TextView textTitleName01;
    private TextView textInfoName01;
    private TextView textPriceName01;

    private LinearLayout layoutCate02;
    private ImageView imgCate02;
    private TextView textTitleName02;
    private TextView textInfoName02;
    private TextView textPriceName02;

    public static DT2HomeCashShopProductBuyGridViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_product_buy_grid_row_item, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopProductBuyGridViewHolder(view);
    }

    public DT2HomeCashShopProductBuyGridViewHolder(View view) {
        super(view);

        layoutCate01 = (LinearLayout) view.findViewById(R.id.layout_banner01);
        // The listener goes on each card layout, not on the row, so onClick can tell the two cards
        // apart by view id.
        layoutCate01.setOnClickListener(this);

        imgCate01 = (ImageView) view.findViewById(R.id.img_banner01);
        textTitleName01 = (TextView) view.findViewById(R.id.text_title_01);
        textInfoName01 = (TextView) view.findViewById(R.id.text_info_01);
        textPriceName01 = (TextView) view.findViewById(R.id.text_price_01);

        layoutCate02 = (LinearLayout) view.findViewById(R.id.layout_banner02);
        layoutCate02.setOnClickListener(this);

        imgCate02 = (ImageView) view.findViewById(R.id.img_banner02);
        textTitleName02 = (TextView) view.findViewById(R.id.text_title_02);
        textInfoName02 = (TextView) view.findViewById(R.id.text_info_02);
        textPriceName02 = (TextView) view.findViewById(R.id.text_price_02);
    }

    @Override
    public void onBindView(ArrayList<ProductData> item) {
        if(BuildConfig.LOGING) {
            LogUtil.d(TAG, "onBindView:: = " + item);
        }

        try {
            // A null list and an empty list both hide the whole row.
            if(item != null && item.size() > 0) {
                this.item = item;

                // Restores visibility that an earlier empty bind on this recycled holder may have
                // removed.
                itemView.setVisibility(View.VISIBLE);

                // Elements past index 1 match no case in the switch, so only the first two
                // products are shown. For example, a list of three binds slots 01 and 02 and skips
                // the third.
                for(int i=0; i<this.item.size(); i++) {
                    switch (i) {
                        case 0:
                            // onClick later casts this tag back to ProductData, so the card only
                            // reacts to taps once its tag is set.
                            layoutCate01.setTag(this.item.get(i));

                            GlideApp.with(itemView.getContext())
                                    .load(this.item.get(i).getStoreImg())
                                    .into(imgCate01);

                            textTitleName01.setText(this.item.get(i).getBrandName());
                            textInfoName01.setText(this.item.get(i).getTitle());
                            // The price string is parsed with Long.valueOf, so a non-numeric price
                            // throws NumberFormatException. It is caught here and the price is left
                            // empty, so the second slot is still bound. The formatted amount
                            // gets a circled "c" (U+24D2) appended.
                            try {
                                textPriceName01.setText(StringUtil.moneyForm(Long.valueOf(this.item.get(i).getPrice())) + "\u24d2");
                            } catch (NumberFormatException e) {
                                textPriceName01.setText("");
                            }
                            break;

                        case 1:
                            // Made visible again because a previous one-element bind may have set
                            // this slot to INVISIBLE.
                            layoutCate02.setVisibility(View.VISIBLE);
                            layoutCate02.setTag(this.item.get(i));

                            GlideApp.with(itemView.getContext())
                                    .load(this.item.get(i).getStoreImg())
                                    .into(imgCate02);

                            textTitleName02.setText(this.item.get(i).getBrandName());
                            textInfoName02.setText(this.item.get(i).getTitle());
                            textPriceName02.setText(StringUtil.moneyForm(Long.valueOf(this.item.get(i).getPrice())) + "\u24d2");
                            break;
                    }
                }

                // INVISIBLE rather than GONE keeps the empty slot's space in the layout, so the
                // single card keeps its place. An INVISIBLE view also receives no touches.
                if(this.item.size() == 1) {
                    layoutCate02.setVisibility(View.INVISIBLE);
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
        try {
            if(BuildConfig.LOGING) {
                LogUtil.d(TAG, "onClick::v.getId() = " + v.getId());
            }

            // Stays null for any other view id, and then nothing happens.
            ProductData product = null;

            switch (v.getId()) {
                case R.id.layout_banner01:
                    product = (ProductData) layoutCate01.getTag();
                    break;

                case R.id.layout_banner02:
                    product = (ProductData) layoutCate02.getTag();
                    break;
            }

            if(product != null) {
                if(BuildConfig.LOGING) {
                    LogUtil.d(TAG, "onClick::ProductData = " + product.toString());
                }

                // Without the category list there is no category to pass on, so the tap is
                // dropped.
                if(App.getCashShopCategoryDataArrayList() == null) return;

                // Uses the first entry of App's list, whichever product was tapped.
                CashShopCategoryData categoryData = (CashShopCategoryData) App.getCashShopCategoryDataArrayList().get(0);

                if(BuildConfig.LOGING) {
                    LogUtil.d(TAG, "onClick::CashShopCategoryData = " + categoryData.toString());
                }

                Intent intent = new Intent(itemView.getContext(), CashDetailActivity.class);
                // The detail screen receives the whole category object plus the product's store
                // index under these two extra keys.
                intent.putExtra("INTENT_CASHSHOP_CATE_DATA", categoryData);
                intent.putExtra("INTENT_PRODUCT_IDX", product.getStoreIdx());

                itemView.getContext().startActivity(intent);
            }

        } catch (Exception e) {
            if(BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }
}
