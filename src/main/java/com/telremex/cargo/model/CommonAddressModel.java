/*
 * Holds separate lists of departure and destination locations.
 */
package com.telremex.cargo.model;

import java.util.List;

public class CommonAddressModel {
	
	public List<LocationModel> mFromList;
	public List<LocationModel> mToList;
	

}
