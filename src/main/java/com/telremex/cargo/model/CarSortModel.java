/*
 * Name and value pair for a vehicle requirement, with lookup by name.
 */
package com.telremex.cargo.model;

import java.util.List;

public class CarSortModel {

	public String name;
	public String value;


	public CarSortModel(String name,String value) {
		this.name=name;
		this.value=value;
	}
	
	public static CarSortModel findbyName(List<CarSortModel> list,String name){
		// Returns the first match, or null if none; an item with a null name throws
		// NullPointerException.
		for(CarSortModel item:list){
			if(item.name.equals(name))
				return item;
		}
		return null;
	}
	
	
}
