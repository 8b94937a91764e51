/*
 * Wraps music, album and singer requests. getMusicSync, getAuditionMusicSync and getMusicListSync
 * call a DataManager directly. Each Async method puts its ids into a string map under the server's
 * parameter names, builds a NetWorkAsyncTask tagged with a DATA_TYPE constant, starts it through
 * TaskDelegate and returns it. Results reach the caller through the listener interfaces declared
 * at the end. One instance, created by the synchronized getInstance from the first Context it
 * receives, is shared.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.Singer;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐音频播放，歌曲相关内容网络请求管理类
 * 
 * 
 */
public class MusicManager {

	/**
	 * Created once by getInstance and reused for the rest of the process.
	 */
	private static MusicManager INSTANCE = null;

	private DataManager mDataManager;
	private Context mContext;

	private MusicManager() {
	}

	private MusicManager(Context context) {
		mDataManager = new DataManager(context);
		mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	protected synchronized static MusicManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new MusicManager(context);
		}
		return INSTANCE;
	}

	/**
	 * Blocks the calling thread until DataManager returns.
	 */
	public Music getMusicSync(long musicId, int musicSrc) {
		return mDataManager.getMusic(musicId, musicSrc);
	}

	public NetWorkAsyncTask<MusicListener, Music> getMusicAsync(long musicId,
			int musicSrc, MusicListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Ids are sent as decimal text; for example, musicId 42 and musicSrc 1 become "42" and
		// "1".
		params.put("musicid", String.valueOf(musicId));
		params.put("musicsrc", String.valueOf(musicSrc));

		NetWorkAsyncTask<MusicListener, Music> task = new NetWorkAsyncTask<MusicListener, Music>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_MUSIC, params);
		TaskDelegate.execute(task);
		return task;
	}

	/**
	 * 获取程序初始化时的试听音乐
	 * 
	 * @return
	 */
	public Music getAuditionMusicSync() {
		return mDataManager.getAuditionMusic();
	}

	/**
	 * 获取程序初始化时的试听音乐
	 * 
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<MusicManager.AuditionMusicListener, Music> getAuditionMusicAsync(
			AuditionMusicListener listener) {
		// The audition request needs no parameters, so the map is null.
		NetWorkAsyncTask<AuditionMusicListener, Music> task = new NetWorkAsyncTask<AuditionMusicListener, Music>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_AUDITION_MUSIC, null);
		TaskDelegate.execute(task);
		return task;
	}

	public MusicList getMusicListSync(long listId, int listType, int listSrc,
			int pageIndex) {
		return mDataManager.getMusicList(listId, listType, listSrc, pageIndex);
	}

	public NetWorkAsyncTask<MusicListener, MusicList> getMusicListAsync(long listId,
			int listType, int listSrc, int pageIndex, MusicListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Four values are sent: listid, listtype, listsrc, and page from pageIndex.
		params.put("listid", String.valueOf(listId));
		params.put("listtype", String.valueOf(listType));
		params.put("listsrc", String.valueOf(listSrc));
		params.put("page", String.valueOf(pageIndex));
		
		NetWorkAsyncTask<MusicListener, MusicList> task = new NetWorkAsyncTask<MusicListener, MusicList>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_MUSIC_LIST, params);
		TaskDelegate.execute(task);
		return task;
	}

	/**
	 * 获取专辑列表
	 * 
	 * @param listId
	 * @param pageIndex
	 * @param listener
	 */
	public NetWorkAsyncTask<ChannelListener, Channel> getAlbumAsync(long listId, int pageIndex,
			ChannelListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// listId is sent under the key albumid, and pageIndex under page.
		params.put("albumid", String.valueOf(listId));
		params.put("page", String.valueOf(pageIndex));
		NetWorkAsyncTask<ChannelListener, Channel> task = new NetWorkAsyncTask<ChannelListener, Channel>(
				mContext, listener, NetWorkAsyncTask.DATA_TYPE_ALBUM, params);
		TaskDelegate.execute(task);
		return task;
	}
	/**
	 * 单独请求专辑的信息，包括专辑里面的歌曲
	 * */
	public NetWorkAsyncTask<ChannelListener, Channel> getPlayerAlbumAsync(long albumid, int albumsrc, ChannelListener listener) { 
		Map<String, String> params = new HashMap<String, String>();
		params.put("albumid", String.valueOf(albumid));
		// Unlike getAlbumAsync, this sends albumsrc instead of a page number, under
		// DATA_TYPE_PLAYER_ALBUM.
		params.put("albumsrc", String.valueOf(albumsrc));
		NetWorkAsyncTask<ChannelListener, Channel> task = new NetWorkAsyncTask<ChannelListener, Channel>(mContext, listener, NetWorkAsyncTask.DATA_TYPE_PLAYER_ALBUM, params);
		TaskDelegate.execute(task);
		return task;
	}
	/**
	 * 获取歌手的热门歌曲
	 * */
	public NetWorkAsyncTask<MusicListListener, Channel> getHotSongsByArtistAsync(long singerid,int singersrc,MusicListListener listener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("singerid", String.valueOf(singerid));
		// The singer source goes under the key src, the same key used by the singer-info and
		// singer-albums requests.
		params.put("src", String.valueOf(singersrc));
		
		NetWorkAsyncTask<MusicListListener, Channel> task = new NetWorkAsyncTask<MusicListListener, Channel>(mContext, listener, NetWorkAsyncTask.DATA_TYPE_SINGER_HOT_MUSICS, params);
		
		TaskDelegate.execute(task);
		return task;
	}
	/**
	 * 获取歌手信息，包括歌曲、专辑信息
	 * */
	public NetWorkAsyncTask<SingerInfoListener, Singer> getSingerInfoAsync(long singerid,int singersrc, SingerInfoListener listener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("singerid", String.valueOf(singerid));
		params.put("src", String.valueOf(singersrc));
		NetWorkAsyncTask<SingerInfoListener, Singer> task = new NetWorkAsyncTask<SingerInfoListener, Singer>(mContext, listener, NetWorkAsyncTask.DATA_TYPE_SINGER_INFORMATION, params);
		TaskDelegate.execute(task);
		return task;
	}
	/**
	 * 获取歌手的专辑列表
	 * @param singerid 歌手id
	 * @param singersrc 歌手源
	 * @param page 分页
	 * @param listener
	 * @return
	 */
	public NetWorkAsyncTask<ChannelListListener, Channel> getChannelListByArtistAsync(long singerid,int singersrc,int page, ChannelListListener listener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("singerid", String.valueOf(singerid));
		params.put("src", String.valueOf(singersrc));
		// page is the one extra parameter compared with the hot-songs and singer-info requests.
		params.put("page", String.valueOf(page));
		NetWorkAsyncTask<ChannelListListener, Channel> task = new NetWorkAsyncTask<ChannelListListener, Channel>(mContext, listener, NetWorkAsyncTask.DATA_TYPE_SINGER_ALBUMS, params);
		TaskDelegate.execute(task);
		return task;
	}
	
	public interface AuditionMusicListener { // 获取到试听音乐回调接口
		public void onGetMusic(Music music);
	}

	/**
	 * Taken by both getMusicAsync and getMusicListAsync, so it declares a callback for each result
	 * type.
	 */
	public interface MusicListener {
		public void onGetMusic(Music music);
		public void onGetMusicList(MusicList musicList);
	}
	/**
	 * getHotSongsByArtist
	 * */ 
	public interface MusicListListener{
		public void onGetMusicList(MusicList musicList);
	}
	/**
	 * getPlayerAlbum and getAlbum
	 * */
	public interface ChannelListener {
		public void onGetChannel(Channel channel);
	}
	/**
	 * getChannelListByArtist
	 * */
	public interface ChannelListListener{
		public void onGetChannelList(ChannelList channelList);
	}
	public interface SingerInfoListener{
		public void onGetSinger(Singer singer);
	}
	
}
