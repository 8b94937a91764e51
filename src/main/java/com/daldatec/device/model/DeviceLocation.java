/*
 * Holds a place as province, city and district plus latitude and longitude strings. It converts
 * the place to and from a JSON object keyed by StringRes constants, and compares places by the
 * three name fields only.
 */
package com.daldatec.device.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceLocation {
	
	public String province = "";
	
	public String city = "";

	public String district = ""; 
	
	public String lat = "";   
	
	public String lng = "";  
	
	/**
	 * Only non-empty fields become keys, so an all-empty location encodes to "{}"; any exception
	 * leaves the result null.
	 */
	public String encode() {
		JSONObject obj = new JSONObject();
		String result = null;
		try {
			if (!TextUtils.isEmpty(province))
				obj.putOpt(StringRes.JSON_LOCATION_PROVINCE, province);
			if (!TextUtils.isEmpty(city))
				obj.putOpt(StringRes.JSON_LOCATION_CITY, city);
			if (!TextUtils.isEmpty(district))
				obj.putOpt(StringRes.JSON_LOCATION_DISTRICT, district);
			if (!TextUtils.isEmpty(lat))
				obj.putOpt(StringRes.JSON_LOCATION_LAT, lat);
			if (!TextUtils.isEmpty(lng))
				obj.putOpt(StringRes.JSON_LOCATION_LNG, lng);
			result = obj.toString();
			
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Returns null for null or empty input or malformed JSON; missing keys come back as "", so the
	 * fields stay non-null.
	 */
	public static DeviceLocation decode(String location) {
		if (TextUtils.isEmpty(location))
			return null;
		try {
			JSONObject obj = new JSONObject(location);
			DeviceLocation result = new DeviceLocation();
			result.province = obj.optString(StringRes.JSON_LOCATION_PROVINCE, "");
			result.city = obj.optString(StringRes.JSON_LOCATION_CITY, "");
			result.district = obj.optString(StringRes.JSON_LOCATION_DISTRICT, "");
			result.lat = obj.optString(StringRes.JSON_LOCATION_LAT, "");
			result.lng  = obj.optString(StringRes.JSON_LOCATION_LNG, "");
			return result;

		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Sums the hash codes of the same three fields that equals compares, so equal locations hash
	 * alike whatever their lat and lng.
	 */
	public int hashCode() {
		return province.hashCode() + city.hashCode() + district.hashCode();
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// With province "" but city "X" and district "Y", city.contains("") is true, so the result
		// is "X-Y"; with both province and city empty the result is "".
		if(TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)){
		}else{
			if (!TextUtils.isEmpty(city) && city.contains(province)){
				sb.append(city).append("-").append(district);
			}else
				sb.append(province).append("-").append(city).append("-").append(district);
		}
		return sb.toString();
	}
	
	public boolean equals(Object o) {
		
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		DeviceLocation that = (DeviceLocation) o;
		if (!this.province.equals(that.province)) return false;
		if (!this.city.equals(that.city)) return false;
		if (!this.district.equals(that.district)) return false;
		return true;
	}
}
