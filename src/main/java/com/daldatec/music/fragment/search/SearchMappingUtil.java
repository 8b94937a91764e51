/*
 * Converts search-result models (song lists, albums, programs and radios) into the Channel and
 * Music objects used by the rest of the app. Each method copies identifiers, names, images and
 * counters field by field into newly created objects. Where the source carries songs, or the
 * caller passes them in, the getChannel overloads append those songs to the channel's item list.
 * The class has no fields, so no state is shared between calls and the methods can be called in
 * any order.
 */
package com.daldatec.music.fragment.search;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Count;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SearchAlbum;
import com.daldatec.music.netcontrol.model.SearchProgram;
import com.daldatec.music.netcontrol.model.SearchRadio;
import com.daldatec.music.netcontrol.model.SearchSongList;
import com.daldatec.music.player.model.PlayItem;

import java.util.List;

public class SearchMappingUtil {

	public static PlayItem getPlayItem(SearchSongList item) {
		return new PlayItem();
	}

	public static PlayItem getPlayItem(SearchAlbum item) {
		return new PlayItem();
	}

	public static PlayItem getPlayItem(SearchProgram item) {
		return new PlayItem();
	}

	public static PlayItem getPlayItem(SearchRadio item) {
		return new PlayItem();
	}

	/**
	 * Copies the song list's id, source, type, name, image, description, music count, tag, date
	 * and creator into a new Channel. Its comment, love, hear and share counters go into a new
	 * Count attached to that channel.
	 */
	public static Channel getChannel(SearchSongList data) {
		Channel channel = new Channel();
		channel.mListId = Long.valueOf(data.getListid());
		channel.mListSrc = Integer.valueOf(data.getListsrc());
		channel.mListType = Integer.valueOf(data.getListtype());
		channel.mListName = data.getListname();
		channel.mListImage = data.getListimage();
		channel.mDescription = data.getDesc();
		channel.mMusicCount = data.getMusiccount();
		channel.mTagId = Integer.valueOf(data.getTagid());
		channel.mUpdateDate = data.getDate();
		channel.mCreateUid = Long.valueOf(data.getUid());
		channel.mCreateName = data.getNickname();
		Count count = new Count();
		count.mCommentCount = Integer.valueOf(data.getCommentcount());
		count.mLoveCount = Integer.valueOf(data.getLovecount());
		count.mHearCount = Integer.valueOf(data.getHearcount());
		count.mShareCount = Integer.valueOf(data.getSharecount());
		channel.mCount = count;
		return channel;
	}

	/**
	 * Uses the same mapping as the single-argument overload, without the music count, then appends
	 * the supplied songs to mItems. A null list adds nothing, and neither does an empty one.
	 */
	public static Channel getChannel(SearchSongList data, List<Music> items) {
		Channel channel = new Channel();
		channel.mListId = Long.valueOf(data.getListid());
		channel.mListSrc = Integer.valueOf(data.getListsrc());
		channel.mListType = Integer.valueOf(data.getListtype());
		channel.mListName = data.getListname();
		channel.mListImage = data.getListimage();
		channel.mDescription = data.getDesc();
		channel.mTagId = Integer.valueOf(data.getTagid());
		channel.mUpdateDate = data.getDate();
		channel.mCreateUid = Long.valueOf(data.getUid());
		channel.mCreateName = data.getNickname();
		Count count = new Count();
		count.mCommentCount = Integer.valueOf(data.getCommentcount());
		count.mLoveCount = Integer.valueOf(data.getLovecount());
		count.mHearCount = Integer.valueOf(data.getHearcount());
		count.mShareCount = Integer.valueOf(data.getSharecount());
		channel.mCount = count;
		if (items != null) {
			channel.mItems.addAll(items);
		}
		return channel;
	}

