/*
 * Shows every badge in one scrolling list, built from badge data given at construction or later
 * through setMyBadgeData. The data is flattened into rowTypeList, where each row pairs a view type
 * with the object its holder binds. Each category contributes a title row followed by one grid row
 * per badge, and a closing title row holding an empty string ends the list. getItemViewType and
 * onBindViewHolder read the same row by position, and onCreateViewHolder turns the row's type into
 * a holder.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.adapter.recyclerview.viewholder.AllBadgeGridViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.BadgeTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.data.AllExerciseBadgeData;
import com.zz.dev.team.data.BadgeData;
import com.zz.dev.team.data.NetMyAllBadgeData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * 전체 축하 뱃지 헤더를 비롯한 모든 리스트
 */
public class AllBadgeRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    // Variables
    private Context context;
    /**
     * Stays null until non-null badge data arrives; until then getItemCount reports zero.
     */
    private ArrayList<RowTypeData> rowTypeList;

    private NetMyAllBadgeData myBadgeData; //축하 뱃지 API 데이터


    /**
     * View Holder Type
     */
    public static final int VIEW_HOLDER_TYPE_TITLE = 0;
    /**
     * Row types written into RowTypeData and matched in onCreateViewHolder.
     */
    public static final int VIEW_HOLDER_TYPE_GRID = 1;

    /**
     * 생성자
     *
     * @param context      context
     * @param myBadgeData  뱃지 데이터
     */
    public AllBadgeRecyclerViewAdapter(Context context, NetMyAllBadgeData myBadgeData ) {
        this.context  = context;
        this.myBadgeData = myBadgeData;
        initSetting();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_HOLDER_TYPE_GRID:
                return AllBadgeGridViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_TITLE:
                return BadgeTitleViewHolder.newInstance(parent);

            default:
                break;
        }

        // Any type not listed gets a header holder.
        return HeaderViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // A failed bind is logged only when LOGING is on and is otherwise swallowed.
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {
                baseViewHolder.onBindView(rowTypeList.get(position).getObject());
            }
        } catch (Exception e) {
            if (BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rowTypeList != null ? rowTypeList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // If the list is empty or the lookup throws, the row is treated as a title.
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {
                return rowTypeList.get(position).getRowType();
            }
        } catch (Exception e) {
            if (BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
        return VIEW_HOLDER_TYPE_TITLE;
    }

    /**
     * 초기 설정
     */
    private void initSetting() {
        // Each call with data starts a fresh list, so rebuilding never duplicates rows; with null
        // data the old list is kept.
        if (myBadgeData != null) {
            rowTypeList = new ArrayList<>();
            //전체 뱃지 리스트 데이터 설정
            setGridHeaderTitleData(myBadgeData);
        }
    }

    /**
     * 전체 뱃지 헤더 - 전체 뱃지 타이틀 기준 리스트 데이터 설정
     *
     * @param data 뱃지 데이터
     */
    private void setGridHeaderTitleData(NetMyAllBadgeData data) {
        // Example: two categories holding three badges and one badge give 1+3 and 1+1 rows, plus
        // the closing row, 7 in all.
        if (data != null) {
            if (data.getAllExerciseBadgeList() != null && data.getAllExerciseBadgeList().size() > 0) {
                //전체 뱃지 헤드 그리드 목록 설정
                for (AllExerciseBadgeData allData : data.getAllExerciseBadgeList()) {

                    RowTypeData rowType = new RowTypeData();
                    rowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                    rowType.setObject(allData.getBadgeTitle());
                    rowTypeList.add(rowType);

                    //뱃지 리스트
                    for (BadgeData badgeData : allData.getBadgeList()) {
                        RowTypeData badgeRow = new RowTypeData();
                        badgeRow.setRowType(VIEW_HOLDER_TYPE_GRID);
                        badgeRow.setObject(badgeData);
                        rowTypeList.add(badgeRow);
                    }
                }
            }

            // Appended even when there are no categories, so non-null data always yields at least
            // one row.
            RowTypeData rowType = new RowTypeData();
            rowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
            rowType.setObject("");
            rowTypeList.add(rowType);

        }
    }


    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    /**
     * Replaces the rows without notifying; a later setMyBadgeData with data rebuilds them.
     */
    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        this.rowTypeList = rowTypeList;
    }


    public NetMyAllBadgeData getMyBadgeData() {
        return myBadgeData;
    }

    /**
     * Rebuilds from the new data and redraws everything; passing null keeps the previous rows but
     * still triggers a redraw.
     */
    public void setMyBadgeData(NetMyAllBadgeData myBadgeData) {
        this.myBadgeData = myBadgeData;
        initSetting();
        notifyDataSetChanged();
    }

}
