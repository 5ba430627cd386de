/*
 * Shows each GoodsBoxData in the held list as one MissionProductBoxViewHolder row, using a single
 * view type and mapping each position straight to the item at the same index.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zz.dev.team.adapter.recyclerview.viewholder.MissionProductBoxViewHolder;
import com.zz.dev.team.data.GoodsBoxData;

import java.util.ArrayList;

public class ProductBoxListRecyclerViewAdapter extends RecyclerView.Adapter<MissionProductBoxViewHolder> {

    private ArrayList<GoodsBoxData> list = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public ProductBoxListRecyclerViewAdapter(ArrayList<GoodsBoxData> list) {
        this.list = list;
    }

    @Override
    public MissionProductBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MissionProductBoxViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(MissionProductBoxViewHolder holder, int position) {
        holder.onBindView(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ArrayList<GoodsBoxData> getList() {
        return list;
    }

    /**
     * Clears and refills the held list in place, which also changes the list passed to the
     * constructor. No notify call is made here.
     */
    public void setList(ArrayList<GoodsBoxData> list) {
        this.list.clear();
        this.list.addAll(list);
    }
}
