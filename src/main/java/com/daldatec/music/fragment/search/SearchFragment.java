/*
 * A search screen. Typing in the edit box fetches suggestions, and an empty box shows a panel of
 * hot words and search history instead. Submitting a keyword (Enter, the action button, or tapping
 * a suggestion, hot word or history row) stores it in mKeyword, hides the keyboard and suggestion
 * list, and asks the tab fragment at mCurIndex to search. The keyword is then recorded in a
 * history list of at most ten words, kept in shared preferences. Five tab fragments sit in a
 * ViewPager whose page index is shared with the tab header views through mCurIndex, and playback
 * and device callbacks are forwarded to the current tab only.
 */
package com.daldatec.music.fragment.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends BottomBackFragmentBase {
	private LinearLayout mSearchTabLayout;
	private ImageButton mImgbtn_mic;
	private EditText mKeyInput;
	private View mFocusView;
	private TextView mActionBtn;
	/**
	 * Holds the last submitted keyword, not the live edit text; tabs read it through getKeyWord,
	 * and it changes only when a search is submitted.
	 */
	private String mKeyword = "";
	private List<SearchTabBaseFragment> mViewArrayList; // 存放Fragment的数组
	private ViewPager mViewPager;// 页卡内容
	private int mCurIndex = 0; // 当前页卡编号
	/**
	 * Tab header views in page order, so that index i matches pager page i, which textTabChange
	 * relies on.
	 */
	private ArrayList<View> mTextArray = new ArrayList<View>();

	private View mSearchContent;
	/**
	 * Row height in pixels, applied to history rows, the history footer and suggestion rows.
	 */
	private int mListHeight;
	private View mHotWordTitle;
	private GridView mHotwordGridView;
	private SearchHotwordListAdapter mHotwordAdapter;
	private ListView mHistoryListView;
	private SearchHistoryListAdapter mHistoryAdapter;
	private ListView mSearchKeyWordListView;
	private SearchSuggestwordListAdapter mSuggestwordAdapter;
	private View mHotwordContent;
	/**
	 * Cached hot word result; once it is non-null, getHotWord only shows the title and skips both
	 * the network call and the history reload.
	 */
	private SearchHotword mHotWordResult;
	/**
	 * One slot shared by suggestion and hot word requests, so starting either kind cancels a
	 * running request of the other kind.
	 */
	private NetWorkAsyncTask mSuggestWordTask = null;
	private static final int MAX_HISTORY_COUNT = 10;
	private List<String> mHistoryWord;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Text of only spaces trims to empty and is left in place.
			String key = mKeyInput.getText().toString().trim();
			if (!key.isEmpty()) {
				// delete input text
				mKeyInput.setText("");
			}
		}

	};
	private View.OnClickListener onCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideInput();
			onBackPressed();
		}

	};

	private View.OnClickListener onSearchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moving focus off the edit box means a later tap on it regains focus, which fires the
			// focus listener and shows suggestions again.
			DaldatecAppUtil.setViewFocus(mFocusView);
			// The text is taken untrimmed; checkSearching records it in history unless
			// TextUtil.isEmpty says it is empty.
			mKeyword = mKeyInput.getText().toString();
			hideInput();
			checkSearching();
		}

	};
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Reads the edit box rather than s, trimmed, so whitespace-only input takes the empty
			// branch.
			String key = mKeyInput.getText().toString().trim();
			if (key.isEmpty()) {
				// Cancels the in-flight request so a late result cannot refill the suggestion list
				// that is cleared just below.
				if (mSuggestWordTask != null
						&& mSuggestWordTask.getStatus() == AsyncTask.Status.RUNNING) {
					mSuggestWordTask.cancel();
				}
				// Resource 0 clears the button image, so the clear-text icon appears only while
				// there is text.
				mImgbtn_mic.setImageResource(0);
				mActionBtn.setOnClickListener(onCancelListener);
				mActionBtn.setText(R.string.btn_cancel);
				mSuggestwordAdapter.setData(null);
				showSearchHotwordList();
			} else {
				mImgbtn_mic
						.setImageResource(R.drawable.search_history_delet_icon);
				mActionBtn.setOnClickListener(onSearchListener);
				mActionBtn.setText(R.string.str_square_search_text);
				// Each keystroke starts a new suggestion request, and getSuggestWord cancels the
				// previous one if it is still running.
				getSuggestWord(key);
				hideSearchHotwordList();
			}
		}

	};
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Tab ids map to pages 0 to 4; the page change listener then updates mCurIndex and the
			// highlight and reruns the search.
			case R.id.tab1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tab2:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.tab3:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.tab4:
				mViewPager.setCurrentItem(3);
				break;
			case R.id.tab5:
				mViewPager.setCurrentItem(4);
				break;
			}
		}
	};
	private View.OnClickListener mDelteHistoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row's position in mHistoryAdapter, set on every bind; the adapter is
			// fed mHistoryWord, so the tag indexes that list.
			int position = (Integer) v.getTag();
			deleteHistoryWord(mHistoryWord.get(position));
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_search, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleVisibility(false);
		initViews();
		initContentView();
		showSearchSuggestWordList();
		showSearchHotwordList();
	}

	private void initViews() {
		mActionBtn = (TextView) getView().findViewById(R.id.btn_action);
		mActionBtn.setOnClickListener(onCancelListener);
		mFocusView = getView().findViewById(R.id.linear_focus);
		mImgbtn_mic = (ImageButton) getView().findViewById(R.id.imgbtn_mic);
		mImgbtn_mic.setOnClickListener(onClickListener);
		mKeyInput = (EditText) getView().findViewById(R.id.search_edit);
		mKeyInput.setEnabled(true);
		mKeyInput.addTextChangedListener(mTextWatcher);
		// Focus is requested before the focus listener is attached, so this first focus does not
		// fire it; onActivityCreated shows the lists directly instead.
		mKeyInput.requestFocus();

		mKeyInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key up so one press submits once; returning false lets the key
				// event continue to other handlers.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (KeyEvent.ACTION_UP == event.getAction()) {
						mKeyword = mKeyInput.getText().toString();
						hideInput();
						checkSearching();
					}
				}
				return false;
			}
		});

		mKeyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String key = mKeyInput.getText().toString().trim();
					showSearchSuggestWordList();
					if (key.isEmpty()) {
						showSearchHotwordList();
					}
				}
			}
		});

		// show the soft keyboard shortly after the view is set up
		final Timer timer = new Timer();
		// A one-shot task 300 ms later; cancelling the timer after it runs lets the timer's
		// background thread end.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mKeyInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mKeyInput, InputMethodManager.SHOW_FORCED);
				timer.cancel();
			}
		}, 300);

		mSearchTabLayout = (LinearLayout) getView().findViewById(
				R.id.ll_search_tab);
		// The order here must match the tab ids and mTextArray, because page indexes, tab
		// highlight and mCurIndex all share it.
		mViewArrayList = new ArrayList<SearchTabBaseFragment>();
		mViewArrayList.add(new SearchTab1Fragment());
		mViewArrayList.add(new SearchTab2Fragment());
		mViewArrayList.add(new SearchTab3Fragment());
		mViewArrayList.add(new SearchTab4Fragment());
		mViewArrayList.add(new SearchTab5Fragment());
		mViewPager = (ViewPager) getView().findViewById(R.id.search_view_pager);
		// The cast holds because mViewArrayList was just created as an ArrayList.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), (ArrayList<SearchTabBaseFragment>) mViewArrayList));
		mViewPager.setCurrentItem(mCurIndex);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initTabListeners();
	}

	/**
	 * Serves the fixed tab list; with the one-argument constructor the list stays null and
	 * getCount reports 0 pages.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<SearchTabBaseFragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<SearchTabBaseFragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList == null ? 0 : fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (fragmentsList == null || fragmentsList.size() == 0) ? null
					: fragmentsList.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int pageIndex) {

			// Any page selection, by swipe or tab tap, updates the shared index and reruns the
			// search in the newly shown tab with the current mKeyword.
			mCurIndex = pageIndex;
			textTabChange(mCurIndex);
			checkSearching();
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

	}

	private void initContentView() {
		// getDimension returns pixels as a float, truncated here to int.
		mListHeight = (int) getResources().getDimension(R.dimen.view_item_height);
		mSearchContent = getView().findViewById(R.id.search_content);
		initSearchSuggestView();
		initSearchHotwordView();
	}
	
	private void initSearchSuggestView() {
		mSuggestwordAdapter = new SearchSuggestwordListAdapter(getActivity());
		mSearchKeyWordListView = (ListView) getView().findViewById(
				R.id.search_keword);
		mSearchKeyWordListView.setAdapter(mSuggestwordAdapter);
		mSearchKeyWordListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DaldatecAppUtil.setViewFocus(mFocusView);
						// The selected suggestion becomes both the visible text and the submitted
						// keyword before searching.
						String searchKey = (String) parent.getAdapter().getItem(position);
						mKeyInput.setText(searchKey);
						mKeyword = searchKey;
						hideInput();
						checkSearching();
					}
				});

	}

	private void initSearchHotwordView() {
		mHotwordContent = getView().findViewById(R.id.search_hotword_layout);
		// The header holds the hot word title and grid and becomes the history list's header, so
		// hot words and history scroll as one list.
		View header = View.inflate(getActivity(), R.layout.search_head_layout,
				null);
		mHotWordTitle = header.findViewById(R.id.search_hotword_title);
		mHotwordAdapter = new SearchHotwordListAdapter(getActivity());
		mHotwordGridView = (GridView) header.findViewById(R.id.search_hotword);
		mHotwordGridView.setAdapter(mHotwordAdapter);
		mHotwordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String searchKey = (String) parent.getAdapter().getItem(position);
				mKeyInput.setText(searchKey);
				mKeyword = searchKey;
				hideInput();
				checkSearching();
			}
		});

		mHistoryListView = (ListView) mHotwordContent
				.findViewById(R.id.search_history_list);
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last item is the "clear history" footer
				if (position == (parent.getCount() - 1)) {
					showDialog(R.string.deletesearchhistory);
					return;
				}
				// parent.getAdapter() is the list's wrapping adapter, which accounts for the
				// header, so position 2 yields the second history word.
				String searchKey = (String) parent.getAdapter().getItem(position);
				mKeyInput.setText(searchKey);
				mKeyword = searchKey;
				hideInput();
				checkSearching();
			}

		});
		mHistoryAdapter = new SearchHistoryListAdapter(getActivity());
		View footer = View.inflate(getActivity(),
				R.layout.search_history_item, null);
		// The footer reuses the history row layout, with the delete button hidden and the bottom
		// line shown.
		footer.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
		footer.findViewById(R.id.delete_btn).setVisibility(View.GONE);
		TextView footerText = (TextView) footer.findViewById(R.id.history_text);
		footerText.setText(getString(R.string.str_square_search_clear_history_text));
		footerText.setTextColor(getResources().getColor(R.color.lightblue));
		// -1 is MATCH_PARENT width; the height is the shared row height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
				mListHeight);
		footer.setLayoutParams(params);
		// The header and footer are added before setAdapter, which older platform versions
		// require.
		mHistoryListView.addHeaderView(header);
		mHistoryListView.addFooterView(footer);
		mHistoryListView.setAdapter(mHistoryAdapter);

	}
	
	private void initTabListeners() {
		 mTextArray.clear();
		 mTextArray.add(getView().findViewById(R.id.tab1));
		 mTextArray.add(getView().findViewById(R.id.tab2));
		 mTextArray.add(getView().findViewById(R.id.tab3));
		 mTextArray.add(getView().findViewById(R.id.tab4));
		 mTextArray.add(getView().findViewById(R.id.tab5));

	     for (View view : mTextArray) {
	    	 view.setOnClickListener(onTabClickListener);
	     }
	     // Applies the initial highlight for mCurIndex, which is 0 on first creation.
	     textTabChange(mCurIndex);
	}
	//change text style
	private void textTabChange(int index){
		// The selected tab is marked selected and turned white; all others are unselected and
		// gray.
		for (int i = 0; i < mTextArray.size(); i++) {
			if(index==i){
				( mTextArray.get(i)).setSelected(true);
				((TextView)mTextArray.get(i)).setTextColor(getResources().getColor(R.color.white));
			}else{
				(mTextArray.get(i)).setSelected(false);
				((TextView)mTextArray.get(i)).setTextColor(getResources().getColor(R.color.text_gray_one_color));
			}
		}
	}

	// get key word to search
	public String getKeyWord(){
		return mKeyword;
	}
	
	// hide search input key board
	private void hideInput() {
		// Hides the suggestion list as well as the keyboard, so every submit path leaves only the
		// tab results visible.
		hideSearchSuggestList();
		DaldatecAppUtil.hideSoftInput(getActivity(), mKeyInput);
		
	}

	// call the each search
	private void checkSearching() {
		// The current tab does the search, presumably reading the keyword through getKeyWord;
		// history is updated only for a non-empty keyword.
		if(mViewArrayList!=null){
			SearchTabBaseFragment frag = mViewArrayList.get(mCurIndex);
			if (frag != null) {
				frag.checkSearching();
			}
		}
		if(!TextUtil.isEmpty(mKeyword)){
			addNewHistoryWord(mKeyword);
		}
		// After submitting, the button returns to Cancel even though text remains; the next
		// keystroke switches it back to Search.
		mActionBtn.setOnClickListener(onCancelListener);
		mActionBtn.setText(R.string.btn_cancel);
	}
	
	private void showSearchSuggestWordList() {
		mSearchKeyWordListView.setVisibility(View.VISIBLE);
	}

	private void showSearchHotwordList() {
		mHotwordContent.setVisibility(View.VISIBLE);
		// The title stays hidden until hot words are known; getHotWord shows it from the cache or
		// after a successful fetch.
		mHotWordTitle.setVisibility(View.GONE);
		getHotWord();
	}

	private void hideSearchHotwordList() {
		mHotwordContent.setVisibility(View.GONE);
	}

	private void hideSearchSuggestList() {
		mSearchKeyWordListView.setVisibility(View.GONE);
	}

	private void getSuggestWord(final String query) {

		if (mSuggestWordTask != null
				&& mSuggestWordTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSuggestWordTask.cancel();
		}
		// Results are applied only if the error code is 0 and the fragment is still added; the
		// callback reads words without a null check, unlike the hot word callback.
		mSuggestWordTask = DataManagerEngine.getInstance(getActivity())
				.getSearchManager()
				.getSearchSuggestwordAsync(new SearchManager.SearchHotwordListener() {

				@Override
				public void onGetHotWordList(SearchHotword words) {
					if (words.getErrorCode() == 0 && isAdded()) {
						mSuggestwordAdapter.setData(words.getDatas());
					}
				}
			}, query);

	}

	private void getHotWord() {

		// With cached hot words nothing is fetched, and the history list is not reloaded either.
		if (mHotWordResult != null) {
			mHotWordTitle.setVisibility(View.VISIBLE);
		} else {
			if (mSuggestWordTask != null
				&& mSuggestWordTask.getStatus() == AsyncTask.Status.RUNNING) 
			{
				mSuggestWordTask.cancel();
			}
			// This callback checks isResumed, so a result arriving while the fragment is paused is
			// dropped and not cached.
			mSuggestWordTask = DataManagerEngine.getInstance(getActivity())
					.getSearchManager()
					.getSearchHotwordAsync(new SearchManager.SearchHotwordListener() {
						@Override
						public void onGetHotWordList(SearchHotword words) {
							if (words != null && words.getErrorCode() == 0) {
								if (isResumed()) {
									mHotWordTitle.setVisibility(View.VISIBLE);
									mHotWordResult = words;
									mHotwordAdapter.setData(words.getDatas());
								}
							} else {
								if (isResumed()) {
									mHotWordTitle.setVisibility(View.GONE);
								}
							}

						}

					});
			// History is loaded from preferences right after the request starts, without waiting
			// for its result.
			initHistoryWord();
		}

	}
	
	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		super.onUserChannelChange(isNewAdd);
		SearchTabBaseFragment frag = mViewArrayList.get(mCurIndex);
		if(frag!=null){
			frag.onUserChannelChange(isNewAdd);
		}
	}

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		if (mViewArrayList != null) {
			SearchTabBaseFragment frag = mViewArrayList.get(mCurIndex);
			if (frag != null) {
				// A play state change refreshes both the music list and the current song in the
				// tab; a music change refreshes only the song.
				frag.checkMusicList();
				frag.checkMusic();
			}
		}
	}
	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		if (mViewArrayList != null) {
			SearchTabBaseFragment frag = mViewArrayList.get(mCurIndex);
			if (frag != null) {
				frag.checkMusic();
			}
		}
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		if (mViewArrayList != null) {
			SearchTabBaseFragment frag = mViewArrayList.get(mCurIndex);
			if (frag != null) {
				frag.checkMusicList();
				frag.checkMusic();
			}
		}
	}
	
	class SearchHistoryListAdapter extends DaldatecProjectAdapter<String> {

		public SearchHistoryListAdapter(Context context) {
			super(context);
			// Calls the base adapter's setEnabled with true.
			setEnabled(true);
		}

		@Override
		public View createViewItem(final int position, View convertView) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.search_history_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						-1, mListHeight);
				convertView.setLayoutParams(params);
				convertView.findViewById(R.id.delete_btn).setOnClickListener(
						mDelteHistoryClickListener);
			}
			// The tag is reset on every bind because a recycled row keeps its click listener but
			// may now show a different position.
			convertView.findViewById(R.id.delete_btn).setTag(position);
			String item = (String) getItem(position);
			TextView txView = (TextView) convertView.findViewById(R.id.history_text);
			txView.setText(item);
			return convertView;
		}

	}

	class SearchHotwordListAdapter extends DaldatecProjectAdapter<String> {

		public SearchHotwordListAdapter(Context context) {
			super(context);
			setEnabled(true);
		}

		@Override
		public View createViewItem(final int position, View convertView) {

			if (convertView == null) {
				convertView = View.inflate(getActivity(),R.layout.text_button_item, null);
			}

			// Each grid cell is tagged with its position.
			convertView.setTag(position);
			String str = (String) getItem(position);
			((TextView) convertView).setText(str);
			return convertView;

		}

	}

	class SearchSuggestwordListAdapter extends ArrayAdapter<String> {

		public SearchSuggestwordListAdapter(Context context) {
			// Rows come from the overridden getView, which inflates its own layout instead of the
			// resource passed here.
			super(context, android.R.layout.simple_list_item_2);
		}

		public void setData(List<String> data) {
			// Clearing first means null or empty data leaves an empty suggestion list.
			clear();
			if (data == null || data.size() == 0) {
				return;
			}
			addAll(data);

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
						mListHeight);
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_hotwords_item,null);
				convertView.setLayoutParams(params);
			}
			String item = getItem(position);
			TextView file_title = (TextView) convertView
					.findViewById(R.id.search_text);
			file_title.setText(item);
			return convertView;
		}
	}
	
	
	private void initHistoryWord() {

		// The "historyword" key is shared by load, save and clear; the default is used when
		// nothing has been stored.
		String historyWordStr = SharedPreferencesUtils.getStringValue(
				getActivity(), "historyword", "");
		mHistoryWord = Functions.convertListFromString(historyWordStr);
		if (mHistoryWord != null && mHistoryWord.size() > 0) {
			// Trims to the first ten: with 13 stored, indices 12, 11 and 10 are removed from the
			// end, and the shortened list is saved back.
			if (mHistoryWord.size() > MAX_HISTORY_COUNT) {
				for (int index = mHistoryWord.size() - 1; index >= MAX_HISTORY_COUNT; index--) {
					mHistoryWord.remove(index);
				}
				saveHistoryWord();
			}
		}

		// Passes the same list object that add and delete later change.
		mHistoryAdapter.setData(mHistoryWord);
	}

	private void saveHistoryWord() {

		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		SharedPreferencesUtils.keepStringValue(
				getActivity(),
				"historyword",
				Functions.convertStringFromList(mHistoryWord));
	}

	private void addNewHistoryWord(String newWord) {
		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		// The duplicate check ignores case.
		boolean findold = false;
		for (String history : mHistoryWord) {
			if (history.equalsIgnoreCase(newWord)) {
				findold = true;
			}
		}
		if (!findold)
		{
			// At capacity, entries are removed from the end down to index 9: with 10 entries only
			// index 9 goes, leaving 9, so the insert below restores the count to 10.
			if (mHistoryWord.size() >= MAX_HISTORY_COUNT) {
				for (int index = mHistoryWord.size() - 1; index >= (MAX_HISTORY_COUNT - 1); index--) {
					mHistoryWord.remove(index);
				}
			}
			mHistoryWord.add(0, newWord);
			mHistoryAdapter.setData(mHistoryWord);
			saveHistoryWord();
		} else {
			// Every case-insensitive match is removed and the new spelling goes to the front, so
			// "Rock" stored and "rock" submitted leaves "rock" first.
			for (int index = mHistoryWord.size() - 1; index >= 0; index--) {
				if (mHistoryWord.get(index).equalsIgnoreCase(newWord)) {
					mHistoryWord.remove(index);
				}
			}
			mHistoryWord.add(0, newWord);
			mHistoryAdapter.setData(mHistoryWord);
			saveHistoryWord();
		}
	}

	private void deleteHistoryWord(String word) {
		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		// Removes only the first entry equal to word, compared case-sensitively with equals.
		mHistoryWord.remove(word);
		mHistoryAdapter.setData(mHistoryWord);
		saveHistoryWord();
	}

	private void clearAllHistoryWord() {
		if (mHistoryWord != null) {
			mHistoryWord.clear();
		}
		// The preference key is removed, so the next initHistoryWord reads the default value.
		mHistoryAdapter.setData(null);
		SharedPreferencesUtils.clearByKey(getActivity(),
				"historyword");
	}
	/**
	 * 删除历史记录的提示框
	 */
	private void showDialog(int resource) {
		// The left button cancels and the right button confirms and clears all history.
		CommonDialog dialog = CommonDialog
				.newInstance(getActivity(), getString(resource),
						getString(R.string.btn_cancel),
						getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				clearAllHistoryWord();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
