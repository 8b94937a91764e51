/*
 * Starts the app's remote service for every broadcast it receives, without checking the action.
 */
package com.daldatec.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldatec.util.LogUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(
				"com.daldatec.music.service.REMOTE_SERVICE");
		// Limiting the intent to this package makes it explicit, which Android 5.0 and later
		// require for startService.
		service.setPackage(context.getPackageName());
		context.startService(service);
		LogUtil.d(BootBroadcastReceiver.class.getSimpleName(), "开机自动服务Push Service.....");
	}
}
