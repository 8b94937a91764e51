/*
 * Builds a Singer from the nested "data" object of a response, copying its id, names, counts and
 * text fields one by one.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Singer;

import org.json.JSONObject;

public class SingerParser extends Parser<Singer> {

    @Override
    public Singer parseInner(JSONObject obj) {
        Singer singer = new Singer();
        // If "data" is absent, the Singer is returned with all fields at their defaults.
        if (obj.has("data")) {
            JSONObject singerObj = obj.optJSONObject("data");
            singer.mId = singerObj.optLong("singerid");
            singer.mName = singerObj.optString("singername");
            // The source defaults to 0 explicitly; the other ints and the id also fall back to 0,
            // and the strings to an empty string.
            singer.mSrc = singerObj.optInt("singersrc", 0);
            singer.mGender = singerObj.optString("gender");
            singer.mDescription = singerObj.optString("description");
            singer.mEnglishName = singerObj.optString("english_name");
            singer.mLogoUrl = singerObj.optString("logo");
            singer.mCategory = singerObj.optString("category");
            singer.mAlbumsCount = singerObj.optInt("albums_count");
            singer.mRecommends = singerObj.optInt("recommends");
            singer.mPlayCount = singerObj.optInt("play_count");
            singer.mCompany = singerObj.optString("company");
        }
        return singer;
    }

}
