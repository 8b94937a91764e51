/*
 * Lets the user reorder and delete a list of channels, which are either the user's own lists or
 * those bound to one device key. channels is a private copy that the drag listener reorders in
 * place, and selectChannel holds the ticked rows for deletion. Complete sends the current order
 * and delete sends the selection to the activity, choosing the key or user variant by whether
 * mCurrentKey is null; the page closes on success. onActivityCreated builds the title and the list
 * only when channels was supplied.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;

import java.util.ArrayList;
import java.util.List;

public class EditSongFragment extends BottomBackFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private DragSortController mController;
	private DragSortListView mDslv;
	private MyDragListAdapter adapter;
	private List<Channel> channels;
	/**
	 * Ticked channels, compared by equals; the list is created in initView.
	 */
	private List<Channel> selectChannel;
	/**
	 * A string resource id shown as the title; setText receives it as an id, not as text.
	 */
	private int stringResource;
	private boolean isSelectAll;
	private View selectAll;
	private DeviceKeyMap mCurrentKey;
	/**
	 * Reorders in place: with [X, Y, Z], drop(2, 0) removes Z and inserts it at 0, giving [Z, X,
	 * Y], and Complete later sends this order.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			if (from != to)
			{
				Channel item = (Channel) adapter.getItem(from);
				channels.remove(item);
				channels.add(to, item);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Index-based removal, active only if removeEnabled is set before the controller is built.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			channels.remove(which);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * buildController and initView read these during onActivityCreated, so later changes do not
	 * reach the list that is already built.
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
	 * Used by the system when it re-creates the fragment; without channels the page removes itself.
	 */
	public EditSongFragment()
	{
		super();
	}

	/**
	 * The channels are copied, so reordering does not touch the caller's list; save sends
	 * the order. A null key means the user's channel list.
	 */
	public EditSongFragment(List<Channel> channels, int stringResource, DeviceKeyMap key)
	{
		super();
		this.channels = new ArrayList<Channel>();
		this.channels.addAll(channels);
		this.stringResource = stringResource;
		this.mCurrentKey = key;
	}

	public DragSortController getController()
	{
		return mController;
	}

	public void setListAdapter()
	{
		adapter = new MyDragListAdapter(channels);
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
		// Returning here keeps initTitle and initView from running, so no adapter is ever built
		// over a null list.
		if (channels == null)
		{
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}
		initTitle();
		initView(getView());
	}

	private void initTitle()
	{
		// Keeps parent views from intercepting the list's touch events while a row is being
		// dragged.
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		TextView mTitleText = (TextView) getView().findViewById(R.id.tv_title);
		TextView completeText = (TextView) getView().findViewById(R.id.save);
		completeText.setVisibility(View.VISIBLE);
		completeText.setText(R.string.complete);

		completeText.setOnClickListener(this);
		mTitleText.setText(stringResource);
		setBottomVisibility(false);
	}

	private void initView(View view)
	{
		selectChannel = new ArrayList<Channel>();
		view.findViewById(R.id.rl_delete).setOnClickListener(this);
		mDslv = (DragSortListView) view.findViewById(R.id.list);
		mDslv.setDivider(getResources().getDrawable(R.color.transparent));
		// The cast comes before the division: a 25.0f dimension gives 25 / 2 = 12 pixels.
		mDslv.setDividerHeight((int) getResources().getDimension(R.dimen.view_item_big_bottom_margin) / 2);
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		mDslv.setDragEnabled(dragEnabled);
		mDslv.setOnItemClickListener(this);
		// The header is added before the adapter and as non-selectable, so its taps go to the
		// rl_item_bg listener rather than to onItemClick.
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
	 * Each footer's text counts on from the footers already present: with one footer in place, the
	 * new one reads Footer #2.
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
			// Select-all copies every channel into the selection; a second tap clears it.
			isSelectAll = !isSelectAll;
			if (isSelectAll)
			{
				selectAll.setBackgroundResource(R.drawable.dt_gou);
				selectChannel.clear();
				selectChannel.addAll(channels);
			}
			else
			{
				selectAll.setBackgroundResource(R.drawable.dt_gou_2);
				selectChannel.clear();
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.rl_delete:
			// 删除频道
			if (selectChannel.size() > 0)
			{
				showDialog(R.string.deletechannel);
			}
			else
			{
				showErrorToast(getString(R.string.str_not_select_channel));
			}
			break;
		case R.id.save:
			// A key's channel order goes to the key; without a key, to the user's lists.
			if (mCurrentKey != null)
			{
				saveChannelsInKey();
			}
			else
			{
				saveChannels();
			}
			break;
		default:
			break;
		}
	}

	private void saveChannels()
	{
		// No callback is passed, so the page closes at once without waiting for the sort result.
		mActivity.sortChannelsUser(channels, null);
		onBackPressed();

	}

	private void saveChannelsInKey()
	{
		// Only a successful sort closes the page; on failure the user stays with the new order
		// still shown.
		mActivity.sortChannelsInKey(channels, mCurrentKey, new DaldatecActivity.OperateCallback()
		{

			@Override
			public void onSuccess(String msg)
			{
				onBackPressed();
			}

			@Override
			public void onFail(String msg)
			{

			}
		});
	}

	private void deleteChannelsInKey()
	{
		// The selection goes straight to the activity and the local list is not trimmed; the page
		// simply closes on success.
		mActivity.deleteChannelsInKey(selectChannel, mCurrentKey, new DaldatecActivity.OperateCallback()
		{

			@Override
			public void onSuccess(String msg)
			{
				onBackPressed();

			}

			@Override
			public void onFail(String msg)
			{

			}
		});
	}

	private void deleteChannels()
	{

		// Follows the same flow as the key variant, but against the user's channels; a failure
		// leaves the page and the selection unchanged.
		mActivity.deleteChannelsUser(selectChannel, new DaldatecActivity.OperateCallback()
		{

			@Override
			public void onSuccess(String msg)
			{
				onBackPressed();

			}

			@Override
			public void onFail(String msg)
			{

			}
		});
	}

	/**
	 * Asks for confirmation, then deletes the selected channels from the key or the user's list.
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
				// The key decides the delete target, by the same rule that Complete uses.
				if (mCurrentKey != null)
				{
					deleteChannelsInKey();
				}
				else
				{
					deleteChannels();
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

	/**
	 * Adapter over the fragment's channel copy; positions serve as ids, so a row's id changes when
	 * it is dragged.
	 */
	class MyDragListAdapter extends BaseAdapter
	{
		private List<Channel> channels;

		MyDragListAdapter()
		{

		}

		MyDragListAdapter(List<Channel> channels)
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
			// Reads the adapter's own list, which is the fragment's channels object, so drops show
			// up after notifyDataSetChanged.
			Channel channel = channels.get(position);
			if (convertView == null)
			{
				convertView = View.inflate(mActivity, R.layout.draglist_item, null);
				hodler = new HodlerView();
				hodler.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				hodler.tv_songname = (TextView) convertView.findViewById(R.id.tv_channel_name);
				hodler.tv_musiccount = (TextView) convertView.findViewById(R.id.tv_music_count);
				// This adapter does not hide the rl_right drag handle that buildController
				// registers.
				convertView.setTag(hodler);
			}
			else
			{
				hodler = (HodlerView) convertView.getTag();
			}
			if (selectChannel.contains(channel))
			{
				hodler.iv_select.setBackgroundResource(R.drawable.dt_gou);
			}
			else
			{
				hodler.iv_select.setBackgroundResource(R.drawable.dt_gou_2);
			}
			hodler.tv_songname.setText(channel.mListName);
			// The count line joins the number and a localized suffix, so a count of 12 shows as
			// "12" followed by the str_music_number text.
			hodler.tv_musiccount.setText("" + channel.mMusicCount + getResources().getString(R.string.str_music_number));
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
		// The list has a header, so getItemAtPosition maps the tapped position past it to the
		// right channel.
		Channel channel = (Channel) parent.getItemAtPosition(position);
		if (!selectChannel.contains(channel))
		{
			if (!selectChannel.contains(channel))
			{
				selectChannel.add(channel);
				// Ticking the last unticked channel marks the header: with 4 channels, the fourth
				// tap gives 4 == 4.
				if (selectChannel.size() == channels.size())
				{
					isSelectAll = true;
					selectAll.setBackgroundResource(R.drawable.dt_gou);
				}
			}
		}
		else
		{
			// Unticking any channel drops the all-ticked mark first.
			if (isSelectAll)
			{
				isSelectAll = false;
				selectAll.setBackgroundResource(R.drawable.dt_gou_2);
			}
			if (selectChannel.contains(channel))
			{
				selectChannel.remove(channel);
			}
		}
		adapter.notifyDataSetChanged();

	}
}
