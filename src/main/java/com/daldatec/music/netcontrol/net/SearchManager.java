/*
 * Starts search requests without blocking: each public method wraps a request id and a parameter
 * map in a NetWorkAsyncTask, starts it with TaskDelegate.execute and returns the task. The result
 * reaches the caller through SearchListListener or SearchHotwordListener. One shared instance
 * keeps the Context from the first getInstance call, and later calls ignore their context
 * argument.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;
import java.util.Map;

public class SearchManager {
	private static SearchManager INSTANCE;

	private Context mContext;
	/**
	 * Request ids picked by ntype in getSearchListAsync. Valid ntype is 0 to 4: ntype 2 sends
	 * DATA_TYPE_SEARCH_TAB3, and ntype 5 throws ArrayIndexOutOfBoundsException.
	 */
	private int[] TABID = { NetWorkAsyncTask.DATA_TYPE_SEARCH_TAB1,
			NetWorkAsyncTask.DATA_TYPE_SEARCH_TAB2, NetWorkAsyncTask.DATA_TYPE_SEARCH_TAB3,
			NetWorkAsyncTask.DATA_TYPE_SEARCH_TAB4, NetWorkAsyncTask.DATA_TYPE_SEARCH_TAB5 };

	private SearchManager() {

	}

	private SearchManager(Context context) {
		mContext = context;
	}

	protected static SearchManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SearchManager(context);
		}
		return INSTANCE;
	}

	/**
	 * 搜索非热搜歌曲歌手等接口
	 * 
	 * @param callback
	 * @param params
	 * @param ntype
	 *            TABID 的下标
	 * @return
	 */

	public NetWorkAsyncTask<SearchListListener, SearchBase> getSearchListAsync(
			SearchListListener callback, Map<String, String> params, int ntype) {
		// The caller's map goes to the task unchanged; unlike getSearchSuggestwordAsync, this
		// method adds no key of its own.
		NetWorkAsyncTask<SearchListListener, SearchBase> mMakerAsyncTask = new NetWorkAsyncTask<SearchListListener, SearchBase>(
				mContext, callback, TABID[ntype], params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}

	/**
	 * 获取搜索补全接口
	 * 
	 * @param callback
	 * @param params
	 * @return
	 */
	public NetWorkAsyncTask<SearchHotwordListener, SearchHotword> getSearchSuggestwordAsync(
			SearchHotwordListener callback, String params) {
		// The text is the only parameter and is sent under query; a null string is stored as a
		// null value, which HashMap allows.
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put(RequestParamKey.QUERY, params);
		NetWorkAsyncTask<SearchHotwordListener, SearchHotword> mMakerAsyncTask = new NetWorkAsyncTask<SearchHotwordListener, SearchHotword>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SEARCH_SUGGESTWORD, mParams);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}

	/**
	 * 获取热搜接口
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SearchHotwordListener, SearchHotword> getSearchHotwordAsync(
			SearchHotwordListener callback) {

		// Hot words take no input, so the task gets null instead of a map.
		NetWorkAsyncTask<SearchHotwordListener, SearchHotword> mMakerAsyncTask = new NetWorkAsyncTask<SearchHotwordListener, SearchHotword>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SEARCH_HOTWORD, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}

	/**
	 * Serves all five TABID request ids, so the callback gets no tab index; a caller that needs
	 * one must track it itself.
	 */
	public static abstract interface SearchListListener{
		public abstract void onGetSearchList(SearchBase searchBase);

	}

	/**
	 * Shared by the suggest-word and hot-word requests, which both deliver a SearchHotword.
	 */
	public static abstract interface SearchHotwordListener{
		public abstract void onGetHotWordList(SearchHotword hotword);
	}

}
