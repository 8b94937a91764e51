/*
 * Clears one category of a user's collection, chosen by the type text that is fixed when the
 * holder is built: "1", "2" or "3" from the three factories.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class CollectClearAction extends ActionCallback<BaseObject>{
	
	public static class CollectClearInformation extends ActionInformation{
		public long userId;
		/**
		 * Private, but the enclosing action class can still read it; the public constructor
		 * accepts any text, not only the three factory values.
		 */
		private String type;
		public CollectClearInformation(String type){
			this.type=type;
		}
	}
	
	public static CollectClearInformation createClearSoundInfor(){
		return new CollectClearInformation("1");
	}
	
	public static CollectClearInformation createClearAlbumInfor(){
		return new CollectClearInformation("2");
	}
	
	public static CollectClearInformation createClearBroadcastInfor(){
		return new CollectClearInformation("3");
	}
	
	public CollectClearAction(CollectClearInformation infor){
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("type", infor.type);
	}
	
	@Override
	public int getActionType() {
		return TYPE_COLLECT_CLEAR;
	}

}
