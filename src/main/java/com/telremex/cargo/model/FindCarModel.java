/*
 * Describes a cargo owner's car request: voice fields inherited from VoiceModel, start and
 * destination addresses, fee strings, required vehicle types, response counts, expiry timing and
 * the assigned owner. findCarType tells whether the request was published as voice or text.
 * orderValid marks whether the request is still valid.
 */
package com.telremex.cargo.model;

import java.util.List;

/**
 * Description: 找车
 *
 */
public class FindCarModel extends VoiceModel {

	private static final long serialVersionUID = 1L;
	
	public long findCarID; //催单或查询详情使用
	
	public String fromAddress;  //起点文字描述
	
	public List<ShippingAddressModel> toAddressList; //终点列表
	public ShippingAddressModel fromAddressModel; 
	
	public double help_charge;
	public String waitPrice;
	public String deliveryPrice;
	public String deliveryTime;
	public String returnPrice;
	public String returnWastPrice;
	public String startPrice;
	public String overPrice;
	public String addressId; //常用线路id
	
	public boolean useCreidt;

	
	
	//车辆需求
	public int findCarType;
	/**
	 * Values for findCarType; the default 0 is neither.
	 */
	public static final int TYPE_VOICE = 1;//货方的发布类型，语音订单
	public static final int TYPE_TEXT = 2;//货方的发布类型，文字订单
	public String needModule; //需要的车型信息，要求按json类型存储，
							 //车型要求信息为CarSortModel列表json化存储
	public int offerPeopleNum; //报价人数
	public int receivePeopleNum; //接收人数
	public String to_address_list;// 目的地1，目的地2，目的地3
	public long sendTime;//查询距离发送时间点限制车主个数
	public String mPrePrice;  //预算价格
	public String cargo_name;
	public long drivingDistance; //计算好的路程
	public String drivingDistanceShow;
    public int follow_num;//服务器返回意向报价数量
	
	//服务器返回的与订单有效性有关的参数
	public static final int ORDERVALID_YES = 0;
	public static final int ORDERVALID_NO = 1;
	/**
	 * Because valid is 0, a newly built object reads as valid until the field is set.
	 */
	public int orderValid; //订单是否有效,0有效，1无效
	public long expireTime;  //订单超时设置时间
	public int expireTimeMinute;
	public int expireTimeSecond;
	public long serverTime;	//服务器当前时间
	public long localExpireTime;	//最终客户端使用超时时间
	public String orderCreateTime;

	public CarModel mCarModel; //代表车主信息
	
	
	public boolean need_return;	//是否回头车
	public boolean need_carry;	//是否搬运

}
