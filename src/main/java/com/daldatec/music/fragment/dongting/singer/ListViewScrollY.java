package com.daldatec.music.fragment.dongting.singer;

/**
 * Lets a list's vertical scroll position be set from outside.
 */
public interface ListViewScrollY {
	/**
	 * 设置列表滑动的y值
	 * @param y
	 */
	public void setListScrollY(int y);

}
