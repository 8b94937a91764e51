/*
 * Keeps one process-wide instance that wraps an AuthXiaMiAction in a ControlWorkAsyncTask typed
 * for ChannelList and hands it to TaskDelegate.execute.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.AuthXiaMiAction;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.util.TaskDelegate;

public class AuthManager {

	private Context mContext;
	private static AuthManager INSTANCE;

	private AuthManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's Context is stored; the argument on any later call is ignored.
	 */
	public static synchronized AuthManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AuthManager(context);
		}
		return INSTANCE;
	}

	public void authXiaMi(AuthXiaMiAction action) {
		ControlWorkAsyncTask<ChannelList> controlWorkAsyncTask = new ControlWorkAsyncTask<ChannelList>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
}
