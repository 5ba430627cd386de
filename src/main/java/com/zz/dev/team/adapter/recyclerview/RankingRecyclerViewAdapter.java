/*
 * Builds a ranking list from an optional own-ranking entry and a list of other entries, turning
 * them into typed rows held in rowTypeList. initSetting, run by the constructor and by
 * setListData, creates a new list and fills it through setRowData. Row type 0 becomes a
 * MyRankingTopViewHolder and type 1 a RankingViewHolder, and onBindViewHolder casts the holder to
 * match before binding it with isSports. Example: a non-null own entry plus 10 others give 11
 * rows, and position 1 shows the first of the 10. With a null own entry, position 0 shows that
 * first entry instead.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.MyRankingTopViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.RankingViewHolder;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class RankingRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public final static int VIEW_HOLDER_TYPE_TOP_HEADER = 0;
    public final static int VIEW_HOLDER_TYPE_LIST = 1;

    private RankingData myRankingData;
    private ArrayList<RankingData> rankingDataArrayList;

    private ArrayList<RowTypeData> rowTypeList;
    /**
     * Set at construction and passed to both ranking holders on every bind; setListData leaves it
     * unchanged.
     */
    private boolean isSports;

    public RankingRecyclerViewAdapter(RankingData myRankingData, ArrayList<RankingData> rankingDataArrayList, boolean isSports) {
        this.myRankingData = myRankingData;
        this.rankingDataArrayList = rankingDataArrayList;
        this.isSports = isSports;

        initSetting();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseHolder = null;

        switch (viewType) {
            case VIEW_HOLDER_TYPE_TOP_HEADER:
                baseHolder = MyRankingTopViewHolder.newInstance(parent);
                break;
            case VIEW_HOLDER_TYPE_LIST:
                baseHolder = RankingViewHolder.newInstance(parent);
                break;
            default:
                baseHolder = HeaderViewHolder.newInstance(parent);
                break;
        }

        return baseHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {

                // These casts hold because onCreateViewHolder made the holder from this same row
                // type. If a cast fails, the catch below logs it and the row stays unbound.
                if (rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_TOP_HEADER) {
                    ((MyRankingTopViewHolder) holder).onBindView((RankingData) rowTypeList.get(position).getObject(), isSports, false);
                } else if (rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_LIST) {
                    ((RankingViewHolder) holder).onBindView((RankingData) rowTypeList.get(position).getObject(), isSports);
                } else {
                    holder.onBindView(rowTypeList.get(position).getObject());
                }

            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public int getItemCount() {
        // The constructor always sets rowTypeList, so it can be null here only after
        // setRowTypeList was given null.
        return rowTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {
                return rowTypeList.get(position).getRowType();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // Fallback type when the list is empty or the lookup throws.
        return VIEW_HOLDER_TYPE_TOP_HEADER;
    }

    private void initSetting() {
        // Each call starts a new list, so rows from earlier data never stay behind.
        rowTypeList = new ArrayList<>();

        setRowData();
    }

    private void setRowData() {
        try {

            if (myRankingData != null) {
                RowTypeData rowTypeData = new RowTypeData();
                rowTypeData.setRowType(VIEW_HOLDER_TYPE_TOP_HEADER);
                rowTypeData.setObject(myRankingData);
                rowTypeList.add(rowTypeData);
            }


            // Entries are added in the order given; no sorting happens here.
            if (rankingDataArrayList != null && rankingDataArrayList.size() > 0) {
                for (RankingData rankingData : rankingDataArrayList) {
                    RowTypeData rankingRowTypeData = new RowTypeData();
                    rankingRowTypeData.setRowType(VIEW_HOLDER_TYPE_LIST);
                    rankingRowTypeData.setObject(rankingData);
                    rowTypeList.add(rankingRowTypeData);
                }
            }
        } catch (Exception e) {
            // The error is logged only when the build config's LOGING flag is set. Either way, any
            // rows added before the failure stay in the list.
            if (BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }

    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    /**
     * Swaps in rows without notifying the adapter or changing the source data.
     */
    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        this.rowTypeList = rowTypeList;
    }

    /**
     * Rebuilds the rows from the new data and then notifies, keeping the isSports value given at
     * construction.
     */
    public void setListData(RankingData myRankingData, ArrayList<RankingData> rankingDataArrayList) {
        this.myRankingData = myRankingData;
        this.rankingDataArrayList = rankingDataArrayList;

        initSetting();
        notifyDataSetChanged();
    }
}
