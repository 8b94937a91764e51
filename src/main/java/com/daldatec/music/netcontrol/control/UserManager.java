/*
 * Provides one shared instance whose login, register and account methods each wrap an action in a
 * ControlWorkAsyncTask, hand it to TaskDelegate.execute, and then return that same task. Unlike
 * the other managers here, returning the task lets a caller keep a reference to it after
 * submission. login and register type the task for LoginUserDetail; the rest use BaseObject.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.FindPasswordAction;
import com.daldatec.music.netcontrol.control.action.LoginAction;
import com.daldatec.music.netcontrol.control.action.ModifyUserAction;
import com.daldatec.music.netcontrol.control.action.RegisterAction;
import com.daldatec.music.netcontrol.control.action.UserNetRegisterAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.util.TaskDelegate;

public class UserManager {
	private Context mContext;
	private static UserManager INSTANCE;

	private UserManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized first-call creation; the Context from that call is the one every later task
	 * receives.
	 */
	public static synchronized UserManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UserManager(context);
		}
		return INSTANCE;
	}

	public ControlWorkAsyncTask<LoginUserDetail> login(LoginAction action) {
		ControlWorkAsyncTask<LoginUserDetail> controlWorkAsyncTask = new ControlWorkAsyncTask<LoginUserDetail>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		// The return comes after execute, so the caller receives a task that has already been
		// passed to TaskDelegate.
		return controlWorkAsyncTask;
	}

	/**
	 * userNetRegister yields BaseObject while register yields LoginUserDetail, so the two are not
	 * interchangeable for callers that read a user detail from the returned task.
	 */
	public ControlWorkAsyncTask<BaseObject> userNetRegister(UserNetRegisterAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		return controlWorkAsyncTask;
	}
	
	public ControlWorkAsyncTask<LoginUserDetail> register(RegisterAction action) {
		ControlWorkAsyncTask<LoginUserDetail> controlWorkAsyncTask = new ControlWorkAsyncTask<LoginUserDetail>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		return controlWorkAsyncTask;
	}

	public ControlWorkAsyncTask<BaseObject> findPassword(FindPasswordAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		return controlWorkAsyncTask;
	}

	public ControlWorkAsyncTask<BaseObject> modifyUser(ModifyUserAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		return controlWorkAsyncTask;
	}
}
