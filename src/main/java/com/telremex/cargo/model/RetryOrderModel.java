/*
 * Serializable holder of JSON vehicle needs with start and end locations.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

public class RetryOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 订单多个车型和车辆信息json化
	 */
	public String needModule;
	public LocationModel fromLocation;
	public LocationModel toLocation;
	

}
