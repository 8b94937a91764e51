/*
 * Copies the comment, hear, share and love counters from one JSON object into a Count; any missing
 * or non-numeric counter becomes 0.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Count;

import org.json.JSONObject;

public class CountParser extends Parser<Count> {
    @Override
    public Count parseInner(JSONObject obj) {
        Count count = new Count();
        count.mCommentCount = obj.optInt("commentcount");
        count.mHearCount = obj.optInt("hearcount");
        count.mShareCount = obj.optInt("sharecount");
        count.mLoveCount = obj.optInt("lovecount");
        return count;
    }
}
