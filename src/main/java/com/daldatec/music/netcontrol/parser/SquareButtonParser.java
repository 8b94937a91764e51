/*
 * Copies a square button's id, name, link URL and image URL from JSON into a SquareButton, all as
 * strings.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareButton;

import org.json.JSONObject;

public class SquareButtonParser extends Parser<SquareButton> {
    @Override
    public SquareButton parseInner(JSONObject obj) {
        SquareButton squareBtn = new SquareButton();
        // The id is read as a string, so a numeric JSON id is stored in its text form.
        squareBtn.mId = obj.optString("id");
        squareBtn.mName = obj.optString("name");
        squareBtn.mBturl = obj.optString("bturl");
        squareBtn.mBtimage = obj.optString("btimage");
        return squareBtn;
    }
}
