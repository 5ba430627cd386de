/*
 * Downloads video files from URLs into a local directory and plays them in a looping video view,
 * with a circular progress bar and a sliding subtitle. playVideo(url) strips the query string and
 * runs VideoDownLoadNPlay, which reuses an existing local file or streams the URL to disk while
 * posting percent progress through mHandler; on success the file is handed to
 * createVideoViewNPlay. videoDownLoad(list) runs VideoDownLoad for several URLs, keeps the local
 * paths in videoFileLocalList and then messages the handler given to setMovieActivityHandler.
 * Local files are named after the last URL path segment with a leading dot.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.MoviePlayUrlInfo;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MUUrlVideoView  extends LinearLayout{
	public static final String TAG = MUUrlVideoView.class.getSimpleName();
	public static final int DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL = 100;
	public static final int DEFAULT_VIDEO_WRITE_DIR_PATH_USE_EXTERNAL = 200;
	/**
	 * Read by initDefaultData during construction and again after each download to decide whether
	 * files get world-readable permission; field initializers run before the constructor body, so
	 * the value here is the one initDefaultData sees.
	 */
	private int usingVideoWirteDirPath = DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL; //default is DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL(inner device)
	private Context context = null;
	/**
	 * Filled by initDefaultData and passed to both download tasks as the destination directory.
	 */
	private String videoWriteDirPath = "";
	private MUVideoView videoView = null;
	private MUCircleProgressView progressBar = null;
	private String type_lr = "";
	private TextView subText = null;
	/**
	 * Message codes handled by mHandler to reset, advance and hide progressBar.
	 */
	public final static int MSG_WHAT_PROGRESS_INIT = 1301;
	public final static int MSG_WHAT_PROGRESS_UPDATE = 1302;
	public final static int MSG_WHAT_PROGRESS_HIDE = 1304;
	/**
	 * Set only when a VideoDownLoad run returns at least one path; null until then.
	 */
	private ArrayList<String> videoFileLocalList = null;	
	/**
	 * Must be set before a VideoDownLoad run succeeds, because its onPostExecute sends
	 * MSG_WHAT_THUMBNAIL_COMPLETE to it directly.
	 */
	private Handler movieActivityHandler;
	public static final int MSG_WHAT_THUMBNAIL_COMPLETE = 2001;
	
	public MUUrlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaultData();
		initDefaultView();
    }
	
	public MUUrlVideoView(Context context) {
		super(context);
		this.context = context;
		initDefaultData();
		initDefaultView();
	}
	
	/**
	 * Chooses the write directory and puts a .nomedia marker there, which tells the Android media
	 * scanner to skip the folder; the internal branch writes it as an empty file, while the
	 * external branch creates that path through mkdirs.
	 */
	private void initDefaultData() {
		if(usingVideoWirteDirPath == DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL) {
			videoWriteDirPath = context.getFilesDir().getPath();
			File noMediaFile = new File(videoWriteDirPath, ".nomedia");
			if(!noMediaFile.exists()) {
				try {			
					FileOutputStream os = new FileOutputStream(noMediaFile);
					os.write("".getBytes());
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		else if(usingVideoWirteDirPath == DEFAULT_VIDEO_WRITE_DIR_PATH_USE_EXTERNAL) {
			videoWriteDirPath = App.getTempleteDirPath(context);
			File noMediaFile = new File(App.getTempleteDirPath(context)+File.separator+".nomedia");
			if(!noMediaFile.exists()) {				
				noMediaFile.mkdirs();
			}					
		}
	}
	
	/**
	 * Inflates the layout into this LinearLayout itself (attachToRoot is true), so the child views
	 * can then be found on this view and styled.
	 */
	private void initDefaultView() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_url_videoview, this, true);
		videoView = (MUVideoView)findViewById(R.id.view_url_videoview_videoview);
		progressBar = (MUCircleProgressView)findViewById(R.id.view_url_videoview_progressbar);
		progressBar.setProgressBarColor(Color.parseColor("#44FF44"));
		progressBar.setBackgroundColor(Color.parseColor("#898989"));
		progressBar.setStrokeWidth(20);
		subText = (TextView)findViewById(R.id.view_url_videoview_subtext);
		subText.setSelected(true);
	}
	
	public void playVideo(String url){
		downLoadNPlay(url);		
	}
	
	public void videoDownLoad(ArrayList<MoviePlayUrlInfo> infoList) {				
		ArrayList<String> temp = new ArrayList<String>();
		if(infoList.size() > 0) {
			for(int i=0; i< infoList.size() ; i++){ 
				String mov_url = infoList.get(i).getVideoUrl();
				if(LogUtil.DEBUG) LogUtil.d(TAG, "videoDownLoad::mov_url = " + mov_url);
				if(infoList.get(i).getVideoUrl().indexOf("?") > 0) {					
					temp.add(infoList.get(i).getVideoUrl().substring(0,infoList.get(i).getVideoUrl().indexOf("?")));
				}					
			}	
			// the write directory is passed as the last element
			temp.add(videoWriteDirPath);	
		}
		new VideoDownLoad().execute(temp);		
	}
	
	private void downLoadNPlay(String url) {
		if(LogUtil.DEBUG) LogUtil.d(TAG, "downLoadNPlay::url = " + url);		
		if(url.indexOf("?") > 0) {
			url = url.substring(0,url.indexOf("?"));
		}
		if(LogUtil.DEBUG) LogUtil.d(TAG, "downLoadNPlay::mov_url = " + url);
		// The order URL then directory matches params[0] and params[1] in doInBackground.
		new VideoDownLoadNPlay().execute(new String[]{url, videoWriteDirPath});
	}
	
	/**
	 * Only sets the path and listeners; playback starts from onPrepared, and onCompletion restarts
	 * it.
	 */
	private void createVideoViewNPlay(String moviePath){		
		videoView.setVideoPath(moviePath);
		videoView.requestFocus();
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(LogUtil.DEBUG) LogUtil.d(TAG, "onError::mp - " + mp);
				if(LogUtil.DEBUG) LogUtil.d(TAG, "onError::what - " + what);
				if(LogUtil.DEBUG) LogUtil.d(TAG, "onError::extra - " + extra);
				// Returning false reports the error as not handled by this listener.
				return false;
			}
		});		
		videoView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(LogUtil.DEBUG) LogUtil.d(TAG, "onFocusChange::hasFocus - " + hasFocus);
			}
		});
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
	    {
	        @Override
	        public void onPrepared(MediaPlayer mp) 
	        {
	        	if(LogUtil.DEBUG) LogUtil.d(TAG, "onPrepared::");
	            startVideo();
	        }
	    });
		
		// restart playback when the video ends (loop)
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(LogUtil.DEBUG) LogUtil.d(TAG, "onCompletion::");
              startVideo();				
			}
		});
	}
	
	private void startVideo() {
		videoView.start();
	}
	
	public void stopVideo() {
		videoView.pause();
		videoView.stopPlayback();
	}
	
	public void pauseVideo(){
		videoView.pause();
	}
	
	public void setTypeLR(String type) {
		this.type_lr = type;
	}
	
	public String getTypeLR() {
		return this.type_lr;
	}
	
	/**
	 * Picks the text from type_lr ("L" or "R") and step (0 or greater); any other type, including
	 * the default "", or a negative step keeps the previous text. The view is then shown, slid
	 * across for 6 seconds and hidden when the animation ends.
	 */
	public void showSubText(int step) {
		if(LogUtil.DEBUG) LogUtil.d(TAG, "showSubText::step = " + step);
		if(type_lr.equals("L")) {
			if(step == 0) {
				subText.setText(R.string.timer_type_text_left_1);
			}
			else if(step > 0) {
				subText.setText(R.string.timer_type_text_left_2);
			}
		}
		else if(type_lr.equals("R")) {
			if(step == 0) {
				subText.setText(R.string.timer_type_text_right_1);
			}
			else if(step > 0) {
				subText.setText(R.string.timer_type_text_right_2);
			}
		}
		
		subText.setVisibility(View.VISIBLE);		
		float x = StringUtil.dpToPx(304,context);		
		// X moves from one parent width (the right edge) to an absolute -x pixels; Y goes from
		// half its own height to the same value, so there is no vertical movement.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1.0f,Animation.ABSOLUTE,-(int)x,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);		
		animation.setDuration(6000);
		animation.setRepeatCount(0);
		// fillAfter holds the final position until onAnimationEnd sets the view GONE.
		animation.setFillAfter(true);
		
		animation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {		
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				subText.setVisibility(View.GONE);
			}
		});
		subText.startAnimation(animation);
	}
	
	/**
	 * Takes one list whose last element is the write directory and every earlier element is a URL.
	 */
	public class VideoDownLoad extends AsyncTask< ArrayList<String>, Integer, ArrayList<String> >{
		@Override
		protected void onPreExecute() {
			// Hides the bar; this task's progress values are not forwarded, as its
			// onProgressUpdate only calls super.
			mHandler.sendEmptyMessage(MSG_WHAT_PROGRESS_HIDE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {	
			if(params.length > 2) {
				return null;
			}
			String writeDirPath = "";
			// An empty list, from videoDownLoad with no entries, yields an empty result and the
			// failure toast.
			if(params[0].isEmpty()) {
				return new ArrayList<String>();
			}
			writeDirPath = params[0].get(params[0].size()-1);			
			if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::writeDirPath = " + writeDirPath);
			
			if(null == params[0]) {
				return null;
			}
			
			URL myFileUrl = null ;
	        ArrayList<String> filePathList = new ArrayList<String>();
	        File file = null;
			try {
				int readCnt = 0;
				// Stops before size()-1 so the directory element is never treated as a URL.
				for(int i=0; i< params[0].size()-1 ; i++) {
					myFileUrl = new URL(params[0].get(i));
					String fileName = "."+params[0].get(i).substring(params[0].get(i).lastIndexOf("/")+1, params[0].get(i).length());
					if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::fileName = " + fileName);
					file = new File(writeDirPath, fileName);
					// An existing file is reused as is, so each name is downloaded once.
					if(!file.exists()) {
						if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::file = " + file.getPath());
						URLConnection urlConnection = myFileUrl.openConnection();
						urlConnection.connect();						
						int lenghtOfFile = urlConnection.getContentLength();
						InputStream is = urlConnection.getInputStream(); 
						FileOutputStream fos = new FileOutputStream(file);

						int total = 0;
						byte[] buf = new byte[4096];
						try {
						while(true){
							readCnt = is.read(buf);
							if(readCnt == -1){
								break;
							}
							total += readCnt;
							// Percent of Content-Length read so far, e.g. 2048 of 4096 bytes gives
							// 50.
							publishProgress((int) ((total*100)/lenghtOfFile));
							fos.write(buf,0,readCnt);
						}
						fos.flush();
						} finally {
							try {
								// The nested finally closes the input stream even if closing the
								// output throws.
								fos.close();
							} finally {
								is.close();
							}
						}
						
						filePathList.add(file.getPath());
					}
					else {
						if(LogUtil.DEBUG) LogUtil.d(TAG, "동영상 파일이 있다 !!!");
						filePathList.add(file.getPath());
					}
				}		
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e){
				// An I/O error stops the remaining URLs; the file being written is deleted so a
				// partial file is not picked up later by the exists() check, and paths already
				// collected are still returned.
				if(null != file) {
					file.delete();
				}
				e.printStackTrace();
			}			
			if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::filePathList.size() = " + filePathList.size());
			return filePathList;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {	
			if(LogUtil.DEBUG) LogUtil.d(TAG, "onPostExecute::ArrayList<result> = " + result);
			if(result.size() == 0) {
				Toast.makeText(getContext(), R.string.message_fail_video_download, Toast.LENGTH_SHORT).show();
			}
			else {
				if(usingVideoWirteDirPath == DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL) {
					for(String path : result) {
						// setReadable(true, false) grants read to all users, so a player in
						// another process can open a file in the app-private directory.
						new File(path).setReadable(true, false);
					}
				}
				videoFileLocalList = result;
				// The receiver can then read the paths through getVideoFileLocalList.
				movieActivityHandler.sendEmptyMessage(MSG_WHAT_THUMBNAIL_COMPLETE);
			}
			super.onPostExecute(result);
		}
	}
	
	public class VideoDownLoadNPlay extends AsyncTask< String, Integer, String >{		
		
		@Override
		protected void onPreExecute() {
			// Resets the bar to 0 and shows it before the download starts.
			mHandler.sendEmptyMessage(MSG_WHAT_PROGRESS_INIT);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			if(params.length > 2) {
				return null;
			}
			String fullURL = "";
			String writeDirPath = "";
			fullURL = params[0];
			writeDirPath = params[1];
			
			if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::fullURL = " + fullURL);
			if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::writeDirPath = " + writeDirPath);
			
			// An empty URL or directory returns null, which onPostExecute turns into the failure
			// toast.
			if(TextUtils.isEmpty(fullURL) || TextUtils.isEmpty(writeDirPath)) {
				return null;
			}
			
			URL myFileUrl = null ;
	        File file = null;
			try {
				myFileUrl = new URL(fullURL);
				String fileName = "."+fullURL.substring(fullURL.lastIndexOf("/")+1, fullURL.length());
				if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::fileName = " + fileName);
				file = new File(writeDirPath, fileName);
				if(!file.exists()) {
					if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::file = " + file.getPath());
					URLConnection urlConnection = myFileUrl.openConnection();
					urlConnection.connect();						
					int lenghtOfFile = urlConnection.getContentLength();
					InputStream is = urlConnection.getInputStream(); 
					FileOutputStream fos = new FileOutputStream(file);

					int total = 0;
					int readCnt = 0;
					byte[] buf = new byte[4096];
					try {
					while(true){
						readCnt = is.read(buf);
						if(readCnt == -1){
							break;
						}
						total += readCnt;
						// getContentLength gives -1 when the length is unknown, so no percent is
						// posted then; the 100L multiply is done in long, since total*100
						// overflows int past about 21 MB (30,000,000 bytes times 100 is
						// 3,000,000,000).
						if(lenghtOfFile > 0) {
							publishProgress((int) ((total*100L)/lenghtOfFile));
						}
						fos.write(buf,0,readCnt);
					}
					fos.flush();
					} finally {
						try {
							fos.close();
						} finally {
							is.close();
						}
					}
				}				
				else {
					if(LogUtil.DEBUG) LogUtil.d(TAG, "doInBackground::writeFullPath is Already !!!");
					// A cached file returns at once, so the bar only shows 0 before onPostExecute
					// hides it.
					return file.getPath();
				}
			} catch (MalformedURLException e) {
				file = null;
				e.printStackTrace();
			} catch (IOException e){
				// The partial file is deleted and null is returned, which leads to the toast.
				if(null != file) {
					file.delete();
				}
				file = null;
				e.printStackTrace();
			}			
			
			return (null == file)?null:file.getPath();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread and hands the percent to mHandler as arg1.
			Message msg = new Message();
			msg.what = MSG_WHAT_PROGRESS_UPDATE;
			msg.arg1 = values[0];
			mHandler.sendMessage(msg);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if(LogUtil.DEBUG) LogUtil.d(TAG, "onPostExecute::String result = " + result);
			// Hidden whether the download succeeded or failed.
			mHandler.sendEmptyMessage(MSG_WHAT_PROGRESS_HIDE);
			if(TextUtils.isEmpty(result)) {
				Toast.makeText(getContext(), R.string.message_fail_video_download, Toast.LENGTH_SHORT).show();
			}
			else {
				if(usingVideoWirteDirPath == DEFAULT_VIDEO_WRITE_DIR_PATH_USE_INTERNAL) {
					new File(result).setReadable(true, false);
				}
				createVideoViewNPlay(result);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this view, where
	 * all progressBar changes then happen.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MSG_WHAT_PROGRESS_INIT:{
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}break;
				case MSG_WHAT_PROGRESS_UPDATE:{
					progressBar.setProgress(msg.arg1);
				}break;
				case MSG_WHAT_PROGRESS_HIDE:{
					progressBar.setVisibility(View.GONE);
				}break;
			}
		}		
	};
	
	/**
	 * Null until the first VideoDownLoad run returns a non-empty result.
	 */
	public ArrayList<String> getVideoFileLocalList(){
		return videoFileLocalList;
	}
	
	public void setMovieActivityHandler(Handler mHandler){
		movieActivityHandler = mHandler;
	}
	
	/**
	 * Plays an already-local file without any download.
	 */
	public void createVideoView(String fileName){
		createVideoViewNPlay(fileName);
	}	
	
	/**
	 * Starts directly, so it only has an effect after a path has been set and prepared.
	 */
	public void playVideo(){
		startVideo();
	}	
}
