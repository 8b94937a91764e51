/*
 * Adds or removes an album from a user's collection. The two factories fix the type text at
 * construction, "1" for add and "0" for cancel, and the constructor sends it with uid and albumid.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class CollectAlbumAction extends ActionCallback<BaseObject>{
	
	public static class CollectAlbumInformation extends ActionInformation{
		public int userId;
		
		/**
		 * Final and set only through the constructor, so the add or cancel choice cannot change
		 * after the holder is created.
		 */
		public final String type;
		
		public CollectAlbumInformation(String type){
			this.type=type;
		}
		
		public String albumid;
	}
	
	public static CollectAlbumInformation createCollectAlbumAddInfor(){
		return new CollectAlbumInformation("1");
	}
	
	public static CollectAlbumInformation createCollectAlbumCancelInfor(){
		return new CollectAlbumInformation("0");
	}
	
	public CollectAlbumAction(CollectAlbumInformation infor){
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("albumid", infor.albumid);
		getInputActionParams().put("type", infor.type);
	}
	
	@Override
	public int getActionType() {
		return TYPE_COLLECT_ALBUM;
	}

}
