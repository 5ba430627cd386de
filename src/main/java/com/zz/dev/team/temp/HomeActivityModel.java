/*
 * Model of the home screen. It gets its context through the base class and its presenter from
 * HomeActivityPresenter's constructor.
 */
package com.zz.dev.team.temp;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class HomeActivityModel extends AbstractModel<HomeActivityPresenter> {

	public HomeActivityModel(Context context) {
		super(context);
	}

	@Override
	protected void setPresenter(HomeActivityPresenter presenter) {
		// Stores the presenter in the field inherited from AbstractModel.
		this.presenter = presenter;
	}

}
