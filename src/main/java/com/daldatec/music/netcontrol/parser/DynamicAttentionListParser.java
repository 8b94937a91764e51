/*
 * Flattens the "listinfo" array of a feed response into one DynamicAlbum used as a container. Each
 * array element becomes its own DynamicAlbum describing a single song, appended to the container's
 * album list in array order.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DynamicAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicAttentionListParser extends Parser<DynamicAlbum> {

	@Override
	public DynamicAlbum parseInner(JSONObject obj) {
		DynamicAlbum album = new DynamicAlbum();
		// optJSONArray gives null when "listinfo" is missing or is not an array, and the container
		// then comes back with no entries.
		JSONArray jsonArray = obj.optJSONArray("listinfo");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				DynamicAlbum _album = new DynamicAlbum();
				JSONObject _obj = jsonArray.optJSONObject(i);
				// Song entries are keyed by "musicid", where the subscription feed reads "listid".
				_album.setMusicId(_obj.optInt("musicid"));
				_album.setNickName(_obj.optString("nickname"));
				_album.setAvatar(_obj.optString("avatar"));
				_album.setListType(_obj.optInt("type"));
				_album.setMusicName(_obj.optString("musicname"));
				_album.setListImage(_obj.optString("listimage"));
				_album.setDesc(_obj.optString("desc"));
				_album.setMusicUrl(_obj.optString("musicurl"));
				_album.setDuration(_obj.optString("duration"));
				_album.setHearCount(_obj.optInt("hearcount"));
				_album.setShareCount(_obj.optInt("sharecount"));
				_album.setCommenCount(_obj.optInt("commentcount"));
				_album.setLoveCount(_obj.optInt("lovecount"));
				_album.setDate(_obj.optString("date"));
				album.getAlbumArrays().add(_album);
			}
			return album;
		}
		return album;
	}
}
