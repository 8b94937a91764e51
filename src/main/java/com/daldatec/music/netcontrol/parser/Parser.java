/*
 * Base of the JSON parsers. parse turns the text into a JSONObject and lets the subclass build the
 * model in parseInner. It then copies retcode and retmsg onto the result.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser<T extends BaseObject> {

	public T parse(String json) {
		T t = null;
		// Empty input returns null without calling parseInner or notParse.
		if (TextUtil.isEmpty(json)) {
			t = null;
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				t = parseInner(obj);
				// The status is applied after parseInner, so a present retcode replaces any error
				// code the subclass set.
				if (obj.has("retcode") && t != null) {
					t.setErrorCode(obj.optInt("retcode"));
				}
				if (obj.has("retmsg") && t != null) {
					t.setErrorDescription(obj.optString("retmsg"));
				}
			} catch (JSONException e) {
				// Text that is not a JSON object goes to notParse, which yields null unless a
				// subclass overrides it.
				t = notParse(json);
			}
		}
		return t;
	}

	public abstract T parseInner(JSONObject obj);
	
	public T notParse(String nojson){
		return null;
	}
}
