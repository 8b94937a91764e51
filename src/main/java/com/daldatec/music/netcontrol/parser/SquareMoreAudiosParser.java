/*
 * Parses a single-track list response into SquareMoreSongs, turning each "musiclists" entry into a
 * SongTable.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareMoreAudiosParser extends Parser<SquareMoreSongs> {

    @Override
    public SquareMoreSongs parseInner(JSONObject obj) {
        SquareMoreSongs songList = new SquareMoreSongs();
        songList.mRetcode = obj.optString("retcode");
        songList.mRetmsg = obj.optString("retmsg");
        // The total comes from "musiccount" here, whereas SquareMoreSongsParser reads "listcount".
        songList.mListcount = obj.optInt("musiccount");
        if (obj.has("musiclists")) {
            JSONArray arrayList = obj.optJSONArray("musiclists");
            List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
                    new SquareAudioSongTableParser(2));
            songList.mSongTableList = songTableList;
        }
        return songList;
    }

}
