// Stand-in for ShareSDK's OnekeyShare: shares straight to the platform set (no edit page, no
// platform grid), and the platform reports to the callback set (see cn.sharesdk.framework.Platform).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private PlatformActionListener mCallback;
	private ShareContentCustomizeCallback mCustomizeCallback;

	// The content is not kept, as the stand-in platforms share nothing (see Platform.ShareParams);
	// site, silent and dialog mode only change the look of the share page, which the stand-in
	// does not show.
	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatform(context, mPlatform);
		if (platform == null) {
			return;
		}
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, mParams);
		}
		platform.setPlatformActionListener(mCallback);
		platform.share(mParams);
	}
}
