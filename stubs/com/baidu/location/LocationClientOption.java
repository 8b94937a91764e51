// Stand-in for Baidu location's LocationClientOption: how often to report and whether with an address.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int mScanSpan;
	boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/** Coordinates are reported as the setting gives them, in whatever system that is. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 only one fix is reported per start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
