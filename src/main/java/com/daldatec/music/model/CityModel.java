/*
 * Holds a city name and its districts; the district list is created on first access and never
 * returned as null.
 */
package com.daldatec.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市实体类
 *
 */
public class CityModel {
	private String mName; // 城市名字
	private List<DistrictModel> mDistricts; // 区域

	public CityModel() {
	}

	public CityModel(String name, List<DistrictModel> districtList) {
		setName(name);
		setDistricts(districtList);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public List<DistrictModel> getDistricts() {
		if (mDistricts == null) {
			mDistricts = new ArrayList<DistrictModel>();
		}
		return mDistricts;
	}
	
	/**
	 * Clears the held list and then copies entries in, so later changes to the caller's list don't
	 * show here, and a null argument leaves an empty list.
	 */
	public void setDistricts(List<DistrictModel> districts) {
		getDistricts().clear();
		if (districts != null) {
			getDistricts().addAll(districts);
		}
	}

	@Override
	public String toString() {
		return "CityModel [name=" + mName + ", district=" + mDistricts + "]";
	}
}
