/*
 * Turns one NetHomeRankingData snapshot into a flat list of typed rows for a RecyclerView on the
 * home ranking screen. The list is a level badge header, then a sports section and a pedometer
 * section, each with a title row, the user's own row, one row per ranked entry and a "more" row.
 * setRowData fills rowTypeList, getItemViewType returns each row's stored type, onCreateViewHolder
 * maps that type to a holder class, and onBindViewHolder casts the holder to that class and binds
 * it. Every update path edits or replaces the snapshot, rebuilds the whole row list through
 * initSetting and then calls notifyDataSetChanged. Sports and pedometer rows share holder classes
 * and are told apart by a boolean passed at bind time.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeRankingLevelTopViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeRankingMoreButtonViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeRankingTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.MyRankingTopViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.RankingViewHolder;
import com.zz.dev.team.data.HomeMyRankingData;
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.data.NetHomeRankingData;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class DT2HomeRankingRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    //view holder type
    public static final int VIEW_HOLDER_TYPE_LEVEL_TOP_HEADER = 0;
    /**
     * Type 1 is also what getItemViewType returns when a row cannot be read, so such rows get the
     * title holder.
     */
    public static final int VIEW_HOLDER_TYPE_RANKING_SPORTS_TITLE = 1;
    public static final int VIEW_HOLDER_TYPE_MY_RANKING_SPORTS = 2;
    public static final int VIEW_HOLDER_TYPE_RANKING_SPORTS_LIST = 3;
    public static final int VIEW_HOLDER_TYPE_RANKING_SPORTS_MORE = 4;
    public static final int VIEW_HOLDER_TYPE_RANKING_PEDOMETER_TITLE = 5;
    public static final int VIEW_HOLDER_TYPE_MY_RANKING_PEDOMETER = 6;
    public static final int VIEW_HOLDER_TYPE_RANKING_PEDOMETER_LIST = 7;
    public static final int VIEW_HOLDER_TYPE_RANKING_PEDOMETER_MORE = 8;

    private Context context;
    /**
     * The constructor and setListData replace this snapshot, while setSportsRankingData and
     * setPedometerRankingData change it in place before rebuilding the rows.
     */
    private NetHomeRankingData netHomeRankingData;
    /**
     * Adapter position N is index N here; initSetting replaces this list with a new one on each
     * rebuild.
     */
    private ArrayList<RowTypeData> rowTypeList;
    /**
     * Taken from the snapshot in setRowData; both badge objects are handed together to the header
     * holder at bind time.
     */
    private LevelBadgeData sportsLevelBadgeData;
    private LevelBadgeData pedometerLevelBadgeData;

    //my ranking data
    private RankingData myRankingData;
    private ArrayList<RankingData> rankingDataArrayList;

    /**
     * Only stored and exposed through isAnimOne and setAnimOne; setListData also sets it.
     */
    private boolean isAnimOne = false;

    /**
     * Rows are built at once, so the context must already be able to resolve string resources when
     * the snapshot holds rankings.
     */
    public DT2HomeRankingRecyclerViewAdapter(Context context, NetHomeRankingData netHomeRankingData) {

        this.context = context;
        this.netHomeRankingData = netHomeRankingData;
        initSetting();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Paired sports and pedometer types share one holder class, so changing a mapping here
        // changes the cast each such row needs in onBindViewHolder.
        switch (viewType) {

            case VIEW_HOLDER_TYPE_LEVEL_TOP_HEADER:
                return DT2HomeRankingLevelTopViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_RANKING_SPORTS_TITLE:
            case VIEW_HOLDER_TYPE_RANKING_PEDOMETER_TITLE:
                return DT2HomeRankingTitleViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_MY_RANKING_SPORTS:
            case VIEW_HOLDER_TYPE_MY_RANKING_PEDOMETER:
                return MyRankingTopViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_RANKING_SPORTS_LIST:
            case VIEW_HOLDER_TYPE_RANKING_PEDOMETER_LIST:
                return RankingViewHolder.newInstance(parent);
            case VIEW_HOLDER_TYPE_RANKING_SPORTS_MORE:
            case VIEW_HOLDER_TYPE_RANKING_PEDOMETER_MORE:
                return DT2HomeRankingMoreButtonViewHolder.newInstance(parent);
            default:
                // Any type not listed, including one read from a row set through setRowTypeList,
                // gets a HeaderViewHolder.
                return HeaderViewHolder.newInstance(parent);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        try {

            if(rowTypeList != null && rowTypeList.size() > 0) {

                // Each branch casts to the class onCreateViewHolder creates for that type; the
                // cast only holds while both methods read the same row type for a position.
                if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_LEVEL_TOP_HEADER) {

                    ((DT2HomeRankingLevelTopViewHolder)holder).onBindView(this, sportsLevelBadgeData, pedometerLevelBadgeData);
                } else if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_MY_RANKING_SPORTS) {

                    ((MyRankingTopViewHolder)holder).onBindView((RankingData)rowTypeList.get(position).getObject(), true, true);
                } else if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_RANKING_SPORTS_LIST) {

                    ((RankingViewHolder)holder).onBindView((RankingData)rowTypeList.get(position).getObject(), true);
                } else if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_MY_RANKING_PEDOMETER) {

                    ((MyRankingTopViewHolder)holder).onBindView((RankingData)rowTypeList.get(position).getObject(), false, true);
                }else if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_RANKING_PEDOMETER_LIST) {

                    ((RankingViewHolder)holder).onBindView((RankingData)rowTypeList.get(position).getObject(), false);
                } else if(rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_RANKING_SPORTS_TITLE || rowTypeList.get(position).getRowType() == VIEW_HOLDER_TYPE_RANKING_PEDOMETER_TITLE) {

                    ((DT2HomeRankingTitleViewHolder)holder).onBindView(rowTypeList.get(position).getRowType(), String.valueOf(rowTypeList.get(position).getObject()), netHomeRankingData.getViewDate(), netHomeRankingData.getViewTime());
                } else {

                    // What is left, the two "more" row types, is bound through the base onBindView
                    // with the section label string the row holds.
                    holder.onBindView(rowTypeList.get(position).getObject());
                }
            }
        } catch (Exception e) {

            // A failed cast or lookup only gets logged, and the holder keeps whatever it showed
            // before.
            LogUtil.e(e);
        }
    }

    @Override
    public int getItemCount() {

        // The constructor always runs initSetting, so the list exists before RecyclerView first
        // asks for the count.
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

        // A new list is made instead of clearing the old one, so a list handed out earlier by
        // getRowTypeList keeps its old rows.
        rowTypeList = new ArrayList<RowTypeData>();
        setRowData();
    }

    private void setRowData() {

        try {

            // A null snapshot leaves the list empty, so the adapter shows no rows.
            if(netHomeRankingData != null) {
                //level badge header
                RowTypeData rowTypeData1 = new RowTypeData();
                // The header is always row 0, even when both sections are left out; it holds no
                // object because its badges come from the two fields below.
                rowTypeData1.setRowType(VIEW_HOLDER_TYPE_LEVEL_TOP_HEADER);
                rowTypeData1.setObject(null);
                rowTypeList.add(rowTypeData1);

                sportsLevelBadgeData = netHomeRankingData.getSportsLevelData();
                pedometerLevelBadgeData = netHomeRankingData.getPedometerLevelData();


                //sports ranking
                if(netHomeRankingData.getMyRankingData() != null && netHomeRankingData.getAllSportsRankingDataArrayList() != null && netHomeRankingData.getAllSportsRankingDataArrayList().size()  > 0) {

                    RowTypeData rowTypeData2 = new RowTypeData();
                    rowTypeData2.setRowType(VIEW_HOLDER_TYPE_RANKING_SPORTS_TITLE);
                    rowTypeData2.setObject(context.getString(R.string.home_ranking_sports));
                    rowTypeList.add(rowTypeData2);

                    RowTypeData rowTypeData3 = new RowTypeData();
                    rowTypeData3.setRowType(VIEW_HOLDER_TYPE_MY_RANKING_SPORTS);
                    // The user's sports row is built from the sports rank and my time, with the
                    // last two RankingData arguments as empty strings.
                    rowTypeData3.setObject(new RankingData(netHomeRankingData.getMyRankingData().getSportsRanking(), netHomeRankingData.getMyRankingData().getNickName(), netHomeRankingData.getMyRankingData().getProfileUrl(), netHomeRankingData.getMyRankingData().getMyTime(), "", ""));
                    rowTypeList.add(rowTypeData3);

                    for(RankingData data : netHomeRankingData.getAllSportsRankingDataArrayList()) {
                        RowTypeData rowTypeData4 = new RowTypeData();
                        rowTypeData4.setRowType(VIEW_HOLDER_TYPE_RANKING_SPORTS_LIST);
                        rowTypeData4.setObject(data);
                        rowTypeList.add(rowTypeData4);
                    }

                    RowTypeData rowTypeData5 = new RowTypeData();
                    rowTypeData5.setRowType(VIEW_HOLDER_TYPE_RANKING_SPORTS_MORE);
                    // The "more" row carries the same label string as the section title.
                    rowTypeData5.setObject(context.getString(R.string.home_ranking_sports));
                    rowTypeList.add(rowTypeData5);
                }

                //pedometer ranking
                if(netHomeRankingData.getMyRankingData() != null && netHomeRankingData.getAllPedometerRankingDataArrayList() != null && netHomeRankingData.getAllPedometerRankingDataArrayList().size()  > 0) {

                    RowTypeData rowTypeData6 = new RowTypeData();
                    rowTypeData6.setRowType(VIEW_HOLDER_TYPE_RANKING_PEDOMETER_TITLE);
                    rowTypeData6.setObject(context.getString(R.string.home_ranking_pedometer));
                    rowTypeList.add(rowTypeData6);

                    RowTypeData rowTypeData7 = new RowTypeData();
                    rowTypeData7.setRowType(VIEW_HOLDER_TYPE_MY_RANKING_PEDOMETER);
                    // Same as the sports row, but with the pedometer rank and the walk value.
                    rowTypeData7.setObject(new RankingData(netHomeRankingData.getMyRankingData().getPedometerRanking(), netHomeRankingData.getMyRankingData().getNickName(), netHomeRankingData.getMyRankingData().getProfileUrl(), netHomeRankingData.getMyRankingData().getMyWalk(), "", ""));
                    rowTypeList.add(rowTypeData7);

                    for(RankingData data : netHomeRankingData.getAllPedometerRankingDataArrayList()) {
                        RowTypeData rowTypeData8 = new RowTypeData();
                        rowTypeData8.setRowType(VIEW_HOLDER_TYPE_RANKING_PEDOMETER_LIST);
                        rowTypeData8.setObject(data);
                        rowTypeList.add(rowTypeData8);
                    }

                    RowTypeData rowTypeData9 = new RowTypeData();
                    rowTypeData9.setRowType(VIEW_HOLDER_TYPE_RANKING_PEDOMETER_MORE);
                    rowTypeData9.setObject(context.getString(R.string.home_ranking_pedometer));
                    rowTypeList.add(rowTypeData9);
                }
            }
        } catch (Exception e) {

            // A failure stops the build and keeps the rows added so far; it is logged only when
            // BuildConfig.LOGING is set.
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    /**
     * Replaces the rows without a rebuild or a notify; the caller must tell RecyclerView about the
     * change.
     */
    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        this.rowTypeList = rowTypeList;
    }

    public void setListData(NetHomeRankingData netHomeRankingData, boolean isOneAnim) {

        this.netHomeRankingData = netHomeRankingData;
        this.isAnimOne = isOneAnim;
        initSetting();
        notifyDataSetChanged();
    }

    public void setSportsRankingData(RankingData myRankingData, ArrayList<RankingData> rankingDataArrayList) {

        if(netHomeRankingData != null && myRankingData != null && rankingDataArrayList != null && rankingDataArrayList.size() > 0) {

            // Rank, nickname, profile and time come from the new sports entry, and the pedometer
            // rank and walk are kept from the current own data.
            HomeMyRankingData homeMyRankingData = new HomeMyRankingData(myRankingData.getRanking(), netHomeRankingData.getMyRankingData().getPedometerRanking(), myRankingData.getNickName(), myRankingData.getProfileUrl(), myRankingData.getTimeWalk(), netHomeRankingData.getMyRankingData().getMyWalk());
            netHomeRankingData.setMyRankingData(homeMyRankingData);
            netHomeRankingData.setAllSportsRankingDataArrayList(rankingDataArrayList);

            // The full row list is rebuilt, and row counts may change, so the whole list is
            // redrawn.
            initSetting();

            //sports data changed
            notifyDataSetChanged();
        }
    }

    /**
     * This mirrors setSportsRankingData. The sports rank and time are carried over, and the whole
     * list is redrawn.
     */
    public void setPedometerRankingData(RankingData myRankingData, ArrayList<RankingData> rankingDataArrayList) {


        if(netHomeRankingData != null && myRankingData != null && rankingDataArrayList != null && rankingDataArrayList.size() > 0) {

            // Nickname and profile URL are taken from the new pedometer entry and replace the ones
            // shown in the sports own row as well.
            HomeMyRankingData homeMyRankingData = new HomeMyRankingData(netHomeRankingData.getMyRankingData().getSportsRanking(), myRankingData.getRanking(), myRankingData.getNickName(), myRankingData.getProfileUrl(), netHomeRankingData.getMyRankingData().getMyTime(),myRankingData.getTimeWalk());
            netHomeRankingData.setMyRankingData(homeMyRankingData);
            netHomeRankingData.setAllPedometerRankingDataArrayList(rankingDataArrayList);

            initSetting();

            //pedometer data changed; row counts may change
            notifyDataSetChanged();
        }
    }

    public boolean isAnimOne() {
        return isAnimOne;
    }

    public void setAnimOne(boolean animOne) {
        this.isAnimOne = animOne;
    }
}
