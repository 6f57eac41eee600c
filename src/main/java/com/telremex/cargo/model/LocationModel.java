/*
 * Serializable, cloneable place record holding region names and their ids, coordinates, a
 * free-text address, a name, a type and a usage count.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

public class LocationModel implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	
	public long id;
	
	//存储地址为字符串格式
	public String province;
	public String city;
	public String county;
	public String village;
	
	public double latitude; //纬度
	public double longitude;//经度
	
	//存储地址的id
	public int provinceID;
	public int cityID;
	public int countyID;
	public int villageID;
	public String address;
	public int count;	//使用次数统计
	public String name; // 地址名称
	
	//地址类型
	public int addressType;

	
	/**
	 * Every field is a primitive or a String, so the shallow Object.clone copy shares nothing
	 * mutable with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (LocationModel) super.clone();
	}


}
