/*
 * Delivery address: a location plus a recipient name and phone.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

public class ShippingAddressModel  implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;

	public LocationModel locationModel;
	public String ShippingName;//详细收货地址
	public String ShippingPhone; //联系人手机号码
	
	/**
	 * The shallow copy shares locationModel, so editing that object changes both copies.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (ShippingAddressModel) super.clone();
	}
}
