/*
 * Gets one device position through the Baidu LocationClient and turns it into an address. The
 * constructor starts the client; the first fix is sent to PlaceControl.getCoordAddress and the
 * client is stopped. The reply handler writes coordinates, address and city into AppSaveConfig and
 * saves them. On both success and failure it sends a "LOCATION_TAG" broadcast through the
 * constructor's context.
 */
package com.telremex.cargo.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.controller.PlaceControl;
import com.telremex.cargo.net.async.AsyncHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private Context mContext;

	public LocationUtils(Context context) {
		mContext = context;
		DestroyLocation();
		initLocation();
	}

	/**
	 * Asks the client for another fix; relies on the client created in initLocation still being
	 * set.
	 */
	public void StartLocation() {
		mLocationClient.requestLocation();
	}

	/**
	 * Stops and drops the client only when it is running; afterwards StartLocation has no client
	 * to call, so a new LocationUtils must be built.
	 */
	public void DestroyLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
			myListener = null;
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(BaseApplication.baseApp); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Periodic scan interval from BaseApplication; the listener stops the client on the first
		// non-null fix.
		option.setScanSpan(BaseApplication.MY_LOCATION_INTERVAL);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/*****
	 * 定位结果回调
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				PlaceControl
						.getCoordAddress(location.getLongitude(),
								location.getLatitude(), getCoordAddressHandler);
				mLocationClient.stop();
			}
		}
	}

	// 百度根据经纬度反向解析地址结果
	private AsyncHandler getCoordAddressHandler = new AsyncHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			mLocationClient.stop();
			AppSaveConfig.city = null;
			AppSaveConfig.currentAddress = "获取位置失败";
			AppSaveConfig.latitude = 0;
			AppSaveConfig.longitude = 0;
			AppSaveConfig.saveAppConfig();

			Intent intent = new Intent("LOCATION_TAG");
			mContext.sendBroadcast(intent);
		}

		@Override
		public void onSuccess(String content) {
			// An empty reply saves nothing and sends no broadcast.
			if (StringUtil.isNotEmpty(content)) {
				try {
					JSONObject result = new JSONObject(content)
							.getJSONObject("result");
					JSONObject addressComponent = result
							.optJSONObject("addressComponent");
					JSONObject location = result.optJSONObject("location");
					// Coordinates from the reply replace the device fix in AppSaveConfig.
					AppSaveConfig.latitude = (location.optDouble("lat"));
					AppSaveConfig.longitude = (location.optDouble("lng"));
					String address = result.get("formatted_address").toString();
					String city = addressComponent.optString("city");
					// An empty address or city keeps the previously stored value rather than
					// blanking it.
					if (StringUtil.isNotEmpty(address)) {
						AppSaveConfig.currentAddress = address;
					}
					if (StringUtil.isNotEmpty(city)) {
						AppSaveConfig.city = city;
					}
					AppSaveConfig.saveAppConfig();
				} catch (JSONException e) {
					// A reply without result or formatted_address (e.g. an error status) is a failure.
					onFailure(e, content);
					return;
				}

				Intent intent = new Intent("LOCATION_TAG");
				mContext.sendBroadcast(intent);
			}
		}
	};
}
