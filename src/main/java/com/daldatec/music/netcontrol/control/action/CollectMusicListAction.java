/*
 * Adds or cancels a music list in a user's collection. The integer type is fixed by the factories
 * (1 for add, 0 for cancel) and is sent as text with uid, listid and listsrc.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class CollectMusicListAction extends ActionCallback<BaseObject>{
	
	public static class CollectMusicListInformation extends ActionInformation{
		public long userId;
		
		/**
		 * Final, so a holder made by one factory always keeps that mode; changing mode needs a new
		 * holder.
		 */
		public final int type;
		
		public CollectMusicListInformation(int type){
			this.type=type;
		}
		
		public long listid;
		public int listsrc;
	}
	
	public static CollectMusicListInformation createCollectMusicListAddInfor(){
		return new CollectMusicListInformation(1);
	}
	
	public static CollectMusicListInformation createCollectMusicListCancelInfor(){
		return new CollectMusicListInformation(0);
	}
	
	/**
	 * Every value here is a primitive converted with String.valueOf, so unset fields are sent as
	 * "0" and never as null.
	 */
	public CollectMusicListAction(CollectMusicListInformation infor){
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("listid", String.valueOf(infor.listid));
		getInputActionParams().put("listsrc", String.valueOf(infor.listsrc));
		getInputActionParams().put("type", String.valueOf(infor.type));
	}
	
	@Override
	public int getActionType() {
		return TYPE_COLLECT_MUSICLIST;
	}

}
