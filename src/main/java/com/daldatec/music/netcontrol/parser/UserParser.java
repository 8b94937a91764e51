/*
 * Builds a User from one profile object by copying its identity and profile fields. It then runs
 * UserCountParser over the same object's JSON text, so the counters found in that object fill
 * mCount.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.User;

import org.json.JSONObject;

public class UserParser extends Parser<User> {

	@Override
	public User parseInner(JSONObject jobj) {
		User user = new User();
		user.mUserId = jobj.optLong("uid");
		user.mNickName = jobj.optString("nickname");
		user.mAvatorImage = jobj.optString("avatar");
		user.mDescription = jobj.optString("desc");
		user.mEmail = jobj.optString("email");
		user.mBackgroud = jobj.optString("bgimage");
		user.mBirthday = jobj.optString("birthday");
		// gender is read as an integer and becomes 0 when absent.
		user.mGender = jobj.optInt("gender");
		user.mRegLocation = jobj.optString("reglocation");
		// 计数字段与用户信息在同一个对象中
		user.mCount = new UserCountParser().parse(jobj.toString());
		return user;
	}

}
