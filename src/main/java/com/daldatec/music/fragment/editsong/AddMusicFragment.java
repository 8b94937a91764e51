/*
 * Hosts the add-music screen: a ViewPager of child list fragments, with a two-tab switch bar that
 * follows the current page. The factory getAddMusicFragment stores the type and Channel as
 * arguments, and onAttach reads them to build the page list. Only type INTERNET_SEARCH_LIST gets
 * the recommended MusicListFragment as page 0 and a visible switch bar; every other type gets only
 * the search page, and the bar is hidden. Tab clicks move the pager, and page changes restyle the
 * tabs through textChange. Playback and device callbacks are forwarded to whichever child pages
 * exist.
 */
package com.daldatec.music.fragment.editsong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;

/**
 * 添加音乐页面
 */
public class AddMusicFragment extends BottomBackFragmentBase implements View.OnClickListener {

	private static final int RED_MUSIC_LIST = 1;
	/**
	 * This is the only type value the code checks; any other value, including the default -1,
	 * takes the search-only layout.
	 */
	private static final int INTERNET_SEARCH_LIST = 2;

	// 顶部切换Tab
	private TextView tv_song, tv_ring;
	private Channel channel;
	private ViewPager mPager;
	private ArrayList<DaldatecFragment> mViewArrayList;
	private int[] mSwitchBg;
	private int[] mSwitchSelectBg;
	private TextView texts[];
	/**
	 * Type from the arguments, or -1 when the key is missing.
	 */
	private int mType;
	private MusicListFragment mRedMusicFragment;
	private SearchMusicListFragment mSearchFragment;

	public static AddMusicFragment getAddMusicFragment(int type, Channel channel) {
		AddMusicFragment fragment = new AddMusicFragment();
		Bundle argument = new Bundle();
		argument.putInt("type", type);
		argument.putSerializable("channel", channel);
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle argument = getArguments();
		// Expects the arguments set by getAddMusicFragment.
		channel = (Channel) argument.getSerializable("channel");
		mType = argument.getInt("type", -1);
		// The page list is built here, before onCreateView, because initViewPager hands it to the
		// adapter.
		mViewArrayList = new ArrayList<DaldatecFragment>();
		// 只有该类型才有推荐列表
		if (mType == INTERNET_SEARCH_LIST) {
			mRedMusicFragment = MusicListFragment.getMusicListFragment(channel);
			mViewArrayList.add(mRedMusicFragment);
		}
		mSearchFragment = SearchMusicListFragment.getSearchMusicListFragment(channel);
		mViewArrayList.add(mSearchFragment);
		// Index 0 is the left tab shape and index 1 the right, matching the order of texts built
		// in initTopBarView.
		mSwitchBg = new int[] { R.drawable.switch_shape_left_bg,
				R.drawable.switch_shape_right_bg };
		mSwitchSelectBg = new int[] { R.drawable.switch_shape_selected_left_bg,
				R.drawable.switch_shape_selected_right_bg };
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_musiclist, null);
		initTopBarView(v);
		initViewPager(v);
		return v;
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here because it looks views up through getView(), which exists only after
		// onCreateView.
		initView();
	};

	private void initView() {
		TextView mTitleText = (TextView) getView().findViewById(R.id.tv_title);
		TextView completeText = (TextView) getView().findViewById(R.id.save);

		getView().findViewById(R.id.iv_left).setOnClickListener(this);
		completeText.setVisibility(View.VISIBLE);
		completeText.setText(R.string.complete);
		completeText.setOnClickListener(this);

		mTitleText.setText(R.string.add_music);

		// 设置Bottom不可见
		setBottomVisibility(false);
	}

	private void initTopBarView(View v) {
		// 其他类型不显示顶部切换栏
		if (mType != INTERNET_SEARCH_LIST) {
			// The tabs are still looked up and wired below, so textChange can style them even
			// while the bar is hidden.
			v.findViewById(R.id.ll_top_bar).setVisibility(View.GONE);
		}
		tv_song = (TextView) v.findViewById(R.id.tv_song);
		tv_ring = (TextView) v.findViewById(R.id.tv_ring);
		texts = new TextView[] { tv_song, tv_ring };
		tv_song.setOnClickListener(new TopBarOnClickListener(0));
		tv_ring.setOnClickListener(new TopBarOnClickListener(1));
	}

	private void initViewPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.dynamic_view_pager);
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mViewArrayList));
		mPager.setCurrentItem(0);
		// Styles the tabs once at start, because setting the current item before the listener is
		// attached does not call onPageSelected.
		textChange(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The selected tab gets white text and its selected shape, and the others get gray text and
	 * their normal shape; the index is used for both texts and the shape arrays.
	 */
	private void textChange(int selectIndex) {
		for (int i = 0; i < texts.length; i++) {
			if (selectIndex == i) {
				texts[i].setTextColor(getResources().getColor(
						R.color.white));
				texts[i]
						.setBackgroundResource(mSwitchSelectBg[i]);
			} else {
				texts[i].setTextColor(getResources().getColor(
						R.color.text_gray_one_color));
				texts[i].setBackgroundResource(mSwitchBg[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Hides the search page's input before leaving; the complete button skips this step
			// and only goes back.
			if (mSearchFragment != null) {
				mSearchFragment.hideInput();
			}
			onBackPressed();
			break;
		case R.id.save:
			onBackPressed();
			break;
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<DaldatecFragment> fragments = new ArrayList<>();

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<DaldatecFragment> fragments) {
			super(fm);
			this.fm = fm;
			// The adapter keeps its own copy, so later changes to the caller's list do not change
			// the pages.
			this.fragments.clear();
			this.fragments.addAll(fragments);
		}

		/**
		 * Removes the old fragments in one transaction and runs it at once, so they are gone
		 * before the new list is shown.
		 */
		public void setFragments(ArrayList<DaldatecFragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page rather than
			// reuse the old ones.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			textChange(pageIndex);
		}
	}

	public class TopBarOnClickListener implements View.OnClickListener {
		/**
		 * Pager page that this tab selects: 0 for the left tab, 1 for the right.
		 */
		private int index = 0;

		public TopBarOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		if (mRedMusicFragment != null) {
			mRedMusicFragment.onPlayStateChange(state);
		}
		// The search fragment is created for every type in onAttach, so only the recommended page
		// needs a null check.
		mSearchFragment.onPlayStateChange(state);
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		if (mRedMusicFragment != null) {
			mRedMusicFragment.onPlayMusicChange();
		}
		mSearchFragment.onPlayMusicChange();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		if (mRedMusicFragment != null) {
			mRedMusicFragment.onActiveDeviceChange();
		}
		mSearchFragment.onActiveDeviceChange();
	}
}
