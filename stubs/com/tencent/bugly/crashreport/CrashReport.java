// Stand-in for Tencent Bugly's CrashReport (a crash upload service not rebuilt here): nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
