/*
 * Shows one category of gift product orders as a paged list and loads further pages as the user
 * scrolls near its end. onCreate reads the category and resets paging, onCreateView builds the
 * list and requests page 1, and the scroll listener asks netReqOrderList for each next page. Every
 * successful response goes through setListView, which replaces or extends the adapter's list and
 * uses nowPage and totalPage to decide whether scroll paging may go on. The page counter and the
 * isListScrollReq flag are shared by the listener, the request method and its callbacks, and they
 * keep at most one scroll-driven request open at a time.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.GiftProductOrderListRecyclerViewAdapter;
import com.zz.dev.team.adapter.recyclerview.RecyclerViewPositionHelper;
import com.zz.dev.team.data.NetOrderData;
import com.zz.dev.team.data.OrderData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 선물 상품 주문 목록 Fragment 입니다.
 *
 */
public class GiftProductOrderListFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "GiftProductOrderListFragment";
	/**
	 * Argument keys written by newInstance and read back in onCreate, so both sides must use these
	 * same constants.
	 */
	public static final String FRAGMENT_POSITION = "FRAGMENT_POSITION";
	public static final String FRAGMENT_ORDER_GUBUN = "FRAGMENT_ORDER_GUBUN";

	private int position;
	/**
	 * Category sent as the gubun request parameter; it falls back to "C" when the fragment has no
	 * arguments.
	 */
	private String orderGubun;

	private ArrayList<OrderData> orderList;			// 리스트
	private GiftProductOrderListRecyclerViewAdapter recyclerViewAdapter;
	private RecyclerView recyclerview;

	private boolean isListScrollReq;	// 스크롤에 의한 데이터 요청 가능 유무
	private int page;					// 현재 요청 페이지
	private TextView textNoData;		// 데이터 없음

	// 리스트 위치 감지 리스너
	RecyclerView.OnScrollListener recyclerOnScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			try{

				RecyclerViewPositionHelper helper = RecyclerViewPositionHelper.createHelper(recyclerView);

				int visibleItemCount = recyclerView.getChildCount();			// 현재 화면에 보이는 목록 개수
				int lastItemPosition = helper.getItemCount();					// 전체 아이템 개수
				int firstVisibleItemPosition = helper.findFirstVisibleItemPosition();	// 현재 첫번째 위치
				// Example: with 20 items loaded and 5 rows on screen, a first visible index of 15
				// gives 15 >= 20 - 5, so the next page is due. The lastItemPosition check stops an
				// empty list from sending a request.
				if(firstVisibleItemPosition >= lastItemPosition - visibleItemCount && lastItemPosition != 0 ) {

					// The request below clears this flag at once, so further scroll events send
					// nothing until a page arrives that says more pages exist, or a later page
					// fails to load.
					if( isListScrollReq ){
						// The counter moves forward before the call, and onFailure steps it back
						// so the next scroll retries the same page.
						++page;
						// 데이터 요청.
						netReqOrderList( page );
					}
				}

			}catch(Exception e){
				LogUtil.e(e);
			}
		}

	};

	// newInstance constructor for creating fragment with arguments
	public static GiftProductOrderListFragment newInstance(int pos, String orderGubun) {
		GiftProductOrderListFragment fragment = new GiftProductOrderListFragment();
		// The values go through the arguments Bundle, so a fragment the system rebuilds keeps the
		// same category and position.
		Bundle args = new Bundle();
		args.putInt(FRAGMENT_POSITION, pos);
		args.putString(FRAGMENT_ORDER_GUBUN, orderGubun);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 프래그먼트 인지 및 타입 설정
		position	= getArguments() != null ? getArguments().getInt(FRAGMENT_POSITION ) : 0;
		orderGubun	= getArguments() != null ? getArguments().getString(FRAGMENT_ORDER_GUBUN) : "C";

		// The adapter is given orderList in onCreateView. Paging starts at page 1 with scroll
		// requests off until a response reports more pages.
		orderList = new ArrayList<>();
		isListScrollReq = false;
		page = 1;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View mainView 				= inflater.inflate(R.layout.fragment_gift_product_order_list, container, false);
		recyclerview		 		= mainView.findViewById( R.id.recyclerview );


		// RecyclerView - Item Adapter
		recyclerViewAdapter = new GiftProductOrderListRecyclerViewAdapter( orderList );

		recyclerview.setAdapter( recyclerViewAdapter );
		recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerview.setItemAnimator(new DefaultItemAnimator());

		recyclerview.addOnScrollListener( recyclerOnScrollListener );

		textNoData = mainView.findViewById( R.id.text_no_data );

		// Network Init
		netReqOrderList( page );

		// Finish
		return mainView;
	}


	@Override
	public void onClick(View v) {

	}


	// 스크롤 데이터 요청.
	private void netReqOrderList( int _page ){

		try{

			// This dialog is hidden by setListView, by the logout branch, by the catch block
			// inside onResponse and by onFailure.
			LoadingDialog.show(getActivity(), true);
			// Cleared before every request. Only setListView sets it again, or a network failure
			// on a later page, which also puts the page back; a non-"Y" result stops scroll paging
			// for this screen.
			isListScrollReq = false;

			String url = getString(R.string.api_my_order);
			// URL Parameter settings
			HashMap<String, String> reqMap 	= new HashMap<String, String>();

			reqMap.put("dt_nick_idx", 	App.getUserNickIdx());
			reqMap.put("adid", 			App.getAdvertisingID());
			reqMap.put("gubun", 		orderGubun);
			reqMap.put("page", 			String.valueOf( _page ) );

			if( BuildConfig.LOGING ) LogUtil.d(TAG, "params:: - " + reqMap.toString());

			Retrofit retrofit = RetrofitCreator.createRetrofit();
			APIInterface service = retrofit.create(APIInterface.class);
			Call<Object> call1 = service.requestFieldMap(url, new HashMap<String, Object>(reqMap));
			call1.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
					if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqOrderList::onResponse::url = " + response.raw().request().url());
					if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqOrderList::onResponse::code = " + response.code());
					try {
						Gson gson = new Gson();
						// Gson turns the untyped body back into JSON text, which is then read as
						// NetOrderData. A body that is not a JSON object makes the JSONObject
						// constructor throw, which ends in the catch below.
						JSONObject jsonData = new JSONObject(gson.toJson(response.body()));
						NetOrderData vo = gson.fromJson(jsonData.toString(), NetOrderData.class);

						if( vo.getResult().equalsIgnoreCase("Y") ){

							setListView( vo );

						}else{

							// Only the logout result code shows this alert, and confirming it logs
							// the user out through App.logout.
							if( vo.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout) ) ){

								LoadingDialog.hide();

								DefaultAlertDialog.show(getActivity(),
										getString(R.string.comm_alert_title),
										getString(R.string.alert_msg_23),
										getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												App.logout( getActivity() );
											}
										});

							}else{
								// Any other result code is thrown into the catch below, which only
								// logs and hides the dialog, so the list stays as it was.
								throw new NullPointerException();
							}
						}

					} catch (Exception e) {
						if(BuildConfig.LOGING) LogUtil.e(e);
						LoadingDialog.hide();
					}
				}

				@Override
				public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
					call.cancel();
					// A failed page 1 leaves scroll paging off. A failed later page undoes the
					// increment from onScrolled and turns paging back on, so the next scroll
					// retries that page.
					if( page > 1 ){
						page--;
						isListScrollReq = true;
					}
					LoadingDialog.hide();
					if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqOrderList::onFailure::" + call.toString());
				}
			});
		}catch (Exception e){
			LogUtil.e(e);
		}
	}


	// 주문 목록 표시
	private void setListView( NetOrderData vo ){

		ArrayList<OrderData> list = vo.getOrderList();

		if( list != null && vo.getOrderList().size() > 0 ){

			recyclerview.setVisibility( View.VISIBLE );
			textNoData.setVisibility( View.GONE );
			// A nowPage of "1" replaces the adapter's list, as on the first load. Any other
			// nowPage, or an empty one, appends; for example, page "2" adds its rows after those
			// of page 1.
			if( !TextUtils.isEmpty( vo.getNowPage() ) && Integer.valueOf( vo.getNowPage() ) == 1  ){
				recyclerViewAdapter.setList( list );
			}else{
				recyclerViewAdapter.getList().addAll( list );
			}
			recyclerViewAdapter.notifyDataSetChanged();

			// 스크롤 페이징 초기화.
			int nowPage =  TextUtils.isEmpty( vo.getNowPage() ) ? 0 : Integer.valueOf( vo.getNowPage() );
			int totalPage = TextUtils.isEmpty( vo.getTotalPage() ) ? 0: Integer.valueOf( vo.getTotalPage() );
			if( nowPage < totalPage ){
				isListScrollReq = true;
			}

		}else{
			// An empty or missing list shows the no-data text in place of the list, whichever page
			// was asked for.
			recyclerview.setVisibility(View.GONE);
			textNoData.setVisibility( View.VISIBLE );
		}

		LoadingDialog.hide();

	}

}
