/*
 * Reads one song list's detail response into a SquareListDetail: the return code and message, the
 * list's metadata and, when present, its tracks parsed by MusicParser from "musiclists".
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SquareListDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareListDetailParser extends Parser<SquareListDetail> {

    @Override
    public SquareListDetail parseInner(JSONObject obj) {
        SquareListDetail songList = new SquareListDetail();
        songList.mRetcode = obj.optString("retcode");
        songList.mRetmsg = obj.optString("retmsg");
        // A missing list id yields -1 rather than 0, so an absent id cannot be mistaken for id 0.
        songList.listId = obj.optLong("listid", -1);
        songList.listSrc = obj.optInt("listsrc");
        songList.listName = obj.optString("listname");
        songList.listImage = obj.optString("listimage");
        // Unlike SongTableParser, this parser reads no midimage or focusimage and sets no stype.
        songList.desc = obj.optString("desc");
        songList.tag_id = obj.optInt("tag_id");
        songList.listType = obj.optInt("listtype");
        songList.date = obj.optString("date");
        songList.avatar = obj.optString("avatar");
        songList.uid = obj.optInt("uid");
        songList.nickname = obj.optString("nickname");
        songList.musiccount = obj.optInt("musiccount");
        songList.hearcount = obj.optInt("hearcount");
        songList.commentcount = obj.optInt("commentcount");
        // Tracks are stored in mMusicList; without the key, that field keeps its default.
        if (obj.has("musiclists")) {
            JSONArray arrayList = obj.optJSONArray("musiclists");
            List<Music> musicList = new ListParser<Music>().parseJsonObjectArray(arrayList, new MusicParser());
            songList.mMusicList = musicList;
        }
        return songList;
    }

}
