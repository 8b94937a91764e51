/*
 * Reads a single Music from the object under data. It returns null when data is absent or when any
 * step throws.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.Music;

import org.json.JSONObject;

public class LocalMusicParser extends Parser<Music> {

    @Override
    public Music parseInner(JSONObject obj) {
        Music music = null;
        // A missing data key gives null, not an empty Music.
        if (!obj.has(JsonParserKey.JSON_DATA)) {
            return music;
        }
        // If data is present but not an object, musicObj is null, so the first optLong throws and
        // the catch turns the result into null.
        JSONObject musicObj = obj.optJSONObject(JsonParserKey.JSON_DATA);
        try {
            music = new Music();
            music.mId = musicObj.optLong(JsonParserKey.JSON_LIST_MUSIC_ID);
            music.mName = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_NAME);
            music.mSrc = musicObj.optInt(JsonParserKey.JSON_ALBUM_SOUND_SRC, 0);
            music.mAlbumId = musicObj.optInt(JsonParserKey.JSON_LIST_MUSIC_ALBUMID, 0);
            music.mAlbum = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_ALBUM);
            music.mSinger = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_SINGER);
            music.mSingerId = musicObj.optInt(JsonParserKey.JSON_LIST_MUSIC_SINGERID, 0);
            music.mUrl = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_PLAYURL);
            // The value from Functions.fromTimeString is multiplied by 1000L, so the product is
            // computed as a long.
            music.mDuration = Functions.fromTimeString(musicObj
                    .optString(JsonParserKey.JSON_LIST_MUSIC_DURATION)) * 1000L;
            music.mAlbumImage = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_ALBUMIMAGE);
            music.mSmallAlbumImage = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_SMALLALBUMIMAGE);
            music.mLyric = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_LYRIC);
            music.mLyricText = musicObj.optString(JsonParserKey.JSON_LIST_MUSIC_LYRIC_TEXT);
        } catch (Exception e) {
            // A partly filled Music is discarded, so the caller gets either a complete object or
            // null.
            music = null;
        }
        return music;
    }

}
