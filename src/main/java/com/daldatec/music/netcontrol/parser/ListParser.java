/*
 * Turns a JSONArray into a list of models by handing each object element, as its JSON text, to a
 * per-item Parser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListParser<T extends BaseObject> {

    public List<T> parseJsonObjectArray(JSONArray arrayObj, Parser<T> parser) {
        ArrayList<T> arrayBaseObject = new ArrayList<T>();
        // Null or empty input returns an empty, mutable list rather than null.
        if (arrayObj == null || arrayObj.length() == 0) {
            return arrayBaseObject;
        }
        for (int i = 0; i < arrayObj.length(); i++) {
            // optJSONObject gives null for entries that are not objects. Those entries are
            // skipped, as are elements whose parse returns null, so the result can be shorter than
            // the array.
            JSONObject jsonObj = arrayObj.optJSONObject(i);

            // reset per element so a non-object entry does not re-add the previous result
            T baseObject = null;
            if (jsonObj != null) {
                baseObject = parser.parse(jsonObj.toString());
            }
            if (baseObject != null) {
                arrayBaseObject.add(baseObject);
            }
        }

        return arrayBaseObject;
    }

}
