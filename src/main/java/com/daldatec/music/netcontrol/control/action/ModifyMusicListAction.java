/*
 * Edits a user's music list. The constructor copies the user id and list id as decimal text, plus
 * the name, image and description, into the input parameters. The list id is sent under tag_id and
 * the description under desc.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class ModifyMusicListAction extends
		ActionCallback<BaseObject> {

	public static class ModifyMusicListInformation extends
			ActionInformation {
		public int userId;
		public int listId;
		public String listname;
		public String listimage;
		public String listdesc;
	}

	public ModifyMusicListAction(ModifyMusicListInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("tag_id", String.valueOf(infor.listId));
		getInputActionParams().put("listname", infor.listname);
		getInputActionParams().put("listimage", infor.listimage);
		getInputActionParams().put("desc", infor.listdesc);
	}

	public final static ModifyMusicListInformation createModifyMusicListInfor() {
		return new ModifyMusicListInformation ();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_MODIFY_MUSICLIST;
	}

}
