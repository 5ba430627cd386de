/*
 * Shows one ranking list in a RecyclerView and fetches it through GetRankingData, which reports
 * back through responseRankingData. The page position, ewType and ranking type come from the
 * arguments written by newInstance. onCreateView installs an empty adapter and requests data at
 * once, and onActivityCreated registers the fragment with RankingActivity by ewType so the
 * activity's toggles can call netReqRankingData. A "Y" result fills the list and pushes the view
 * date and time to the activity, the logout result shows an alert that logs out on confirm, and
 * any other result shows the server message as a toast.
 */
package com.zz.dev.team.activity.ranking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.adapter.recyclerview.RankingRecyclerViewAdapter;
import com.zz.dev.team.data.NetRankingData;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.GetRankingData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class RankingFragment extends Fragment implements GetRankingData.CallBackRankingData {

	public static final String TAG = "RankingFragment";

    private static final String	USER_TYPE_GUEST	= "GUEST";
    private static final String	USER_TYPE_MEMBER = "MEMBER";

    private int mPosition;
    private String ewType = "E";
    private String rankingType = "D";
    private RecyclerView recyclerview;
    private RankingRecyclerViewAdapter recyclerViewAdapter;

    private GetRankingData getRankingData;

    // newInstance constructor for creating fragment with arguments
    public static RankingFragment newInstance(int position, String ewType, String rankingType) {
        RankingFragment fragmentFirst = new RankingFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString(RankingActivity.FRAGMENT_EW_TYPE, ewType);
        args.putString(RankingActivity.FRAGMENT_RANKING_TYPE, rankingType);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fragment falls back to position 0, "E" and "D".
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
        ewType = getArguments() != null ? getArguments().getString(RankingActivity.FRAGMENT_EW_TYPE) : "E";
        rankingType = getArguments() != null ? getArguments().getString(RankingActivity.FRAGMENT_RANKING_TYPE) : "D";

        // One request helper per fragment, answering back to this fragment through the callback
        // interface.
        getRankingData = new GetRankingData(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the ranking list layout.
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        recyclerview = (RecyclerView)view.findViewById(R.id.recyclerview);

        // The list starts empty until the first response; the adapter's flag is true only for "E"
        // fragments.
        RankingData myRankingData = new RankingData();
        ArrayList<RankingData> allRankingData = new ArrayList<RankingData>();

        recyclerViewAdapter = new RankingRecyclerViewAdapter(myRankingData, allRankingData, ewType.equalsIgnoreCase("E"));
        recyclerview.setAdapter(recyclerViewAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        // A request is sent on every view creation, so a recreated view reloads its list with the
        // stored rankingType.
        netReqRankingData();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering here keeps the activity's reference on the fragment actually attached,
        // including one the FragmentManager restored without the adapter's getItem running.
        if (getActivity() != null) {
            if (ewType.equalsIgnoreCase("E"))
                ((RankingActivity)getActivity()).setSportsRankingFragment(this);
            else
                ((RankingActivity)getActivity()).setPedometerRankingFragment(this);
        }
    }

    @Override
    public void responseRankingData(NetRankingData netRankingData) {
        try {
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "responseRankingData netRankingData = " + netRankingData.toString());
            }

            // "Y" means success; the logout code comes from a string resource and any other result
            // is shown as an error message.
            if (netRankingData.getResult().equalsIgnoreCase("Y")) {
                setListView(netRankingData);

                ((RankingActivity)getActivity()).setViewDateNTime(netRankingData.getViewDate(), netRankingData.getViewTime());
            } else if (netRankingData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
                // The loading dialog is hidden before the alert so the alert is not covered.
                LoadingDialog.hide();

                DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.logout(getActivity());
                    }
                });
            } else {
                Toast.makeText(getActivity(), netRankingData.getMsg(), Toast.LENGTH_SHORT).show();

                LoadingDialog.hide();
            }
        } catch (Exception e) {
            if (BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Stores the type so later reloads reuse it, and scrolls to the top only when the view exists;
     * before onCreateView only the type and request are handled.
     */
    public void netReqRankingData(String rankingType) {
        this.rankingType = rankingType;

        if (recyclerview != null) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        }

        netReqRankingData();
    }

    private void netReqRankingData() {
        try {
            getRankingData.netReqRankingData(100, ewType, rankingType);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * A null response leaves the list unchanged; the finally block hides the loading dialog even
     * when setting the data throws.
     */
    private void setListView(NetRankingData netRankingData) {
        try {
            if (netRankingData != null) {
                recyclerViewAdapter.setListData(netRankingData.getMyRankingData(), netRankingData.getAllRankingDataArrayList());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            LoadingDialog.hide();
        }
    }
}