	/**
	 * The id and name come from the album getters rather than the list ones. The Count is new and
	 * keeps its defaults, and the album's own soundlist, when present, becomes the channel's
	 * items.
	 */
	public static Channel getChannel(SearchAlbum data) {
		Channel channel = new Channel();
		channel.mListId = Long.valueOf(data.getAlbumid());
		channel.mListSrc = Integer.valueOf(data.getListsrc());
		channel.mListType = Integer.valueOf(data.getListtype());
		channel.mListName = data.getAlbum();
		channel.mListImage = data.getAlbumimage();
		channel.mMusicCount = Integer.valueOf(data.getMusiccount());
		channel.mTagId = Integer.valueOf(data.getTagid());
		channel.mCount = new Count();
		if (data.getSoundlist() != null) {
			channel.mItems.addAll(data.getSoundlist());
		}
		return channel;
	}

	/**
	 * Builds a channel that holds exactly one Music made from the program's own song fields. The
	 * description slot carries the program's duration string, and the Count gets only the comment
	 * and hear counters.
	 */
	public static Channel getChannel(SearchProgram data) {
		Channel channel = new Channel();
		channel.mListId = data.getAlbumId();
		channel.mListSrc = data.getListSrc();
		channel.mListType = data.getListType();
		channel.mListImage = data.getAlbumimage();
		channel.mDescription = data.getDuration();
		channel.mAvatar = null;
		Count count = new Count();
		count.mCommentCount = data.getCommentCount();
		count.mHearCount = data.getHearCount();
		channel.mCount = count;
		Music music = new Music();
		music.mId = data.getMusicId();
		music.mSrc = data.getMusicSrc();
		music.mName = data.getMusicName();
		music.mUrl = data.getMusicurl();
		// The 1000L operand makes the multiplication run in long arithmetic, so a large result
		// from Functions.fromTimeString cannot overflow int. For example, a result of 245 gives
		// 245000.
		music.mDuration = Functions.fromTimeString(data.getDuration()) * 1000L;
		channel.addItem(music);
		return channel;
	}

	/**
	 * Builds the same Music that getChannel(SearchProgram) wraps, for callers that need only the
	 * song. If either field mapping changes, the two must be kept in step.
	 */
	public static Music getMusic(SearchProgram data) {
		Music music = new Music();
		music.mId = data.getMusicId();
		music.mSrc = data.getMusicSrc();
		music.mName = data.getMusicName();
		music.mUrl = data.getMusicurl();
		music.mDuration = Functions.fromTimeString(data.getDuration()) * 1000L;
		return music;
	}

	/**
	 * Sets the same channel fields as getChannel(SearchProgram), but the items come from the
	 * caller instead of the program's own song. When items is null, no songs are added.
	 */
	public static Channel getChannel(SearchProgram data, List<Music> items) {
		Channel channel = new Channel();
		channel.mListId = data.getAlbumId();
		channel.mListSrc = data.getListSrc();
		channel.mListType = data.getListType();
		channel.mListImage = data.getAlbumimage();
		channel.mDescription = data.getDuration();
		channel.mAvatar = null;
		Count count = new Count();
		count.mCommentCount = data.getCommentCount();
		count.mHearCount = data.getHearCount();
		channel.mCount = count;
		if (items != null) {
			channel.mItems.addAll(items);
		}
		return channel;
	}

	/**
	 * setNumber receives the size of the same mMusic list that is then appended, so the number
	 * matches the songs added. When mMusic is null, neither is set.
	 */
	public static Channel getChannel(SearchRadio data) {
		Channel channel = new Channel();
		channel.mListId = Long.valueOf(data.getListid());
		channel.mListSrc = Integer.valueOf(data.getListsrc());
		channel.mListType = Integer.valueOf(data.getListtype());
		channel.mListName = data.getListname();
		channel.mListImage = data.getListimage();
		channel.mTagId = Integer.valueOf(data.getTagid());
		channel.mDescription = data.getDesc();
		if (data.mMusic != null) {
			channel.setNumber(data.mMusic.size());
			channel.mItems.addAll(data.mMusic);
		}
		return channel;
	}

}
