/*
 * Splits the hostlist string into hot words with Functions.convertListFromString and stores them
 * with their number capped.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.SearchHotword;

import java.util.List;

import org.json.JSONObject;

public class SearchHotwordParser extends Parser<SearchHotword> {

	@Override
	public SearchHotword parseInner(JSONObject obj) {
		SearchHotword hotword = new SearchHotword();
		if (obj != null && obj.has("hostlist")) {
			String strHotword = obj.optString("hostlist");
			List<String> words = Functions.convertListFromString(strHotword);
			// keep at most 16 hot words
			if(words!=null&&words.size()>16){
				// Removal runs from the end so the remaining indices stay valid. With 20 words,
				// indices 19 down to 16 are removed and the first 16 stay.
				for(int i=words.size()-1;i>=16;i--){
					words.remove(i);
				}
			}
			hotword.setDatas(words);
		}
		return hotword;
	}

}
