/*
 * Builds the request that updates a user's song list, covering its cover image, name, description
 * and tags, with a Channel as the result.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.Channel;

public abstract class UploadListImageAction extends ActionCallback<Channel> {

	public static class UploadListImageInformation extends ActionInformation {
		public long uId;
		public long listId;
		public String imagePath;
		public String imageUrl;
		public String title;
		public String detail;
		public String tagIds;
	}

	public static UploadListImageInformation createUploadListImageInfor() {
		return new UploadListImageInformation();
	}

	public UploadListImageAction(UploadListImageInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uId));
		getInputActionParams().put("listid", String.valueOf(infor.listId));
		// Both the local image path and an image URL are sent, as imagepath and listimage. title,
		// detail and tagIds go out as listname, desc and tag_ids.
		getInputActionParams().put("imagepath", infor.imagePath);
		getInputActionParams().put("listimage", infor.imageUrl);
		getInputActionParams().put("listname", infor.title);
		getInputActionParams().put("desc", infor.detail);
		getInputActionParams().put("tag_ids", infor.tagIds);
	}

	@Override
	public int getActionType() {
		return TYPE_USER_CHANNEL_INFO;
	}
}
