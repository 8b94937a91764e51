/*
 * Reads a user's five counters into UserCount, with lovecount stored in mCollectCount and any
 * missing counter becoming 0.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.UserCount;

import org.json.JSONObject;

/**
 * 用户的评论数，收藏歌单数，好友数，粉丝数，订阅数
 * 
 * 
 */
public class UserCountParser extends Parser<UserCount> {
	@Override
	public UserCount parseInner(JSONObject jobj) {
		UserCount userCount = new UserCount();
		userCount.mCommentCount = jobj.optInt("commentcount");
		userCount.mCollectCount = jobj.optInt("lovecount");
		userCount.mFriendsCount = jobj.optInt("friendscount");
		userCount.mFollowersCount = jobj.optInt("followerscount");
		userCount.mSubscribeCount = jobj.optInt("subscribecount");
		return userCount;
	}
}
