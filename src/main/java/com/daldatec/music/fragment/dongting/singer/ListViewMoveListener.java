/*
 * Callback receiving a pixel offset by which a list view moves.
 */
package com.daldatec.music.fragment.dongting.singer;

public interface ListViewMoveListener {
	/**
	 * 移动listview,从哪里获取移动话多少像素
	 * @param offset
	 * 
	 */
	public void onMove(int offset);
	
}
