/*
 * Shows one cash-shop category's products in a RecyclerView, loading them page by page from the
 * URL held in the category data that newInstance puts into the arguments. netReqProduct posts the
 * request through Retrofit, setListView merges each successful page into the adapter's list, and
 * the scroll listener asks for the next page when the end of the list is reached. The
 * isListScrollReq flag gates paging: a request clears it when it starts, and it is set again only
 * when a response reports more pages or when a failed page is rolled back, so scrolling does not
 * start overlapping requests.
 */
package com.zz.dev.team.activity.cashshop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.ProductListRecyclerViewAdapter;
import com.zz.dev.team.adapter.recyclerview.RecyclerViewPositionHelper;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.NetProductData;
import com.zz.dev.team.data.ProductData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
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

public class ProductListFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = ProductListFragment.class.getSimpleName();
	public static final String FRAGMENT_CASHSHOP_CATEGORY_DATA = "FRAGMENT_CASHSHOP_CATEGORY_DATA";
	
	private CashShopCategoryData cashShopCategoryData;
	
	private ProductListRecyclerViewAdapter productRecyclerViewAdapter;
	/**
	 * Handed to the adapter at construction; later pages are appended through adapter.getList()
	 * rather than through this field.
	 */
	private ArrayList<ProductData> ProductDatalist = new ArrayList<ProductData>();
	
	private TextView textNoData;

	/**
	 * Starts false, so no scroll paging happens until the first page's response reports more
	 * pages.
	 */
	private boolean isListScrollReq = false;
	/**
	 * Last page requested, counted from 1; it is raised before each scroll request and lowered
	 * again on failure.
	 */
	private int page = 1;

	/**
	 * Category data travels in the arguments Bundle, so it is restored along with the fragment.
	 */
	public static ProductListFragment newInstance(CashShopCategoryData data) {
		final ProductListFragment fragment = new ProductListFragment();
		final Bundle args = new Bundle();
		args.putParcelable(FRAGMENT_CASHSHOP_CATEGORY_DATA,data);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cashShopCategoryData = getArguments().getParcelable(FRAGMENT_CASHSHOP_CATEGORY_DATA);
		// Without category data the host activity is closed, because every request needs the
		// category's URL and goods type.
		if(cashShopCategoryData == null)
			getActivity().finish();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_cashshop_product_list, container, false);

		// 스크롤 설정
		RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
		productRecyclerViewAdapter = new ProductListRecyclerViewAdapter(ProductDatalist, cashShopCategoryData);
		recyclerView.setAdapter(productRecyclerViewAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnScrollListener(recyclerOnScrollListener);

		textNoData = (TextView)contentView.findViewById(R.id.text_no_data);
		
		// Page 1 is requested each time the view is created.
		netReqProduct(page);
		
		return contentView;
	}

	/**
	 * 서버 - 상품 리스트
	 */
	private void netReqProduct(int pageNo) {
		try {
			// 로딩 표시
			LoadingDialog.show(getActivity(),true);
			isListScrollReq = false;
			final HashMap<String, Object> params = new HashMap<>();
			String urlPost = cashShopCategoryData.getGoUrl();
			// Goods type 2 leaves out cate_idx and every other type sends it; for example, page 3
			// of type 1 sends adid, os_name, page=3 and cate_idx.
			if(cashShopCategoryData.getGoodsType() == 2){
				params.put("adid", App.getAdvertisingID());
				params.put("os_name", App.getOsName());
				params.put("page", pageNo);
			}else {
				params.put("adid", App.getAdvertisingID());
				params.put("os_name", App.getOsName());
				params.put("page", pageNo);
				params.put("cate_idx", cashShopCategoryData.getCateIdx());	// 쇼핑몰 카테고리 idx 값.
			}

			if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqProduct::url:: - " + urlPost);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqProduct::params:: - " + params.toString());

			// 기본 BASE_URL과 PATH 분리한다.
			Pair<String,String> pair = StringUtil.splitDomain(urlPost);

			// The first part of the pair becomes the Retrofit base URL and the second the path for
			// the form-field request.
			RetrofitCreator.createRetrofit(pair.first)
					.create(APIInterface.class)
					.requestFieldMap(pair.second,params)
					.enqueue(new Callback<Object>() {

						@Override
						public void onResponse(Call<Object> call, Response<Object> response) {
							if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqProduct::onResponse::url = " + response.raw().request().url());
							if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqProduct::onResponse::code = " + response.code());

							try {
								// The call is typed Object, so the body is turned back into JSON
								// with Gson and then parsed into NetProductData.
								JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
								final NetProductData netProductData = (NetProductData) new Gson().fromJson(jsonObject.toString(), NetProductData.class);
								// "Y" shows the page, "N" shows the server message in the
								// empty-data view, the logout code asks the user to log out, and
								// any other result is thrown into the catch, which logs it and
								// hides the loading dialog.
								if (netProductData.getResult().equalsIgnoreCase("Y")) {
									setListView(netProductData);
								} else if (netProductData.getResult().equalsIgnoreCase("N")) {
									// Posted to the view's queue so the change runs on the UI
									// thread.
									textNoData.post(new Runnable() {
										@Override
										public void run() {
											textNoData.setVisibility(View.VISIBLE);
											textNoData.setText(netProductData.getMsg());
											LoadingDialog.hide();
										}
									});
								} else if (netProductData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
									LoadingDialog.hide();
									DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title)
											, getString(R.string.alert_msg_23)
											, getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											App.logout(getActivity());
										}
									});
								} else {
									throw new IOException(netProductData.getMsg());
								}
							} catch (Exception e) {
								LogUtil.e(e);
								LoadingDialog.hide();
							}
						}

						@Override
						public void onFailure(Call<Object> call, Throwable t) {
							call.cancel();
							if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqProduct::onFailure::" + call.toString());
							// A failed scroll page is undone: if page 3 fails, page goes back to 2
							// and paging reopens, so the next scroll asks for page 3 again. A
							// failed first page leaves paging closed.
							if (page > 1) {
								page--;
								isListScrollReq = true;
							}
							LoadingDialog.hide();
						}
					});

		} catch (Exception e) {
			LogUtil.e(e);
		}
    }
	
	/**
	 * 서버응답으로 받은 값을 list 에 쌓은 후 화면에 보이도록 설정.
	 * @param netProductData
	 */
	private void setListView(NetProductData netProductData){
		if (BuildConfig.LOGING) LogUtil.d(TAG, "setListView::getStoreList = " + String.valueOf(netProductData.getStoreList()));
		// List
		if(netProductData.getStoreList() != null && netProductData.getStoreList().size() > 0){
			textNoData.setVisibility(View.GONE);
			// Page 1 replaces the list and later pages are appended; the page number comes from
			// the response, not from the local counter.
			if(netProductData.getPage() == 1) {
				productRecyclerViewAdapter.setList(netProductData.getStoreList());
			}else{
				productRecyclerViewAdapter.getList().addAll(netProductData.getStoreList());
			}
			productRecyclerViewAdapter.notifyDataSetChanged();
			// 페이지 정보 확인 후 다음 page 존재하면 isListScrollReq = true
			if (netProductData.getPage() < netProductData.getTotalPage()) {
				isListScrollReq = true;
			}
		}else{
			// An empty later page leaves the existing list and message untouched.
			if(netProductData.getPage() == 1) {
				textNoData.setText(netProductData.getMsg());
				textNoData.setVisibility(View.VISIBLE);
			}
		}
		LoadingDialog.hide();
	}
	
	/**
	 * list recyclerview scrollListener
	 */
	RecyclerView.OnScrollListener recyclerOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			try {
				// 스크롤 설정
				RecyclerViewPositionHelper productRvHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = productRvHelper.getItemCount();
				int firstVisibleItemPosition = productRvHelper.findFirstVisibleItemPosition();

				// 스크롤이 리스트 끝에 닿고 다음 페이지가 있으면 추가 요청한다.
				// visibleItemCount = 보여지는 아이템 갯수
				if (firstVisibleItemPosition >= totalItemCount - visibleItemCount && totalItemCount != 0 && isListScrollReq) {
					++page;
					netReqProduct(page);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	};

	@Override
	public void onClick(View view) {
		// No view ids are handled; every click falls through to the default case.
		switch (view.getId()) {
			default:
				break;
		}
	}
}
