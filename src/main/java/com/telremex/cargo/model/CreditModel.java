/*
 * Integer balance figures together with a list of bills.
 */
package com.telremex.cargo.model;

import java.util.List;

public class CreditModel {

	public int totalBalance; // 查询可用余额 元
	public int rechargeAmount;// 可用于充值的余额
	public List<BillModel> mList;
}
