/*
 * Shows up to two cash shop category buttons from an ArrayList<CashShopCategoryData> and sends a
 * tap to the screen that fits the category. onBindView stores each category as the tag of its
 * button layout. It draws either the fixed free-charge icon and label or the category's own image
 * and name. onClick reads the tag back. Tapping the free-charge category opens MissionActivity for
 * normal users and otherwise shows a dialog leading to LoginJoinActivity. Any other category opens
 * CashShopActivity with its index. Both methods catch exceptions and only log them when
 * BuildConfig.LOGING is set.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import com.zz.dev.team.activity.cashshop.CashShopActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.mission.MissionActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/************************************
 * 상품 구매
 ***********************************/
public class DT2HomeCashShopProductBuyViewHolder extends BaseViewHolder<ArrayList<CashShopCategoryData>> implements View.OnClickListener {
    /**
     * Holds the list from the last non-empty bind; onClick reads categories from the layout tags
     * instead.
     */
    private ArrayList<CashShopCategoryData> item;

    private LinearLayout layoutCate01;
    private ImageView imgCate01;
    private TextView textCateName01;

    private LinearLayout layoutCate02;
    private ImageView imgCate02;
    private TextView textCateName02;

    public static DT2HomeCashShopProductBuyViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_product_buy_row_item, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopProductBuyViewHolder(view);
    }

    public DT2HomeCashShopProductBuyViewHolder(View view) {
        super(view);

        layoutCate01 = (LinearLayout) view.findViewById(R.id.layout_cate01);
        // Listeners go on the two category layouts so onClick can tell them apart by view id.
        layoutCate01.setOnClickListener(this);

        imgCate01 = (ImageView) view.findViewById(R.id.img_cate01);
        textCateName01 = (TextView) view.findViewById(R.id.text_cate_name01);

        layoutCate02 = (LinearLayout) view.findViewById(R.id.layout_cate02);
        layoutCate02.setOnClickListener(this);

        imgCate02 = (ImageView) view.findViewById(R.id.img_cate02);
        textCateName02 = (TextView) view.findViewById(R.id.text_cate_name02);
    }

    @Override
    public void onBindView(ArrayList<CashShopCategoryData> item) {
        try {
            // A null or empty list hides the whole row.
            if(item != null && item.size() > 0) {
                this.item = item;

                itemView.setVisibility(View.VISIBLE);

                // Only indices 0 and 1 have a case, so a list of three or more shows just the
                // first two categories.
                for(int i=0; i<item.size(); i++) {
                    switch (i) {
                        case 0:
                            layoutCate01.setTag(item.get(i));

                            // The free-charge category is drawn from local resources, and its
                            // image URL and name from the data are not used.
                            if(item.get(i).getCateIdx() == CashShopCategoryData.CASH_SHOP_CATEGORY_FREE_CHARGE) {
                                imgCate01.setImageResource(R.drawable.ico_cashshop_charge);
                                textCateName01.setText(itemView.getContext().getString(R.string.home_cashshop_buy_title_free_charge));
                            } else {
                                // With no image URL the bundled placeholder icon is shown;
                                // otherwise Glide loads the URL into the view.
                                if (!TextUtils.isEmpty(item.get(i).getImgUrl())) {
                                    GlideApp.with(itemView.getContext())
                                            .load(item.get(i).getImgUrl())
                                            .into(imgCate01);
                                } else {
                                    imgCate01.setImageResource(R.drawable.ico_cashshop_basicimg);
                                }

                                textCateName01.setText(item.get(i).getCateName());
                            }
                            break;

                        case 1:
                            // Shown again here, since a previous one-element bind may have set
                            // this slot to GONE.
                            layoutCate02.setVisibility(View.VISIBLE);
                            layoutCate02.setTag(item.get(i));

                            if(item.get(i).getCateIdx() == CashShopCategoryData.CASH_SHOP_CATEGORY_FREE_CHARGE) {
                                imgCate02.setImageResource(R.drawable.ico_cashshop_charge);
                                textCateName02.setText(itemView.getContext().getString(R.string.home_cashshop_buy_title_free_charge));
                            } else {
                                if (!TextUtils.isEmpty(item.get(i).getImgUrl())) {
                                    GlideApp.with(itemView.getContext())
                                            .load(item.get(i).getImgUrl())
                                            .into(imgCate02);
                                } else {
                                    imgCate02.setImageResource(R.drawable.ico_cashshop_basicimg);
                                }

                                textCateName02.setText(item.get(i).getCateName());
                            }
                            break;
                    }
                }

                // GONE removes the unused second slot from the layout, so it takes no space and
                // gets no taps.
                if(item.size() == 1) {
                    layoutCate02.setVisibility(View.GONE);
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
        // Stays null for any other view id, so such clicks do nothing.
        CashShopCategoryData categoryData = null;

        try {
            switch (v.getId()) {
                case R.id.layout_cate01:
                    categoryData = (CashShopCategoryData) layoutCate01.getTag();
                    break;

                case R.id.layout_cate02:
                    categoryData = (CashShopCategoryData) layoutCate02.getTag();
                    break;
            }

            if (categoryData != null) {
                if (categoryData.getCateIdx() == CashShopCategoryData.CASH_SHOP_CATEGORY_FREE_CHARGE) {
                    // Only users whose type is normal go to MissionActivity. Every other user type
                    // is offered LoginJoinActivity through the alert below.
                    if (App.getUserData().isUserTypeNormal()) {
                        Intent intent = new Intent(itemView.getContext(), MissionActivity.class);
                        // FLAG_ACTIVITY_SINGLE_TOP reuses the activity when it is already on top
                        // of the stack instead of creating another instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The following cast to Activity for the slide transition needs the row to
                        // have been inflated with an Activity context. Otherwise a
                        // ClassCastException is thrown and caught below, after the activity has
                        // already been started.
                        itemView.getContext().startActivity(intent);
                        ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

                    } else {
                        // Shows an alert with cancel and confirm labels; the listener given here
                        // opens LoginJoinActivity.
                        DefaultAlertDialog.show(itemView.getContext(),
                                itemView.getContext().getString(R.string.comm_alert_title),
                                itemView.getContext().getString(R.string.alert_cash_msg_2),
                                itemView.getContext().getString(R.string.comm_cancle),
                                itemView.getContext().getString(R.string.comm_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(itemView.getContext(), LoginJoinActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        itemView.getContext().startActivity(intent);
                                    }
                                });
                    }

                } else {
                    Intent intent = new Intent(itemView.getContext(), CashShopActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // CashShopActivity gets only the category index under this extra key, not the
                    // whole category object.
                    intent.putExtra("INTENT_CASHSHOP_CATE_IDX", categoryData.getCateIdx());
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                }
            }

        } catch (Exception e) {
            if(BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }
}
