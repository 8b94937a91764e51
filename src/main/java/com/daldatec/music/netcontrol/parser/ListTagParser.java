/*
 * Maps one hot-tag object to a ListTag.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.ListTag;

import org.json.JSONObject;

public class ListTagParser extends Parser<ListTag> {

    @Override
    public ListTag parseInner(JSONObject obj) {
        ListTag listTag = new ListTag();
        // When a key is missing, optInt gives 0 and optString gives an empty string.
        listTag.mListTagId = obj.optInt(JsonParserKey.JSON_LIST_TAG_ID);
        listTag.mListTagName = obj.optString(JsonParserKey.JSON_LIST_TAG_NAME);
        return listTag;
    }

}
