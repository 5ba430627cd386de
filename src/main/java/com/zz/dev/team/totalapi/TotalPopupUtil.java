/*
 * Decides whether the app-update popup and the end popup should appear, and builds AlertDialogs
 * for them and for network and server errors. Decisions compare server flags in a
 * TotalPopupDataQueryResponse with dates kept in SharedPreferences: the update-popup time through
 * the held UpdatePopupSetting, the end-popup date under its own "endPopupOpenDate" key. Dialogs
 * report the user's choice only by sending TotalPopupString message codes to the caller's Handler,
 * with a URL in obj where one exists; a null Handler means no message is sent.
 */
package com.zz.dev.team.totalapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TotalPopupUtil {
	private String TAG = "[TotalPopupUtil]";
	private Context context;
	private UpdatePopupSetting updatePopupSetting;
	
	public TotalPopupUtil(Context context) {
		setContext(context);
		updatePopupSetting = new UpdatePopupSetting(context);
	}
	
	public UpdatePopupSetting getUpdatePopupSetting() {
		return updatePopupSetting;
	}

	public void setUpdatePopupSetting(UpdatePopupSetting updatePopupSetting) {
		this.updatePopupSetting = updatePopupSetting;
	}
	
	/**
	 * 어플리케이션 업데이트 팝업 표시 여부 검사 함수
	 * 
	 * @param openTime 어플리케이션을 연 시간
	 * @param goalPlayTime 사용하지 않음
	 * @param popupResponse 서버에서 받은 팝업 응답 정보
	 * @return 업데이트 팝업 표시 여부
	 * @throws ParseException
	 */
	public boolean isShowAppUpdatePopup(Date openTime, int goalPlayTime, TotalPopupDataQueryResponse popupResponse) throws ParseException {
		// 팝업정보가 없으므로 표시하지 않는다.
		if (popupResponse == null) {
			return false;
		}
		
		// 어플 수행시간이 없으므로 팝업을 표시하지 않음
		if (openTime == null) {
			return false;
		} 
		
		// 어플을 연 시각이 0시대이면 팝업을 표시하지 않는다.
		Calendar openTimeCal = Calendar.getInstance();
		// The hour is read in the device's default time zone, so any open time from 00:00 to 00:59
		// local time suppresses the popup before any server flag is looked at.
		openTimeCal.setTime(openTime);
		if (openTimeCal.get(Calendar.HOUR_OF_DAY) == 0) {
			return false;
		}
		
		// 어플 업데이트 팝업 표시 여부가 'N'이므로 표시하지 않음
		if (popupResponse.getIntroPopupYn().equalsIgnoreCase("N")) {
			return false;
		}
		
		// 어플 업데이트 팝업 표시 횟수 설정이 0일 때
		int showSetting = popupResponse.getIntroPopupViewCnt();
		if (showSetting == 0) {
			return true;
		}
		
		// 오늘 첫번째 팝업표시일 때
		if (isFirstTodayPopup()) {
			// Also true when nothing has been stored yet, because the empty stored value never
			// starts with today's date.
			return true;
		}
		
		// 마지막 표시 후 지정 시간이 지났는지 검사 (설정이 24이면 1시간, 그 외에는 24시간)
		int maxHour = 24;
		// Reached only when the stored time already starts with today's date. A setting of exactly
		// 24 gives a 1-hour gap and every other nonzero setting a 24-hour gap: with setting 24,
		// shown at 10:00:00 and opened at 11:00:01, the gap is 3,601,000 ms > 3,600,000 ms, so the
		// popup shows again.
		return isOverShowedPopupHour(openTime, (showSetting != 24)?maxHour:1);
	}
	
	/**
	 * Today's date comes from the current clock, not from openTime; false only when the stored
	 * text begins with today's yyyy-MM-dd.
	 */
	private boolean isFirstTodayPopup() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String popupShowDate = formatter.format(new Date());
		String showedPopupDate = updatePopupSetting.getShowedPopupDate();
		LogUtil.d(TAG, "popupShowDate : " + popupShowDate + ", showedPopupDate : " + showedPopupDate);
		if (showedPopupDate.startsWith(popupShowDate)) {
			
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True only when openTime is strictly more than maxHour hours after the stored time; an equal
	 * gap gives false. The stored text must match yyyy-MM-dd HH:mm:ss, otherwise the
	 * ParseException propagates out of isShowAppUpdatePopup.
	 */
	private boolean isOverShowedPopupHour(Date openTime, int maxHour) throws ParseException {
		String showedPopupDate = updatePopupSetting.getShowedPopupDate();
		SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date showedPopupDateTime = dateTimeFormatter.parse(showedPopupDate);
		
		long MAX_INTERVAL = maxHour * 60 * 60 * 1000;
		long currentTime = openTime.getTime();
		long intervalTime = currentTime - showedPopupDateTime.getTime();
		return (intervalTime > MAX_INTERVAL)?true:false;
	}
	
	
	/**
	 * 어플리케이션 업데이트 팝업 다이얼로그 출력 함수 (다운로드 경로 전달)
	 * 
	 * @param popupDownUrl 다운로드 경로
	 * @param updateContents 업데이트 표시내용
	 * @param compulsionYn 강제 업데이트 여부
	 * @param callback 업데이트 데이터 전달 핸들러
	 * @return 표시된 다이얼로그
	 */
	public AlertDialog showAppUpdateDialog(final String popupDownUrl, String updateContents, 
			final String compulsionYn, final Handler callback) {
		// Forced and optional updates differ only in message codes: OK sends a NEXT code carrying
		// the download URL, while any cancellation sends FINISH or MOVENEXT without it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.comm_info));
		builder.setMessage(updateContents);
		builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {	
				if (compulsionYn.equalsIgnoreCase("Y")) {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT;
						msgUpdate.obj = popupDownUrl;
						callback.sendMessage(msgUpdate);
					}
				} else {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT;
						msgUpdate.obj = popupDownUrl;
						callback.sendMessage(msgUpdate);
					}
				}
			}
		});
		builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() rather than dismiss(), so this button goes through the OnCancelListener
				// below and sends the same message as a back-key cancel.
				dialog.cancel();
			}
		});
		
		// Not run when OK closes the dialog, since button clicks dismiss rather than cancel, so OK
		// never sends a second message.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				if (compulsionYn.equalsIgnoreCase("Y")) {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
						callback.sendMessage(msgUpdate);
					}
				} else {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT;
						callback.sendMessage(msgUpdate);
					}
				}				
			}
		});
		return builder.show();
	}
	
	/**
	 * 어플리케이션 업데이트 팝업 다이얼로그 출력 함수 (확인 버튼만 표시)
	 * 
	 * @param updateContents 업데이트 표시내용
	 * @param compulsionYn 강제 업데이트 여부
	 * @param callback 업데이트 데이터 전달 핸들러
	 * @return 표시된 다이얼로그
	 */
	public AlertDialog showAppUpdateDialog(String updateContents, 
			final String compulsionYn, final Handler callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.comm_info));
		builder.setMessage(updateContents);
		
		builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {	
				// With a single button, OK cancels so that every exit reaches the OnCancelListener
				// and sends FINISH or MOVENEXT.
				dialog.cancel();
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				if (compulsionYn.equalsIgnoreCase("Y")) {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
						callback.sendMessage(msgUpdate);
					}
				} else {
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT;
						callback.sendMessage(msgUpdate);
					}
				}				
			}
		});
		return builder.show();
	}
	
	/**
	 * True only when the end popup flag is "Y" and either the view-count flag is "N" (show every
	 * time) or it is "Y" and the date stored by showEndPopupDialog is not today. Example: count
	 * flag "Y" with today's date stored gives false; the next day the same entry gives true.
	 */
	public boolean isShowAppEventPopup(TotalPopupDataQueryResponse popupResponse) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("vodtheme_endpopup_pref", Context.MODE_PRIVATE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String popupShowDate = formatter.format(new Date());
		if (popupResponse != null) {
			LogUtil.d(TAG, "popupResponse.getEndPopupYn()).equalsIgnoreCase(Y):" + (popupResponse.getEndPopupYn().equalsIgnoreCase("Y")));
			LogUtil.d(TAG, "popupResponse.getEndPopupViewCnt().equalsIgnoreCase('N'):" + (popupResponse.getEndPopupViewCnt().equalsIgnoreCase("N")));
			if (popupResponse.getEndPopupYn().equalsIgnoreCase("Y")
					&& ((popupResponse.getEndPopupViewCnt().equalsIgnoreCase("Y") && 
							!sharedPreferences.getString("endPopupOpenDate", "").equalsIgnoreCase(popupShowDate))
							|| popupResponse.getEndPopupViewCnt().equalsIgnoreCase("N"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs a non-null response. The end button always sends FINISH; the OK button exists only
	 * when an end URL is present and sends END_FINISH_NEXT with that URL.
	 */
	public void showEndPopupDialog(final TotalPopupDataQueryResponse popupResponse, final Handler callback) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("vodtheme_endpopup_pref", Context.MODE_PRIVATE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.comm_info));
		builder.setMessage(popupResponse.getEndPopupMessage());
		
		builder.setPositiveButton(context.getString(R.string.comm_end), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {	
				dialog.dismiss();
				if (callback != null) {
					Message msgUpdate = callback.obtainMessage();
					msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
					callback.sendMessage(msgUpdate);
				}
			}
		});
		if(!TextUtils.isEmpty(popupResponse.getEndPopupUrl())) {
			builder.setNegativeButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callback != null) {
						Message msgUpdate = callback.obtainMessage();
						msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_END_FINISH_NEXT;
						msgUpdate.obj = popupResponse.getEndPopupUrl();
						callback.sendMessage(msgUpdate);
					}
				}
			});
		}
		
		// show() returns at once, so the date below is recorded as soon as the dialog appears,
		// whichever button is later pressed.
		builder.show();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String popupShowDate = formatter.format(new Date());

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Count flag "N" clears the stored date; otherwise today's date is stored, which
		// isShowAppEventPopup uses to block a second popup the same day.
		if (popupResponse.getEndPopupViewCnt().equalsIgnoreCase("N")) {
			editor.putString("endPopupOpenDate", "");	
		} else {
			editor.putString("endPopupOpenDate", popupShowDate);	
		}		
		editor.commit();		
	}
	
	public void networkErrorPopup(final Handler callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					Message msgUpdate = callback.obtainMessage();
					msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
					callback.sendMessage(msgUpdate);
				}
			}
		});
		
		builder.setMessage(R.string.network_connect_error);
		// Not cancelable, so back presses and outside touches are ignored and OK, which sends
		// FINISH, is the only exit.
		builder.setCancelable(false);
		
		builder.show();
	}
	
	public void serverErrorPopup(final Handler callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					Message msgUpdate = callback.obtainMessage();
					msgUpdate.what = TotalPopupString.MESSAGE_ACTIVITY_FINISH;
					callback.sendMessage(msgUpdate);
				}
			}
		});
		
		builder.setMessage(R.string.server_error);
		// Same non-cancelable pattern as networkErrorPopup; only the message text differs.
		builder.setCancelable(false);
		
		builder.show();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
