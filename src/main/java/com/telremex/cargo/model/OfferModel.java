/*
 * Pairs a published request with its offer counts and order state.
 */
package com.telremex.cargo.model;

public class OfferModel{

	
	/**
	 * Here 1 means valid, the reverse of the ORDERVALID_* numbering in FindCarModel, so the two
	 * fields' values can't be compared directly.
	 */
	public static final int VALID = 1;
	public static final int INVALID = 0;
	
	public FindCarModel voiceRecord; //语音信息
	public int offerNum;		//回馈报价数目
	public int newOfferNum;
	public int receiveNum;
	
	public boolean isCreatedOrder; //是否已经成单，是则消失此订单
	public int orderValid; //订单状态，判断订单是否超时
	
}
