package com.daldatec.music.fragment.search;

import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;

/**
 * One result tab of SearchFragment. checkSearching runs the tab's search for the parent's current
 * keyword, at once when the tab is resumed, else as soon as it is.
 */
public abstract class SearchTabBaseFragment extends DaldatecFragment {

	private boolean mSearchPending = false;

	/** Clears the tab and loads the first page for getKeyWord(). */
	protected abstract void startSearching();

	/** Updates the rows that show the playing list. */
	public abstract void checkMusicList();

	/** Updates the rows that show the playing song. */
	public abstract void checkMusic();

	public String getKeyWord() {
		if (getParentFragment() instanceof SearchFragment) {
			return ((SearchFragment) getParentFragment()).getKeyWord();
		}
		return null;
	}

	/** Opens the list screen of a channel found by the search. */
	protected void onChannelClick(Channel channel) {
		goToNextFragment(ChannelFragment.getChannelFragment(channel));
	}

	public void checkSearching() {
		if (isResumed()) {
			mSearchPending = false;
			startSearching();
		} else {
			mSearchPending = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mSearchPending) {
			mSearchPending = false;
			startSearching();
		}
	}
}
