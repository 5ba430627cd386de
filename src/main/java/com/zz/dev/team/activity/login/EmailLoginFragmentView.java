/*
 * Callbacks the email login presenter calls on its view: error reporting, spinner control, login
 * completion, switching to Naver join with the entered credentials, and the password search
 * result.
 */
package com.zz.dev.team.activity.login;

import com.zz.dev.team.mvp.BaseView;

public interface EmailLoginFragmentView extends BaseView {
	public void errorProcess(final int errorKind, final int requestMode, final Object result);
	public void showSpinner(boolean isFullScreen);
	public void hideSpinner();

	public void completeLogin();
	
	public void changeActvityModeToNaverJoin(String email, String passwd, String snsID, String snsName);
	public void completeSearchPassword(String msg);
}
