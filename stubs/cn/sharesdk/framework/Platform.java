// Stand-in for ShareSDK's Platform (third-party sign-in and sharing, a service not rebuilt here).
// showUser and share report back to the PlatformActionListener on the main looper.
// Settings (Java system properties):
//   sharesdk.user   = "userId,userName[,avatarUrl]" : the platform user that showUser reports
//                     (default "10001,ShareUser")
//   sharesdk.result = complete | cancel | error     : how every action ends (default complete)
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private final String mNameKey;
	private final String mAvatarKey;
	private final PlatformDb mDb = new PlatformDb();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;

	/**
	 * nameKey and avatarKey are the keys under which this platform's user info carries the
	 * nickname and the avatar url.
	 */
	protected Platform(String name, String nameKey, String avatarKey) {
		mName = name;
		mNameKey = nameKey;
		mAvatarKey = avatarKey;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getUserId() != null;
	}

	public void removeAccount() {
		mDb.mUserId = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Authorizes if needed and reports the signed-in user's info. */
	public void showUser(String account) {
		String[] user = System.getProperty("sharesdk.user", "10001,ShareUser").split(",", 3);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put(mNameKey, user.length > 1 ? user[1] : user[0]);
		if (user.length > 2) {
			res.put(mAvatarKey, user[2]);
		}
		report(ACTION_USER_INFOR, user[0], res);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, mDb.getUserId(), new HashMap<String, Object>());
	}

	private void report(final int action, final String userId, final HashMap<String, Object> res) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String result = System.getProperty("sharesdk.result", "complete");
				if (mListener == null) {
					return;
				}
				if ("cancel".equals(result)) {
					mListener.onCancel(Platform.this, action);
				} else if ("error".equals(result)) {
					mListener.onError(Platform.this, action, new Throwable(mName + " action " + action + " failed"));
				} else {
					mDb.mUserId = userId;
					mListener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class PlatformDb {
		private String mUserId;

		public String getUserId() {
			return mUserId;
		}
	}

	/** What to share; the stand-in platforms share nothing, so none of it is kept. */
	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setShareType(int shareType) {
		}

		public void setMusicUrl(String musicUrl) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}
	}
}
