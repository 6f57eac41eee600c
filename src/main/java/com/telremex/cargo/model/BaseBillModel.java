/*
 * Bill entry whose id, price and time are all strings; mList nests further entries of the same
 * type.
 */
package com.telremex.cargo.model;

import com.telremex.app.lib.module.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BaseBillModel extends BaseModel {
	public String id;
	public String price;
	public String time;
	/**
	 * Starts as an empty ArrayList, so entries can be added without a null check.
	 */
	public List<BaseBillModel> mList = new ArrayList<BaseBillModel>();

}
