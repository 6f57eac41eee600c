/*
 * Turns place-search and reverse-geocoding replies into app data. Search results become
 * LocationModel entries with a name, coordinates and an address, and a reverse-geocoding reply
 * yields its formatted address. lazyLoadAddress ties the two together by starting an asynchronous
 * PlaceControl lookup whose callback fills in the address of a given model. Failed address lookups
 * fall back to a fixed placeholder text.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.controller.PlaceControl;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点搜索JSON解析
 */
public class ParsePlace {
	
	public List<LocationModel> parseBaiDuResult(String jsonStr){
		
		try {
			List<LocationModel> mLocationModelList = new ArrayList<LocationModel>();
			JSONObject jo = new JSONObject(jsonStr);
			// A reply without a results array throws here, and the method returns null; a
			// non-object entry makes the name read below throw the same way.
			JSONArray mResults = jo.getJSONArray("results");
			if(mResults != null && mResults.length() > 0){
			for(int i=0; i<mResults.length(); i++){
				JSONObject mPointObj = mResults.optJSONObject(i);
				LocationModel mLocationModel = new LocationModel();
				mLocationModel.name = mPointObj.optString("name");

				JSONObject mPoint = mPointObj.optJSONObject("location");

                // A result without a location or a numeric lat/lng is skipped.
                try{
                    mLocationModel.latitude = mPoint.getDouble("lat");
                    mLocationModel.longitude = mPoint.getDouble("lng");
                } catch (Exception e) {
                    continue;
                }
				if(StringUtil.IsBusLines(mPointObj.optString("address"))){
                    mLocationModel.address = mPointObj.optString("");
				}else{
					mLocationModel.address = mPointObj.optString("address");
				}
				mLocationModelList.add(mLocationModel);
			}
			}
			return mLocationModelList;
		} catch(Exception e){
		}
		return null;
	}

	/**
	 * Returns lm at once; its address is written later by the callback, so at return it may still
	 * hold its earlier value.
	 */
	private LocationModel lazyLoadAddress(double latitude, double longitude, final LocationModel lm){
		final PlaceControl control = new PlaceControl();
		control.searchPlaceByGeo(latitude, longitude, new AsyncHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				lm.address = "地址不详";
			}

			@Override
			public void onSuccess(String content) {
				if(!StringUtil.isEmpty(content)){
					lm.address = parseBaiduAddress(content);
				}
				else{
					lm.address = "地址不详";
				}
			}
		});
		return lm;
	}

	public String parseBaiduAddress(String jsonStr){
		String mAddress = "地址不详";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			// A missing result or formatted_address throws JSONException, which leaves the
			// placeholder as the answer.
			JSONObject resultObj = jsonObject.getJSONObject("result");
			mAddress = resultObj.get("formatted_address").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mAddress;
	}
}
