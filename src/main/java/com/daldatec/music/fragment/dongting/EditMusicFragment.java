/*
 * Lets the user tick songs from a channel's music list and delete them after a confirmation, with
 * a header row that ticks or clears all of them. musicList is the fragment's own list, filled from
 * the channel when the fragment is built; the adapter, the drag listeners and the delete paths all
 * edit that one list, while selectMusic holds the ticked rows. onActivityCreated builds the title
 * bar and then the list, so the list view, adapter, header and selection exist only after it runs.
 * The dialog's confirm button picks one delete path from type: local files plus the database,
 * device history by address, or the activity's user-channel removal.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.draglist.DragSortController;
import com.daldatec.music.common.ui.draglist.DragSortListView;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.DaldatecDeviceHistoryManager;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditMusicFragment extends BottomBackFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private DragSortController mController;
	private DragSortListView mDslv;
	private MyDragListAdapter adapter;
	/**
	 * Working list filled by addAll into a new ArrayList, so adding, removing or moving songs here
	 * does not change the channel's own list until a delete path hands this list back.
	 */
	private List<Music> musicList;
	/**
	 * Ticked songs, matched by equals through List.contains and remove; it is created in initView,
	 * so it is null until the view is built.
	 */
	private List<Music> selectMusic;
	private Channel mChannel;
	private String mTitle;
	/**
	 * Holds one of the four constants below; showDialog switches on it, and any other value makes
	 * the confirm button only close the dialog.
	 */
	private int type;
	/**
	 * Set only by the five-argument constructor; when it is null or empty, deleteHistoryMusics
	 * closes the page without deleting anything.
	 */
	private String mMacAddress;
	private OperateMusicCallback mCallback;
	public static final int LOCALMUSIC = 0x1;
	public static final int COMMONMUSIC = 0x2;
	public static final int REDMUSIC = 0x3;
	public static final int HISTORYMUSIC = 0x4;
	/**
	 * True while the header shows the all-ticked mark; onClick, onItemClick and deleteLocalMusic
	 * keep it in step with selectMusic.
	 */
	private boolean isSelectAll;
	private View selectAll;
	/**
	 * Moves the dragged song: with [A, B, C], drop(0, 2) removes A, giving [B, C], then inserts it
	 * at 2, giving [B, C, A]. The removal is by object, so it takes out the first element equal to
	 * the item.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			if (from != to)
			{
				Music item = (Music) adapter.getItem(from);
				musicList.remove(item);
				musicList.add(to, item);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Removes by index; the controller can only trigger it if removeEnabled is turned on before
	 * initView builds the controller.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			musicList.remove(which);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * These settings are read once, by buildController and initView during onActivityCreated, so
	 * changing them later does not affect the list that is already set up.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	protected int getItemLayout()
	{
		return R.layout.draglist_item;
	}

	/**
	 * Leaves mChannel, mTitle and type unset; with type 0 the confirm dialog deletes nothing.
	 */
	public EditMusicFragment()
	{
		super();
		musicList = new ArrayList<Music>();
	}

	public EditMusicFragment(Channel channel, String title, int type, OperateMusicCallback callback)
	{
		super();
		musicList = new ArrayList<Music>();
		this.mChannel = channel;
		musicList.addAll(channel.getItems());
		this.mTitle = title;
		this.type = type;
		this.mCallback = callback;
	}

	public EditMusicFragment(String macAddress, Channel channel, String title, int type, OperateMusicCallback callback)
	{
		super();
		this.mMacAddress = macAddress;
		musicList = new ArrayList<Music>();
		this.mChannel = channel;
		musicList.addAll(channel.getItems());
		this.mTitle = title;
		this.type = type;
		this.mCallback = callback;
	}

	public DragSortController getController()
	{
		return mController;
	}

	public void setListAdapter()
	{
		adapter = new MyDragListAdapter(musicList);
		mDslv.setAdapter(adapter);
	}

	public DragSortController buildController(DragSortListView dslv)
	{
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.rl_right);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.fragment_editsong, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Both steps call getView(), which returns the layout that onCreateView inflated.
		initTitle();
		initView(getView());
	}

	private void initTitle()
	{
		// Stops the parent view from intercepting this touch stream, so a scrolling parent cannot
		// take over a drag in the list.
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		TextView mTitleText = (TextView) getView().findViewById(R.id.tv_title);
		TextView completeText = (TextView) getView().findViewById(R.id.save);
		completeText.setVisibility(View.VISIBLE);
		completeText.setText(R.string.complete);

		completeText.setOnClickListener(this);
		mTitleText.setText(mTitle);
		setBottomVisibility(false);
	}

	private void initView(View view)
	{
		selectMusic = new ArrayList<Music>();
		view.findViewById(R.id.rl_delete).setOnClickListener(this);
		mDslv = (DragSortListView) view.findViewById(R.id.list);
		mDslv.setDivider(getResources().getDrawable(R.color.transparent));
		// The cast applies to getDimension before the division, so a 25.0f dimension becomes 25
		// and then 12 pixels.
		mDslv.setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin) / 2);
		mController = buildController(mDslv);
		// The controller both draws the floating row and reads the list's touches, so it is
		// registered in both roles.
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setOnItemClickListener(this);
		// The header is added before setListAdapter, because older ListView versions reject a
		// header once an adapter is set. It is added as non-selectable, so tapping it never
		// reaches onItemClick.
		addHeader(mActivity, mDslv);
		setListAdapter();
	}

	public void addHeader(Activity activity, DragSortListView lv)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		View header;
		{
			header = inflater.inflate(R.layout.edit_song_head, null);
			header.findViewById(R.id.rl_item_bg).setOnClickListener(this);
			selectAll = header.findViewById(R.id.iv_music);
			lv.addHeaderView(header, null, false);
		}
	}

	/**
	 * Labels each new footer with its place in the list: with no footers yet, the text reads
	 * Footer #1.
	 */
	public static void addFooter(Activity activity, DragSortListView lv)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		int count = lv.getFooterViewsCount();
		TextView footer = (TextView) inflater.inflate(R.layout.edit_song_head, null);
		footer.setText("Footer #" + (count + 1));
		lv.addFooterView(footer, null, false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_item_bg:
			// The header tap flips between all and none; choosing all copies every current song,
			// so a delete that follows removes the whole list.
			isSelectAll = !isSelectAll;
			if (isSelectAll)
			{
				selectAll.setBackgroundResource(R.drawable.dt_gou);
				selectMusic.clear();
				selectMusic.addAll(musicList);
			}
			else
			{
				selectAll.setBackgroundResource(R.drawable.dt_gou_2);
				selectMusic.clear();
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.rl_delete:
			// Deletion needs at least one ticked song; otherwise only an error toast is shown.
			if (selectMusic.size() > 0)
			{
				showDialog(R.string.deletemusic);
			}
			else
			{
				showErrorToast(getString(R.string.str_not_select_channel));
			}
			break;
		case R.id.save:

			saveChannels();
			break;
		default:
			break;
		}
	}

	private void saveChannels()
	{

		// Complete only leaves the page; nothing is written here.
		onBackPressed();

	}

	private void deleteLocalMusic()
	{
		// Deletes each selected song's file when its path is non-empty and the file exists; the
		// song leaves the list whether or not File.delete succeeds.
		for (Music music : selectMusic)
		{
			if (!TextUtils.isEmpty(music.mFilePath))
			{
				File file = new File(music.mFilePath);
				if (file.exists())
				{
					file.delete();
				}
			}

		}
		// Removes every element equal to a selected song, then resets the selection and the header
		// mark before the channel is updated.
		musicList.removeAll(selectMusic);
		selectMusic.clear();
		isSelectAll = false;
		selectAll.setBackgroundResource(R.drawable.dt_gou_2);
		// The trimmed list then goes, in this order, to the channel, the activity, the stored song
		// count, the database and the local-music listener, and only after that is the list
		// redrawn.
		mChannel.setItems(musicList);
		mActivity.updateNewMusicList(mChannel);
		SharedPreferencesUtils.keepIntValue(getActivity(), "count_localmusic", musicList.size());
		DataBaseManager.getInstance(mActivity).storeLocalMusic(mChannel);
		mActivity.onUserLocalMusicChange();
		adapter.notifyDataSetChanged();
		// Once the list is empty the page closes.
		if(musicList.size() == 0)
		{
			onBackPressed();
		}
	}

	private void deleteHistoryMusics()
	{
		// Without a device address the page closes at once and nothing is deleted.
		if (TextUtils.isEmpty(mMacAddress))
		{
			onBackPressed();
			return;
		}
		DaldatecDeviceHistoryManager manager = DaldatecDeviceHistoryManager.getInstance(getActivity());
		manager.removeMusicListFromDeviceHistoryAsync(mMacAddress, selectMusic, new DaldatecDeviceHistoryManager.OnAddOrRemoveMusicListListener()
		{

			@Override
			public void onComplete(String macAddress, List<Music> musics)
			{
				// The completion edits mChannel.mItems rather than musicList, and sets the channel
				// number from the new size before it notifies the activity and the caller.
				mChannel.mItems.removeAll(selectMusic);
				mChannel.setNumber(mChannel.mItems.size());
				mActivity.updateNewMusicList(mChannel);
			
				// The toast is skipped when isActivite returns false, but the callback and
				// onBackPressed still run.
				if (isActivite())
				{
					showSuccessToast(mActivity.getString(R.string.delete_success_text));
				}
				if (mCallback != null)
				{
					mCallback.onSuccess(mChannel.mItems);
				}
				onBackPressed();
			}
		});
	}

	private void deleteCommonMusic()
	{
		// The activity performs the removal; the local list changes only in onSuccess.
		mActivity.removeMusicsFromUserChannel(mChannel, selectMusic, new DaldatecActivity.OperateCallback()
		{

			@Override
			public void onSuccess(String msg)
			{
				musicList.removeAll(selectMusic);
				selectMusic.clear();
				adapter.notifyDataSetChanged();
				if (mCallback != null)
				{
					// The channel receives this fragment's list object itself, so later edits here
					// also change mChannel.mItems; this hand-over happens only when a callback was
					// supplied.
					mChannel.mItems = musicList;
					mActivity.updateNewMusicList(mChannel);
					mCallback.onSuccess(musicList);
				}
				if(musicList.size() == 0)
				{
					onBackPressed();
				}
			}

			// A failure leaves both the list and the selection unchanged, and the page stays open.
			@Override
			public void onFail(String msg)
			{

			}
		});
	}

	/**
	 * Asks for confirmation, then deletes the selected music according to the list type.
	 */
	private void showDialog(int id)
	{
		CommonDialog dialog = CommonDialog.newInstance(getActivity(), getString(id), getString(R.string.btn_cancel), getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener()
		{

			@Override
			public void onRightBtnClick(Dialog dialog)
			{

				dialog.dismiss();
				// COMMONMUSIC and REDMUSIC share one path; any other type value deletes nothing.
				switch (type)
				{
				case LOCALMUSIC:
					deleteLocalMusic();
					break;
				case HISTORYMUSIC:
					deleteHistoryMusics();
					break;
				case COMMONMUSIC:
				case REDMUSIC:
					deleteCommonMusic();
					break;

				default:
					break;
				}

			}

			@Override
			public void onLeftBtnClick(Dialog dialog)
			{
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	public interface OperateMusicCallback
	{
		void onSuccess(List<Music> musics);

		void onFail(String msg);
	}

	/**
	 * Adapter over the list it is given, which is musicList here; positions are indexes into that
	 * list and also serve as item ids.
	 */
	class MyDragListAdapter extends BaseAdapter
	{
		private List<Music> channels;

		MyDragListAdapter()
		{

		}

		MyDragListAdapter(List<Music> channels)
		{
			super();
			this.channels = channels;
		}

		@Override
		public int getCount()
		{

			return channels.size();
		}

		@Override
		public Object getItem(int position)
		{

			return channels.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HodlerView hodler;
			// Reads musicList directly, which is the same object the adapter was built with.
			Music music = musicList.get(position);
			// A new row is inflated once and its views are cached in a HodlerView tag; a recycled
			// row reuses that tag and skips the lookups.
			if (convertView == null)
			{
				convertView = View.inflate(mActivity, R.layout.draglist_item, null);
				hodler = new HodlerView();
				hodler.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				hodler.tv_songname = (TextView) convertView.findViewById(R.id.tv_channel_name);
				hodler.tv_musiccount = (TextView) convertView.findViewById(R.id.tv_music_count);
				convertView.setTag(hodler);
				// hide the drag handle
				convertView.findViewById(R.id.rl_right).setVisibility(View.GONE);
			}
			else
			{
				hodler = (HodlerView) convertView.getTag();
			}
			// The tick shows whether the song is in selectMusic, so each redraw after a selection
			// change picks up the new state.
			if (selectMusic.contains(music))
			{
				hodler.iv_select.setBackgroundResource(R.drawable.dt_gou);
			}
			else
			{
				hodler.iv_select.setBackgroundResource(R.drawable.dt_gou_2);
			}
			String songname = music.mName;
			String singer = music.mSinger;
			// A name or singer that is null or contains the DBAdapter.UNKNOWN marker is replaced
			// by the matching localized unknown text.
			if (songname == null || songname.contains(DBAdapter.UNKNOWN))
			{
				songname = getResources().getString(R.string.unknown_song);
			}
			if (singer == null || singer.contains(DBAdapter.UNKNOWN))
			{
				singer = getResources().getString(R.string.unknown_artist_name);
			}

			hodler.tv_songname.setText(songname);
			hodler.tv_musiccount.setText(singer);
			return convertView;
		}

	}

	class HodlerView
	{
		ImageView iv_select;
		TextView tv_songname;
		TextView tv_musiccount;
		View bg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// getItemAtPosition counts the header row, so the tapped position resolves to the right
		// song.
		Music channel = (Music) parent.getItemAtPosition(position);
		if (!selectMusic.contains(channel))
		{
			if (!selectMusic.contains(channel))
			{
				selectMusic.add(channel);
				// Ticking the last unticked song also marks the header: with three songs, the
				// third tap makes the size 3 equal to 3.
				if (selectMusic.size() == musicList.size())
				{
					isSelectAll = true;
					selectAll.setBackgroundResource(R.drawable.dt_gou);
				}
			}
		}
		else
		{
			// Unticking any song clears the all-ticked mark before the song leaves the selection.
			if (isSelectAll)
			{
				isSelectAll = false;
				selectAll.setBackgroundResource(R.drawable.dt_gou_2);
			}
			if (selectMusic.contains(channel))
			{
				selectMusic.remove(channel);
			}
		}
		adapter.notifyDataSetChanged();

	}
}
