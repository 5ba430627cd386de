/*
 * Ties the home view to a new HomeActivityModel and passes errors through to the view.
 */
package com.zz.dev.team.temp;

import android.content.Context;

import com.exercise.trainer15.App;
import com.zz.dev.team.mvp.AbstractPresenter;

public class HomeActivityPresenter extends AbstractPresenter<HomeActivityView, HomeActivityModel> {

	public HomeActivityPresenter(Context context, HomeActivityView view) {
		super(context, view, new HomeActivityModel(context));
		// Needs the model set by super first; it links the model back to this presenter.
		setPresenterAtModel();

	}

	@Override
	public void setPresenterAtModel() {
		model.setPresenter(this);
	}

	public void errorProcess(int arg1, int arg2, Object obj) {
		// 9900: 사용자 정보를 지우고 로그인 선택 화면으로 이동
		if(arg1 == 9900) {
			App.setUserData(null, null, null, null, null, null, null, null);
			App.startActivitySelectLogin(context);
		}
		// Reached for every code, 9900 included, after any logout handling above.
		view.errorProcess(arg1, arg2, obj);
	}

}
