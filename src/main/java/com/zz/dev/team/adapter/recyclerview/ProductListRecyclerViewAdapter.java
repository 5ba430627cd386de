/*
 * Shows each ProductData in the held list as one ProductViewHolder row, binding every row together
 * with the same CashShopCategoryData given at construction.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zz.dev.team.adapter.recyclerview.viewholder.ProductViewHolder;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.ProductData;

import java.util.ArrayList;

public class ProductListRecyclerViewAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private ArrayList<ProductData> list = new ArrayList<>();
    private CashShopCategoryData cashShopCategoryData;

    /**
     * Keeps the list reference rather than a copy. The category stays fixed for the adapter's life
     * because no setter changes it.
     */
    public ProductListRecyclerViewAdapter(ArrayList<ProductData> list, CashShopCategoryData cashShopCategoryData) {
        this.list = list;
        this.cashShopCategoryData = cashShopCategoryData;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProductViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        holder.onBindView(list.get(position), cashShopCategoryData);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ArrayList<ProductData> getList() {
        return list;
    }

    /**
     * Empties and refills the held list in place, so the constructor's list changes too. The
     * caller must notify the adapter afterwards.
     */
    public void setList(ArrayList<ProductData> list) {
        this.list.clear();
        this.list.addAll(list);
    }
}
