/* Stand-in for the Baidu Location SDK's BDLocation: a fix with its coordinates and address parts. */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mProvince;
	private final String mCity;
	private final String mDistrict;
	private final String mStreet;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, String province, String city, String district,
			String street, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
		mAddrStr = addrStr;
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

	public String getStreet() {
		return mStreet;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
