/*
 * Holds a province name and its cities in the same way as CityModel. The list is created lazily,
 * and setCityList copies entries in, so a null argument leaves the list empty.
 */
package com.daldatec.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份实体类
 *
 */
public class ProvinceModel {
	private String mName; // 省份名字
	private List<CityModel> mCitys; // 城市

	public ProvinceModel() {
		super();
	}

	public ProvinceModel(String name, List<CityModel> cityList) {
		setName(name);
		setCityList(cityList);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Never returns null; callers may modify the returned list directly, and the change is kept.
	 */
	public List<CityModel> getCityList() {
		if (mCitys == null) {
			mCitys = new ArrayList<CityModel>();
		}
		return mCitys;
	}
	
	public void setCityList(List<CityModel> cityList) {
		getCityList().clear();
		if (cityList != null) {
			getCityList().addAll(cityList);
		}
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + mName + ", cityList=" + mCitys
				+ "]";
	}
}
