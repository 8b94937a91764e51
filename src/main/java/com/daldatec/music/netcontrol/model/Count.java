/*
 * Keeps a list's love, comment, hear and share counters.
 */
package com.daldatec.music.netcontrol.model;

public class Count extends BaseObject implements Cloneable {
	public int mLoveCount; // 点赞数量
	public int mCommentCount; // 评论数量
	public int mHearCount; // 收听数量
	public int mShareCount; // 分享数量

	/**
	 * A field-by-field copy is complete here because every field is a primitive int; Channel.clone
	 * relies on it to give each copy its own counters.
	 */
	@Override
	public Count clone() {
		Count c = null;
		try {
			c = (Count) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return c;
	}

	@Override
	public String toString() {
		return "Count [mLoveCount=" + mLoveCount + ", mCommentCount="
				+ mCommentCount + ", mHearCount=" + mHearCount
				+ ", mShareCount=" + mShareCount + "]";
	}

}
