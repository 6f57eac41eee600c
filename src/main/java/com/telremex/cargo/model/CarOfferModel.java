/*
 * Extends the owner record with a quoted amount and offer state; isCancel takes the CANCEL_*
 * values declared below it.
 */
package com.telremex.cargo.model;

public class CarOfferModel extends CarModel{
	
	private static final long serialVersionUID = 1L;
	
	public String offerMoney;
	/**是否已报价车主*/
	public boolean isSelected;
	/**是否已打通车主*/
	public boolean isConlection;
	/**车主是否取消，0为未取消，1为货方取消，2为车方取消**/
	public int isCancel;
	public static final int CANCEL_NO=0;
	public static final int CANCEL_CARGO=1;
	public static final int CANCEL_CAR=2;

	
}
