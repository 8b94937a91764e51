// Stand-in for the Qihoo 360 accounts SDK's BuildEnv: build switches (debug logging off).
package com.qihoo360.accounts.base.env;

public class BuildEnv {

	public static final boolean LOGD_ENABLED = false;
}
