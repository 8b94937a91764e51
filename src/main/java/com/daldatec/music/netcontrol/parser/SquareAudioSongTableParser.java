/*
 * Turns one square entry, which may stand for an album, a list or a single track, into a
 * SongTable. The entry's own "stype" takes precedence; otherwise the value given to the
 * constructor is used. That stype decides which id becomes listId and whether a Music is built.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SongTable;

import org.json.JSONObject;

public class SquareAudioSongTableParser extends Parser<SongTable> {

	// 0/null专辑、1歌单、2单曲
    private int mStype = -1;

    public SquareAudioSongTableParser() {

    }

    public SquareAudioSongTableParser(int stype) {
        mStype = stype;
    }

    @Override
    public SongTable parseInner(JSONObject obj) {
        SongTable songList = new SongTable();
        long albumid = 0;
        long musicid = 0;
        // Both ids stay 0 when their keys are absent.
        if (obj.has("albumid")) {
            albumid = obj.optLong("albumid");
        }
        if (obj.has("musicid")) {
            musicid = obj.optLong("musicid");
        }
        if (obj.has("stype")) {
            songList.stype = obj.optInt("stype");
        } else {
            songList.stype = mStype;
        }
        // For example, {"stype":1,"musicid":7,"albumid":3} gives listId 7; any other stype,
        // including the -1 fallback, gives listId 3.
        if (songList.stype == 1) {
            songList.listId = musicid;
        } else {
            songList.listId = albumid;
        }
        songList.listName = obj.optString("musicname");
        songList.listSrc = obj.optInt("listsrc");
        songList.listType = obj.optInt("listtype");
        songList.listImage = obj.optString("imageurl");
        songList.midImage = obj.optString("midimage");
        songList.tag_id = obj.optInt("tag_id");
        songList.update = obj.optString("update");
        songList.sort = obj.optLong("sort");
        songList.musiccount = obj.optInt("musiccount");
        songList.desc = obj.optString("desc");
        songList.nickname = obj.optString("nickname");
        if (obj.has("last_data_id")) {
            songList.setLastDataId(obj.optInt("last_data_id"));
        }

        // 0/null专辑、1歌单、2单曲，单曲需要创建好Music
        if (songList.stype == 2) {
            // The Music reuses the entry's musicname and both ids, so the table carries one track
            // built from the entry itself.
            Music music = new Music();
            music.mId = musicid;
            music.mSrc = obj.optInt("musicsrc");
            music.mName = songList.listName;
            music.mAlbumId = albumid;

            songList.addMusic(music);
        }

        return songList;
    }

}
