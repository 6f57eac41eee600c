package com.telremex.cargo.model;

public class tradeAddressModel {
	
	public int orderNum; //货物顺序。0，1，2，3......
	/**
	 * The flags are 0/1 ints; the default 0 means that step is not yet done.
	 */
	public int is_freight;//是否已经装货。0为没装，1为已装
	public int is_arrive; //是否已经到达。0为没到，1为到了
	public int is_complete;//是否已经卸货。0为没完成, 1为已完成
	public String addressShort;//地址短地址
	public String addressLong; //地址长地址
	public String timeTag;//各种时间点
}
