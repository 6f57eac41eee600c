/*
 * Wraps a list of bill entries in a BaseModel subtype.
 */
package com.telremex.cargo.model;

import com.telremex.app.lib.module.BaseModel;

import java.util.List;

public class DayBillModel extends BaseModel {

	public List<BaseBillModel> mList;
}
