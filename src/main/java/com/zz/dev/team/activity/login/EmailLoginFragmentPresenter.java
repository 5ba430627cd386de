/*
 * Passes login and password-search requests from the email login view to its model, and passes the
 * model's callbacks (errors, spinner, login completion, Naver join, password search result) back
 * to the view. The constructor builds the model and registers this presenter on it, so the model's
 * replies can reach these methods. Around a login, it records the member type held before the
 * request. When login completes and that earlier type was GUEST, it calls
 * App.stopPassometerService.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.zz.dev.team.mvp.AbstractPresenter;

/*+
 *  MVP패턴의 Presenter 클래스
 *    View로부터의 요청을 받아 Model에게 요청
 *    Model에서의 응답을 View로 전달
 *    
 */	
public class EmailLoginFragmentPresenter extends AbstractPresenter<EmailLoginFragmentView, EmailLoginFragmentModel> {
	
	/**
	 * Member type read from App.getUserData() when requestLogin starts; completeLogin compares it
	 * with the type present after login.
	 */
	private String preMemberTypeAtLogin = null;
	
	/**
	 * Class Default Constructer
	 */
	public EmailLoginFragmentPresenter(Context context, EmailLoginFragmentView view) {
		// The model is built with the same context and handed to AbstractPresenter, which stores
		// both view and model.
		super(context, view, new EmailLoginFragmentModel(context));
		// Registration has to follow super(), because the model field is only set there; without
		// it the model has no presenter to call back on.
		setPresenterAtModel();
	}

	/**
	 * Model과 Presenter의 연결.. 이것을 해줘야.. Presenter에서 Model로 접근이 가능해 진다..
	 */
	@Override
	public void setPresenterAtModel() {		
		model.setPresenter(this);
	}
	
	// Model에서 보내진 Error에 대한 처리를 Activity로 보내줌..
	public void errorProcess(final int errorKind, final int requestMode, final Object result){
		view.errorProcess(errorKind, requestMode, result);
	}
	
	public void showSpinner(boolean isFullScreen) {
		view.showSpinner(isFullScreen);
	}
	
	public void hideSpinner() {
		view.hideSpinner();
	}
	
	public void requestLogin(String email, String password){
		if (App.getUserData() != null) {
			// Captured before the model request, so completeLogin sees the type from before login.
			// When there is no user data, the previous value is kept.
			preMemberTypeAtLogin = App.getUserData().get_userData_Dt2_User_Type();
		}
		
		model.requestLogin(email, password);
	}
	
	public void completeLogin() {
		
		// The service is stopped only on a GUEST to normal change, compared case-insensitively, so
		// "guest" also matches. An empty earlier type skips the stop.
		if (App.getUserData().isUserTypeNormal()) {
			if (!TextUtils.isEmpty(preMemberTypeAtLogin)) {
				if (preMemberTypeAtLogin.equalsIgnoreCase("GUEST")) {
					App.stopPassometerService(context);
				}
			}
		}
		
		// The view is told about completion whether or not the service was stopped.
		view.completeLogin();
	}
	
	public void donotNaverJoin(String email, String passwd, String snsID, String snsName) {
		view.changeActvityModeToNaverJoin(email, passwd, snsID, snsName);
	}
	
	public void requestSearchpassword(String email) {
		model.requestSearchpassword(email);
	}
	
	public void completeSearchPassword(String msg) {
		view.completeSearchPassword(msg);
	}

}
