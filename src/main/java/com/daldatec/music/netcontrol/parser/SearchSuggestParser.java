/*
 * Splits the suggests string into a word list with Functions.convertListFromString. Unlike
 * SearchHotwordParser, it stores the list without a size cap.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.SearchHotword;

import java.util.List;

import org.json.JSONObject;

public class SearchSuggestParser extends Parser<SearchHotword> {

	@Override
	public SearchHotword parseInner(JSONObject obj) {
		SearchHotword hotword = new SearchHotword();
		// Without suggests, the result keeps its default data.
		if(obj!=null&&obj.has("suggests")){
			String strHotword = obj.optString("suggests");
			List<String> words = Functions.convertListFromString(strHotword);
			hotword.setDatas(words);
		}
		return hotword;
	}

}
