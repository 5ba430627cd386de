/*
 * Shows up to three cash-shop goods side by side in one grid row. The constructor caches a layout,
 * image and label for each of three slots and makes each layout clickable. onBindView hides the
 * row for an empty list, otherwise fills the slots in list order and stores each DTADGoodsData as
 * its slot layout's tag. onClick reads the tapped slot's tag back, opens the goods link in a
 * browser and reports the tap with requestShopADGoodsLog and the item's AD index.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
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
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * 줄 이미지용 그리드 하단뷰홀더
 */
public class DT2HomeCashShopGridBannerViewHolder extends BaseViewHolder<ArrayList<DTADGoodsData>> implements View.OnClickListener {
    private View itemView;
    private LinearLayout layoutBanner01;
    private ImageView imgBanner01;
    private TextView textInfo01;
    private LinearLayout layoutBanner02;
    private ImageView imgBanner02;
    private TextView textInfo02;
    private LinearLayout layoutBanner03;
    private ImageView imgBanner03;
    private TextView textInfo03;
    /**
     * Last list that was bound; the click path reads the slot tags instead of this field.
     */
    private ArrayList<DTADGoodsData> item;

    public static DT2HomeCashShopGridBannerViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dt2_home_cashshop_banner_grid_row_item, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopGridBannerViewHolder(view);
    }

    public DT2HomeCashShopGridBannerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // Each slot's layout is the click target, and its tag carries the goods item bound to that
        // slot.
        layoutBanner01 = itemView.findViewById(R.id.layout_banner01);
        layoutBanner01.setOnClickListener(this);
        imgBanner01 = itemView.findViewById(R.id.img_banner01);
        textInfo01 = itemView.findViewById(R.id.text_info01);

        layoutBanner02 = itemView.findViewById(R.id.layout_banner02);
        layoutBanner02.setOnClickListener(this);
        imgBanner02 = itemView.findViewById(R.id.img_banner02);
        textInfo02 = itemView.findViewById(R.id.text_info02);

        layoutBanner03 = itemView.findViewById(R.id.layout_banner03);
        layoutBanner03.setOnClickListener(this);
        imgBanner03 = itemView.findViewById(R.id.img_banner03);
        textInfo03 = itemView.findViewById(R.id.text_info03);
    }

    @Override
    public void onBindView(ArrayList<DTADGoodsData> object) {
        try {
            // A null or empty list collapses the row with GONE and returns before touching any
            // slot, so the old slot contents stay in place but hidden.
            if (object == null || object.size() <= 0) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                // Visibility is set again on every non-empty bind because a recycled holder may
                // have been hidden by an earlier empty list.
                itemView.setVisibility(View.VISIBLE);
            }

            item = object;

            // Takes the device width minus twice the 18dp value and twice the 12dp value, then
            // divides by 3. For example, if dp2px gives 54 and 36 on a 1080px-wide screen, the
            // result is (1080 - (int)(108.0 + 72.0)) / 3 = 300. The int division truncates any
            // remainder.
            int widthSide = (AndroidUtil.getDeviceWidth(itemView.getContext()) - (int) (AndroidUtil.dp2px(itemView.getResources(), 18.0f) * 2.0f + AndroidUtil.dp2px(itemView.getResources(), 6.0f * 2) * 2.0f)) / 3;

            // Only the first three entries are shown. With fewer than three, the remaining slots
            // are cleared of the tag, image and text from the previous bind.
            layoutBanner02.setTag(null);
            GlideApp.with(itemView.getContext()).clear(imgBanner02);
            textInfo02.setText(null);
            layoutBanner03.setTag(null);
            GlideApp.with(itemView.getContext()).clear(imgBanner03);
            textInfo03.setText(null);
            // The loop walks the whole list, but only indexes 0 to 2 have a slot. Slot one needs
            // no clearing beforehand because a non-empty list always reaches i == 0.
            for (int i = 0; i < object.size(); i++) {
                if (i == 0) {
                    // The tag keeps the item so onClick can recover it for this slot.
                    layoutBanner01.setTag(object.get(i));
                    // An empty image URL skips the load and clears the slot's previous image.
                    if (!TextUtils.isEmpty(object.get(i).get_GOODS_IMAGE())) {
                        GlideApp.with(itemView.getContext())
                                .load(object.get(i).get_GOODS_IMAGE())
                                .into(imgBanner01);
                    } else {
                        GlideApp.with(itemView.getContext()).clear(imgBanner01);
                    }
                    textInfo01.setText(object.get(i).get_GOODS_NAME());

                    // An alignment of "LEFT" in any letter case left-aligns the label, and any
                    // other value centers it horizontally. A null alignment throws, which stops
                    // the rest of the bind and goes to the catch below.
                    if (object.get(i).get_TEXTALIGN().equalsIgnoreCase("LEFT")) {
                        textInfo01.setGravity(Gravity.LEFT);
                    } else {
                        textInfo01.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                } else if (i == 1) {
                    layoutBanner02.setTag(object.get(i));
                    if (!TextUtils.isEmpty(object.get(i).get_GOODS_IMAGE())) {
                        GlideApp.with(itemView.getContext())
                                .load(object.get(i).get_GOODS_IMAGE())
                                .into(imgBanner02);
                    } else {
                        GlideApp.with(itemView.getContext()).clear(imgBanner02);
                    }
                    textInfo02.setText(object.get(i).get_GOODS_NAME());

                    if (object.get(i).get_TEXTALIGN().equalsIgnoreCase("LEFT")) {
                        textInfo02.setGravity(Gravity.LEFT);
                    } else {
                        textInfo02.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                } else if (i == 2) {
                    layoutBanner03.setTag(object.get(i));
                    if (!TextUtils.isEmpty(object.get(i).get_GOODS_IMAGE())) {
                        GlideApp.with(itemView.getContext())
                                .load(object.get(i).get_GOODS_IMAGE())
                                .into(imgBanner03);
                    } else {
                        GlideApp.with(itemView.getContext()).clear(imgBanner03);
                    }
                    textInfo03.setText(object.get(i).get_GOODS_NAME());

                    if (object.get(i).get_TEXTALIGN().equalsIgnoreCase("LEFT")) {
                        textInfo03.setGravity(Gravity.LEFT);
                    } else {
                        textInfo03.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
            }
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null when the tapped view is not one of the three slots or its slot has no item,
        // and then nothing is opened or reported.
        DTADGoodsData adGoodsData = null;

        try {
            // A switch on resource IDs needs them to be compile-time constants, as they are in an
            // app module's R class.
            switch (v.getId()) {
                case R.id.layout_banner01:
                    adGoodsData = (DTADGoodsData) layoutBanner01.getTag();
                    break;
                case R.id.layout_banner02:
                    adGoodsData = (DTADGoodsData) layoutBanner02.getTag();
                    break;
                case R.id.layout_banner03:
                    adGoodsData = (DTADGoodsData) layoutBanner03.getTag();
                    break;
            }

            // Opens the link before reporting the tap, so an exception from the browser call skips
            // the report.
            if (adGoodsData != null) {
                App.callBrowserIntent(itemView.getContext(), adGoodsData.get_LINK_URL());
                GetDTShopADGoods.requestShopADGoodsLog(itemView.getContext(), adGoodsData.get_AD_IDX());
            }
        } catch (Exception e) {
            // Failures, such as a tag of another type, are logged only when LOGING is on.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }
}
