/*
 * Callbacks a home view implements beyond BaseView: spinner control and error reporting.
 */
package com.zz.dev.team.temp;

import com.zz.dev.team.mvp.BaseView;

public interface HomeActivityView extends BaseView {

	void showSpinner(boolean isGuide);
	void hideSpinner();
	void errorProcess(int arg1, int arg2, Object obj);

}
