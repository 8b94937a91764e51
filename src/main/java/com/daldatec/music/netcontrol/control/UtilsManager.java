/*
 * Gathers uploads, alarms, alerts, messages, feedback, device and user updates, and tags behind
 * one shared instance. Each method wraps its action in a ControlWorkAsyncTask whose type argument
 * names the model expected back, then hands it to TaskDelegate.execute. Only registerPhone returns
 * the task; the rest return nothing. The tag actions come from the data.action package and the
 * others from control.action, and every task gets the Context kept by the first getInstance call.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.netcontrol.control.action.AddAlarmAction;
import com.daldatec.music.netcontrol.control.action.AddMessageAction;
import com.daldatec.music.netcontrol.control.action.ChangePasswordAction;
import com.daldatec.music.netcontrol.control.action.DeleteAlarmAction;
import com.daldatec.music.netcontrol.control.action.DeleteLoveAlarmAction;
import com.daldatec.music.netcontrol.control.action.DeviceCloseAction;
import com.daldatec.music.netcontrol.control.action.FeedBackAction;
import com.daldatec.music.netcontrol.control.action.InitDeviceLocationAction;
import com.daldatec.music.netcontrol.control.action.ModifyDetailAlertAction;
import com.daldatec.music.netcontrol.control.action.ModifySystemAlertAction;
import com.daldatec.music.netcontrol.control.action.OpenAlarmAction;
import com.daldatec.music.netcontrol.control.action.OperateAlertAction;
import com.daldatec.music.netcontrol.control.action.RegisterPhoneAction;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceInformationAction;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceLocationAction;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.control.action.UploadImageAction;
import com.daldatec.music.netcontrol.control.action.UploadListImageAction;
import com.daldatec.music.netcontrol.control.action.UploadVoiceAction;
import com.daldatec.music.netcontrol.data.action.OperateTagAction;
import com.daldatec.music.netcontrol.data.action.UpdateDeviceTagAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.Remind;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.ResultStr;
import com.daldatec.music.netcontrol.model.Tag;
import com.daldatec.util.TaskDelegate;

public class UtilsManager {

	private Context mContext;
	private static UtilsManager INSTANCE;

	private UtilsManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized lazy creation: two threads racing on the first call still get one instance, and
	 * Context arguments on later calls are ignored.
	 */
	public static synchronized UtilsManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new UtilsManager(context);
		}
		return INSTANCE;
	}

	/**
	 * uploadImage expects a ResultStr while uploadListImage expects a Channel, so the two upload
	 * paths yield different models.
	 */
	public void uploadImage(UploadImageAction action) {
		ControlWorkAsyncTask<ResultStr> controlWorkAsyncTask = new ControlWorkAsyncTask<ResultStr>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void uploadListImage(UploadListImageAction action) {
		ControlWorkAsyncTask<Channel> controlWorkAsyncTask = new ControlWorkAsyncTask<Channel>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * The voice upload is typed for Remind rather than a plain string result.
	 */
	public void uploadVoice(UploadVoiceAction action) {
		ControlWorkAsyncTask<Remind> controlWorkAsyncTask = new ControlWorkAsyncTask<Remind>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * addAlarm and editAlarm take the same AddAlarmAction and build identical LoveAlert tasks.
	 * Only the method name differs, so whatever tells adding from editing has to be carried by the
	 * action itself.
	 */
	public void addAlarm(AddAlarmAction action) {
		ControlWorkAsyncTask<LoveAlert> controlWorkAsyncTask = new ControlWorkAsyncTask<LoveAlert>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * modifyDetailAlarm uses ModifyDetailAlertAction and a BaseObject task, unlike the LoveAlert
	 * typing of addAlarm.
	 */
	public void modifyDetailAlarm(ModifyDetailAlertAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * Only addMessage types its task for RemindMessage.
	 */
	public void addMessage(AddMessageAction action) {
		ControlWorkAsyncTask<RemindMessage> controlWorkAsyncTask = new ControlWorkAsyncTask<RemindMessage>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
	
	/**
	 * editSystemAlert, openAlarm and operateAlert each take their own action class but share the
	 * BaseObject task type.
	 */
	public void editSystemAlert(ModifySystemAlertAction action){
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void openAlarm(OpenAlarmAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
	
	public void operateAlert(OperateAlertAction action){
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void editAlarm(AddAlarmAction action) {
		ControlWorkAsyncTask<LoveAlert> controlWorkAsyncTask = new ControlWorkAsyncTask<LoveAlert>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * deleteAlarm and deleteLoveAlarm are separate entry points with separate action types; both
	 * expect BaseObject.
	 */
	public void deleteAlarm(DeleteAlarmAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
	
	public void deleteLoveAlarm(DeleteLoveAlarmAction action){
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * Feedback, device close and user update follow the same wrap-and-execute steps with
	 * BaseObject results.
	 */
	public void sendFeedback(FeedBackAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void closeDevice(DeviceCloseAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * updateUserInfo is typed for BaseObject, so nothing richer than that base model is expected
	 * back.
	 */
	public void updateUserInfo(UpdateUserInfoAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * changePassword lives here with a ChangePasswordAction, separate from UserManager.modifyUser.
	 */
	public void changePassword(ChangePasswordAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void updateDeviceTag(UpdateDeviceTagAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * OperateTag is typed for Tag, while updateDeviceTag only expects BaseObject.
	 */
	public void OperateTag(OperateTagAction action) {
		ControlWorkAsyncTask<Tag> controlWorkAsyncTask = new ControlWorkAsyncTask<Tag>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	/**
	 * initDeviceLocation and updateDeviceLocation use distinct action classes, both with
	 * BaseObject tasks.
	 */
	public void initDeviceLocation(InitDeviceLocationAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void updateDeviceLocation(UpdateDeviceLocationAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}

	public void updateUserDeviceInformation(UpdateDeviceInformationAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
	}
	
	/**
	 * The only method here that returns its task, so a caller can keep a reference to it after it
	 * has been passed to TaskDelegate.
	 */
	public ControlWorkAsyncTask<BaseObject> registerPhone(RegisterPhoneAction action) {
		ControlWorkAsyncTask<BaseObject> controlWorkAsyncTask = new ControlWorkAsyncTask<BaseObject>(
				mContext, action);
		TaskDelegate.execute(controlWorkAsyncTask);
		return controlWorkAsyncTask;
	}
}
