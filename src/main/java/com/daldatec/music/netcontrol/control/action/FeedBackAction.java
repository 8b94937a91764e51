/*
 * Sends user feedback together with client and device details. The constructor copies each
 * FeedBackInformation field into the input parameters once, so later edits to the information
 * object do not reach the request and it must be complete before a subclass is built.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class FeedBackAction extends ActionCallback<BaseObject> {

	public static class FeedBackInformation extends ActionInformation {
		public String content;
		public String contactinfo;
		/**
		 * Sent as decimal text, so if left unset it goes out as "0".
		 */
		public int device_type;
		public String ostype;
		public String osver;
		public String macaddr;
		public String fw_ver;
		public String client_ver;
	}

	public FeedBackAction(FeedBackInformation infor) {
		super(infor);
		getInputActionParams().put("content", infor.content);
		getInputActionParams().put("contactinfo", infor.contactinfo);
		getInputActionParams().put("device_type",
				String.valueOf(infor.device_type));
		getInputActionParams().put("ostype", infor.ostype);
		getInputActionParams().put("osver", infor.osver);
		getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams().put("fw_ver", infor.fw_ver);
		getInputActionParams().put("client_ver", infor.client_ver);
	}

	public final static FeedBackInformation createFeedBackInformation() {
		return new FeedBackInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_FEEDBACK;
	}

}
