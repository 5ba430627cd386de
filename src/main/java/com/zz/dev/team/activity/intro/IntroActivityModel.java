/*
 * Drives the intro screen's startup network calls and local checks, and reports each outcome to
 * the presenter. The app-info call goes through requestTotalApiQuery and responseTotalApiQuery,
 * which either shows an update dialog or moves on to requestIntro; responseIntro then always ends
 * at presenter.requestIntroAfter. In a separate flow, checkDT1DB looks at the season-1 database
 * files and user data, then sends the presenter to the empty-DB path or the migration-check path,
 * and each of those server replies picks a presenter callback. Results are kept in App's static
 * state: the popup response, home banners and popup ads. The callbackHandler field must be stored
 * by requestTotalApiQuery before responseTotalApiQuery passes it to the dialogs.
 */
package com.zz.dev.team.activity.intro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DT2HomeBannerData;
import com.zz.dev.team.data.MainPopupADData;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.db.DT2AppDBMigrationInfo;
import com.zz.dev.team.db.dt1.AppDBDimensions;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.db.dt1.AppDBTrainingHistory;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.totalapi.TotalPopupDataQueryResponse;
import com.zz.dev.team.totalapi.TotalPopupString;
import com.zz.dev.team.totalapi.TotalPopupUtil;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * context and presenter are used here but not declared in this class, so they come from
 * AbstractModel; every response path calls the presenter, so setPresenter must run before any
 * request is made.
 */
public class IntroActivityModel extends AbstractModel<IntroActivityPresenter> {
	/**
	 * Static, so each new model's constructor overwrites it for all instances, and the nested
	 * static handler can read it without an outer reference.
	 */
	public static String TAG = null;

	/**
	 * Filled by responseTotalApiQuery from a result-0 reply and also published through
	 * App.setResponse.
	 */
	private TotalPopupDataQueryResponse popupResponse = null;
	/**
	 * Created in the constructor; decides whether an update popup is due, shows it, and records
	 * when it was shown.
	 */
	private TotalPopupUtil totalPopupUtil = null;
	
	//Handler 처리
	private IntroActivity.CallBackHandler callbackHandler = null;

	/**
	 * Turns popup messages into activity actions, and holds the activity only weakly so a queued
	 * message cannot keep a closed screen alive.
	 */
	private static class CallBackHandler extends Handler {
		/**
		 * WeakReference to the outer activity to avoid memory leak
		 */
		private final WeakReference<IntroActivity> memberActivity;

		private CallBackHandler(IntroActivity activity) {
			memberActivity = new WeakReference<IntroActivity>(activity);
		}

