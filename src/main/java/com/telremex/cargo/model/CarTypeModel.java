/*
 * Describes a vehicle type with its pricing, load and image fields as strings. It offers linear
 * lookups by name or by value. It also rebuilds the list from the string kept by AppSaveConfig,
 * using ParseCarType.
 */
package com.telremex.cargo.model;

import com.telremex.cargo.json.ParseCarType;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.StringUtil;

import java.util.List;

public class CarTypeModel {
	
	public String name;
	public String value;
	public String starting_mileage;
	public String mileage_price;
	public String type_img_url;
	public String description;
	public String car_load;
	public String car_volum;
	public String starting_price;
	
	public static CarTypeModel findbyName(List<CarTypeModel> list,String name){
		// First match wins; a null name in the list throws NullPointerException, and an empty list
		// yields null.
		for(CarTypeModel item:list){
			if(item.name.equals(name))
				return item;
		}
		return null;
	}
	
	/**
	 * Returns the first item whose value equals the id, or null.
	 */
	public static CarTypeModel findbyId(List<CarTypeModel> list,String id){
		// An item whose value is null throws NullPointerException before later items are checked.
		for(CarTypeModel item:list){
			if(item.value.equals(id))
				return item;
		}
		return null;
	}
	
	public static List<CarTypeModel> getSaveCarTypeList(){
		List<CarTypeModel> result = null;
		String data = AppSaveConfig.getCarTypes();
		// With no saved data the method returns null rather than an empty list, so callers must
		// check.
		if(StringUtil.isNotEmpty(data)){
			result = ParseCarType.parseCarType(data);
		}
		return result;
	}

}
