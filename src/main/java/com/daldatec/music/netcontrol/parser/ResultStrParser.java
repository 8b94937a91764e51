/*
 * Returns the response text wrapped in a ResultStr, whether or not the text is JSON.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.ResultStr;

import org.json.JSONObject;

public class ResultStrParser extends Parser<ResultStr> {

	@Override
	public ResultStr parseInner(JSONObject obj) {
		ResultStr resultStr = new ResultStr();
		// JSON input is stored re-serialized from the parsed object, not as the original string.
		resultStr.mResult = obj.toString();
		return resultStr;
	}
	
	@Override
	public ResultStr notParse(String nojson) {
		ResultStr result = new ResultStr();
		// Non-JSON text is kept as it is and marked with error code 0.
		result.setErrorCode(0);
		result.mResult = nojson;
		return result;
	}

}
