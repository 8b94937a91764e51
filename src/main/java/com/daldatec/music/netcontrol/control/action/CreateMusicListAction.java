/*
 * Creates a user music list and expects a Channel back. The holder's name, image, description and
 * tag are sent as listname, listimage, desc and tag_id, the last as decimal text.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.Channel;

public abstract class CreateMusicListAction extends ActionCallback<Channel> {

	public static class CreateMusicListInformation extends ActionInformation {

		public long userId;

		public String listimage;

		public int tagId;

		public String listname;

		public String listdesc;

	}

	public static CreateMusicListInformation createMusicListInfor() {
		return new CreateMusicListInformation();
	}

	public CreateMusicListAction(CreateMusicListInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("tag_id", String.valueOf(infor.tagId));
		getInputActionParams().put("listname", infor.listname);
		// Text fields are put as given, so any left unset stay null in the map.
		getInputActionParams().put("listimage", infor.listimage);
		getInputActionParams().put("desc", infor.listdesc);
	}

	@Override
	public int getActionType() {
		return TYPE_USER_CREATE_MUSICLIST;
	}

}
