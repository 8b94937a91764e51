/*
 * Wraps a raw JSON text result and reads single values from it on demand.
 */
package com.daldatec.music.netcontrol.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultStr extends BaseObject {

	public String mResult = null;

	/**
	 * Parses mResult afresh on each call. Returns null when mResult or key is null, key is empty,
	 * or parsing fails; a missing key gives optString's empty string.
	 */
	public String getValue(String key) {
		String strInfo = null;
		if (mResult != null && key != null && !"".equals(key)) {
			try {
				JSONObject jsonObject = new JSONObject(mResult);
				strInfo = jsonObject.optString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strInfo;
	}

	@Override
	public String toString() {
		return "ResultStr [mResult=" + mResult + "]";
	}

}
