/*
 * Reads saved-route replies: a list of route summaries, and the stops of one route split into a
 * pickup and its drop-offs on a FindCarModel. The detail parsers treat the first entry of
 * "locations" as the pickup and every later entry, in order, as a destination. One overload fills
 * a model the caller passes in and also records the route id; the other builds a fresh model.
 * Errors are swallowed and reported as null.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用线路JSON解析
 */
public class ParseLine {
	
	public List<CommonlyUsedLineModel> parseLineList(String jsonStr){
		
		try {
			List<CommonlyUsedLineModel> cmList = new  ArrayList<CommonlyUsedLineModel>();
			JSONObject json = new JSONObject(jsonStr);
			JSONArray jsonArray = json.optJSONArray("data");
			// A missing or empty data array gives an empty list, not null; a non-object entry
			// throws and makes the whole result null.
			if(jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject lineJSON = jsonArray.getJSONObject(i);
					CommonlyUsedLineModel cm = new CommonlyUsedLineModel();
					cm.id = lineJSON.optString("favoraddress_id");
					cm.lineName = lineJSON.optString("address_name");
					cm.destinationNum = lineJSON.optString("tolocation_size");
					cm.endAddress = lineJSON.optString("toaddress");
					cmList.add(cm);
				}

			}
			return cmList;
		} catch(Exception e){
		}

		return null;
	}
	
	/**
	 * Writes into and returns the caller's object; if parsing fails after addressId is set, null
	 * is returned but the caller's model is already partly changed. With no locations,
	 * fromAddressModel keeps whatever it held and toAddressList becomes empty.
	 */
	public FindCarModel parseLineDetails(String jsonStr, FindCarModel model){

		try {
			FindCarModel mTextOrderModel = model;
			List<ShippingAddressModel> samList = new ArrayList<ShippingAddressModel>();
			JSONObject json = new JSONObject(jsonStr);
			JSONObject objs = json.optJSONObject("data");
			mTextOrderModel.addressId = objs.optString("id");
			JSONArray jsonArray = objs.optJSONArray("locations");
			if(jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object entry gives null here and the next line throws, so the whole
					// parse returns null.
					JSONObject localObj = jsonArray.optJSONObject(i);
					LocationModel lm = new LocationModel();
					lm.name = localObj.optString("shotAddress");
					lm.address = localObj.optString("address");
					lm.latitude = localObj.optDouble("lat");
					lm.longitude = localObj.optDouble("lng");

					ShippingAddressModel sam = new ShippingAddressModel();
					sam.ShippingName = localObj.optString("name");
					sam.ShippingPhone = localObj.optString("mobile");
					sam.locationModel = lm;
					// For example, four locations give one pickup and three entries in
					// toAddressList.
					if (i == 0){
						mTextOrderModel.fromAddressModel = sam;
					}else {
						samList.add(sam);
					}
				}

			}

			mTextOrderModel.toAddressList = samList;
			return mTextOrderModel;
		} catch(Exception e){
		}

		return null;
	}
	
	/**
	 * 常用线路详情
	 */
	public FindCarModel parseLineDetails(String jsonStr) {
		
		try {
			FindCarModel mTextOrderModel = new FindCarModel();
			List<ShippingAddressModel> samList = new ArrayList<ShippingAddressModel>();
			JSONObject json = new JSONObject(jsonStr);
			JSONObject objs = json.optJSONObject("data");
			JSONArray jsonArray = objs.optJSONArray("locations");
			if(jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject localObj = jsonArray.optJSONObject(i);
					LocationModel lm = new LocationModel();
					lm.name = localObj.optString("shotAddress");
					lm.address = localObj.optString("address");
					lm.latitude = localObj.optDouble("lat");
					lm.longitude = localObj.optDouble("lng");
					
					ShippingAddressModel sam = new ShippingAddressModel();
					sam.ShippingName = localObj.optString("name");
					sam.ShippingPhone = localObj.optString("mobile");
					sam.locationModel = lm;
					if (i == 0){
						mTextOrderModel.fromAddressModel = sam;
					}else {
						samList.add(sam);
					}
				}
				
			}
			
			mTextOrderModel.toAddressList = samList;
			return mTextOrderModel;
		} catch(Exception e){
		}
		
		return null;
	}
}
