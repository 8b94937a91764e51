/*
 * Bottom-anchored dialog offering a grid of share targets for either one song or one channel. A
 * factory stores the kind and the object in the fragment arguments, and onAttach unpacks them into
 * mMusic or mChannel, so only one of the two fields is assigned. A tapped tile either hands the
 * object to MusicShareCallback for the in-app target or opens a ShareSDK OnekeyShare for an
 * external platform. A song without a stream URL is resolved asynchronously first: toGetMusicUrl
 * fills mMusicUrl and, if a platform is already recorded in mPlatform, resumes showShareMusic.
 * Share outcomes come back through mSharePlatActionListener as toasts.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicShareToDialog extends DialogFragment {

	/**
	 * Value stored under "type" in the arguments; anything other than TYPE_MUSIC is read back as a
	 * channel.
	 */
	private static final int TYPE_MUSIC = 0;
	private static final int TYPE_CHANNEL = 1;
	private Music mMusic;
	private Channel mChannel;
	/**
	 * Receives the song or channel when the in-app tile is picked; if it is null, that tile only
	 * closes the dialog.
	 */
	private MusicShareCallback mCallback;

	private static final String SHARE_LIST_URL = "http://api.share-host.example/dongting/html/play/list.php?";
	private static final String SHARE_MUSIC_URL = "http://api.share-host.example/dongting/html/play/index.php?";

	/**
	 * Platform name of the last tapped external tile, kept so a song-URL fetch that finishes later
	 * can resume sharing to the same platform.
	 */
	private String mPlatform = null;

	private MusicShareAdapter mAdapter;
	private List<ShareEntity> mShareLists = null;

	private int mWidth;
	private int mHeight;

	/**
	 * The payload goes into the arguments rather than fields so it survives the framework
	 * recreating the fragment through its no-arg constructor.
	 */
	public static MusicShareToDialog newInstance(Music music) {
		MusicShareToDialog ft = new MusicShareToDialog();
		Bundle args = new Bundle();
		args.putInt("type", TYPE_MUSIC);
		args.putSerializable("data", music);
		ft.setArguments(args);
		return ft;
	}

	public static MusicShareToDialog newInstance(Channel channel) {
		MusicShareToDialog ft = new MusicShareToDialog();
		Bundle args = new Bundle();
		args.putInt("type", TYPE_CHANNEL);
		args.putSerializable("data", channel);
		ft.setArguments(args);
		return ft;
	}

	public void setMusicShareCallback(MusicShareCallback buttonlistener) {
		this.mCallback = buttonlistener;
	}

	private GridView mGridView;
	private DaldatecActivity mActivity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.setCancelable(true);
		setStyle(STYLE_NO_FRAME, R.style.item_animation_dialog);
		// The host activity must be a DaldatecActivity, or this cast throws.
		mActivity = (DaldatecActivity) activity;

		// The dialog must be built through one of the newInstance factories, since the arguments
		// are read here without a null check.
		int type = getArguments().getInt("type");
		if (type == TYPE_MUSIC) {
			mMusic = (Music) getArguments().getSerializable("data");
		} else {
			mChannel = (Channel) getArguments().getSerializable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.music_share_layout, null);
		initViews(view);
		// ShareSDK is initialised before the grid can be tapped, and sharing only starts from a
		// tap.
		ShareSDK.initSDK(getActivity());
		// A song with no URL starts the fetch right away so it may be ready by the time a tile is
		// tapped. A song that already has a URL copies it into mMusicUrl, which is the field
		// showShareMusic checks. Channels need neither.
		if (mMusic != null && TextUtil.isEmpty(mMusic.mUrl)) {
			toGetMusicUrl();
		} else if (mMusic != null) {
			mMusicUrl = mMusic.mUrl;
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	private void initViews(View view) {
		mGridView = (GridView) view.findViewById(R.id.lv_share_to);
		// A transparent selector hides the default highlight on tapped tiles.
		mGridView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Builds the tiles from two parallel arrays: entry i pairs shareIcon[i] with shareText[i], so
	 * both arrays must keep the same length and order. The icon id is also the key the click
	 * handler switches on.
	 */
	private List<ShareEntity> initShareData() {

		int[] shareIcon = { R.drawable.share_dongdong_icon,
				R.drawable.share_weixin_icon,
				R.drawable.share_weixin_friend_quan_icon,
				R.drawable.share_qq_icon, R.drawable.share_qq_zone_icon,
				R.drawable.share_sina_icon };

		int[] shareText = {
				R.string.str_share_to_dongdong_friends,
				R.string.str_share_to_weixin_friends,
				R.string.str_share_to_weixin_friend_quan,
				R.string.str_share_to_qq_friends,
				R.string.str_share_to_qq_zone_weibo,
				R.string.str_share_to_sina };

		List<ShareEntity> list = new ArrayList<ShareEntity>();
		for (int i = 0; i < shareIcon.length; i++) {
			ShareEntity entity = new ShareEntity();
			entity.icon = shareIcon[i];
			entity.title = getString(shareText[i]);
			list.add(entity);
		}

		return list;
	}

	/**
	 * Pins the dialog window to the bottom of the screen at full width.
	 */
	private void setDialogLocation() {
		Window mWindow = getDialog().getWindow();

		android.view.WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.gravity = Gravity.BOTTOM;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mShareLists = initShareData();
		mAdapter = new MusicShareAdapter(mShareLists, getActivity());
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);

		// Touching outside closes the dialog, and so does the back key, through setCancelable in
		// onAttach.
		getDialog().setCanceledOnTouchOutside(true);
		// Window attributes are applied here because getDialog returns the dialog only once it has
		// been created.
		setDialogLocation();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Sharing requires a logged-in user. An id of zero or less opens the login screen and
			// closes the dialog without sharing. The cast requires the host to be a RootActivity.
			long userId = ((RootActivity) MusicShareToDialog.this.getActivity())
					.getLoginUserId();
			if (userId <= 0) {
				((DaldatecActivity) getActivity()).showLoginActivity();
				dismiss();
				return;
			}

			ShareEntity entity = (ShareEntity) ((Adapter) parent
					.getAdapter()).getItem(position);

			// Each external tile records mPlatform before calling showShare so that a pending URL
			// fetch knows where to resume. For example, tapping the QQ tile sets mPlatform to
			// QQ.NAME.
			switch (entity.icon) {
			// The in-app target receives whichever object the dialog was built for, and the song
			// is checked first.
			case R.drawable.share_dongdong_icon:
				if (mCallback != null) {
					if (mMusic != null) {
						mCallback.onResult(mMusic);
					} else if (mChannel != null) {
						mCallback.onResult(mChannel);
					}
				}
				break;
			case R.drawable.share_weixin_icon:
				mPlatform = Wechat.NAME;
				showShare(true, Wechat.NAME);
				break;
			case R.drawable.share_weixin_friend_quan_icon:
				mPlatform = WechatMoments.NAME;
				showShare(true, WechatMoments.NAME);
				break;
			case R.drawable.share_qq_icon:
				mPlatform = QQ.NAME;
				showShare(true, QQ.NAME);
				break;
			case R.drawable.share_qq_zone_icon:
				mPlatform = QZone.NAME;
				showShare(true, QZone.NAME);
				break;
			case R.drawable.share_sina_icon:
				mPlatform = SinaWeibo.NAME;
				showShare(true, SinaWeibo.NAME);
				break;
			case R.drawable.share_tencent_icon:
				mPlatform = TencentWeibo.NAME;
				showShare(true, TencentWeibo.NAME);
				break;
			}

			// The dialog closes after every tap. The share UI and any async fetch carry on after
			// it through mActivity.
			dismiss();
		}
	};

	/**
	 * Grid adapter over the ShareEntity list; getCount treats a null list as empty.
	 */
	public class MusicShareAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ShareEntity> lists;

		public MusicShareAdapter(List<ShareEntity> datas, Context context) {
			mInflater = LayoutInflater.from(context);
			lists = datas;
		}

		@Override
		public int getCount() {

			return (lists == null ? 0 : lists.size());
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated, and its two views cached in a ViewHolder tag, only when no
			// recycled view is passed in. Either way the holder is read back from the tag and
			// rebound, so a reused row never keeps the previous entity's icon or text.
			final ShareEntity entity = (ShareEntity) getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_item, null);

				ViewHolder holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.share_image);
				holder.title = (TextView) convertView
						.findViewById(R.id.share_text);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(entity.title);
			holder.icon.setImageDrawable(getResources().getDrawable(
					entity.icon));
			return convertView;
		}

		private class ViewHolder {
			private ImageView icon;
			private TextView title;
		}
	}

	/**
	 * One grid tile: a drawable resource id and its resolved label.
	 */
	public static class ShareEntity {
		public int icon;
		public String title;
	}

	/**
	 * Receives the Music or Channel chosen for the in-app target; implementers must check the
	 * runtime type.
	 */
	public interface MusicShareCallback {
		public void onResult(Object object);
	}

	/**
	 * Guards against overlapping URL requests. It is set before the request and cleared when
	 * onGetMusic arrives.
	 */
	private boolean isGetting = false;
	private String mMusicUrl = null;

	/**
	 * Asks the music manager for the full song by id and source, and a second call while one is in
	 * flight returns at once. On error code 0 the returned URL goes into mMusicUrl, and sharing
	 * resumes if a platform tile was already tapped. Any other code shows a network error toast
	 * and leaves mMusicUrl empty, so the next share attempt fetches again.
	 */
	private void toGetMusicUrl() {

		if (isGetting) {
			return;
		}

		isGetting = true;
		DataManagerEngine.getInstance(mActivity).getMusicManager()
				.getMusicAsync(mMusic.mId, mMusic.mSrc, new MusicManager.MusicListener() {

					@Override
					public void onGetMusicList(MusicList musicList) {
					}

					@Override
					public void onGetMusic(Music music) {
						isGetting = false;
						if (music.getErrorCode() == 0) {
							mMusicUrl = music.mUrl;
							if (!TextUtil.isEmpty(mPlatform)) {
								showShareMusic(true, mPlatform);
							}
						} else {
							mActivity
									.showErrorToast(mActivity
											.getString(R.string.str_please_check_network));
						}
					}
				});
	}

	/**
	 * Routes by payload kind. Song sharing may be deferred until its URL is known, while channel
	 * sharing starts at once.
	 */
	private void showShare(boolean silent, String platform) {
		if (mMusic != null) {
			showShareMusic(silent, platform);
		} else if (mChannel != null) {
			showShareChannel(silent, platform);
		}
	}

	/**
	 * Shares a channel as a link to its list page built from id, source and type. For example,
	 * listid 12, listsrc 3 and listtype 1 give list.php?listid=12&listsrc=3&listtype=1.
	 */
	private void showShareChannel(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		String url = SHARE_LIST_URL + "listid=" + mChannel.mListId
				+ "&listsrc=" + mChannel.mListSrc + "&listtype="
				+ mChannel.mListType;
		oks.setUrl(url);
		oks.setTitleUrl(url);
		oks.setTitle(mChannel.mListName);
		// A description longer than 90 characters is cut to its first 90, so 120 characters become
		// 90, and the shortened text is written back into mChannel.
		if (!TextUtil.isEmpty(mChannel.mDescription)
				&& mChannel.mDescription.length() > 90) {
			mChannel.mDescription = mChannel.mDescription.substring(0, 90);
		}
		oks.setText(mChannel.mDescription);
		oks.setImageUrl(mChannel.mListImage);
		oks.setSite("Dongdong");
		oks.setSiteUrl(url);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.setCallback(mSharePlatActionListener);
		oks.show(mActivity);
	}

	/**
	 * Each callback posts its toast through runOnUiThread so it is always shown on the main
	 * thread; cancel reuses the success toast style.
	 */
	private PlatformActionListener mSharePlatActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.e("Share", "OnError..." + arg2.toString());
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.showErrorToast(mActivity
							.getString(R.string.str_share_error));
				}
			});
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {

			Log.e("Share", "Share Complete...");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.showSuccessToast(mActivity
							.getString(R.string.str_share_complete));
				}
			});
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

			Log.e("Share", "Share Cancel...");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.showSuccessToast(mActivity
							.getString(R.string.str_share_chancel));
				}
			});
		}
	};

	/**
	 * Builds platform share parameters from mMusic: the name as title, the singer as text, its
	 * stored URL as the music URL and its album image.
	 */
	private Platform.ShareParams getShareParams(String platName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mMusic.mName);
		sp.setTitleUrl("http://www.share-host.example");
		sp.setText(mMusic.mSinger);
		sp.setShareType(5);

		sp.setMusicUrl(mMusic.mUrl);

		sp.setUrl("http://www.share-host.example");
		sp.setImageUrl(mMusic.mAlbumImage);
		return sp;
	}

	/**
	 * Without a resolved URL this only triggers the fetch, which calls back here when done.
	 * Otherwise it opens OnekeyShare with the song name as title and the singer as text, falling
	 * back to the song name when no singer is set.
	 */
	private void showShareMusic(boolean silent, String platform) {
		if (TextUtil.isEmpty(mMusicUrl)) {
			toGetMusicUrl();
		} else {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(mMusic.mName);
			if (TextUtil.isEmpty(mMusic.mSinger)) {
				oks.setText(mMusic.mName);
			} else {
				oks.setText(mMusic.mSinger);
			}

			// Link to the song page; for example, musicid 7 and musicsrc 2 give
			// index.php?musicid=7&musicsrc=2.
			String url = SHARE_MUSIC_URL + "musicid=" + mMusic.mId
					+ "&musicsrc=" + mMusic.mSrc;
			oks.setTitleUrl(url);
			oks.setUrl(url);
			oks.setImageUrl(mMusic.mAlbumImage);
			oks.setSite("Dongdong");
			oks.setSiteUrl(url);

			// The SDK applies this per platform just before sending. Sina Weibo gets share type 2
			// and no music URL, and every other platform gets type 5 plus mMusicUrl.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform,
						cn.sharesdk.framework.Platform.ShareParams paramsToShare) {

					if (platform.getName().equals(SinaWeibo.NAME)) {
						paramsToShare.setShareType(2);// 分享新浪微博取消音乐分享，无音乐节点
					}
					else {
						paramsToShare.setShareType(5);
						paramsToShare.setMusicUrl(mMusicUrl);
					}
				}
			});

			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();
			oks.setCallback(mSharePlatActionListener);
			oks.show(mActivity);
		}
	}
}
