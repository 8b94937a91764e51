/*
 * Reads one song-list JSON object into a SongTable: the flat metadata fields first, then an
 * optional "musiclists" array parsed track by track with MusicParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SongTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongTableParser extends Parser<SongTable> {

    @Override
    public SongTable parseInner(JSONObject obj) {
        SongTable songList = new SongTable();
        // A missing list id yields -1, so it can be told apart from a real id of 0.
        songList.listId = obj.optLong("listid", -1);
        songList.listSrc = obj.optInt("listsrc");
        songList.listName = obj.optString("listname");
        songList.listImage = obj.optString("listimage");
        songList.midImage = obj.optString("midimage");
        songList.focusImage = obj.optString("focusimage");
        songList.desc = obj.optString("desc");
        songList.tag_id = obj.optInt("tag_id");
        songList.listType = obj.optInt("listtype");
        songList.date = obj.optString("date");
        songList.uid = obj.optInt("uid");
        songList.nickname = obj.optString("nickname");
        songList.musiccount = obj.optInt("musiccount");
        songList.hearcount = obj.optInt("hearcount");
        songList.commentcount = obj.optInt("commentcount");
        songList.avatar = obj.optString("avatar");
        // stype is set to 1 here whatever the JSON holds, unlike SquareAudioSongTableParser, which
        // reads it from the entry or from its constructor.
        songList.stype = 1;
        // Without "musiclists", the table keeps its default mMusic.
        if (obj.has("musiclists")) {
            JSONArray arrayList = obj.optJSONArray("musiclists");
            List<Music> musicList = new ListParser<Music>().parseJsonObjectArray(arrayList, new MusicParser());
            songList.mMusic = musicList;
        }
        return songList;
    }

}
