/*
 * Builds an image upload request. The local image path and the user id go into the input
 * parameters as imagepath and uid, and the result comes back as a ResultStr.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.ResultStr;

public abstract class UploadImageAction extends ActionCallback<ResultStr> {

	public static class UploadImageInformation extends ActionInformation {
		public String imagePath;
		public long uId;
	}

	public static UploadImageInformation createUploadImageInfor() {
		return new UploadImageInformation();
	}

	public UploadImageAction(UploadImageInformation infor) {
		super(infor);
		getInputActionParams().put("imagepath", infor.imagePath);
		getInputActionParams().put("uid", String.valueOf(infor.uId));
	}

	@Override
	public int getActionType() {
		return TYPE_UPLOAD_IAMGE;
	}
}
