/*
 * Parses a category block: the header fields come from the nested "category" object, while its
 * "lists" array is turned into SongTables by a SquareAudioSongTableParser seeded with the
 * category's stype.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareCategory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioCategoryParser extends Parser<SquareCategory> {

    @Override
    public SquareCategory parseInner(JSONObject obj) {
        JSONObject obj_cate = obj.optJSONObject("category");
        SquareCategory category = new SquareCategory();
        category.mCategoryid = obj_cate.optString("categoryid");
        category.mCategoryname = obj_cate.optString("categoryname");
        category.mDate = obj_cate.optString("date");
        category.mImageurl = obj_cate.optString("imageurl");
        // This value is read before the list is parsed because it becomes the fallback stype for
        // every entry that lacks its own; for example, stype 2 here turns each such entry into a
        // single-track table.
        category.mStype = obj_cate.optInt("stype");
        category.mTagId = obj_cate.optString("categoryid");
        category.mTagName = obj_cate.optString("categoryname");
        if (obj.has("lists")) {
            JSONArray arrayList = obj.optJSONArray("lists");
            List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
                    new SquareAudioSongTableParser(category.mStype));
            category.mSongTableList = songTableList;
        }
        return category;
    }

}
