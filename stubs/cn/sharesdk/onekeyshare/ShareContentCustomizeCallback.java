// Stand-in for ShareSDK's OnekeyShare customize hook: lets the caller adjust what goes to each platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
