// Stand-in for Baidu location's BDLocation: one location fix (see LocationClient for where it comes from).
package com.baidu.location;

/**
 * Holds only type, coordinates, province, city and district, fixed at construction; Baidu's class
 * has public setters and more fields.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeOffLineLocationFail = 67;
	public static final int TypeOffLineLocationNetworkFail = 68;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final String mProvince;
	private final String mCity;
	private final String mDistrict;

	BDLocation(int locType, double latitude, double longitude, String province, String city, String district) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
	}

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
