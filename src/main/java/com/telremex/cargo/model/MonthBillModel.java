/*
 * BaseModel subtype holding date and sum strings plus a list of bill entries.
 */
package com.telremex.cargo.model;

import com.telremex.app.lib.module.BaseModel;

import java.util.List;

public class MonthBillModel extends BaseModel{
	
	public String weekDate;
	public String sumMonth;
	public String sum;
	public List<BaseBillModel> mList;
	
}
