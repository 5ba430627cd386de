/*
 * Shows a popup that downloads one or more exercise videos and plays them, with a list for
 * switching between them. onCreate reads the launching intent's extras, builds the views, then
 * sends one of two form requests. If pidx is zero it requests a single exercise by eidx; otherwise
 * it requests a program by pidx. The matching receive method turns the JSON into entries in the
 * shared moviePlayUrlInfo list and passes that list to the video view to download. When the view
 * posts its thumbnail-complete message, activityHandler fills in local file paths and prepares the
 * first video. Taps on the video or thumbnail, and list clicks relayed by the adapter, then toggle
 * isPlay through videoPlay and videoPause.
 */
package com.zz.dev.team.activity.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.adapter.MoviePlayListAdapter;
import com.zz.dev.team.data.MoviePlayUrlInfo;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.ui.MUUrlVideoView;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.DialogUtils;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A popup player whose result code tells the caller how it closed: RESULT_OK for back or close,
 * RESULT_CANCELED when the user moved on to the challenge screen.
 */
public class MoviePopupPlayActivity extends Activity {
	/* Debug */
	private static final String TAG = MoviePopupPlayActivity.class.getSimpleName();

	public static final int MOVIEPLAY = 10101;

	private final int AQUERY_RESPONSE_SUCCESS = 0;
	private Context context;
	private int eidx;
	/**
	 * Chooses the request path in onCreate, and at the challenge button decides whether PNAME or
	 * ENAME is forwarded.
	 */
	private int pidx;

	private String ename;
	private String pname;
	private String img_url;
	private String mov_url;
	/**
	 * completeCount and finish_cnt are only read from the intent and passed on to the challenge
	 * activity.
	 */
	private int completeCount;
	private int finish_cnt;
	private int midx;

	private MUUrlVideoView videoView = null;

	private ImageView closeBtn = null;

	private ImageView playImage;
	private ImageView thumbnailImage;
	private ImageView thumbnailLoadingImage;

	private Button exerciseChallengeButton;

	/**
	 * Overwritten by the CHALLENGE_TEXT extra whenever an intent is present; getStringExtra yields
	 * null if that extra is absent.
	 */
	private String challengeText = "N";

	private ListView exerciseNameList;
	private MoviePlayListAdapter listAdapter;

	/**
	 * Tracks whether the current video was last told to play or pause; each tap on the current
	 * video flips it.
	 */
	private boolean isPlay = false;

