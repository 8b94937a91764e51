/*
 * Logs an error-level message on every broadcast it receives; the context and intent are ignored.
 */
package com.daldatec.music.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldatec.util.LogUtil;

public class SystemVolumeReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(SystemVolumeReceiver.class.getSimpleName(), "音量发生变化");
	}

}
