/*
 * Holds SimpleAlert entries in a public list that callers fill directly.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SimpleAlertList extends BaseObject {
	public List<SimpleAlert> alerts = new ArrayList<SimpleAlert>();

	/**
	 * 获取列表
	 */
	public List<SimpleAlert> getItems(){
		// alerts is public and may be set to null, so an empty list is put back first and this
		// method never returns null.
		if(alerts == null){
			alerts = new ArrayList<SimpleAlert>();
		}
		return alerts;
	}
	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}

}
