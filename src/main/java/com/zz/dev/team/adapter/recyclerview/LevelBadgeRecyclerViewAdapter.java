/*
 * Builds a flat list of typed rows for a level badge screen: an optional top row with one badge, a
 * title row, then one grid row per badge. getItemViewType returns each row's stored type,
 * onCreateViewHolder picks the holder class, and onBindViewHolder binds the row object, passing
 * levelType only to the top row. With no grid badges, no rows are built at all, even when top data
 * is present. setListData swaps the badge data, rebuilds the rows and notifies RecyclerView twice.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.LevelGridViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.LevelTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.LevelTopViewHolder;
import com.zz.dev.team.data.ItemTitleData;
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class LevelBadgeRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int VIEW_HOLDER_TYPE_TOP_HEADER = 0;
    /**
     * Type 1 is also the fallback that getItemViewType returns, so a row that cannot be read gets
     * a title holder.
     */
    public static final int VIEW_HOLDER_TYPE_TITLE = 1;
    public static final int VIEW_HOLDER_TYPE_GRID = 2;

    /**
     * Used only when the top row is bound; setListData never changes it.
     */
    private String levelType;
    private LevelBadgeData levelBadgeTopData;
    private ArrayList<LevelBadgeData> levelBadgeDataGridArrayList;
    private ArrayList<RowTypeData> rowTypeList;
    private ItemTitleData itemTitleData;

    public LevelBadgeRecyclerViewAdapter(String levelType, ItemTitleData itemTitleData, LevelBadgeData levelBadgeTopData, ArrayList<LevelBadgeData> levelBadgeDataGridArrayList) {

        this.levelType = levelType;
        this.itemTitleData = itemTitleData;
        this.levelBadgeTopData = levelBadgeTopData;
        this.levelBadgeDataGridArrayList = levelBadgeDataGridArrayList;
        initSetting();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case VIEW_HOLDER_TYPE_TOP_HEADER:
                return LevelTopViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_TITLE:
                return LevelTitleViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_GRID:
                return LevelGridViewHolder.newInstance(parent);
            default:
                // A type outside these three, for instance from a list set through setRowTypeList,
                // gets a HeaderViewHolder.
                return HeaderViewHolder.newInstance(parent);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        try {

            if(rowTypeList != null && rowTypeList.size() > 0) {

                // Only the top row needs the extra levelType argument; title and grid rows go
                // through the base onBindView with their stored object.
                if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_TOP_HEADER) {

                    ((LevelTopViewHolder)holder).onBindView((LevelBadgeData)rowTypeList.get(position).getObject(), levelType);
                } else {

                    holder.onBindView(rowTypeList.get(position).getObject());
                }
            }
        } catch (Exception e) {

            // A failed cast or lookup is only logged, and the holder keeps what it showed before.
            LogUtil.e(e);
        }
    }

    @Override
    public int getItemCount() {

        return rowTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {

        try {

            if(rowTypeList != null && rowTypeList.size() > 0) {
                return rowTypeList.get(position).getRowType();
            }
        } catch (Exception e) {

            LogUtil.e(e);
        }

        // Fallback type 1 makes RecyclerView create a title holder for this position.
        return 1;
    }


    private void initSetting() {

        // A new list replaces the old one, so a list handed out earlier by getRowTypeList keeps
        // its old rows.
        rowTypeList = new ArrayList<RowTypeData>();
        setRowData();
    }

    private void setRowData() {

        try {

            // With top data and 4 badges this gives 6 rows, with no top data 5, and with 0 badges
            // or a null list none.
            if(levelBadgeDataGridArrayList != null && levelBadgeDataGridArrayList.size() > 0) {
                //level badge top data
                if(levelBadgeTopData != null) {
                    RowTypeData rowTypeData1 = new RowTypeData();
                    rowTypeData1.setRowType(VIEW_HOLDER_TYPE_TOP_HEADER);
                    rowTypeData1.setObject(levelBadgeTopData);
                    rowTypeList.add(rowTypeData1);
                }

                //level badge title
                RowTypeData rowTypeData2 = new RowTypeData();
                rowTypeData2.setRowType(VIEW_HOLDER_TYPE_TITLE);
                // The title object comes from the constructor and is reused on every rebuild.
                rowTypeData2.setObject(itemTitleData);
                rowTypeList.add(rowTypeData2);

                //level grid data
                for(LevelBadgeData itemData : levelBadgeDataGridArrayList) {

                    RowTypeData rowTypeData3 = new RowTypeData();
                    rowTypeData3.setRowType(VIEW_HOLDER_TYPE_GRID);
                    rowTypeData3.setObject(itemData);
                    rowTypeList.add(rowTypeData3);
                }
            }
        } catch (Exception e) {

            // A failure keeps the rows added so far and is logged only when BuildConfig.LOGING is
            // set.
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        // Replaces the rows without a rebuild or a notify; the caller must tell RecyclerView about
        // the change.
        this.rowTypeList = rowTypeList;
    }

    public void setListData(LevelBadgeData levelBadgeTopData, ArrayList<LevelBadgeData> levelBadgeDataGridArrayList) {

        this.levelBadgeTopData = levelBadgeTopData;
        this.levelBadgeDataGridArrayList = levelBadgeDataGridArrayList;
        // The rows change right away and RecyclerView is told at once; a second notification
        // follows 100 ms later.
        initSetting();
        notifyDataSetChanged();

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one; the later call redraws the same rows again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 100);
    }
}
