/*
 * Shows a cash shop list in a swipe-to-refresh RecyclerView and fills it with banner rows and
 * product rows. On resume it uses the category list cached in App, or requests it through
 * GetCashShopCategorys, whose callback caches it. Either way, the first category drives a Retrofit
 * request whose URL is split into a base and a path. The reply's result code decides whether
 * product rows are added, nothing changes, or a logout alert appears. The host must implement
 * OnFragmentInteractionListener and is cast to DT2HomeActivity; bus registration made in onCreate
 * is undone in onDetach.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.DT2HomeCashShopRecyclerViewAdapter;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.NetProductData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.GetCashShopCategorys;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DT2HomeCashShopFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DT2HomeCashShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DT2HomeCashShopFragment extends Fragment implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener
        , GetCashShopCategorys.CallBackCashShopCategorys {
    /**
     * Log tag used by netReqProduct and its callbacks.
     */
    public static final String TAG = "DT2HomeCashShopFragment";

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed drops calls made while detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Built in onCreate with this fragment as callback, so category results arrive in
     * responseCashShopCategorys and errors in errorProcess.
     */
    private GetCashShopCategorys getCashShopCategorys;
    /**
     * Exists only after onCreateView; the null checks elsewhere guard calls that may come before
     * the view is built.
     */
    private DT2HomeCashShopRecyclerViewAdapter recyclerViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;

    public DT2HomeCashShopFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DT2HomeCashShopFragment.
     */
    public static DT2HomeCashShopFragment newInstance(String param1, String param2) {
        // Both parameters are ignored and no arguments bundle is set, so every instance is
        // identical.
        DT2HomeCashShopFragment fragment = new DT2HomeCashShopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDetach.
        BusProvider.getInstance().register(this);

        // getActivity() is already non-null here because onAttach runs before onCreate.
        getCashShopCategorys = new GetCashShopCategorys(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dt2_home_cash_shop_2, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerViewAdapter = new DT2HomeCashShopRecyclerViewAdapter(getActivity());
        recyclerview.setAdapter(recyclerViewAdapter);
        // Rows are laid out as a single vertical list.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that a host without the listener is caught before any
        // interaction.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment may be off screen, so login-dependent rows are refreshed only while
        // it is visible, and only once the adapter holds rows.
        if (getUserVisibleHint()) {
            if (recyclerViewAdapter != null
                    && recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.updateUILoginStatus();
            }
        }

        // Categories are cached in App; request them only if not loaded yet
        if (App.getCashShopCategoryDataArrayList() == null
                || App.getCashShopCategoryDataArrayList().size() == 0) {
            getCashShopCategorys.requestCashShopCategorys();
        } else {
            // Only the first cached category is requested, and each resume sends a new request.
            netReqProduct(App.getCashShopCategoryDataArrayList().get(0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means onButtonPressed is a no-op until the next attach.
        mListener = null;

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Complements onResume: that check covers resuming while visible, this one covers becoming
        // visible while already resumed.
        if (isResumed() && isVisibleToUser) {
            if (recyclerViewAdapter != null
                    && recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.updateUILoginStatus();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers itself with the host, which must be a DT2HomeActivity for this cast to
        // succeed.
        if(getActivity()!=null)
            ((DT2HomeActivity)getActivity()).setCashShopFragment(this);
    }

    @Override
    public void onRefresh() {
        if (recyclerViewAdapter != null
                && recyclerViewAdapter.getItemCount() > 0) {
            recyclerViewAdapter.updateUILoginStatus();
        }

        ((DT2HomeActivity)getActivity()).setRefreshing();

        // The spinner is stopped at once instead of waiting for any reload the activity starts.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void responseCashShopCategorys(ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList) {
        try {
            if(BuildConfig.LOGING) { LogUtil.d("responseCashShopCategorys cashShopCategoryDataArrayList = " + cashShopCategoryDataArrayList.toString()); }

            // An empty list is still cached but sends no product request; its size of 0 makes the
            // next onResume request categories again.
            if (recyclerViewAdapter != null && cashShopCategoryDataArrayList != null) {
                App.setCashShopCategoryDataArrayList(cashShopCategoryDataArrayList);
                if (cashShopCategoryDataArrayList.size() > 0) {
                    netReqProduct(cashShopCategoryDataArrayList.get(0));
                }
            }
        } catch (Exception e) {
            // Any failure while handling the categories is swallowed and only logged when logging
            // is enabled.
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }

    @Override
    public void errorProcess(int fromTag, int errorType, Object errorMsg) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One non-null argument is enough; both values are passed through to the adapter, including
     * one that is null.
     */
    public void setDtShopADGoodsData(DTShopADGoodsData dtShopADGoodsData_110, DTShopADGoodsData dtShopADGoodsData_112) {
        if (recyclerViewAdapter != null && (dtShopADGoodsData_110 != null || dtShopADGoodsData_112 != null)) {
            recyclerViewAdapter.setBannerRowData(dtShopADGoodsData_110, dtShopADGoodsData_112);
        }
    }

    private void netReqProduct(CashShopCategoryData cashShopCategoryData) {
        try {
            // The map is sent as the request's fields: advertising id, OS name, category index and
            // a page number.
            HashMap<String, Object> params = new HashMap<>();

            String url = cashShopCategoryData.getGoUrl();
            params.put("adid", App.getAdvertisingID());
            params.put("os_name", App.getOsName());
            // Only the first page is ever requested.
            params.put("page", 1);
            params.put("cate_idx", cashShopCategoryData.getCateIdx());

            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "netReqProduct::url:: - " + url);
            }
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "netReqProduct::params:: - " + params.toString());
            }

            // The category's full URL is split so that first becomes the Retrofit base and second
            // the relative path passed to requestFieldMap.
            Pair<String, String> urlpair = StringUtil.splitDomain(url);
            APIInterface apiInterface = RetrofitCreator.createRetrofit(urlpair.first).create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(urlpair.second, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqProduct::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqProduct::onResponse::code = " + response.code());

                    try {
                        // The call is typed Object, so the parsed body is serialized back to JSON
                        // and parsed again into NetProductData.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        NetProductData netProductData = new Gson().fromJson(jsonObject.toString(), NetProductData.class);
                        // Result codes are compared case-insensitively: "Y" adds product rows and
                        // "N" leaves the list as it is.
                        if (netProductData.getResult().equalsIgnoreCase("Y")) {
                            recyclerViewAdapter.setProductBuyBannerRowData(netProductData);

                        } else if (netProductData.getResult().equalsIgnoreCase("N")) {
                            // nothing to show
                        } else if (netProductData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
                            // The loading dialog is hidden before the alert so that the two are
                            // not shown together.
                            LoadingDialog.hide();
                            DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Logout happens only when the user confirms the alert.
                                    App.logout(getActivity());
                                }
                            });
                        } else {
                            // Any other result code is thrown so that the catch below logs it
                            // together with the server message and hides the loading dialog.
                            throw new IOException(netProductData.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                        LoadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A network failure only cancels the call and logs it; the list keeps its
                    // current rows.
                    call.cancel();
                    if (BuildConfig.LOGING) {
                        LogUtil.d(TAG, "netReqProduct::onFailure::" + call.toString());
                    }
                }
            });

        } catch (Exception e) {
            // Errors raised while building or enqueuing the request, such as a URL that cannot be
            // split, are only logged.
            LogUtil.e(e);
        }
    }
}
