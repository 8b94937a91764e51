/*
 * Five social counters with a field-by-field clone and a toString for logs.
 */
package com.daldatec.music.netcontrol.model;

public class UserCount extends BaseObject implements Cloneable {
	public int mFriendsCount;
	public int mFollowersCount;
	public int mSubscribeCount;
	public int mCollectCount;
	public int mCommentCount;

	/**
	 * A shallow copy suffices because every field is an int. On CloneNotSupportedException it
	 * prints the stack trace and returns null.
	 */
	public UserCount clone() {
		UserCount ret = null;
		try {
			ret = (UserCount) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return ret;

	}
	@Override
	public String toString() {
		return "Count [mFriendsCount=" + mFriendsCount
				+ ", mFollowersCount=" + mFollowersCount
				+ ", mSubscribeCount=" + mSubscribeCount
				+ ", mCollectCount=" + mCollectCount
				+ ", mCommentCount=" + mCommentCount + "]";
	}
}
