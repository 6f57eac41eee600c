/*
 * Describes a placed order: timestamps of its stages, fee strings, addresses, the assigned owner,
 * the price, the evaluation and the stops in tradeAddressList. status is read against the STATUS_*
 * values and type against the ORDER_TYPE_* values. cancel_type uses its own cancel constants.
 */
package com.telremex.cargo.model;

import com.telremex.app.lib.module.BaseModel;

import java.util.List;

/**
 * Description: 订单
 *
 */
public class OrderModel extends BaseModel {
	
	/**
	 * Values for type; an unset type stays 0, matching none of them.
	 */
	public static final int ORDER_TYPE_NORMAL = 1; //在线联系订单
	public static final int ORDER_TYPE_VOICE = 2;  //抢语音订单
	public static final int ORDER_TYPE_TEXT = 3;  //文字找货车前台显示抢单
	public static final int DIRECT_ORDER_TYPE_TEXT = 4;  //文字找货车前台显示直接找车
	
    /**
     * Status numbers run 0, -1, 1 to 5 and 7; no constant here has the value 6.
     */
    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_CANCEL_CARGO = -1; 

    /**
     * These reuse the numbers of STATUS_ENSURE and STATUS_AFFIRM, so compare them only with
     * cancel_type.
     */
    public static final int STATUS_CANCEL_TYPE_DRIVER= 1; //车主方取消
    public static final int STATUS_CANCEL_TYPE_CARGO= 2 ; //货主方取消
	
	public static final int STATUS_ENSURE = 1; // 确认成交

	public static final int STATUS_AFFIRM = 2; // 买家确认收货
	
	public static final int STATUS_FREIGHTING = 3;  //正在运输中
	public static final int STATUS_CARGO_DELIVERY = 4;
	public static final int STATUS_TO_EVALUATE = 5;  //待评价
	
	public static final int STATUS_HAVE_EVALUATION = 7;  //已评价
	
	public long id;
	public long findCarID;
    /**
     * Default 0 matches neither cancel type.
     */
    public int cancel_type;
    public String createTime;
    public String cancelTime;
    public String confirmTime;
    public String freightTime;
    public String arriveTime;
    public String completeTime;
    public int use_fav_address;
    public String startPrice;
    public String overPrice;
    public String deliveryTime;
    public String deliveryPrice;
    public String returnPrice;
    public String returnWastPrice;
    public String waitPrice;
    public String remark;
    public String collectingMoney;

    
    
    /**
     * Default 0 equals STATUS_CANCEL, so an order whose status was never set reads as cancelled.
     */
    public int status; //订单状态
	public String fromAddress;
	public String toAddress;
	public String number; //订单编号
	public CarModel driver; //车主信息
	public double price;
	
	public int type; //使用以上的订单类型ORDER_TYPE_*
	
	public String statusDesc;
	
	public boolean isConlection;	//司机是否已通电话
	public EvaluateModel evaluate;  //订单评价,为null代表无评价
	
	//抢单
	public VoiceModel orderVoice;
	public List<tradeAddressModel> tradeAddressList;
	public boolean isRead; //最小化时，是否被查看过
	
	public String status_desc;


}
