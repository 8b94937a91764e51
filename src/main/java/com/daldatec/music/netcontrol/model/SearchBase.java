/*
 * Holds mixed search results as one list of BaseObject, so callers must check each element's type
 * before use. toString writes only the error fields.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchBase extends BaseObject {
	private static final long serialVersionUID = 1788177107157521825L;

	private List<BaseObject> datas = new ArrayList<BaseObject>();

	public List<BaseObject> getDatas() {
		return datas;
	}

	public void setDatas(List<BaseObject> datas) {
		this.datas = datas;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [").append("mErrorCode=")
				.append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);

		return builder.toString();
	}

}
