/*
 * Lazily created process-wide singleton that keeps the Context from its first getInstance call;
 * execute wraps each CommandCallback in a new CommandWorkAsyncTask and hands it to TaskDelegate.
 */
package com.daldatec.device;

import android.content.Context;

import com.daldatec.device.command.CommandCallback;
import com.daldatec.util.TaskDelegate;

public class DeviceCommandEnginer {

	private static DeviceCommandEnginer INSTANCE;
	private Context mContext;

	private DeviceCommandEnginer(Context context) {
		this.mContext = context;
	}

	public static synchronized DeviceCommandEnginer getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DeviceCommandEnginer(context);
		}
		return INSTANCE;
	}

	public <T> void execute(CommandCallback<T> command) {
		CommandWorkAsyncTask<T> mCommandTask = new CommandWorkAsyncTask<T>(
				mContext, command);
		TaskDelegate.execute(mCommandTask);
	}
}
