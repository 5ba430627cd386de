/*
 * Stores and reads one string, the last time the update popup was shown, under a single key in a
 * private SharedPreferences file.
 */
package com.zz.dev.team.totalapi;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePopupSetting {
	private static final String UPDATE_POPUP_PREFERENCE_NAME = "update_popup_pref";
	private static final String UPDATE_POPUP_KEY_NAME = "update_popup_date";
	private Context context;
	
	public UpdatePopupSetting(Context context) {
		setContext(context);
	}
	
	/**
	 * Null context or null value is silently ignored; the text is saved as given, so callers must
	 * write it in the format its readers parse.
	 */
	public void setUpdatePopupFlag(String popupDate) {
		if (getContext() == null) {
			return;
		}
		
		if (popupDate == null) {
			return;
		}
		
		SharedPreferences pref = getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(UPDATE_POPUP_KEY_NAME, popupDate);
		editor.commit();
	}
	
	public boolean existUpdatePopupDate(String popupDate) {
		if (getContext() == null) {
			return false;
		}
		
		if (popupDate == null) {
			return false;
		}
		
		SharedPreferences pref = getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String showedDate = pref.getString(UPDATE_POPUP_KEY_NAME, "");
		// Exact, case-sensitive comparison with the stored value.
		if (popupDate.equals(showedDate)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getShowedPopupDate() {
		SharedPreferences pref = getContext().getSharedPreferences(UPDATE_POPUP_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been stored yet.
		String showedDate = pref.getString(UPDATE_POPUP_KEY_NAME, "");
		return showedDate;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	
}
