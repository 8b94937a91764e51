/*
 * Flattens the "albumlists" array into a container DynamicAlbum. Each element becomes a child
 * DynamicAlbum describing one subscribed list, with its owner, tag, song count and counters,
 * appended in array order.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DynamicAlbum;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicSubscriptionListParser extends Parser<DynamicAlbum> {

	@Override
	public DynamicAlbum parseInner(JSONObject obj) {
		DynamicAlbum album = new DynamicAlbum();
		// A missing or non-array "albumlists" leaves the container empty, and both return paths
		// give the same object.
		JSONArray jsonArray = obj.optJSONArray("albumlists");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				DynamicAlbum _album = new DynamicAlbum();
				JSONObject _obj = jsonArray.optJSONObject(i);
				_album.setListId(_obj.optInt("listid"));
				_album.setNickName(_obj.optString("nickname"));
				_album.setAvatar(_obj.optString("avatar"));
				_album.setListType(_obj.optInt("type"));
				_album.setTagId(_obj.optInt("tag_id"));
				_album.setListName(_obj.optString("listname"));
				_album.setListImage(_obj.optString("listimage"));
				_album.setMusicCount(_obj.optInt("musiccount"));
				// Each counter falls back to 0 when its key is absent.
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
