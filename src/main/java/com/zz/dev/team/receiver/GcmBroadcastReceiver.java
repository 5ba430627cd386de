/*
 * Receives a push message broadcast, logs each extra in debug builds, and then passes the same
 * intent to GCMJobIntentService, which queues it for background handling.
 */
package com.zz.dev.team.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.exercise.trainer15.GCMJobIntentService;
import com.zz.dev.team.util.LogUtil;

public class GcmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (LogUtil.DEBUG) {
				LogUtil.i("GcmBroadcastReceiver.java | onReceive |" + String.format("%s : %s (%s)", key, value.toString(), value.getClass().getName()) + "|");
			}
		}
		if (LogUtil.DEBUG) LogUtil.i("GcmBroadcastReceiver.java, | onReceive |=================|");

		// Setting the component makes the received intent explicit and aims it at the job service
		// before it is queued.
		intent.setComponent(new ComponentName(context.getPackageName(),
				GCMJobIntentService.class.getName()));
		GCMJobIntentService.enqueueWork(context, intent);

		// Reports success back to the sender of an ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
