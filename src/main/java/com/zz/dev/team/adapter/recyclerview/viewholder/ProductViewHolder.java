/*
 * Binds one shop product row (image, brand name, title and price) and opens the product's detail
 * screen when the row is tapped. The adapter must call the two-argument onBindView, which stores
 * the product and its category for onClick; the one-argument override does nothing. onClick builds
 * an intent carrying the category and the product's store index, then starts the detail activity
 * with a transition.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.cashshop.CashDetailActivity;
import com.zz.dev.team.activity.cashshop.CashShopActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.ProductData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

public class ProductViewHolder extends BaseViewHolder<ProductData> implements View.OnClickListener {

    public static ProductViewHolder newInstance(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_holder_product_row_item, container, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(view);
    }

    private View itemView;

    private ImageView imgProduct;
    private TextView textShopName;
    private TextView textProductName;
    private TextView textProductPrice;

    /**
     * Both are set only by the two-argument bind and read by onClick. A tap before any bind finds
     * them null, and the resulting exception is caught and logged without opening anything.
     */
    private ProductData item;
    private CashShopCategoryData cashShopCategoryData;

    public ProductViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        imgProduct = (ImageView) itemView.findViewById(R.id.img_product);
        textShopName = (TextView) itemView.findViewById(R.id.text_shop_name);
        textProductName = (TextView) itemView.findViewById(R.id.text_product_name);
        textProductPrice = (TextView) itemView.findViewById(R.id.text_product_price);

        itemView.setOnClickListener(this);
    }

    public void onBindView(ProductData item, CashShopCategoryData cashShopCategoryData) {
        this.item = item;
        this.cashShopCategoryData = cashShopCategoryData;

        // A null or empty image URL shows the bundled placeholder drawable instead of starting a
        // Glide load.
        if (!TextUtils.isEmpty(item.getStoreImg())) {
            GlideApp.with(itemView.getContext())
                    .load(item.getStoreImg())
                    .into(imgProduct);
        } else {
            imgProduct.setImageResource(R.drawable.ico_cash_basicimg);
        }

        textShopName.setText(item.getBrandName());
        textProductName.setText(item.getTitle());

        // A null or empty price shows "0"; otherwise the raw string goes through
        // StringUtil.replaceThreeComma before display.
        if (TextUtils.isEmpty(item.getPrice())) {
            textProductPrice.setText("0");
        } else {
            textProductPrice.setText(StringUtil.replaceThreeComma(item.getPrice()));
        }
    }

    @Override
    public void onBindView(ProductData item) {

    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(itemView.getContext(), CashDetailActivity.class);
            intent.putExtra("INTENT_CASHSHOP_CATE_DATA", cashShopCategoryData);
            intent.putExtra("INTENT_PRODUCT_IDX", item.getStoreIdx());
            // From Lollipop on, the product image is shared with the detail screen under the
            // transition name trans_img_product, and the destination view needs that same name for
            // the shared-element animation. The cast requires the row's context to be a
            // CashShopActivity; otherwise it throws, and the catch below logs the error without
            // starting the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((CashShopActivity) itemView.getContext(), imgProduct, "trans_img_product");
                itemView.getContext().startActivity(intent, options.toBundle());
            } else {
                // Older versions start the activity normally and apply slide animations in place
                // of the shared-element transition.
                itemView.getContext().startActivity(intent);
                ((Activity)itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
