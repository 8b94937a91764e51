/*
 * Stores the last user name under the "username" shared-preferences key and reads it back; a read
 * before any save returns an empty string.
 */
package com.daldatec.music.account;

import android.content.Context;

import com.daldatec.music.common.utils.SharedPreferencesUtils;

public class AccountUtil {

	public static String getLastUserName(Context context) {
		return SharedPreferencesUtils.getStringValue(context, "username", "");
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferencesUtils.keepStringValue(context, "username", userName);
	}

}