	/**
	 * One list shared by reference with the adapter; the receive methods append entries, and
	 * activityHandler sets their local paths by index.
	 */
	private ArrayList<MoviePlayUrlInfo> moviePlayUrlInfo = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only reads intent extras, so it can run before super.onCreate; the fields must be set
		// before the request choice below.
		initDefaultData();

		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.activity_movie_popup_play);

		initDefaultView();

		// Example: no PIDX extra gives pidx 0, so the single-exercise request is sent with eidx.
		if (pidx == 0) {
			requestVideoExerciseUrl();
		} else {
			requestVideoProgramUrl();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 동의사항 화면
		App.checkPermissionNStartGuideActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Same result as the close button, so the caller treats back and close alike.
		setResult(Activity.RESULT_OK);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "onDestroy()");

		// Stops playback before the activity is torn down.
		videoView.stopVideo();

		super.onDestroy();
	}

	private void initDefaultData() {
		Intent i = getIntent();
		if (i != null) {
			eidx = i.getIntExtra("EIDX", 0);
			pidx = i.getIntExtra("PIDX", 0);
			midx = i.getIntExtra("MIDX", 0);
			ename = i.getStringExtra("ENAME");
			pname = i.getStringExtra("PNAME");
			img_url = i.getStringExtra("EXERCISE_IMG_URL");
			completeCount = i.getIntExtra("COMPLETE_COUNT", 0);
			finish_cnt = i.getIntExtra("CHALLENGE_COUNT", 0);
			challengeText = i.getStringExtra("CHALLENGE_TEXT");
		}

		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::eidx - " + eidx);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::pidx - " + pidx);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::midx - " + midx);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::ename - " + ename);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::pname - " + pname);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::img_url - " + img_url);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::mov_url - " + mov_url);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::completeCount - " + completeCount);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::finish_cnt - " + finish_cnt);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "initDefaultData::challengeText - " + challengeText);
	}

	private void initDefaultView() {
		videoView = (MUUrlVideoView) findViewById(R.id.videoview_mu_url_videoview);
		videoView.setOnClickListener(mClickListener);

		closeBtn = (ImageView) findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(mClickListener);

		playImage = (ImageView) findViewById(R.id.video_play_btn);

		thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image);
		thumbnailImage.setOnClickListener(mClickListener);

		thumbnailLoadingImage = (ImageView) findViewById(R.id.thumbnail_loading_image);

		exerciseChallengeButton = (Button) findViewById(R.id.exercise_challenge_button);
		exerciseChallengeButton.setOnClickListener(mClickListener);

		exerciseNameList = (ListView) findViewById(R.id.exercise_name_list);
		// The adapter gets the same list and the handler, so list taps come back as
		// MSG_WHAT_VIDEO_LIST_CLICK messages.
		listAdapter = new MoviePlayListAdapter(context, moviePlayUrlInfo, activityHandler);
		exerciseNameList.setAdapter(listAdapter);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close_btn:
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case R.id.thumbnail_image:
				case R.id.videoview_mu_url_videoview:
					//뷰페이지의 경우 로딩 아이콘이 없어지면 영상을 재생한다.
					if(thumbnailLoadingImage.getVisibility() == View.GONE){
						isPlay = !isPlay;
						if (LogUtil.DEBUG) {
							LogUtil.d(TAG, "OnClickListener::isPlay - " + isPlay);
						}

						if(isPlay){
							videoPlay();
						} else {
							videoPause();
						}
					}
					break;
				case R.id.exercise_challenge_button:
					// Forwards the received extras to the challenge screen, sending PNAME for a
					// program (pidx above zero) and ENAME otherwise.
					Intent i = new Intent(context, DT2Challenge30Activity.class);
					i.putExtra("EIDX", eidx);
					i.putExtra("PIDX", pidx);
					i.putExtra("MIDX", midx);
					i.putExtra("CHALLENGE_COUNT", finish_cnt);
					if (pidx > 0) {
						i.putExtra("PNAME", pname);
					} else {
						i.putExtra("ENAME", ename);
					}
					i.putExtra("EXERCISE_IMG_URL", img_url);
					i.putExtra("COMPLETE_COUNT", completeCount);
					i.putExtra("CHALLENGE_TEXT", challengeText);
					startActivity(i);
					// RESULT_CANCELED lets the caller tell this exit apart from close or back.
					setResult(RESULT_CANCELED);
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Created as a field on the main thread, so both messages are handled there and can touch the
	 * views directly.
	 */
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// video download finished
				case MUUrlVideoView.MSG_WHAT_THUMBNAIL_COMPLETE:
					LoadingDialog.hide();
					if (LogUtil.DEBUG) LogUtil.d(TAG, "activityHandler::videoView.getVideoFileLocalList().size() - " + videoView.getVideoFileLocalList().size());
					// Entry i of the view's downloaded-file list is matched to entry i of
					// moviePlayUrlInfo, so both lists must keep request order.
					for (int i = 0; i < videoView.getVideoFileLocalList().size(); i++) {
						moviePlayUrlInfo.get(i).setVideoLocalUrl((String) videoView.getVideoFileLocalList().get(i));
					}

					thumbnailLoadingImage.setVisibility(View.GONE);
					// The first entry's local file supplies the thumbnail and the prepared video;
					// isPlay stays false, so the first tap starts playback.
					thumbnailImage.setImageBitmap(getThumbnailBitmap(moviePlayUrlInfo.get(0).getVideoLocalUrl()));
					playImage.setVisibility(View.VISIBLE);
					videoView.createVideoView(moviePlayUrlInfo.get(0).getVideoLocalUrl());

					// Marks item 0 as current to match the video just prepared.
					listAdapter.setPlayIndex(0);
					listAdapter.setMoviePlayUrlInfo(moviePlayUrlInfo);
					listAdapter.notifyDataSetChanged();
					break;
				// video list item clicked
				case MoviePlayListAdapter.MSG_WHAT_VIDEO_LIST_CLICK:
					int position = msg.arg1;

					if (LogUtil.DEBUG) LogUtil.d(TAG, "activityHandler::listAdapter.getPlayIndex() - " + listAdapter.getPlayIndex());
					if (LogUtil.DEBUG) LogUtil.d(TAG, "activityHandler::position - " + position);
					if (LogUtil.DEBUG) LogUtil.d(TAG, "activityHandler::isPlay - " + isPlay);

					// Tapping the current item behaves like tapping the video; tapping another
					// item switches to it.
					if(listAdapter.getPlayIndex() == position){
						if(thumbnailLoadingImage.getVisibility() == View.GONE){
							isPlay = !isPlay;
							if (isPlay) {
								videoPlay();
							} else {
								videoPause();
							}
						}
					}else{
						// A null local path means that file has no download result yet, so the tap
						// is only logged.
						if(moviePlayUrlInfo.get(position).getVideoLocalUrl() != null){
							videoView.stopVideo();

							videoView.createVideoView(moviePlayUrlInfo.get(position).getVideoLocalUrl());
							// Clears the flag on the old index before moving the index, because
							// videoPlay sets the flag on whatever index is current.
							moviePlayUrlInfo.get(listAdapter.getPlayIndex()).setIsPlay(false);
							listAdapter.setPlayIndex(position);
							// Set to true rather than toggled, since a newly chosen video always
							// starts playing.
							isPlay = true;
							videoPlay();

						}else{
							if (LogUtil.DEBUG) LogUtil.d(TAG, "MSG_WHAT_VIDEO_LIST_CLICK::null!!!");
						}
					}
					break;
			}
		}
	};

	/**
	 * Builds a small frame from the downloaded local file; ThumbnailUtils returns null if no frame
	 * can be extracted.
	 */
	private Bitmap getThumbnailBitmap(String url) {
		return ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	private void videoPlay() {
		videoView.playVideo();
		// Both overlays are hidden while playing; videoPause restores only the play icon, so the
		// paused frame stays visible.
		playImage.setVisibility(View.GONE);
		thumbnailImage.setVisibility(View.GONE);
		moviePlayUrlInfo.get(listAdapter.getPlayIndex()).setIsPlay(true);
		listAdapter.notifyDataSetChanged();
	}

	private void videoPause() {
		videoView.pauseVideo();
		playImage.setVisibility(View.VISIBLE);
		moviePlayUrlInfo.get(listAdapter.getPlayIndex()).setIsPlay(false);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 단일 운동 동영상 요청
	 */
	private void requestVideoExerciseUrl() {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "requestVideoExerciseUrl::START");

		// 네트워크 상태를 확인한다.
		if (AndroidUtil.getNetworkState(context) == NetworkInfo.State.UNKNOWN) {
			DialogUtils.showDialog(context, getString(R.string.message_network_error), getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

		} else {
			// The loading dialog stays up until an error path or the thumbnail-complete message
			// hides it.
			LoadingDialog.show(this, false);

			String apiUrl = this.getString(R.string.url_api_exercise_video);
			LogUtil.d(TAG, "requestVideoExerciseUrl::url = " + apiUrl);

			// Form fields for the request; eidx identifies the single exercise.
			Map<String, Object> map = new HashMap<>();
			map.put("deviceID", App.getAdvertisingID());
			map.put("eidx", eidx);
			map.put("Dt_NickIdx", App.getUserData().get_userData_Dt_NickIdx());
			map.put("market_name", App.getMaketName());

			// Retrofit 이용해서 HTTP 요청
			try {
				RetrofitCreator.createRetrofit().create(APIInterface.class).requestFieldMap(apiUrl, map).enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> res) {

						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoExerciseUrl::onResponse::url = " + res.raw().request().url());
						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoExerciseUrl::onResponse::code = " + res.code());

						try {
							// Retrofit gives the body as a generic Object, and Gson re-serialises
							// it so org.json can parse it; a null body becomes the text null,
							// which throws JSONException and leads to the error toast.
							JSONObject obj = new JSONObject( new Gson().toJson(res.body()) );

							// 요청에 대한 결과와 Json 값을 넘겨준다.
							receiveVideoExerciseUrl(res.raw().request().url().url().toString(), obj, res.code());

						} catch (JSONException e) {
							if(BuildConfig.LOGING) LogUtil.e(e);
							LoadingDialog.hide();
							Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						// On failure the loader is hidden and a toast shown, but the popup stays
						// open with an empty list.
						call.cancel();
						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoExerciseUrl::onFailure::" + call.toString());
						LoadingDialog.hide();
						Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				if(BuildConfig.LOGING) LogUtil.e(e);
			}
		}
	}

	/**
	 * 단일 운동 동영상 요청 결과 처리
	 * @param url 요청 URL
	 * @param data 응답 JSON
	 * @param status 응답 코드
	 */
	public void receiveVideoExerciseUrl(String url, JSONObject data, int status) {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::url Result : " + url);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::Json Result : " + data);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::status Result : " + status);

		// The callback always passes a parsed object, but this public method also guards against a
		// null one by closing the popup.
		if (data == null) {
			Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		try {
			// A result of 0 means success; any other value gives an error toast and leaves the
			// popup open.
			if (data.getInt("result") == 0) {
				// 리스트에서 Inflate 되는 값
				MoviePlayUrlInfo info = new MoviePlayUrlInfo();
				info.setExerciseName(data.getString("ename"));
				info.setExerciseNameEn(data.getString("ename_eng"));
				info.setVideoUrl(data.getString("mov_url"));
				info.setIsPlay(false);

				if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::data.tostring() - " + info.toString());
				moviePlayUrlInfo.add(info);

				// The handler is attached before the download starts so that the completion
				// message reaches it.
				videoView.setMovieActivityHandler(activityHandler);
				videoView.videoDownLoad(moviePlayUrlInfo);

			} else {
				// API 결과값이 존재 하지 않는다면
				LoadingDialog.hide();
				Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			LogUtil.e(e.toString());
			LoadingDialog.hide();
			Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 저장 프로그램 동영상 요청
	 */
	private void requestVideoProgramUrl() {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "requestVideoProgramUrl::START");

		// 네트워크 상태를 확인한다.
		if (AndroidUtil.getNetworkState(context) == NetworkInfo.State.UNKNOWN) {
			DialogUtils.showDialog(context, getString(R.string.message_network_error), getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

		} else {
			LoadingDialog.show(this, false);

			String apiUrl = this.getString(R.string.url_api_program_video);
			LogUtil.d(TAG, "requestVideoProgramUrl::totalApiUrl = " + apiUrl);

			Map<String, Object> map = new HashMap<>();
			map.put("deviceID", App.getAdvertisingID());
			map.put("pidx", pidx);
			map.put("Dt_NickIdx", App.getUserData().get_userData_Dt_NickIdx());
			map.put("market_name", App.getMaketName());

			// Retrofit 이용해서 HTTP 요청
			try {
				RetrofitCreator.createRetrofit().create(APIInterface.class).requestFieldMap(apiUrl, map).enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> res) {

						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoProgramUrl::onResponse::url = " + res.raw().request().url());
						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoProgramUrl::onResponse::code = " + res.code());

						try {
							JSONObject obj = new JSONObject( new Gson().toJson(res.body()) );

							// 요청에 대한 결과와 Json 값을 넘겨준다.
							receiveVideoProgramUrl(res.raw().request().url().url().toString(), obj, res.code());

						} catch (JSONException e) {
							if(BuildConfig.LOGING) LogUtil.e(e);
							LoadingDialog.hide();
							Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						call.cancel();
						if(BuildConfig.LOGING) LogUtil.d(TAG,"requestVideoProgramUrl::onFailure::" + call.toString());
						LoadingDialog.hide();
						Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				if(BuildConfig.LOGING) LogUtil.e(e);
			}
		}
	}

	/**
	 * 저장 프로그램 동영상 요청 결과 처리
	 * @param url 요청 URL
	 * @param data 응답 JSON
	 * @param status 응답 코드
	 */
	public void receiveVideoProgramUrl(String url, JSONObject data, int status) {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::url Result : " + url);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::Json Result : " + data);
		if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoExerciseUrl::status Result : " + status);

		if (data == null) {
			Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		try {
			if (data.getInt("result") == 0) {
				// 리스트에서 Inflate 되는 값
				int count = data.getInt("list_count");

				JSONArray dataArray = data.getJSONArray("data");
				for (int i = 0; i < count; i++) {
					MoviePlayUrlInfo info = MoviePlayUrlInfo.fromExerciseJson(dataArray.getJSONObject(i));
					moviePlayUrlInfo.add(info);

					if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveVideoProgramUrl::data.tostring() - " + info.toString());
				}

				// Starts the download only after all entries are added, so the view receives the
				// full list in response order.
				videoView.setMovieActivityHandler(activityHandler);
				videoView.videoDownLoad(moviePlayUrlInfo);

			} else {
				// API 결과값이 존재 하지 않는다면
				LoadingDialog.hide();
				Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			LogUtil.e(e.toString());
			LoadingDialog.hide();
			Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
		}
	}

}
