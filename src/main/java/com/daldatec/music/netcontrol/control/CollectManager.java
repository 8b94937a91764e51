/*
 * Exposes one shared instance whose methods each take a collect, focus, share or clear action.
 * Each method wraps its action in a ControlWorkAsyncTask typed for BaseObject and hands it to
 * TaskDelegate.execute. Nothing is returned to the caller, and every task runs with the Context
 * stored by the first getInstance call.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.CollectAlbumAction;
import com.daldatec.music.netcontrol.control.action.CollectClearAction;
import com.daldatec.music.netcontrol.control.action.CollectMusicListAction;
import com.daldatec.music.netcontrol.control.action.CollectSoundAction;
import com.daldatec.music.netcontrol.control.action.OperateRedMusicAction;
import com.daldatec.music.netcontrol.control.action.ShareAction;
import com.daldatec.music.netcontrol.control.action.UserFocusAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.util.TaskDelegate;

public class CollectManager {

	private Context mContext;
	private static CollectManager INSTANCE;

	private CollectManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first Context passed in is kept; later calls return the existing instance
	 * untouched.
	 */
	public static synchronized CollectManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new CollectManager(context);
		}
		return INSTANCE;
	}

	/**
	 * BaseObject is the task's type argument in every method of this class, unlike BindManager and
	 * UtilsManager, where some methods name a specific model.
	 */
	public void collectSound(CollectSoundAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * Takes the same OperateRedMusicAction as MusicListManager.operateRedMusic and builds the same
	 * kind of task, so either entry point reaches the same action.
	 */
	public void deleteRedMusics(OperateRedMusicAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void userFocus(UserFocusAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void share(ShareAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void collectMusicList(CollectMusicListAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void collectAlbum(CollectAlbumAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void clearUserCollect(CollectClearAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
}
