/*
 * Builds an Activities record from the object under the "data" key, copying six string fields,
 * each empty when its key is absent; if "data" is missing or not an object, the new Activities
 * comes back with no field set rather than null.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Activities;

import org.json.JSONObject;

/**
 * @brief:活动card
 */
public class ActivitiesParser extends Parser<Activities> {
    @Override
    public Activities parseInner(JSONObject obj) {
        Activities act = new Activities();
        JSONObject actJson = obj.optJSONObject("data");
        if (actJson != null) {
            act.actname = actJson.optString("actname");
            act.acttitle = actJson.optString("acttitle");
            act.acturl = actJson.optString("acturl");
            act.actimage = actJson.optString("actimage");
            act.starttime = actJson.optString("starttime");
            act.endtime = actJson.optString("endtime");
        }
        return act;
    }
}
