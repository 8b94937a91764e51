package com.daldatec.music.player.engine;

/**
 * Outcome codes for player operations; SUCCESS is the only non-error value.
 */
public enum ErrorType {
	SUCCESS, // 成功
	NETWORKERROR, // 网络异常
	FILENOTEXIST, // 歌曲不存在
	GETURLERROR, // 获取URL失败
	SETURLERROR, // setDataSource失败
	STARTERROR, // 开始播放失败
	PAUSEERROR, // 暂停播放失败
	STOPERROR, // 停止播放失败
	SETLISTERROR, // 设置列表失败
	FORMATERROR, // 不支持的格式
	NOTMEDIA, // 不是媒体文件
	DEVICELOST, // 设备不在线
	PLAYERERROR, // 播放异常
	TIMEOUT, // 超时
	UNKNOWERROR // 未知错误
};
