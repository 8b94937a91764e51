/*
 * Returns a new BaseObject for any input without reading a single field of the JSON object.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.BaseObject;

import org.json.JSONObject;

public class BaseParser extends Parser<BaseObject> {

	@Override
	public BaseObject parseInner(JSONObject obj) {
		return new BaseObject();
	}

}
