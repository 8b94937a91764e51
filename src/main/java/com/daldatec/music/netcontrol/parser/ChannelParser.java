/*
 * Maps a full channel JSON object onto a Channel: the list metadata, the four counters, the songs
 * from a "musiclists" array and, only alongside that array, the tags from "taglists".
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ListTag;
import com.daldatec.music.netcontrol.model.Music;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelParser extends Parser<Channel> {

    @Override
    public Channel parseInner(JSONObject obj) {
        Channel channel = new Channel();
        // A missing "listid" becomes -1, while other numbers default to 0 and strings to empty.
        channel.mListId = obj.optLong("listid", -1);
        channel.mListSrc = obj.optInt("listsrc");
        channel.mListType = obj.optInt("listtype");
        channel.mListName = obj.optString("listname");
        channel.mListImage = obj.optString("listimage");
        channel.mMidImage = obj.optString("midimage");
        channel.mDescription = obj.optString("desc");
        channel.mMusicCount = obj.optInt("musiccount");
        channel.mUpdateDate = obj.optString("date");
        channel.mTagId = obj.optInt("tag_id");
        channel.mCreateUid = obj.optLong("uid");
        channel.mCreateName = obj.optString("nickname");
        channel.mAvatar = obj.optString("avatar");
        // CountParser reads its counters from this same top-level object, so the object is
        // serialized back to text to go through parse.
        channel.mCount = new CountParser().parse(obj.toString());
        if (obj.has("musiclists")) {
            JSONArray musicArray = obj.optJSONArray("musiclists");
            List<Music> localList = new ListParser<Music>().parseJsonObjectArray(musicArray, new MusicParser());
            channel.setItems(localList);
            // Tags are read only inside the "musiclists" branch, so a response with "taglists" but
            // no "musiclists" leaves the tags unset.
            if (obj.has("taglists")) {
                JSONArray tagArray = obj.optJSONArray("taglists");
                List<ListTag> tagList = new ListParser<ListTag>().parseJsonObjectArray(tagArray, new ListTagParser());
                channel.setTags(tagList);
            }
        }
        return channel;
    }
}
