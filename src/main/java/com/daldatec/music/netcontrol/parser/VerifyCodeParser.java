/*
 * Copies the three string fields of a verification code response, verifycode, codeid and
 * verifyurl, into a VerifyCode, and optString gives any missing key its default.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.VerifyCode;

import org.json.JSONObject;

public class VerifyCodeParser extends Parser<VerifyCode> {

	@Override
	public VerifyCode parseInner(JSONObject jobj) {
		VerifyCode code = new VerifyCode();
		code.mCode = jobj.optString("verifycode");
		code.mCodeId = jobj.optString("codeid");
		code.mCodeUrl = jobj.optString("verifyurl");
		return code;
	}

}
