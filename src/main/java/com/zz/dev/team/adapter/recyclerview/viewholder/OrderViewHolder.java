/*
 * Shows one gift order row with the product image, brand, product title and order state. Tapping
 * the row opens the order's link in OrderPaymentWebActivity. onClick reads the item stored by
 * onBindView, so a row must be bound before a click can open anything.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.data.OrderData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

public class OrderViewHolder extends BaseViewHolder<OrderData> implements View.OnClickListener {
    private int fragmentType;
    private View itemView;
    private OrderData item;
    private ImageView imgProduct;
    private TextView textShopName, textProductName, textOrderStatus;

    public static OrderViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_gift_product_order, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(layoutParams);
        return new OrderViewHolder(view);
    }

    public OrderViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        imgProduct = itemView.findViewById(R.id.img_product);
        textShopName = itemView.findViewById(R.id.text_shop_name);
        textProductName = itemView.findViewById(R.id.text_product_name);
        textOrderStatus = itemView.findViewById(R.id.text_order_status);
        // The whole row is the click target.
        itemView.setOnClickListener(this);
    }

    /**
     * 주문 정보를 할당
     *
     * @param item
     */
    @Override
    public void onBindView(OrderData item) {
        this.item = item;

        // Without an image URL the ImageView is cleared, so a recycled row does not keep the previous
        // product's image.
        if(!TextUtils.isEmpty(item.getGoodsImg())) {
            GlideApp.with(itemView.getContext()).load(item.getGoodsImg()).into(imgProduct);
        } else {
            GlideApp.with(itemView.getContext()).clear(imgProduct);
            imgProduct.setImageDrawable(null);
        }
        textShopName.setText(item.getBrandName());
        textProductName.setText(item.getGoodsTitle());
        textOrderStatus.setText(item.getOrderState());
    }

    @Override
    public void onClick(View view) {
        try {
            // The link URL is passed as an extra. Any exception, such as a null item before
            // binding, is logged instead of crashing the app.
            Intent intent = new Intent(itemView.getContext(), OrderPaymentWebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INTENT_WEB_MAIN_URL", item.getLinkUrl());
            // overridePendingTransition must follow startActivity to apply the slide animation,
            // and it needs the context to be an Activity. If the cast fails, the
            // ClassCastException is logged after the screen has already started, so only the
            // animation is lost.
            itemView.getContext().startActivity(intent);
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        }catch(Exception e){
            LogUtil.e(e);
        }
    }

}
