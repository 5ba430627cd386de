/*
 * Declares a log tag and unset context and presenter fields; the constructor is empty.
 */
package com.zz.dev.team.temp;

import android.content.Context;

public class DefaultCode {

	private static final String TAG = "DefaultCode";
	
	private Context context;
	private HomeActivityPresenter presenter;
	
	public DefaultCode() {
		
	}

}
