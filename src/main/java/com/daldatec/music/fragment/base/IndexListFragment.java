package com.daldatec.music.fragment.base;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.daldatec.music.common.ui.IndexableListView;

/**
 * A ListFragment whose list has the letter index bar of IndexableListView beside it.
 */
public abstract class IndexListFragment extends ListFragment {

	private IndexableListView mIndexListView;

	@Override
	protected View onCreateListView(Context context) {
		mIndexListView = new IndexableListView(context);
		return mIndexListView;
	}

	@Override
	public ListView getListView() {
		return mIndexListView == null ? null : mIndexListView.getListView();
	}

	public IndexableListView getIndexListView() {
		return mIndexListView;
	}

	/**
	 * Gives the index bar its sections; a touch on a letter selects that section's first row.
	 */
	public void setListSectionIndexer(SectionIndexer indexer) {
		mIndexListView.setListIndexer(indexer);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIndexListView = null;
	}
}
