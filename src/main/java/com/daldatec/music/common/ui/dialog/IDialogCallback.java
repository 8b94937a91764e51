/*
 * Tells a host to create a music list, or that a favorites add succeeded.
 */
package com.daldatec.music.common.ui.dialog;

public interface IDialogCallback {
	/**
	 * 创建歌单
	 */
    void onCreateMusicList();
    
    /**
     * 添加到我喜爱的音乐成功
     */
    void onAddToRedheartSuccess();
}
