/*
 * Builds a follow or unfollow request between two users. The caller picks the add or cancel
 * factory, which fixes the final type, then sets both ids before constructing the action.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 关注
 * 
 * 
 */
public abstract class UserFocusAction extends ActionCallback<BaseObject> {

	public static class UserFocusInformation extends ActionInformation {
		/**
		 * 用户id
		 */
		public int userId;

		/**
		 * 被关注的用户id
		 */
		public int friendId;

		/**
		 * 1 加关注 0 取消关注
		 */
		public final String type;

		public UserFocusInformation(String type) {
			this.type = type;
		}
	}

	public static UserFocusInformation createUserFocusAddInfor() {
		return new UserFocusInformation("1");
	}

	public static UserFocusInformation createUserFocusCancelInfor() {
		return new UserFocusInformation("0");
	}

	public UserFocusAction(UserFocusInformation infor) {
		super(infor);
		// Both int ids are sent as decimal text, under uid and fuid.
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("fuid", String.valueOf(infor.friendId));
		getInputActionParams().put("type", infor.type);
	}

	@Override
	public int getActionType() {
		return TYPE_FRIEND_FOCUS;
	}
}