		@Override
		public void handleMessage(final Message message) {

			// get() returns null once the activity has been collected; the message is then dropped
			// without any action.
			IntroActivity ma = memberActivity.get();
			if (ma != null) {
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "CallBackHandler:;handleMessage::message.what=" + message.what);
				}
				switch (message.what) {
					case TotalPopupString.MESSAGE_ACTIVITY_FINISH: {
						ma.finish();
					}
					break;

					// message.obj must be a URL String; the URL is opened in a viewer and the
					// intro screen is closed.
					case TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT: {
						String url = (String) message.obj;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						ma.startActivity(intent);
						ma.finish();
					}
					break;
					case TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT: {
						//웹 URL 페이지 이동
						final String url = (String) message.obj;
						if (LogUtil.DEBUG) LogUtil.d("url = " + url);
						
						// A content-view log is sent only when the stored response has a positive
						// intro index; 0 or less skips the log.
						if (App.getResponse().getIntroBidx() > 0) {
							App.contentsLogQuery(ma, App.getResponse().getIntroBidx());							
						}
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// Started for a result rather than followed by finish(), so the intro
						// activity stays behind the opened page.
						ma.startActivityForResult(intent, IntroActivity.ACTIVITY_REQUESTCODE);
					}
					break;
					default:
						break;
				}
			}
		}
	}


	/**
	 * Creates the model and stores the log tag.
	 */
	public IntroActivityModel(final Context context, final String TAG) {
		super(context);
		// Assigning the static field here means the tag from the most recently built model is used
		// in every log line in this class.
		IntroActivityModel.TAG = TAG;

		//TOTAL API 변수 추가
		totalPopupUtil = new TotalPopupUtil(context);
	}

	@Override
	protected void setPresenter(IntroActivityPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * 기존 시즌1의 DB 파일 유무 확인 및 이관 작업을 위한 추가 주요 처리<br/><br/>
	 * DB 파일 여부 처리 및 DB 이관이면 이관 API 주요 처리
	 */
	public void checkDT1DB(Context context){
		//시즌1 DB 파일 유무 확인
		File file_1 = new File(AppDBTrainingHistory.getDBFilePath(context));
		File file_2 = new File(AppDBExerciseInfo.getDBFilePath(context));
		File file_3 = new File(AppDBDimensions.getDBFilePath(context));

		if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + AppDBTrainingHistory.getDBFilePath(context));
		if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + AppDBExerciseInfo.getDBFilePath(context));
		if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + AppDBDimensions.getDBFilePath(context));

		// The empty path is taken only when none of the three files exist; if even one file
		// exists, for example only the exercise-info file, the user data is checked instead.
		if(!file_1.exists() && !file_2.exists() && !file_3.exists()){
			//시즌1 DB 파일이 없으므로 DB EMPTY 처리
			if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + "시즌1 DB 파일이 없다");
			presenter.requestDBEmptyProcess();
		}else{
			//시즌1 DB 파일이 있으므로, 현재 사용자의 데이터 체크
			if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + "시즌1 DB 파일이 한개이상 있다");
			// The same user-type flag is passed to all three databases so each looks up data for
			// the same kind of user.
			boolean isUserTypeNormal = App.getUserData().isUserTypeNormal();

			// The migration check is requested if any one of the three databases holds data for
			// this user; only when all three report none is the empty-DB path used.
			if(!AppDBTrainingHistory.getInstance(context).isExistUserData(isUserTypeNormal)
					&& !AppDBExerciseInfo.getInstance(context).isExistUserData(isUserTypeNormal)
					&& !AppDBDimensions.getInstance(context).isExistUserData(isUserTypeNormal)){
				//시즌1 DB 유저 데이터가 없으므로 DB EMPTY 처리
				if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + "시즌1 DB 데이터가 없다 (시즌1 DB 파일은 한개 이상 있다)");
				presenter.requestDBEmptyProcess();
			}else{
				//시즌1 DB 유저 데이터가 있다면 이관 체크 API 작업
				if(BuildConfig.LOGING) LogUtil.d(TAG, "checkDT1DB::" + "시즌1 DB 파일이 있다 & 현재 사용자의 데이터도 있다.");
				presenter.requestDBMigrationCheck();
			}
		}
	}

	/**
	 * TotalAPI 공용서버 데이터 수신 관련 주요 처리<br/><br/>
	 */
	public void requestTotalApiQuery(IntroActivity.CallBackHandler callbackHandler) {
		
		// With an UNKNOWN network state, error 9800 is reported at once; no request is sent and
		// the handler is not stored.
		if(AndroidUtil.getNetworkState(context) == NetworkInfo.State.UNKNOWN) {
			presenter.errorProcess(9800, 0, null);
			return;
		}
		
		if(LogUtil.DEBUG) LogUtil.d(TAG, "requestTotalApiQuery::START");
		 
		// Kept in a field because the dialogs shown later in responseTotalApiQuery need it to post
		// their finish or move messages.
		this.callbackHandler = callbackHandler;
		
		PackageInfo pinfo = null;
		try {
			// A lookup failure is only logged, and pinfo is then read below as it stands.
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch(Exception e) {
			LogUtil.e(TAG, e);
		}

		final int versionCode = pinfo.versionCode;
		
		try {
			final String url = context.getString(R.string.url_api_app_info_json);

			HashMap<String, Object> params = new HashMap<String, Object>();

			// The installed version code and package name are sent, with market fixed to GOOGLE.
			params.put("app_ver_code", versionCode);
			params.put("pkgname", pinfo.packageName);
			params.put("market", "GOOGLE");
			
			// A new Retrofit and API instance is built for each request; enqueue returns at once
			// and the result arrives later in one of the two callbacks.
			Retrofit retrofit = RetrofitCreator.createRetrofit();
			APIInterface apiInterface = retrofit.create(APIInterface.class);

			Call<Object> call2 = apiInterface.requestFieldMap(url, params);
			call2.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// Base URL 과 뒤의 parameter 를 붙여서 기록
					String url = response.raw().request().url() + "";

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestTotalApiQuery::onResponse::url = " + url);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestTotalApiQuery::onResponse::code = " + response.code());

					JSONObject resultObj = null;

					try {
						Gson gson = new Gson();
						// Retrofit gives a null body for a non-2xx response, Gson turns null into
						// the text "null", and JSONObject rejects that with a JSONException. Such
						// a response is therefore passed on without a result object, which reports
						// error 9800.
						resultObj = new JSONObject(gson.toJson(response.body()));

						responseTotalApiQuery(response.raw().request().url().url().toString(), resultObj, response.code());
					} catch (JSONException e) {
						if (BuildConfig.LOGING) LogUtil.e(e);
						responseTotalApiQuery(url, null, response.code());
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					// On failure the spinner is hidden and error 9800 is reported.
					call.cancel();

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestTotalApiQuery::onFailure::" + call.toString());
					presenter.hideSpinner();
					presenter.errorProcess(9800, 0, null);
				}
			});
		}catch(Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		}
	}

	/**
	 * TotalAPIQuery 의 응답 데이터
	 */
	public void responseTotalApiQuery(final String url, JSONObject resultObj , final int statusCode) {
		
		// The spinner is hidden first, so every outcome below leaves it hidden.
		presenter.hideSpinner();
		if (LogUtil.DEBUG) LogUtil.d(TAG, "responseTotalApiQuery::url Result : " + url);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "responseTotalApiQuery::Json Result : " + resultObj);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "responseTotalApiQuery::status Result : " + statusCode);
		
		// A missing result object is fatal for this step: error 9800 is reported and the intro
		// request is not made.
		if (resultObj == null) {
			presenter.errorProcess(9800, 0, null);
			return;
		}
		
		try {
			// Any non-zero result skips popup handling and goes straight to the intro request; a
			// missing result key throws and reaches the same fallback through the outer catch.
			int result = resultObj.getInt("result");
			if (result != 0) {
				requestIntro();
				return;
			}
			
			// The parsed response is stored globally so the nested handler and other screens can
			// read fields such as the intro index.
			popupResponse = TotalPopupDataQueryResponse.fromJson(resultObj);
			App.setResponse(popupResponse);
			
			int packageVersionCode = AndroidUtil.getPackageVersionCode(context);
			
			try {
				// The decision uses the current time, the installed version code and the response.
				// When a dialog is shown, requestIntro is not called here, so further progress
				// depends on the dialog's handler messages.
				if (totalPopupUtil.isShowAppUpdatePopup(new Date(), packageVersionCode, popupResponse)) {
					// With no popup URL, the message-only dialog is used; otherwise the URL is
					// passed as well.
					if(TextUtils.isEmpty(popupResponse.getIntroPopupUrl())) {
						totalPopupUtil.showAppUpdateDialog(popupResponse.getIntroPopupMessage(), popupResponse.getIntroPopupCloseYn(), callbackHandler);
					} else {
						totalPopupUtil.showAppUpdateDialog(popupResponse.getIntroPopupUrl(), popupResponse.getIntroPopupMessage(), popupResponse.getIntroPopupCloseYn(), callbackHandler);
					}
					
					// The show time is saved in the pattern yyyy-MM-dd HH:mm:ss in the device
					// locale, so the next isShowAppUpdatePopup check can compare against it.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					String popupShowDate = formatter.format(new Date());
					totalPopupUtil.getUpdatePopupSetting().setUpdatePopupFlag(popupShowDate);
					if(LogUtil.DEBUG) LogUtil.d("responseTotalApiQuery::popupShowDate=" + popupShowDate);
				} else {
					requestIntro();
				}
			} catch (ParseException e) {
				if (BuildConfig.LOGING) LogUtil.e(e);
				requestIntro();
			}
		} catch (Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
			requestIntro();
		}
	}
	
	
	/**
	 * 공용서버의 Intro 관련 데이터
	 */
	public void requestIntro() {
		String adid = App.getAdvertisingID();
		try {
			final String url = context.getString(R.string.api_intro); 

			HashMap<String, Object> params = new HashMap<String, Object>();

			// The advertising ID and os_name "A" are the only parameters.
			params.put("adid", adid);
			params.put("os_name", "A");

			Retrofit retrofit = RetrofitCreator.createRetrofit();
			APIInterface apiInterface = retrofit.create(APIInterface.class);

			Call<Object> call2 = apiInterface.requestFieldMap(url, params);
			call2.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// Base URL 과 뒤의 parameter 를 붙여서 기록
					String url = response.raw().request().url() + "";

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestIntro::onResponse::url = " + url);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestIntro::onResponse::code = " + response.code());

					JSONObject resultObj = null;

					try {
						Gson gson = new Gson();
						resultObj = new JSONObject(gson.toJson(response.body()));

						// A body that cannot be turned into JSON reaches responseIntro with a null
						// object. For a 200 status, the field read then throws inside its try, so
						// that case also ends at requestIntroAfter.
						responseIntro(response.raw().request().url().url().toString(), resultObj, response.code());
					} catch (JSONException e) {
						if (BuildConfig.LOGING) LogUtil.e(e);
						responseIntro(url, null, response.code());
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					call.cancel();

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestIntro::onFailure::" + call.toString());
					// Unlike the app-info call, a failed intro request reports no error and lets
					// startup continue.
					presenter.requestIntroAfter();
				}
			});
		}catch(Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		}
	}
	
	/**
	 * Intro 관련 응답 데이터
	 */
	public void responseIntro(final String url, JSONObject resultObj , final int statusCode){
		
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseIntro::status Result : " + statusCode);
		
		try{
			// Only a 200 status with RESULT "Y" stores the intro data. Every outcome then moves
			// on to requestIntroAfter.
			if(statusCode == 200){
				// Each key read with getString or getJSONArray throws when the key is absent; the
				// catch below logs it, and whatever was already stored stays as it is.
				String RESULT = resultObj.getString("RESULT");
				if(RESULT.equalsIgnoreCase("Y")){
					App.set_CHUCHUNYN(resultObj.getString("CHUCHUNYN"));
					
					//공용서버 배너 API response 별도 추가
					JSONArray BANNER = resultObj.getJSONArray("DATA");
					
					App.clearDT2HomeBannerData();
					if(BANNER != null && BANNER.length() > 0){
						for(int i = 0 ; BANNER.length() > i ; i++){
							// Each DATA element becomes one banner entry; for example, three
							// elements give three banners in the same order.
							DT2HomeBannerData DT2HomeBannerData = new DT2HomeBannerData(BANNER.getJSONObject(i));
							App.setDT2HomeBannerData(DT2HomeBannerData);
						}
					}
					
					//공용서버 MAINPOPUPAD API response 별도 추가
					MainPopupADData MainPopupADData = null;
					// Popup ad state is reset before POPUPAD is read, so a reply that has DATA but
					// lacks POPUPAD leaves new banners and no popup ads.
					App.mainPopupADData = null; //초기화
					if(App.mainPopupADList != null) App.mainPopupADList.clear();
					JSONArray POPUPADDATA = resultObj.getJSONArray("POPUPAD");
					if(POPUPADDATA != null && POPUPADDATA.length() > 0){
						
						int POPUPAD_size = POPUPADDATA.length();
						if(BuildConfig.LOGING) LogUtil.d(TAG, "responseIntro::POPUPAD 개수::" + POPUPAD_size);
						
						//리스트 데이터 생성
						if(App.mainPopupADList == null) App.mainPopupADList = new ArrayList<MainPopupADData>();
						// The list is cleared before every rebuild, so an empty POPUPAD array
						// leaves App.mainPopupADList empty.
						App.mainPopupADList.clear();
						
						// Entries are appended in array order, one MainPopupADData per element.
						for(int i = 0 ; POPUPAD_size > i ; i++){
							MainPopupADData = new MainPopupADData(POPUPADDATA.getJSONObject(i));
							App.mainPopupADList.add(MainPopupADData);
						}
					}
					
				}
			}
		}catch(Exception e){
			if(BuildConfig.LOGING) LogUtil.e(e);
		}
		
		//다음 작업 진행
		presenter.requestIntroAfter();
	}
	
	/**
	 * 기존 시즌1 의 DB를 이관하기 위한 작업<br/><br/>
	 */
	public void requestDBMigrationCheck(){
		try{
			// The user's nick index and user type, both from App's user data, are sent with the
			// advertising ID.
			String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
			String user_type = App.getUserData().get_userData_Dt2_User_Type();
			
			final String url = context.getString(R.string.api_db_migration_check); 

			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("dt_nick_idx", dt_nick_idx);
			params.put("user_type", user_type);
			params.put("adid", App.getAdvertisingID());

			if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBMigrationCheck::url = " + url);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBMigrationCheck::params = " + params.toString());

			Retrofit retrofit = RetrofitCreator.createRetrofit();
			APIInterface apiInterface = retrofit.create(APIInterface.class);

			Call<Object> call2 = apiInterface.requestFieldMap(url, params);
			// Unlike the intro call, a body that cannot become JSON is reported as error 9800
			// directly instead of being passed to the response method.
			call2.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// Base URL 과 뒤의 parameter 를 붙여서 기록
					String url = response.raw().request().url() + "";

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBMigrationCheck::onResponse::url = " + url);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBMigrationCheck::onResponse::code = " + response.code());

					JSONObject resultObj = null;

					try {
						Gson gson = new Gson();
						resultObj = new JSONObject(gson.toJson(response.body()));

						responseDBMigrationCheck(response.raw().request().url().url().toString(), resultObj, response.code());
					} catch (JSONException e) {
						if (BuildConfig.LOGING) LogUtil.e(e);
						presenter.hideSpinner();
						presenter.errorProcess(9800, 0, null);
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					call.cancel();

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBMigrationCheck::onFailure::" + call.toString());
					presenter.hideSpinner();
					presenter.errorProcess(9800, 0, null);
				}
			});
		}catch(Exception e){
			if (BuildConfig.LOGING) LogUtil.e(e);
		}
	}
	
	/**
	 * requestDBMigrationCheck 의 응답 데이터<br/><br/>
	 */
	public void responseDBMigrationCheck(final String url, JSONObject resultObj , int statusCode){
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBMigrationCheck::url Result : " + url);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBMigrationCheck::Json Result : " + resultObj);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBMigrationCheck::status Result : " + statusCode);

		// Non-200 statuses make no presenter decision and only hide the spinner. On 200, the reply
		// is routed by RESULT: Y means upload needed; N with STATNO 0 means repair; N with any
		// other STATNO means sync waiting; LOGOUT gives error 9900; any other value means
		// completed.
		if(statusCode == 200){
			try{
				try{
					String RESULT = resultObj.getString("RESULT");

					if(RESULT.equalsIgnoreCase("Y")){
						//DB 이관이 가능한 상태이다
						presenter.dbMigrationCheckAfterNeedUpLoad();
					}else if(RESULT.equalsIgnoreCase("N")){

						// A missing STATNO throws, is logged by the inner catch, and leaves the
						// presenter without a decision.
						int STATNO = resultObj.getInt("STATNO");
						if(STATNO == 0){
							presenter.dbMigrationCheckAfterRepair();
						}else{
							//DB 이관이 불가능한 상태이다 (동기화 대기 배너 목록 구성)
							ArrayList<SyncWaitBannerData> bannerList = new ArrayList<SyncWaitBannerData>();

							// Every BANNER_DATA entry must have BANNER_IMG and BANNER_TITLE. One
							// missing key aborts the whole list, and
							// dbMigrationCheckAfterSyncWaiting is then not called; for example,
							// two complete entries give a list of two.
							JSONArray BANNER_DATAS = resultObj.getJSONArray("BANNER_DATA");
							int BANNER_DATAS_size = BANNER_DATAS.length();
							SyncWaitBannerData SyncWaitBannerData = null;
							for(int i = 0 ; BANNER_DATAS_size > i ; i++){
								SyncWaitBannerData = new SyncWaitBannerData();
								SyncWaitBannerData.set_BANNER_IMG(BANNER_DATAS.getJSONObject(i).getString("BANNER_IMG"));
								SyncWaitBannerData.set_BANNER_TITLE(BANNER_DATAS.getJSONObject(i).getString("BANNER_TITLE"));
								bannerList.add(SyncWaitBannerData);
							}

							presenter.dbMigrationCheckAfterSyncWaiting(bannerList);
						}

					}else if(RESULT.equalsIgnoreCase("LOGOUT")){
						//네트워크 에러의 ErrorCode 발생
						presenter.errorProcess(9900, 0 , null);
					}else{
						presenter.dbMigrationCheckAfterCompleted();
					}
				}catch(Exception e){
					if(BuildConfig.LOGING) LogUtil.e(e);
				}
			}catch(Throwable e){
				presenter.hideSpinner();
				throw e;
			}
		}
		
		// Runs after every 200 and non-200 outcome that did not rethrow.
		presenter.hideSpinner();
	}

	/**
	 * 시즌1 DB 유저 데이터 없는 경우에 DB EMPTY API 작업 처리<br/><br/>
	 * 시즌2 사용자로 테이블의 필요한 flag 처리를 위함
	 */
	public void requestDBEmptyProcess(){
		// These values and the URL are read before the try, so a failure here propagates to the
		// caller instead of being logged.
		String adid = App.getAdvertisingID();
		String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
		String user_type = App.getUserData().get_userData_Dt2_User_Type();

		String url = context.getString(R.string.api_empty_db_process); 

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("dt_nick_idx", dt_nick_idx);
		params.put("user_type", user_type);
		params.put("adid", adid);

		if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::url = " + url);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::params = " + params.toString());
		
		try {
			Retrofit retrofit = RetrofitCreator.createRetrofit();
			APIInterface apiInterface = retrofit.create(APIInterface.class);

			Call<Object> call2 = apiInterface.requestFieldMap(url, params);
			call2.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					// Base URL 과 뒤의 parameter 를 붙여서 기록
					String url = response.raw().request().url() + "";

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::onResponse::url = " + url);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::onResponse::code = " + response.code());

					JSONObject resultObj = null;

					try {
						Gson gson = new Gson();
						resultObj = new JSONObject(gson.toJson(response.body()));

						// The parsed reply decides the next presenter step; a JSON failure ends in
						// error 9800 with the spinner hidden.
						responseDBEmptyProcess(response.raw().request().url().url().toString(), resultObj, response.code());
					} catch (JSONException e) {
						if (BuildConfig.LOGING) LogUtil.e(e);
						presenter.hideSpinner();
						presenter.errorProcess(9800, 0, null);
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					call.cancel();

					if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::onFailure::" + call.toString());
					presenter.hideSpinner();
					presenter.errorProcess(9800, 0, null);
				}
			});
		}catch(Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		}
	}
	
	/**
	 * DBEmptyProcess 응답 데이터 파싱
	 */
	public void responseDBEmptyProcess(String url, JSONObject resultObj , int statusCode){
		
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::url Result : " + url);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::Json Result : " + resultObj);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::status Result : " + statusCode);
		
		// On 200, RESULT Y marks completion and LOGOUT gives error 9900; any other value shows the
		// server's MSG text through errorProcess(0, 0, MSG). A missing MSG throws, is logged, and
		// shows nothing.
		if(statusCode == 200){
			try{
				try{
					String RESULT = resultObj.getString("RESULT");

					if(RESULT.equalsIgnoreCase("Y")){
						//시즌1 유저 테이블의 관련 flag 처리 작업에 대한 처리
						presenter.dbMigrationCheckAfterCompleted();
					}else{
						if(RESULT.equalsIgnoreCase("LOGOUT")){
							//네트워크 에러의 ErrorCode 발생
							presenter.errorProcess(9900, 0 , null);
						}else{
							String MSG = resultObj.getString("MSG");

							//다이얼로그를 보여준다
							presenter.errorProcess(0, 0, MSG);
						}
					}
				}catch(Exception e){
					if(BuildConfig.LOGING) LogUtil.e(e);
				}
			}catch(Throwable e){
				// Only Errors get here, because the inner catch takes every Exception; the spinner
				// is hidden before rethrowing.
				presenter.hideSpinner();
				throw e;
			}
		}
		
		presenter.hideSpinner();
	}
	
	/**
	 * 동기화 완료 후의 테이블 작업 처리 
	 */
	public void insertDBMigrationCompleteInfo(){
		String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
		// The completion time is stored as epoch milliseconds in text form.
		String dt_time = String.valueOf(System.currentTimeMillis());
		
		//동기화 완료한 사용자 정보 추가
		DT2AppDBMigrationInfo migrationInfo = DT2AppDBMigrationInfo.getInstance(context);
		// Records, against the current nick index, that this user's migration has been completed.
		migrationInfo.insertCompletedInfo(dt_nick_idx, dt_time);
	}


	
}
