/*
 * Issues the dynamic-feed requests for attention and subscription albums. Each has a blocking Sync
 * call into a DataManager and an Async call that wraps caller-supplied parameters in a
 * NetWorkAsyncTask started through TaskDelegate. One lazily created instance is shared, built from
 * the first Context passed to getInstance.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.DynamicAlbum;
import com.daldatec.util.TaskDelegate;

import java.util.Map;

public class DynamicManager {

	private static DynamicManager INSTANCE = null;

	private DataManager mDataManager;
	private Context mContext;

	private DynamicManager(){
		
	}
	
	/**
	 * Synchronized lazy creation; once the instance exists, the Context of later calls is ignored.
	 */
	protected synchronized static DynamicManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DynamicManager(context);
		}
		return INSTANCE;
	}
	private DynamicManager(Context context) {
		mDataManager = new DataManager(context);
		mContext = context;
	}
	
	/**
	 * Takes no parameters, unlike the Async variant, which forwards a map built by the caller.
	 */
	public DynamicAlbum getDynamicAttentionDetailSync() {
		return mDataManager.getDynamicAttentionDetail();
	}
	
	public DynamicAlbum getDynamicSubscriptionDetailSync() {
		
		return mDataManager.getDynamicSubscriptionDetail();
	}
	
	/**
	 * 异步请求动态关注详情列表
	 * 
	 * @param listener
	 * @param params
	 *            请求参数
	 * @return
	 */
	public NetWorkAsyncTask<DynamicAttentionListListener, DynamicAlbum> getDynamicAttentionListAsync(
			DynamicAttentionListListener listener, Map<String, String> params) {
		// The params map is passed on as given; the caller chooses its keys and values.
		NetWorkAsyncTask<DynamicAttentionListListener, DynamicAlbum> task = new NetWorkAsyncTask<DynamicAttentionListListener, DynamicAlbum>(
				mContext, listener, NetWorkAsyncTask.DATA_ATTENTION_LIST,
				params);
		TaskDelegate.execute(task);
		return task;
	}
	
	/**
	 * 异步请求订阅详情列表
	 * @param listener
	 * @param params 请求参数
	 * @return
	 */
	public NetWorkAsyncTask<DynamicSubscriptionListListener,DynamicAlbum> getDynamicSubscriptionListAsync(
			DynamicSubscriptionListListener listener, Map<String, String> params) {

		NetWorkAsyncTask<DynamicSubscriptionListListener, DynamicAlbum> task = new NetWorkAsyncTask<DynamicSubscriptionListListener, DynamicAlbum>(
				mContext, listener, NetWorkAsyncTask.DATA_SUBSCRIPTION_LIST, params);
		TaskDelegate.execute(task);
		return task;
	}

	
	public interface DynamicAttentionListListener{
		public void onGetDynamicAttentionList(DynamicAlbum album);
	}
	
	public interface DynamicSubscriptionListListener{
		public void onGetDynamicSubscriptionList(DynamicAlbum album);
	}
}
