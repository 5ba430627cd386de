/*
 * Hosts the login and sign-up screens in one fragment container, swapping in a single fragment at
 * a time. onCreate reads the requested mode from the intent and opens the web view fragment in
 * that mode, or in guest-join mode when the stored user is a guest. Fragments call the addFragment
 * methods to move between email login, join and friend invite screens, and the title-changing
 * methods to update the toolbar. Up and back presses are routed by the current fragment type, and
 * activity results go to the Kakao session first.
 */
package com.zz.dev.team.activity.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.kakao.auth.Session;
import com.zz.dev.team.util.LogUtil;

public class LoginJoinActivity extends AppCompatActivity implements EmailLoginFragment.OnFragmentInteractionListener,
		JoinFragment.OnFragmentInteractionListener
		,FriendInviteFragment.OnFragmentInteractionListener
		,LoginJoinWebViewFragment.OnFragmentInteractionListener{

	private static final String TAG = "LoginJoinActivity";

	/**
	 * Intent key for an int mode; its value is one of the INTENT_VALUE constants below and
	 * defaults to email login when absent.
	 */
	public static final String INTENT_KEY_INT_MODE = "mode";

	public static final String INTENT_KEY_STR_ID = "id";
	public static final String INTENT_KEY_STR_EMAIL = "email";
	public static final String INTENT_KEY_STR_NICKNAME = "nickname";
	public static final String INTENT_KEY_STR_GENDER = "gender";

	public static final int INTENT_VALUE_EMAIL_LOGIN = 0;	        //이메일 로그인
	public static final int INTENT_VALUE_NAVER_LOGIN = 1;	        //네이버 로그인
	public static final int INTENT_VALUE_JOIN = 2;		            //회원가입
	public static final int INTENT_VALUE_FRIEND_INVITE = 3;	        //친구초대
	public static final int INTENT_VALUE_KAKAO_LOGIN = 4;	        //카카오 로그인
	public static final int INTENT_VALUE_GEUST_JOIN = 5;	        //게스트 회원가입
	public static final int INTENT_VALUE_APPLE_LOGIN = 6;	        //애플 로그인


	ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_join);
		//툴바를 액션바로 설정
		Toolbar actionToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(actionToolbar);
		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// 액션 바에 업버튼이나 홈버튼을 생성합니다.
			ab.setDisplayShowTitleEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			// 업버튼 아이콘의 이미지를 설정해 줍니다.
			ab.setHomeAsUpIndicator(R.drawable.ico_prev);
			ab.setTitle(R.string.comm_login);
		}

		// A mode of 3 (friend invite), for example, is passed straight to the web view fragment
		// unless the user type check below overrides it.
		int mode = getIntent().getIntExtra(INTENT_KEY_INT_MODE, INTENT_VALUE_EMAIL_LOGIN);
		// App.getUserData() and its user type must be non-null here, since both are dereferenced
		// without a check.
		String userType = App.getUserData().get_userData_Dt2_User_Type();
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "onCreate::mode ="+mode);
		}
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "onCreate::user_type ="+userType);
		}
		// Any user whose type is "GUEST" in any case gets guest-join mode regardless of the
		// requested mode.
		if (userType.equalsIgnoreCase("GUEST")) {
			addFragmentLoginJoinWebView(INTENT_VALUE_GEUST_JOIN);
		} else {
			addFragmentLoginJoinWebView(mode);
		}
	}

	public void addFragmentEmailLogin() {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		EmailLoginFragment fragment = new EmailLoginFragment();
		// Each screen replaces whatever occupies R.id.layout_fragment and none is added to the
		// back stack, so back leaves the activity rather than returning to the previous screen.
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
	}

	public void addFragmentNaverLogin(String id, String email, String nickName, String sex) {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		JoinFragment fragment = JoinFragment.newInstance(INTENT_VALUE_NAVER_LOGIN
				, id, email, nickName, sex);
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
		changeToolbarTitle(R.string.join_title);
	}

	public void addFragmentKakaoLogin(String id, String email, String nickName) {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		JoinFragment fragment = JoinFragment.newInstance(2
				, id, email, nickName, "F");
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
		changeToolbarTitle(R.string.join_title);
	}

	public void addFragmentJoin() {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		JoinFragment fragment = new JoinFragment();
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
		changeToolbarTitle(R.string.join_title);
	}

	public void addFragmentFriendInvite(boolean isJoinAfterInvite) {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		FriendInviteFragment fragment = FriendInviteFragment.newInstance(isJoinAfterInvite);
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
		changeToolbarTitle(R.string.join_friend_invite);
	}

	public void addFragmentLoginJoinWebView(int mode) {
		FragmentManager fragmentManager =  getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The second argument is always null from this activity.
		LoginJoinWebViewFragment fragment = LoginJoinWebViewFragment.newInstance(mode, null);
		fragmentTransaction.replace(R.id.layout_fragment, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Always consumes the home press; a screen other than those checked is closed with finish.
		if (itemId == android.R.id.home) {
			Fragment f = getFragmentManager().findFragmentById(R.id.layout_fragment);
			if (f instanceof EmailLoginFragment) {
				EmailLoginFragment frgLogin = (EmailLoginFragment) f;
				int currentViewId = frgLogin.getCurrentMode();
				// In mode 10 home closes the activity; in mode 20 it returns the fragment to mode
				// 10 and restores the login title. Any other mode consumes the press with no
				// change.
				if (currentViewId == 10) {
					finish();
				} else if (currentViewId == 20) {
					changeToolbarTitle(R.string.comm_login);
					frgLogin.setCurrentMode(10);
				}
			} else if (f instanceof FriendInviteFragment) {
				((FriendInviteFragment)f).confirmFriendInvite();
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    
    @Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "onBackPressed::START!!!");
		}
		Fragment f = getFragmentManager().findFragmentById(R.id.layout_fragment);
		// The friend invite screen handles back itself through confirmFriendInvite instead of the
		// default back behavior.
		if (f instanceof FriendInviteFragment) {
			((FriendInviteFragment)f).confirmFriendInvite();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the Kakao session handles the result, the method returns without calling super, so
		// fragments never see that result.
		if (Session.getCurrentSession() != null && Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
			if (BuildConfig.LOGING) {LogUtil.d(TAG, "KAKAO::onActivityResult::requestCode = " + requestCode + "//resultCode = " + resultCode);}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void changeToolbarTitle(int strResResource){
		// Caches the action bar in the field that setTopBarTitle's runnable also reads.
		actionBar = getSupportActionBar();
		if ( actionBar!= null) {
			actionBar.setTitle(strResResource);
		}
	}

	public void setTopBarTitle(String title) {
		if (BuildConfig.LOGING) {
			LogUtil.d("setTopBarTitle 호출 title = " + title);
		}

		if ((actionBar = getSupportActionBar()) != null) {
			try {
				// Posting through runOnUiThread lets this be called from a background thread; the
				// title is read inside the runnable when it runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						actionBar.setTitle(title);
					}
				});
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}
}
