/*
 * Deletes one music list, sending the user id as uid and the list id as listid, both as decimal
 * text; the type is always TYPE_USER_DELETE_MUSICLIST.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class DeleteMusicListAction extends ActionCallback<BaseObject>{

	public static class DeleteMusicListInformation extends ActionInformation{
		public long userid;
		public long listid;
	}
	
	public static DeleteMusicListInformation createDeleteMusicListInfor(){
		return new DeleteMusicListInformation();
	}
	
	public DeleteMusicListAction(DeleteMusicListInformation infor){
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userid));
		getInputActionParams().put("listid", String.valueOf(infor.listid));
	}
	
	@Override
	public int getActionType() {
		return TYPE_USER_DELETE_MUSICLIST;
	}

}
