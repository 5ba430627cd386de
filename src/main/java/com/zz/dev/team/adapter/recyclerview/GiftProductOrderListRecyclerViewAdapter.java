/*
 * Shows a list of OrderData in a RecyclerView with one row per entry and a single holder type,
 * OrderViewHolder.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zz.dev.team.adapter.recyclerview.viewholder.OrderViewHolder;
import com.zz.dev.team.data.OrderData;

import java.util.ArrayList;

public class GiftProductOrderListRecyclerViewAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    private ArrayList<OrderData> list=new ArrayList<>();

    public GiftProductOrderListRecyclerViewAdapter(ArrayList<OrderData> list) {
        // The adapter keeps the caller's list object itself, so both share one list.
        this.list=list;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OrderViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.onBindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ArrayList<OrderData> getList() {
        return list;
    }

    /**
     * The held list object is kept and its contents are replaced with the given entries; nothing
     * here notifies RecyclerView.
     */
    public void setList(ArrayList<OrderData> list) {
        this.list.clear();
        this.list.addAll(list);
    }
}
