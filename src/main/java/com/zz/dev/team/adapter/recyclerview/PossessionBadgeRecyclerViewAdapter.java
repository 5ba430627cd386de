/*
 * Turns one owned-badge response into a flat list of typed rows, which a RecyclerView shows as a
 * top header, section titles, badge grid cells and empty-section placeholders. The constructor and
 * setMyBadgeData both run initSetting, which builds rowTypeList through setGridHeaderTitleData.
 * getItemCount, getItemViewType and onBindViewHolder then read that list by position. Each row's
 * type picks the view holder in onCreateViewHolder, and the row's object is handed to that holder
 * unchanged. Rows are built once per data set, so a new response must go through setMyBadgeData,
 * which rebuilds the rows and then notifies.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.adapter.recyclerview.viewholder.BadgeGridViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.BadgeNotDataViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.BadgeTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.PossessionBadgeTopViewHolder;
import com.zz.dev.team.data.BadgeData;
import com.zz.dev.team.data.NetMyPossessionBadgeData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class PossessionBadgeRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Row type codes are stored in RowTypeData and returned from getItemViewType;
     * onCreateViewHolder maps codes 0 to 3 to their holders and any other code to a
     * HeaderViewHolder.
     */
    public final static int VIEW_HOLDER_TYPE_TOP_HEADER = 0;
    public final static int VIEW_HOLDER_TYPE_TITLE = 1;
    public final static int VIEW_HOLDER_TYPE_NOTDATA = 2;
    public final static int VIEW_HOLDER_TYPE_GRID = 3;

    private Context context;
    private NetMyPossessionBadgeData myBadgeData;
    /**
     * Holds the display order, with one entry per adapter position. It stays null until
     * initSetting receives non-null data, and getItemCount counts null as zero rows.
     */
    private ArrayList<RowTypeData> rowTypeList;

    /**
     * Section titles are formatted during construction, so context must already be able to resolve
     * string resources here.
     */
    public PossessionBadgeRecyclerViewAdapter(Context context, NetMyPossessionBadgeData myBadgeData) {
        this.context = context;
        this.myBadgeData = myBadgeData;
        initSetting();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseHolder = null;

        // The rows built in this class use only types 0 to 3, so the default branch is reached
        // only for types put in through setRowTypeList.
        switch (viewType) {
            case VIEW_HOLDER_TYPE_TOP_HEADER:
                baseHolder = PossessionBadgeTopViewHolder.newInstance(parent);
                break;
            case VIEW_HOLDER_TYPE_TITLE:
                baseHolder = BadgeTitleViewHolder.newInstance(parent);
                break;
            case VIEW_HOLDER_TYPE_NOTDATA:
                baseHolder = BadgeNotDataViewHolder.newInstance(parent);
                break;
            case VIEW_HOLDER_TYPE_GRID:
                baseHolder = BadgeGridViewHolder.newInstance(parent);
                break;
            default:
                baseHolder = HeaderViewHolder.newInstance(parent);
                break;
        }

        return baseHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Any exception from the lookup or from the holder's own bind is logged and swallowed, so
        // one bad row leaves its view unbound and the rest of the list still shows.
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {
                // Grid rows carry a BadgeData, title rows a String, the top header the whole
                // response, and not-data rows null, so each holder must accept what its row type
                // carries.
                holder.onBindView(rowTypeList.get(position).getObject());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public int getItemCount() {
        return rowTypeList == null ? 0 : rowTypeList.size();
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
        // Falls back to the title type when the list is null or empty, or when the lookup throws,
        // for example for a position past the end.
        return VIEW_HOLDER_TYPE_TITLE;
    }

    /**
     * With null data nothing is built and rowTypeList keeps whatever it held. With a non-null
     * response whose result string is empty, the list becomes a new empty one and the view shows
     * no rows.
     */
    private void initSetting() {
        if (myBadgeData != null) {
            rowTypeList = new ArrayList<>();

            if (!TextUtils.isEmpty(myBadgeData.getResult())) {
                setGridHeaderTitleData(myBadgeData);
            }
        }
    }

    /**
     * Appends rows in a fixed order: the top header, then five sections (program, all body, upper
     * body, lower body, abdomen), then one trailing title. Each section is a title formatted with
     * its badge count and one grid row per badge. If the section's list is null or empty, it is
     * instead a title formatted with 0 and a single not-data row. Example: 3 program badges and
     * four empty lists give 1 + (1 + 3) + 4 × (1 + 1) + 1 = 14 rows.
     */
    private void setGridHeaderTitleData(NetMyPossessionBadgeData data) {
        if (data != null) {
            RowTypeData rowTypeData = new RowTypeData();
            rowTypeData.setRowType(VIEW_HOLDER_TYPE_TOP_HEADER);
            rowTypeData.setObject(data);
            rowTypeList.add(rowTypeData);

            if (data.getProgramBadgeInfoDataArrayList() != null && data.getProgramBadgeInfoDataArrayList().size() > 0) {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                // The resource string is a format pattern that takes the section's badge count as
                // its one argument.
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_program_title), data.getProgramBadgeInfoDataArrayList().size()));
                rowTypeList.add(titlerowType);

                for (BadgeData badgeData : data.getProgramBadgeInfoDataArrayList()) {
                    RowTypeData gridrowType = new RowTypeData();
                    gridrowType.setRowType(VIEW_HOLDER_TYPE_GRID);
                    gridrowType.setObject(badgeData);
                    rowTypeList.add(gridrowType);
                }
            } else  {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_program_title), 0));
                rowTypeList.add(titlerowType);


                RowTypeData notDatarowType = new RowTypeData();
                notDatarowType.setRowType(VIEW_HOLDER_TYPE_NOTDATA);
                // Not-data rows carry null, so BadgeNotDataViewHolder must bind without an object.
                notDatarowType.setObject(null);
                rowTypeList.add(notDatarowType);
            }

            // The program section's title-then-grid or title-then-placeholder pattern is repeated
            // for each body section below, each with its own list and title resource.
            if (data.getAllBodyBadgeInfoDataArrayList() != null && data.getAllBodyBadgeInfoDataArrayList().size() > 0) {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_all_body_title), data.getAllBodyBadgeInfoDataArrayList().size()));
                rowTypeList.add(titlerowType);

                for (BadgeData badgeData : data.getAllBodyBadgeInfoDataArrayList()) {
                    RowTypeData gridrowType = new RowTypeData();
                    gridrowType.setRowType(VIEW_HOLDER_TYPE_GRID);
                    gridrowType.setObject(badgeData);
                    rowTypeList.add(gridrowType);
                }
            } else  {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_all_body_title), 0));
                rowTypeList.add(titlerowType);


                RowTypeData notDatarowType = new RowTypeData();
                notDatarowType.setRowType(VIEW_HOLDER_TYPE_NOTDATA);
                notDatarowType.setObject(null);
                rowTypeList.add(notDatarowType);
            }

            if (data.getUpBodyBadgeInfoDataArrayList() != null && data.getUpBodyBadgeInfoDataArrayList().size() > 0) {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_upper_body_title), data.getUpBodyBadgeInfoDataArrayList().size()));
                rowTypeList.add(titlerowType);

                for (BadgeData badgeData : data.getUpBodyBadgeInfoDataArrayList()) {
                    RowTypeData gridrowType = new RowTypeData();
                    gridrowType.setRowType(VIEW_HOLDER_TYPE_GRID);
                    gridrowType.setObject(badgeData);
                    rowTypeList.add(gridrowType);
                }
            } else  {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_upper_body_title), 0));
                rowTypeList.add(titlerowType);


                RowTypeData notDatarowType = new RowTypeData();
                notDatarowType.setRowType(VIEW_HOLDER_TYPE_NOTDATA);
                notDatarowType.setObject(null);
                rowTypeList.add(notDatarowType);
            }

            if (data.getLowBodyBadgeInfoDataArrayList() != null && data.getLowBodyBadgeInfoDataArrayList().size() > 0) {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_lower_body_title), data.getLowBodyBadgeInfoDataArrayList().size()));
                rowTypeList.add(titlerowType);

                for (BadgeData badgeData : data.getLowBodyBadgeInfoDataArrayList()) {
                    RowTypeData gridrowType = new RowTypeData();
                    gridrowType.setRowType(VIEW_HOLDER_TYPE_GRID);
                    gridrowType.setObject(badgeData);
                    rowTypeList.add(gridrowType);
                }
            } else  {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_lower_body_title), 0));
                rowTypeList.add(titlerowType);


                RowTypeData notDatarowType = new RowTypeData();
                notDatarowType.setRowType(VIEW_HOLDER_TYPE_NOTDATA);
                notDatarowType.setObject(null);
                rowTypeList.add(notDatarowType);
            }

            if (data.getAbdomenBadgeInfoDataArrayList() != null && data.getAbdomenBadgeInfoDataArrayList().size() > 0) {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_abdomen_body_title), data.getAbdomenBadgeInfoDataArrayList().size()));
                rowTypeList.add(titlerowType);

                for (BadgeData badgeData : data.getAbdomenBadgeInfoDataArrayList()) {
                    RowTypeData gridrowType = new RowTypeData();
                    gridrowType.setRowType(VIEW_HOLDER_TYPE_GRID);
                    gridrowType.setObject(badgeData);
                    rowTypeList.add(gridrowType);
                }
            } else  {
                RowTypeData titlerowType = new RowTypeData();
                titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
                titlerowType.setObject(String.format(context.getString(R.string.my_badge_possession_abdomen_body_title), 0));
                rowTypeList.add(titlerowType);


                RowTypeData notDatarowType = new RowTypeData();
                notDatarowType.setRowType(VIEW_HOLDER_TYPE_NOTDATA);
                notDatarowType.setObject(null);
                rowTypeList.add(notDatarowType);
            }



            // Trailing empty title row
            RowTypeData titlerowType = new RowTypeData();
            // It is added whenever the header is added, however many badges the sections hold. The
            // empty string makes it a title row with no text.
            titlerowType.setRowType(VIEW_HOLDER_TYPE_TITLE);
            titlerowType.setObject("");
            rowTypeList.add(titlerowType);
        }
    }

    /**
     * Returns the live list, so a caller that changes it must notify the adapter itself.
     */
    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    /**
     * Replaces the rows directly without rebuilding from myBadgeData and without notifying the
     * adapter.
     */
    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        this.rowTypeList = rowTypeList;
    }

    public NetMyPossessionBadgeData getMyBadgeData() {
        return myBadgeData;
    }

    /**
     * Rows are rebuilt before the notify call, so the view reads the new count and types.
     */
    public void setMyBadgeData(NetMyPossessionBadgeData myBadgeData) {
        this.myBadgeData = myBadgeData;
        initSetting();
        notifyDataSetChanged();
    }
}
