package com.daldatec.music.netcontrol.model;

/**
 * 电波分类标签: a broadcast category (or sub tag) of the square's broadcast tab.
 */
public class SquareQtradioTag extends BaseObject {

	private int mCatid;
	private String mCatname;
	/** 1: a category whose programs are listed at once; otherwise it opens its sub tags. */
	private int mType;

	public int getCatid() {
		return mCatid;
	}

	public void setCatid(int catid) {
		mCatid = catid;
	}

	public String getCatname() {
		return mCatname;
	}

	public void setCatname(String catname) {
		mCatname = catname;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public String toString() {
		return "SquareQtradioTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", catid=" + mCatid + ", catname=" + mCatname
				+ ", type=" + mType + "]";
	}
}
