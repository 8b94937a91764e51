/*
 * Builds a voice upload request for one device. The recorded file path, user id and device MAC are
 * sent as voicepath, uid and macaddr, and the result is read as a Remind.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.Remind;

/**
 * 上传语音
 * 
 * 
 */
public abstract class UploadVoiceAction extends ActionCallback<Remind> {

	public static class UploadVoiceInformation extends ActionInformation {
		public String voicePath;
		public long uid;
		public String mac;
	}

	public static UploadVoiceInformation createUploadVoiceInfor() {
		return new UploadVoiceInformation();
	}

	public UploadVoiceAction(UploadVoiceInformation infor) {
		super(infor);
		getInputActionParams().put("voicepath", infor.voicePath);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("macaddr", infor.mac);
	}

	@Override
	public int getActionType() {
		return TYPE_UPLOAD_VOICE;
	}
}
