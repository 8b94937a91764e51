/*
 * Fronts one DataManager with small in-memory caches for the first page of song lists and of album
 * details, and forwards every other request to it unchanged. A cached lookup builds a key from the
 * request URL plus its parameters and checks a bounded CacheHashMap. On a miss it fetches from
 * DataManager and stores the result only when its error code is 0. One instance is created on the
 * first getInstance call and keeps that call's Context, which is also used to build the
 * DataManager.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.netcontrol.helper.HttpHelper;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.netcontrol.model.DetailAlert;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.DynamicAlbum;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.model.MakerChannelList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.DaldatecDeviceList;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;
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
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.model.VerifyCode;

import java.util.HashMap;

public class CacheDataManager {

    private DataManager mDataManager = null;
    /**
     * Holds up to 20 first-page song lists, keyed by request URL and parameters.
     */
    private CacheHashMap<MusicList> mCacheMusicList = null;
    /**
     * Holds up to 20 first-page album details under the same kind of key.
     */
    private CacheHashMap<Channel> mCacheAlbumDetail = null;
    private CacheHashMap<SearchHotword> mCacheHotword = null;
    private static CacheDataManager INSTANCE = null;
    private Context mContext = null;

    /**
     * Builds its own DataManager from the Context, so it is a separate object from the one
     * AppManager creates.
     */
    private CacheDataManager(Context cxt) {
        mContext = cxt;
        mDataManager = new DataManager(mContext);
        mCacheMusicList = new CacheHashMap<MusicList>(20);
        mCacheAlbumDetail = new CacheHashMap<Channel>(20);
        mCacheHotword = new CacheHashMap<SearchHotword>(2);
    }

    /**
     * Synchronized on the class so that concurrent first calls build only one instance; the
     * Context passed on later calls is ignored.
     */
    public synchronized static CacheDataManager getInstance(Context cxt) {
        if (null == INSTANCE) {
            INSTANCE = new CacheDataManager(cxt);
        }
        return INSTANCE;
    }

    /**
     * Requests made on the returned DataManager skip both caches.
     */
    public DataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Not cached: each call goes straight to DataManager with the same arguments.
     */
    public Music getMusic(long id, int src) {
        return mDataManager.getMusic(id, src);
    }
    
    public Music getAuditionMusic() {
        return mDataManager.getAuditionMusic();
    }

    /**
     * Treats error code 0 as success; any other code keeps the result out of the cache, so the
     * next call fetches again.
     */
    private boolean isResultOk(BaseObject bo) {
        return (bo.getErrorCode() == 0);
    }

    /**
     * Answers from the cache only for page 1 of a list whose source is not 2; every other request
     * goes to DataManager.
     */
    public MusicList getMusicList(long listid, int listtype, int listsrc, int pageno) {
        // The URL serves only as part of the cache key; the fetch itself goes through DataManager.
        final String url = new StringBuilder(String.valueOf(ConfigureItem.getDaldatecDomain())).append(
                "/dongting/Api/Music/songsDetail").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("listid", String.valueOf(listid));
        params.put("listtype", String.valueOf(listtype));
        params.put("listsrc", String.valueOf(listsrc));
        params.put("page", String.valueOf(pageno));
        MusicList musicList = null;
        // only the first page of non-local lists (source 2) is cached
        if (listsrc != 2 && pageno == 1) {
            String key = null;
            // Adds the separator between path and query, giving keys shaped like
            // <domain>/dongting/Api/Music/songsDetail?<params>.
            if (!url.endsWith("?")) {
                key = new StringBuilder(url).append("?").toString();
            }
            // Every request parameter is fed into the key, so lookups are per list id, type,
            // source and page rather than per URL alone.
            key = new StringBuilder(String.valueOf(key)).append(HttpHelper.buildParamsString(params)).toString();
            musicList = mCacheMusicList.getByKey(key);
            // On a miss the list is fetched and stored only when isResultOk passes; a failed fetch
            // is still returned to the caller but is not remembered.
            if (null == musicList) {
                musicList = mDataManager.getMusicList(listid, listtype, listsrc, pageno);
                if (isResultOk(musicList)) {
                    mCacheMusicList.putValue(key, musicList);
                }

            }
        } else {
            // Reached for source 2 or for any page after the first; for example, listsrc 1 with
            // pageno 2 is fetched fresh on every call.
            musicList = mDataManager.getMusicList(listid, listtype, listsrc, pageno);
        }

        return musicList;
    }

    /**
     * User-scoped lookups such as this one are not cached here; each call is forwarded to
     * DataManager.
     */
    public Channel getUserRedMusicList(long userId) {
        return mDataManager.getUserRedMusicList(userId);
    }

    public UserSongListDetail getUserListDetail(long userId) {
        return mDataManager.getUserListDetail(userId);
    }

    public UserCount getUserCount(long userId) {
        return mDataManager.getUserCount(userId);
    }

    public DaldatecDeviceList getUserBindedDevice(long userId) {
        return mDataManager.getUserBindedDevice(userId);
    }

    public MakerChannelList getMakerChannelList(long userId) {
        return mDataManager.getMakerChannelList(userId);
    }

    /**
     * Caches page 1 of any album, with no source check. For example, album 15 page 1 is served
     * from the cache after its first successful fetch until it is evicted, while page 2 is fetched
     * on every call.
     */
    public Channel getAlbumDetail(long albumid, int pageNum) {
        final String url = new StringBuilder(String.valueOf(ConfigureItem.getDaldatecDomain())).append(
                "/dongting/Api/Square/albumDetail").toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("albumid", String.valueOf(albumid));
        params.put("page", String.valueOf(pageNum));
        Channel albumDetail = null;
        if (pageNum == 1) {
            String key = null;
            if (!url.endsWith("?")) {
                key = new StringBuilder(url).append("?").toString();
            }
            key = new StringBuilder(String.valueOf(key)).append(HttpHelper.buildParamsString(params)).toString();
            // Capacity is 20, so the 21st distinct album pushes out the one cached earliest, and
            // that album's next page-1 request goes back to DataManager.
            albumDetail = mCacheAlbumDetail.getByKey(key);
            if (null == albumDetail) {
                albumDetail = mDataManager.getAlbumDetail(albumid, pageNum);
                if (isResultOk(albumDetail)) {
                    mCacheAlbumDetail.putValue(key, albumDetail);
                }
            }
        } else {
            albumDetail = mDataManager.getAlbumDetail(albumid, pageNum);
        }
        return albumDetail;
    }

    /**
     * Unlike getAlbumDetail, the player variant takes a source instead of a page, and it is not
     * cached here.
     */
    public Channel getPlayerAlbumDetail(long albumid, int albumsrc) {
        return mDataManager.getPlayerAlbumDetail(albumid, albumsrc);
    }

    public VerifyCode getVerifyCode() {
        return mDataManager.getVerifyCode();
    }

    /**
     * The square feeds that follow are forwarded unchanged; none of them is stored in this class's
     * caches.
     */
    public SquareMusic getSquareMusic() {
        return mDataManager.getSquareMusic();
    }

    public SquareAudio getSquareAudio() {
        return mDataManager.getSquareAudio();
    }

    public SquareSceneClass getSquareSceneClass() {
        return mDataManager.getSquareSceneClass();
    }

    public SquareNewSongs getSquareDailySongs() {
        return mDataManager.getSquareDailySongs();
    }

    public SquareDaRenSongs getSquareDaRenSongs() {
        return mDataManager.getSquareDaRenSongs();
    }

    public SquareRankSongs getSquareRankSongs() {
        return mDataManager.getSquareRankSongs();
    }

    public SquareListDetail getSquareListDetail(long id) {
        return mDataManager.getSquareListDetail(id);
    }

    public SquareMakers getSquareMakers(long id) {
        return mDataManager.getSquareMakers(id);
    }
    
    /**
     * Paged square queries pass their page argument through untouched, leaving paging entirely to
     * DataManager.
     */
    public SquareMoreSongs getSquareMoreSongs(long tagId, int pageno) {
        return mDataManager.getSquareMoreSongs(tagId, pageno);
    }
    public SquareMoreSongs getSquareMoreAudios(long categoryid,int stype,int pageindex) {
return mDataManager.getSquareMoreAudios(categoryid, stype, pageindex);
}

    public SquareAudioList getSquareAudioList(long categoryid, long tagid, int pageindex) {
        return mDataManager.getSquareAudioList(categoryid, tagid, pageindex);
    }

    public SquareAudioTagList getSquareListsByCategoryid(int categoryID, int type) {
        return mDataManager.getSquareListsByCategoryid(categoryID, type);
    }

    public SquareQtradioList getSquareQtradioList(int pageno, String province) {
        return mDataManager.getSquareQtradioList(pageno, province);
    }

    public SquareQtradioSubTags getSquareQtradioSubTags(int catid) {
        return mDataManager.getSquareQtradioSubTags(catid);
    }
    
    /**
     * Show programs are paged by show id and page index, and both are passed on unchanged.
     */
    public SquareQtradioList getSquareQtradioShowProgram(int showid, int pageindex) {
        return mDataManager.getSquareQtradioShowProgram(showid, pageindex);
    }

    public DeviceTagList getDeviceTag() {
        return mDataManager.getDeviceTag();
    }

    /**
     * Takes a caller-built parameter map and passes the same map on; the no-argument overload
     * below returns a ParentTagList instead of a TagList.
     */
    public TagList getTags(HashMap<String, String> params) {
        return mDataManager.getTags(params);
    }

    public ParentTagList getTags() {
        return mDataManager.getTags();
    }

    public RingList getRings() {
        return mDataManager.getRings();
    }

    /**
     * Device lookups take a MAC string and are forwarded as given; nothing device-related is
     * cached here.
     */
    public LoveAlertList getDeviceAlarm(String deviceMac) {
        return mDataManager.getDeviceAlarm(deviceMac);
    }

    public SimpleAlertList getDeviceSimpleAlertList(String deviceMac) {
        return mDataManager.getDeviceSimpleAlertList(deviceMac);
    }

    public DetailAlert getDetailAlert(String mac, int remindId, int remindCat) {
        return mDataManager.getDetailAlert(mac, remindId, remindCat);
    }

    public SimpleDaldatecDeviceList getSimpleDaldatecDeviceList(String deviceMacs) {
        return mDataManager.getSimpleDaldatecDeviceList(deviceMacs);
    }

    /**
     * Recommended channels are selected by device MAC and an index, and both are forwarded as
     * given.
     */
    public ChannelList getKeyRecommendChannel(String deviceMac, int index) {
        return mDataManager.getKeyRecommendChannel(deviceMac, index);
    }

    public User getUserInfo(long userId) {
        return mDataManager.getUserInfo(userId);
    }

    public ChannelList getUserCollectBroadcast(long userId) {
        return mDataManager.getUserCollectBroadcast(userId);
    }

    public DaldatecDevice getDaldatecDeviceByMac(String deviceMac) {
        return mDataManager.getDaldatecDeviceByMac(deviceMac);
    }

    /**
     * Dynamic feeds take both the page index and the page size from the caller.
     */
    public DynamicAlbum getDynamicAttentionList(long userId, int pageIndex,int pageSize) {
        return mDataManager.getDynamicAttentionList(userId, pageIndex,pageSize);
    }

    public DynamicAlbum getDynamicAttentionDetail() {
        return mDataManager.getDynamicAttentionDetail();
    }

    public DynamicAlbum getDynamicSubscriptionList(long userId, int pageIndex,int pageSize) {
        return mDataManager.getDynamicSubscriptionList(userId, pageIndex,pageSize);
    }

    public DynamicAlbum getDynamicSubscriptionDetail() {
        return mDataManager.getDynamicSubscriptionDetail();
    }

    /**
     * All five search methods share the argument order key, stype, pageIndex, pageSize, forward it
     * unchanged and cache nothing.
     */
    public SearchBase getSearchSongs(String key, int stype, int pageIndex,
            int pageSize) {

        return mDataManager.getSearchSongs(key, stype, pageIndex, pageSize);
    }

    public SearchBase getSearchSongLists(String key, int stype, int pageIndex,
            int pageSize) {
        return mDataManager
                .getSearchSongLists(key, stype, pageIndex, pageSize);
    }

    public SearchBase getSearchSounds(String key, int stype, int pageIndex,
            int pageSize) {

        return mDataManager.getSearchSounds(key, stype, pageIndex, pageSize);
    }

    public SearchBase getSearchAlbums(String key, int stype, int pageIndex,
            int pageSize) {
        return mDataManager.getSearchAlbums(key, stype, pageIndex, pageSize);
    }

    public SearchBase getSearchChannels(String key, int stype, int pageIndex,
            int pageSize) {

        return mDataManager
                .getSearchChannels(key, stype, pageIndex, pageSize);
    }

    /**
     * Suggestion and hot-word lookups are forwarded directly to DataManager.
     */
    public SearchHotword getSearchSuggestwords(final String query) {
        return mDataManager.getSearchSuggestwords(query);
    }

    public SearchHotword getSearchHotwords() {
        return mDataManager.getSearchHotwords();
    }
    
    /**
     * Same OTA lookup as AppManager.getClientOTAInfoSync, made through this class's own
     * DataManager instance.
     */
    public ClientOTAInfo getClientOTAInfo(int codeid, String codename) {
        return mDataManager.getClientOTAInfo(codeid, codename);
    }

}
