/*
 * Issues the requests for square and radio-channel data. Every method but getSquareMusicSync
 * builds an optional parameter map and wraps it with a request id in a NetWorkAsyncTask. It then
 * starts the task through TaskDelegate.execute and returns it, and the result comes back through
 * the listener interface that matches the request. getSquareMusicSync instead calls DataManager on
 * the caller's thread. One static instance keeps the Context and DataManager made on the first
 * getInstance call, and numeric ids and page numbers become decimal strings via String.valueOf
 * before they go into the map.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.SquareAudio;
import com.daldatec.music.netcontrol.model.SquareAudioList;
import com.daldatec.music.netcontrol.model.SquareAudioTagList;
import com.daldatec.music.netcontrol.model.SquareDaRenSongs;
import com.daldatec.music.netcontrol.model.SquareListDetail;
import com.daldatec.music.netcontrol.model.SquareMakers;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;
import com.daldatec.music.netcontrol.model.SquareMusic;
import com.daldatec.music.netcontrol.model.SquareNewSongs;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.music.netcontrol.model.SquareRankSongs;
import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;
import java.util.Map;

public class SquareManager {

	/**
	 * Set on the first getInstance call and never cleared here, so it keeps the first caller's
	 * Context for as long as the class stays loaded.
	 */
	private static SquareManager INSTANCE;

	private Context mContext;
	/**
	 * Only getSquareMusicSync uses it; the async methods go through NetWorkAsyncTask with mContext
	 * instead.
	 */
	private DataManager mDataManager;

	private SquareManager() {

	}

	/**
	 * Checks and assigns INSTANCE without a lock, unlike the synchronized
	 * UserDataManager.getInstance; once it is set, this returns the same instance whatever context
	 * is passed.
	 */
	public static SquareManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SquareManager(context);
		}
		return INSTANCE;
	}

	private SquareManager(Context context) {
		mDataManager = new DataManager(context);
		mContext = context;
	}

	/**
	 * s首页接口获取播放音乐信息
	 * 
	 * @return
	 */
	public SquareMusic getSquareMusicSync() {
		// Runs DataManager.getSquareMusic on the caller's thread, unlike getSquareMusicAsync,
		// which hands request DATA_TYPE_SQUARE_MUSIC to TaskDelegate.
		return mDataManager.getSquareMusic();
	}

	public NetWorkAsyncTask<SquareMusicListener, SquareMusic> getSquareMusicAsync(
			SquareMusicListener callback) {
		// Each call builds and starts a fresh task, so two calls made before the first finishes
		// send two separate requests.
		NetWorkAsyncTask<SquareMusicListener, SquareMusic> mMakerAsyncTask = new NetWorkAsyncTask<SquareMusicListener, SquareMusic>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_MUSIC, null);
		// TaskDelegate.execute is called before the return, so the task has already been handed
		// off by the time the caller holds it.
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}

	/**
	 * s首页接口获取随心听音乐信息
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareAudioListener, SquareAudio> getSquareAudioAsync(
			SquareAudioListener callback) {
		// There are no arguments, so null goes in place of a parameter map, as in the other
		// no-argument square requests.
		NetWorkAsyncTask<SquareAudioListener, SquareAudio> mMakerAsyncTask = new NetWorkAsyncTask<SquareAudioListener, SquareAudio>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_AUDIO, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * 获取电台频道里面各个模块的歌曲接口
	 * 
	 * @param callback
	 *            结果回调
	 * @param cateid
	 *            分类id
	 * @param tagid
	 *            标签id
	 * @param pageno
	 *            页码
	 * @return
	 */
	public NetWorkAsyncTask<SquareAudioListListener, SquareAudioList> getSquareAudiosListAsync(
			long cateid, long tagid, int pageno,
			SquareAudioListListener callback) {
		// Example: cateid 12, tagid 3 and pageno 1 send categoryid=12, tag_id=3 and page=1; the
		// ids are longs, so values beyond the int range are still written in full.
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.CATEGORY_ID, String.valueOf(cateid));
		params.put(RequestParamKey.TAG_ID, String.valueOf(tagid));
		// pageno is sent as given and nothing here checks that it is positive, so 0 or a negative
		// value reaches the request unchanged.
		params.put(RequestParamKey.PAGE, String.valueOf(pageno));
		NetWorkAsyncTask<SquareAudioListListener, SquareAudioList> mMakerAsyncTask = new NetWorkAsyncTask<SquareAudioListListener, SquareAudioList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_AUDIOLIST, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}

	/**
	 * Receives the SquareAudioList produced for getSquareAudiosListAsync.
	 */
	public static abstract interface SquareAudioListListener {
		public abstract void onGetSquareAudioList(
				SquareAudioList squareAudioList);
	}
	
	/**
	 * s首精选榜单详情接口获取
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareListDetailListener, SquareListDetail> getSquareListDetailAsync(
			long listid, SquareListDetailListener callback) {
		// The list id is the only parameter; listid 1001 is sent as listid=1001.
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.LIST_ID, String.valueOf(listid));
		NetWorkAsyncTask<SquareListDetailListener, SquareListDetail> mMakerAsyncTask = new NetWorkAsyncTask<SquareListDetailListener, SquareListDetail>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_LIST_DETAIL, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * s首页接口类型下的歌单列表
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareSceneClassListener, SquareSceneClass> getSquareSceneClassAsync(
			SquareSceneClassListener callback) {
		NetWorkAsyncTask<SquareSceneClassListener, SquareSceneClass> mMakerAsyncTask = new NetWorkAsyncTask<SquareSceneClassListener, SquareSceneClass>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_SCENE_CLASS, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * s首页接口最新歌曲
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareNewSongsListener, SquareNewSongs> getSquareNewSongsAsync(
			SquareNewSongsListener callback) {
		// The new-songs, expert-list and rank requests below share this shape; only the request id
		// and the listener type change.
		NetWorkAsyncTask<SquareNewSongsListener, SquareNewSongs> mMakerAsyncTask = new NetWorkAsyncTask<SquareNewSongsListener, SquareNewSongs>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_NEWSONGS, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * s首页接口达人歌单
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareDaRenSongsListener, SquareDaRenSongs> getSquareDaRenSongsAsync(
			SquareDaRenSongsListener callback) {
		NetWorkAsyncTask<SquareDaRenSongsListener, SquareDaRenSongs> mMakerAsyncTask = new NetWorkAsyncTask<SquareDaRenSongsListener, SquareDaRenSongs>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_DARENSONGS, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * s首页接口排行榜
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareRankSongsListener, SquareRankSongs> getSquareRankSongsAsync(
			SquareRankSongsListener callback) {
		NetWorkAsyncTask<SquareRankSongsListener, SquareRankSongs> mMakerAsyncTask = new NetWorkAsyncTask<SquareRankSongsListener, SquareRankSongs>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_RANKSONGS, null);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;

	}
	
	/**
	 * 获取电台频道里面推荐的推荐
	 * 
	 * @param callback
	 *            结果回调
	 * @param pageno
	 *            页码
	 * @param province
	 *            省份
	 * @return
	 */
	public NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList> getSquareQtradioListAsync(
			int pageno, String province, SquareQtradioListListener callback) {
		// province is stored as given under the prov key; a null province becomes a null map
		// value, and this code does not decide what NetWorkAsyncTask sends for it.
		HashMap<String, String> params = new HashMap<String, String>();
		// pageno is not range-checked here either; 0 becomes page=0.
		params.put(RequestParamKey.PAGE, String.valueOf(pageno));
		params.put(RequestParamKey.PROVICE, province);
		NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList> mMakerAsyncTask = new NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_QTRADIOLIST, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}

	public static abstract interface SquareQtradioListListener {
		public abstract void onGetSquareQtradioList(
				SquareQtradioList squareQtradioList);
	}
	
	/**
	 * 获取电台频道里面电台分类接口
	 * 
	 * @param callback
	 *            结果回调
	 * @param catid
	 *            分类id
	 * @return
	 */
	public NetWorkAsyncTask<SquareQtradioSubTagsListener, SquareQtradioSubTags> getSquareQtradioSubTagsAsync(
			int catid, SquareQtradioSubTagsListener callback) {
		Map<String, String> params = new HashMap<String, String>();
		// catid is an int sent under catid, while getSquareAudiosListAsync takes its category id
		// as a long and sends it under categoryid.
		params.put(RequestParamKey.CATID, String.valueOf(catid));
		NetWorkAsyncTask<SquareQtradioSubTagsListener, SquareQtradioSubTags> mMakerAsyncTask = new NetWorkAsyncTask<SquareQtradioSubTagsListener, SquareQtradioSubTags>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_QTRADIOSUBTAGS, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}
	
	/**
	 * 电台频道的节目列表接口
	 * 
	 * @param id
	 *            频道id
	 * @param pageno
	 *            页码
	 * @return
	 */
	public NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList> getSquareQtradioShowProgramAsync(
			int id, int pageno, SquareQtradioListListener callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Reuses SquareQtradioListListener and the SquareQtradioList model from
		// getSquareQtradioListAsync. Only the request type DATA_TYPE_SQUARE_QTRADIOSHOWPRO and the
		// "id" key set the two apart.
		params.put(RequestParamKey.ID, String.valueOf(id));
		// Example: id 7 and pageno 2 send id=7 and page=2.
		params.put(RequestParamKey.PAGE, String.valueOf(pageno));
		NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList> mMakerAsyncTask = new NetWorkAsyncTask<SquareQtradioListListener, SquareQtradioList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_QTRADIOSHOWPRO, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}
	
	/**
	 * 获取电台频道里面标签的成员歌曲接口
	 * 
	 * @param callback
	 *            结果回调
	 * @param tagid
	 *            标签id
	 * @param pageno
	 *            页码
	 * @return
	 */
	public NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs> getSquareMoreSongsAsync(
			int tagid, int pageno, SquareMoreSongsListener callback) {
		Map<String, String> params = new HashMap<String, String>();

		// Shares SquareMoreSongsListener with getSquareMoreAudiosAsync. One listener object used
		// for both gets the same callback for DATA_TYPE_SQUARE_MORESONGS and
		// DATA_TYPE_SQUARE_MOREAUDIOS.
		params.put(RequestParamKey.TAG_ID, String.valueOf(tagid));
		// Example: tagid 4 and pageno 1 send tag_id=4 and page=1; the tag id is an int here but a
		// long in getSquareAudiosListAsync.
		params.put(RequestParamKey.PAGE, String.valueOf(pageno));
		NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs> mMakerAsyncTask = new NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_MORESONGS, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}
	
	/**
	 * 获取电台频道里面更多的音频歌曲
	 * 
	 * @param callback
	 *            结果回调
	 * @param cateid
	 *            分类id
	 * @param stype
	 *            排序方式：1正序2倒序
	 * @param lastdata
	 *            数据索引位置
	 * @return
	 */
	public NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs> getSquareMoreAudiosAsync(
			long cateid, int stype, int lastdata,
			SquareMoreSongsListener callback) {
		Map<String, String> params = new HashMap<String, String>();

		// Pages by position rather than by page number: cateid 5, stype 2 and lastdata 40 send
		// categoryid=5, stype=2 and last_data_id=40.
		params.put(RequestParamKey.CATEGORY_ID, String.valueOf(cateid));
		// stype is not checked against the documented 1 or 2, so any int is sent; for example, 3
		// becomes stype=3.
		params.put(RequestParamKey.STYPE, String.valueOf(stype));
		params.put(RequestParamKey.PAGE_INDEX, String.valueOf(lastdata));
		NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs> mMakerAsyncTask = new NetWorkAsyncTask<SquareMoreSongsListener, SquareMoreSongs>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_MOREAUDIOS, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}
	
	
	/**
	 * s首页接口达人参加的歌单
	 * 
	 * @param callback
	 * @return
	 */
	public NetWorkAsyncTask<SquareMakersListener, SquareMakers> getSquareMakersAsync(
			long userid, SquareMakersListener callback) {
		Map<String, String> params = new HashMap<String, String>();

		// userid goes under uid, the same key UserDataManager uses for its user requests.
		params.put(RequestParamKey.USER_ID, String.valueOf(userid));
		NetWorkAsyncTask<SquareMakersListener, SquareMakers> mMakerAsyncTask = new NetWorkAsyncTask<SquareMakersListener, SquareMakers>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_MAKERS, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}
	
	/**
	 * 获取电台频道里面分类下的标签接口
	 * 
	 * @param callback
	 *            结果回调
	 * @param categoryid
	 *            分类id
	 * @param type
	 *            标签分类[1普通标签2兴趣标签]
	 * @return
	 */
	public NetWorkAsyncTask<SquareAudioTagListListener, SquareAudioTagList> getSquareTagListsByCategoryid(
			long categoryid, int type, SquareAudioTagListListener callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RequestParamKey.CATEGORY_ID, String.valueOf(categoryid));
		// type is sent under the generic type key and is not checked against 1 or 2; for example,
		// categoryid 5 with type 2 sends categoryid=5 and type=2.
		params.put(RequestParamKey.TYPE, String.valueOf(type));
		NetWorkAsyncTask<SquareAudioTagListListener, SquareAudioTagList> mMakerAsyncTask = new NetWorkAsyncTask<SquareAudioTagListListener, SquareAudioTagList>(
				mContext, callback, NetWorkAsyncTask.DATA_TYPE_SQUARE_AUDIOTAGLIST, params);
		TaskDelegate.execute(mMakerAsyncTask);
		return mMakerAsyncTask;
	}

	/**
	 * The abstract modifiers on these nested interfaces and their methods are implied by the
	 * language and change nothing.
	 */
	public static abstract interface SquareMusicListener {
		public abstract void onGetSquareMusic(SquareMusic squareMusic);
	}

	/**
	 * Receives the result of getSquareAudioAsync.
	 */
	public static abstract interface SquareAudioListener {
		public abstract void onGetSquareAudio(SquareAudio squareAudio);
	}

	/**
	 * Receives the result of getSquareListDetailAsync for the requested list id.
	 */
	public static abstract interface SquareListDetailListener {
		public abstract void onGetSquareListDetail(
				SquareListDetail squareListDetail);

	}

	/**
	 * Receives the result of getSquareSceneClassAsync.
	 */
	public static abstract interface SquareSceneClassListener {
		public abstract void onGetSquareSceneClass(
				SquareSceneClass squareSceneClass);
	}

	public static abstract interface SquareNewSongsListener {
		public abstract void onGetSquareNewSongs(SquareNewSongs squareNewSongs);
	}

	public static abstract interface SquareDaRenSongsListener {
		public abstract void onGetSquareDaRenSongs(
				SquareDaRenSongs squareDaRenSongs);
	}

	public static abstract interface SquareRankSongsListener {
		public abstract void onGetSquareRankSongs(
				SquareRankSongs squareRankSongs);
	}
	/**
	 * Receives the result of getSquareMakersAsync for the given user id.
	 */
	public static abstract interface SquareMakersListener {
		public abstract void onGetSquareMakers(SquareMakers squareMakers);
	}
	/**
	 * Receives the tag list from getSquareTagListsByCategoryid, whichever tag type was asked for.
	 */
	public static abstract interface SquareAudioTagListListener {
		public abstract void onGetSquareAudioTagList(
				SquareAudioTagList squareAudioTagList);
	}
	/**
	 * Receives the sub-tags from getSquareQtradioSubTagsAsync.
	 */
	public static abstract interface SquareQtradioSubTagsListener {
		public abstract void onGetSquareQtradioSubTags(
				SquareQtradioSubTags squareQtradioSubTags);
	}
	public static abstract interface SquareMoreSongsListener {
		public abstract void onGetSquareMoreSongs(
				SquareMoreSongs squareMoreSongs);
	}

}
