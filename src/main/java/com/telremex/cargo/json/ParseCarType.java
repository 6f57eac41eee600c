/*
 * Turns a server reply whose "data" array lists vehicle types into CarTypeModel objects, copying
 * each field as a string, and returns null when the reply cannot be read.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.model.CarTypeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆类型JSON解析类
 */
public class ParseCarType {

	/**
	 * Any failure, including a missing data array or a non-object entry, is swallowed and gives
	 * null rather than a partial list; keys missing from an entry become empty strings.
	 */
	public static List<CarTypeModel> parseCarType(String jsonStr) {
		
		try {
			JSONObject jo = new JSONObject(jsonStr);
			JSONArray ja = jo.optJSONArray("data");
			
			List<CarTypeModel> ctmList = new ArrayList<CarTypeModel>();
			
			for(int i=0; i<ja.length(); i++){
				JSONObject child = ja.getJSONObject(i);
				if(child != null){
					CarTypeModel ctm = new CarTypeModel();
					ctm.name = child.optString("name");
					ctm.value = child.optString("value");
					ctm.description = child.optString("description");
					ctm.starting_price = child.optString("starting_price");
					ctm.starting_mileage = child.optString("starting_mileage");
					ctm.mileage_price = child.optString("mileage_price");
					ctm.car_load = child.optString("load");
					ctm.car_volum = child.optString("volum");
					ctm.type_img_url = child.optString("img_url");
					ctmList.add(ctm);
				}
			}
			return ctmList;
		} catch(Exception e){
		}
		
		return null;
	}
}
