/*
 * Routes device and key binding requests through one shared instance. Each async method wraps its
 * action in a ControlWorkAsyncTask typed for the model it yields, passes it to
 * TaskDelegate.execute and returns nothing. deviceBindSync is the one path that skips the task: it
 * calls HttpManager directly on the calling thread and returns its DaldatecDevice. Every path uses
 * the Context captured when the singleton was first built.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.DeviceBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceDeBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceNetOpenAction;
import com.daldatec.music.netcontrol.control.action.DeviceRenameAction;
import com.daldatec.music.netcontrol.control.action.KeyBindAction;
import com.daldatec.music.netcontrol.control.action.KeyClearAction;
import com.daldatec.music.netcontrol.control.action.KeyMultiBindAction;
import com.daldatec.music.netcontrol.control.action.KeySortAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;

public class BindManager {
	private Context mContext;

	private static BindManager INSTANCE;

	private BindManager(Context context) {
		this.mContext = context;
	}

	/**
	 * synchronized stops two threads from both seeing null and building separate instances; the
	 * context argument matters only on the first call.
	 */
	public static synchronized BindManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new BindManager(context);
		}
		return INSTANCE;
	}

	/**
	 * The type argument must match what the action yields. keyBind and keyMultiBind both use
	 * DeviceKeyMap, while sort and clear use BaseObject.
	 */
	public void keyBind(KeyBindAction action) {
		ControlWorkAsyncTask<DeviceKeyMap> controlWorkAsyncTask = new ControlWorkAsyncTask<DeviceKeyMap>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void keyMultiBind(KeyMultiBindAction action) {
		ControlWorkAsyncTask<DeviceKeyMap> controlWorkAsyncTask = new ControlWorkAsyncTask<DeviceKeyMap>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void keyMultiSort(KeySortAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void keyClearMusic(KeyClearAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void deviceBind(DeviceBindAction action) {
		ControlWorkAsyncTask<DaldatecDevice> controlWorkAsyncTask = new ControlWorkAsyncTask<DaldatecDevice>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * Runs on the calling thread with no task around it. A new HttpManager is built on each call,
	 * and the params map is passed through as given.
	 */
	public DaldatecDevice deviceBindSync(HashMap<String, String> params) {
		HttpManager httpManager = new HttpManager(mContext);
		return httpManager.deviceBind(params);
	}

	/**
	 * deviceDebind, deviceRename and deviceNetOpen differ only in the action type; all three
	 * expect a BaseObject result.
	 */
	public void deviceDebind(DeviceDeBindAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void deviceRename(DeviceRenameAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void deviceNetOpen(DeviceNetOpenAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
}
