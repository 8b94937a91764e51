/*
 * Keeps one shared instance that turns music-list, channel and song actions into
 * ControlWorkAsyncTask objects and passes each to TaskDelegate.execute. Only createMusicList types
 * its task for Channel; every other method uses BaseObject. None of the methods returns anything,
 * and all use the Context captured by the first getInstance call.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.CreateMusicListAction;
import com.daldatec.music.netcontrol.control.action.DeleteChannelAction;
import com.daldatec.music.netcontrol.control.action.DeleteMusicListAction;
import com.daldatec.music.netcontrol.control.action.ModifyMusicListAction;
import com.daldatec.music.netcontrol.control.action.OperateChannelAction;
import com.daldatec.music.netcontrol.control.action.OperateMusicAction;
import com.daldatec.music.netcontrol.control.action.OperateRedMusicAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.util.TaskDelegate;

public class MusicListManager {

	private Context mContext;
	private static MusicListManager INSTANCE;

	private MusicListManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized so that concurrent first calls still build a single instance; a different
	 * Context given later has no effect.
	 */
	public static synchronized MusicListManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MusicListManager(context);
		}
		return INSTANCE;
	}

	public void createMusicList(CreateMusicListAction action) {
		ControlWorkAsyncTask<Channel> controlWorkAsyncTask = new ControlWorkAsyncTask<Channel>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * deleteMusicList and deleteChannel take different action types, even though both use
	 * BaseObject tasks.
	 */
	public void deleteMusicList(DeleteMusicListAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * operateMusic and operateChannel each take their own action class; the manager does nothing
	 * with the action beyond wrapping it.
	 */
	public void operateMusic(OperateMusicAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void operateChannel(OperateChannelAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void deleteChannel(DeleteChannelAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * Takes the same OperateRedMusicAction as CollectManager.deleteRedMusics; both methods build
	 * an identical BaseObject task from it.
	 */
	public void operateRedMusic(OperateRedMusicAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
	
	public void modifyMusicList(ModifyMusicListAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
}
