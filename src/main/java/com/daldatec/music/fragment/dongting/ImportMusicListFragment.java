/*
 * Lists a user's collected music lists, obtained through an AuthXiaMiAction request, and lets each
 * one be played or opened. onActivityCreated reads the source type, the data mode and the stored
 * code, then builds the header and adapter. It then shows cached lists or requests them through
 * AuthManager, and a successful reply fills the adapter. The re-import button switches to import
 * mode and starts the auth login; onXiaMiAuthSuccess saves the new code and requests again.
 * Playback callbacks refresh a snapshot of the playing list, which is used to draw a pause button
 * on the matching row.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.BackListFragment;
import com.daldatec.music.netcontrol.control.AuthManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.action.AuthXiaMiAction;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImportMusicListFragment extends BackListFragment implements View.OnClickListener {

	private ImageUtil mLoader;

	/**
	 * Holds the last successful reply; while it is set, getThirdCollectMusicList reuses it instead
	 * of sending a new request.
	 */
	private ChannelList mLists;

	private TextView mHeadText;
	private MusicListAdapter mAdapater;

	public static final int TYPE_XIAMI_VIEW = 0;
	public static final int TYPE_DOUBAN_VIEW = 1;
	private int mSourceType = TYPE_XIAMI_VIEW;
	/**
	 * type is TYPE_XIAMI_VIEW or TYPE_DOUBAN_VIEW and data is DATA_TYPE_GET or DATA_TYPE_IMPORT;
	 * initData reads both back. A missing key reads as 0, which selects xiami and fetch mode.
	 */
	public static ImportMusicListFragment newInstance(int type, int data) {
		ImportMusicListFragment fragment = new ImportMusicListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("data", data);
		fragment.setArguments(args);
		return fragment;
	}

	private int mListItemHeight;

	private static final String XIAMI_AUTH_CODE = "xiami_auth_code";
	private static final String DOUBAN_AUTH_CODE = "douban_auth_code";

	public static final int DATA_TYPE_GET = 0;
	public static final int DATA_TYPE_IMPORT = 1;

	private int mDataType = DATA_TYPE_GET;

	private String mCode = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initTitleView();
		initView();
		setOnClickListener();
		getThirdCollectMusicList();
		// checkMusicList comes after initView because it calls notifyDataSetChanged on mAdapater,
		// which initView creates.
		checkMusicList();
	}

	private void initData() {
		mSourceType = getArguments().getInt("type");
		if (mSourceType == TYPE_XIAMI_VIEW) {
			// Any type other than TYPE_XIAMI_VIEW reads the douban key, and a missing value gives
			// an empty code.
			mCode = SharedPreferencesUtils.getStringValue(getActivity(), XIAMI_AUTH_CODE, "");
		} else {
			mCode = SharedPreferencesUtils.getStringValue(getActivity(), DOUBAN_AUTH_CODE, "");
		}
		mDataType = getArguments().getInt("data");
	}

	private void initTitleView() {
		TextView tv = (TextView) getView().findViewById(R.id.save);
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		if (mSourceType == TYPE_XIAMI_VIEW) {
			title.setText(R.string.import_xiami_title);
		}else{
			title.setText(R.string.import_douban_title);
		}
		tv.setText(R.string.re_import_text);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
	}

	private void initView() {
		album_da = getString(R.string.album_date);
		mLoader = ImageUtil.getInstance(getActivity());
		// getDimension returns pixels as a float; the cast drops the fraction, and each row is
		// later given this fixed height.
		mListItemHeight = (int) getResources().getDimension(R.dimen.list_view_item_height);
		mAdapater = new MusicListAdapter(getActivity());
		mHeadText = (TextView) View.inflate(getActivity(), R.layout.list_head_text_item, null);
		// The header is not selectable and is added before setListAdapter, which older ListView
		// versions require.
		getListView().addHeaderView(mHeadText, null, false);
		setListAdapter(mAdapater);
		getListView().setDividerHeight(0);
	}

	class MusicListAdapter extends ArrayAdapter<Channel> {

		public MusicListAdapter(Context context) {
			// The built-in layout only satisfies the constructor, because getView inflates
			// singer_album_list_item itself.
			super(context, android.R.layout.simple_list_item_2);
		}

		/**
		 * clear runs first, so null or an empty list leaves the adapter empty and shows the empty
		 * text set by the caller.
		 */
		public void setData(List<Channel> data) {
			clear();
			if (data != null && data.size() != 0) {
				addAll(data);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel channel = getItem(position);
			HodlerView holder = null;
			ChannelPlayOnClickListener onClickListener = null;
			// For a new row, one ChannelPlayOnClickListener is shared by the row and its play
			// button. It is stored under the play button's id as a second tag, so a recycled row
			// gets it back and only rebinds the channel.
			if (convertView == null) {
				holder = new HodlerView();
				onClickListener = new ChannelPlayOnClickListener();
				convertView = View.inflate(mActivity, R.layout.singer_album_list_item, null);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_album_image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_album_name);
				holder.tv_public = (TextView) convertView.findViewById(R.id.tv_album_publish);
				holder.iv_play = convertView.findViewById(R.id.iv_album_play);
				holder.iv_play.setOnClickListener(onClickListener);
				convertView.setOnClickListener(onClickListener);
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						mListItemHeight));
				convertView.setTag(holder);
				convertView.setTag(holder.iv_play.getId(), onClickListener);
			} else {
				holder = (HodlerView) convertView.getTag();
				onClickListener = (ChannelPlayOnClickListener) convertView.getTag(holder.iv_play.getId());
			}
			// The listener is rebound on every call, so a recycled row acts on the channel it now
			// shows and not on its earlier one.
			onClickListener.setChannel(channel);
			mLoader.loadSmallImage(holder.iv_image, channel.mMidImage);
			holder.tv_name.setText(channel.mListName);

			// update date is in seconds; falls back to 0 when it can't be parsed
			long data = 0;
			try {
				data = Long.valueOf(channel.getUpdateDate());
			} catch (Exception e) {

			}
			// The seconds are multiplied by 1000 to give milliseconds for Date and are formatted
			// in the default time zone; an unparseable value shows the 1970 epoch day.
			holder.tv_public.setText(String.format(album_da,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date(data * 1000))));
			// Shows pause only while playing and only when the row's list id and source equal the
			// current list's, as in onPlayButtonOnClick.
			if (mIsCurrentPlay && channel.getListId() == mCurrentList.getListId()
					&& channel.getListSrc() == mCurrentList.getListSource()) {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_pause);
			} else {
				holder.iv_play.setBackgroundResource(R.drawable.btn_song_play);
			}
			return convertView;
		}
	}

	class HodlerView {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_public;
		View iv_play;
	}

	private String album_da;

	private void getThirdCollectMusicList() {
		// The header count and the adapter both come from the same channel list, so the count
		// matches the rows shown.
		if (mLists != null) {
			mHeadText.setText(String.format(getString(R.string.import_musiclists_count), mLists.getChannelList().size()));
			mAdapater.setData(mLists.getChannelList());
			setListShownNoAnimation(true);
			setEmptyText(getString(R.string.import_user_not_collect));
		} else {
			reflushCollectMusicLists();
		}
	}

	private void reflushCollectMusicLists() {
		// The list stays hidden until success, failure or a missing login calls setListShown(true).
		setListShownNoAnimation(false);
		AuthManager manager = ControlManagerEngine.getInstance(mActivity).getAuthManager();
		long uid = mActivity.getLoginUserId();
		// A negative uid means no logged-in user: the request is skipped, and a toast and the
		// empty text report it.
		if (uid < 0) {
			showErrorToast(mActivity.getString(R.string.error_notloggedin));
			setEmptyText(getString(R.string.error_notloggedin));
			setListShown(true);
		} else {
			AuthXiaMiAction.AuthXiaMiInformation info = AuthXiaMiAction.createAlarmInformation();
			info.uid = uid;
			info.code = mCode;
			// auth request type: 2 fetches the lists, 1 imports them
			if (mDataType == DATA_TYPE_GET) {
				info.type = 2;
			} else {
				info.type = 1;
			}
			AuthXiaMiAction action = new AuthXiaMiAction(info) {
				@Override
				public void success(Object token, ChannelList obj) {
					// Replies that arrive after the fragment is no longer active are dropped, so
					// no views are touched then.
					if (isActivite()) {
						setListShown(true);
						if (obj != null && obj.getErrorCode() == 0) {
							setEmptyText(getString(R.string.import_user_not_collect));
							mLists = obj;
							mHeadText.setText(String.format(getString(R.string.import_musiclists_count), mLists.getChannelList()
									.size()));
							mAdapater.setData(mLists.getChannelList());
						}else{
							// When the reply is null or carries an error code, mLists and the
							// adapter keep their old content and only the empty text changes.
							setEmptyText(obj != null ? obj.getErrorDescription()
									: getString(R.string.error_network_server_fail));
						}
					}
				}

				@Override
				public void failure(Object token, int errcode, String msg) {
					if (isActivite()) {
						setEmptyText(getString(R.string.error_network_server_fail));
						setListShown(true);
					}
				}

			};
			manager.authXiaMi(action);
		}
	}

	private void setOnClickListener() {
		getView().findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.save:
			// 重新导入
			mDataType = DATA_TYPE_IMPORT;
			mActivity.showXiaMiAuthLoginActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onXiaMiAuthSuccess(String code) {
		if (isActivite()) {
			// save auth code
			SharedPreferencesUtils.keepStringValue(getActivity(), XIAMI_AUTH_CODE, code);
			// The new code replaces mCode before the request is sent, and the mode set earlier
			// (from the arguments or the re-import button) is kept.
			mCode = code;
			reflushCollectMusicLists();
		}
	}
	
	/**
	 * A snapshot taken by checkMusicList; getView and onPlayButtonOnClick compare rows against it
	 * by list id and list source.
	 */
	private boolean mIsCurrentPlay = false;

	private PlayList mCurrentList = null;
	
	/**
	 * The channel whose items are being fetched; mMusicListener plays a reply only if its id still
	 * matches this channel's.
	 */
	private Channel mPlayChannel = null;

	private void onPlayButtonOnClick(Channel channel) {
		if (channel != null) {
			// Tapping the row that is already playing pauses it instead of restarting it.
			if (mIsCurrentPlay && mCurrentList != null && channel.getListId() == mCurrentList.getListId()
					&& channel.getListSrc() == mCurrentList.getListSource()) {
				mActivity.pause();
			} else {
				mPlayChannel = channel;
				// A fetch happens when the items are null, or empty while getNumber reports songs.
				// Items already present are played at once. An empty list with a count of 0 or
				// less only shows a toast.
				if (channel.mItems == null || (channel.mItems.size() == 0 && channel.getNumber() > 0)) {
					// list source 5 is an album
					if(channel.mListSrc == 5){
						DataManagerEngine.getInstance(mActivity).getMusicManager().getAlbumAsync(channel.mListId,1, mAlbumlistener);
					}else{
						DataManagerEngine.getInstance(mActivity).getMusicManager().getMusicListAsync(channel.mListId, channel.mListType, channel.mListSrc,1, mMusicListener);
					}
				}else if(channel.getItems().size() > 0) {
					PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
					mActivity.play(list);
				}else{
					Toast.makeText(mActivity, mActivity.getString(R.string.error_no_media_in_list), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * On success, the fetched items are stored on mPlayChannel, so a later tap on the same row
	 * plays without fetching again. A reply for a list that is no longer mPlayChannel is ignored.
	 */
	MusicManager.MusicListener mMusicListener = new MusicManager.MusicListener() {

		@Override
		public void onGetMusicList(MusicList musicList) {
			if (musicList.getErrorCode() == 0) {
				if (mPlayChannel != null && mPlayChannel.getListId() == musicList.mId) {
					mPlayChannel.mItems = musicList.mItems;
					PlayList list = PlayerConvertUtil.convertFromMusicList(mPlayChannel);
					mActivity.play(list);
				}
			}else{
				Toast.makeText(mActivity, musicList.getErrorDescription(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetMusic(Music music) {
		}
	};
	
	/**
	 * Album replies are played from the returned channel directly, with no comparison against
	 * mPlayChannel.
	 */
	MusicManager.ChannelListener mAlbumlistener = new MusicManager.ChannelListener() {
		public void onGetChannel(Channel channel) {
			if (channel.getErrorCode() == 0) {
				PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
				mActivity.play(list);
			} else {
				Toast.makeText(mActivity, channel.getErrorDescription(), Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		checkMusicList();
	}
	
	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		checkMusicList();
	}
	
	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
	}
	
	/**
	 * Each playback callback ends here, so the snapshot fields and the play/pause buttons follow
	 * the player; notifyDataSetChanged makes getView redraw every visible row.
	 */
	private void checkMusicList() {
		mIsCurrentPlay = isPlaying();
		mCurrentList = getPlayList();
		mAdapater.notifyDataSetChanged();
	}
	
	/**
	 * The row and its play button share this listener, and the view id tells them apart. The play
	 * button plays or pauses; a tap anywhere else on the row opens the channel in a
	 * ChannelFragment.
	 */
	class ChannelPlayOnClickListener implements View.OnClickListener{
		
		private Channel channel;
		
		public void setChannel(Channel channel) {
			this.channel = channel;
		}

		@Override
		public void onClick(View v) {
			v.postDelayed(new ButtonEnableTask(v), 500);
			if (v.getId() == R.id.iv_album_play) {
				onPlayButtonOnClick(channel);
			} else {
				ChannelFragment fragment = ChannelFragment.getChannelFragment(channel);
				goToNextFragment(fragment, true);
			}
		}
	}
}
