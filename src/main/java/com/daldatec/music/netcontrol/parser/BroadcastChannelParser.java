/*
 * Maps one channel JSON object onto a Channel by copying its list metadata. When "musiclists"
 * holds a single object, MusicParser turns that object into one Music item, which is added to the
 * channel.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;

import org.json.JSONObject;

public class BroadcastChannelParser extends Parser<Channel> {
    @Override
    public Channel parseInner(JSONObject obj) {
        Channel channel = new Channel();
        // A missing "listid" becomes -1, while every other missing number becomes 0 and every
        // missing string becomes empty.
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
        if (obj.has("musiclists")) {
            // Unlike ChannelParser, this reads "musiclists" as an object, so when the key holds an
            // array optJSONObject returns null and no song is added.
            JSONObject objList = obj.optJSONObject("musiclists");
            if (objList != null) {
                MusicParser parser = new MusicParser();
                Music music = parser.parseInner(objList);
                if (music != null) {
                    channel.addItem(music);
                    // The channel number comes from the size of the item list after the add, not
                    // from "musiccount".
                    channel.setNumber(channel.getItems().size());
                }
            }
        }
        return channel;
    }
}
