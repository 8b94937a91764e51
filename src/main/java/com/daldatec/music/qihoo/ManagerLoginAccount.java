/*
 * Saves a signed-in Qihoo account as one JSON string under a single preference key and rebuilds it
 * from that string; store and get must use the same six field names.
 */
package com.daldatec.music.qihoo;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.daldatec.music.common.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in Qihoo 360 account in the app's preferences.
 */
public class ManagerLoginAccount {

	private static final String KEY_QIHOO_ACCOUNT = "qihooaccount";

	public static void store(Context context, QihooAccount account) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("account", account.getAccount());
			// Putting a null value leaves the key out, so such a field comes back as null from
			// get.
			jo.put("qid", account.mQID);
			jo.put("q", account.mQ);
			jo.put("t", account.mT);
			jo.put("nickname", account.getNickName());
			jo.put("avator", account.getAvatorUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferencesUtils.keepStringValue(context, KEY_QIHOO_ACCOUNT, jo.toString());
	}

	/**
	 * Returns null when no account is stored.
	 */
	public static QihooAccount get(Context context) {
		String value = SharedPreferencesUtils.getStringValue(context, KEY_QIHOO_ACCOUNT);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(value);
			// The null fallback makes a missing field null rather than an empty string.
			return new QihooAccount(jo.optString("account", null), jo.optString("qid", null),
					jo.optString("q", null), jo.optString("t", null),
					jo.optString("nickname", null), jo.optString("avator", null));
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable stored text is treated like no stored account.
			return null;
		}
	}
}
