/* Stand-in for the Baidu Location SDK's LocationClientOption: holds the options. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean mOpenGps;
	LocationMode mLocationMode;
	String mCoorType;
	int mScanSpan;
	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
