/*
 * Holds one district's name; toString shows it as DistrictModel [name=...], with a null name
 * printed as null.
 */
package com.daldatec.music.model;

/**
 * 区域实体类
 *
 */
public class DistrictModel {
	private String mName; // 区域名字

	public DistrictModel() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + mName + "]";
	}
}
