/*
 * Carries one vehicle owner's record: personal and company contact data, vehicle details and
 * photos, position and distance, pricing, ratings and evaluations. Integer status fields are read
 * against the constant groups declared at the top. CarOfferModel extends it. Being Serializable
 * and Cloneable, it can be passed whole or copied field by field.
 */
package com.telremex.cargo.model;

import java.io.Serializable;
import java.util.List;

public class CarModel implements Serializable, Cloneable{
	

	/**
	 * Only value defined for ownerLevel; an unset ownerLevel stays 0, which matches no constant.
	 */
	public static final int OWNERLEVEL_GOLD = 1;
	
	//审核状态：0-全部、1-未审核、2-审核失败
	public static final int AUDIT_ALL = 0;
	public static final int AUDIT_UNAUDITED = 1;
	public static final int AUDIT_FAIL = 2;
	
	public static final int USERCOMPENSATION_NO = 0;
	public static final int USERCOMPENSATION_YES = 1;
	
	/**
	 * Values for serviceUnit; an unset field stays 0, which is neither.
	 */
	public static final int SERVICE_UNIT_PERSONAL = 1;
	public static final int SERVICE_UNIT_COMPANY = 2;

	public static final int IDENTITYAUTH_NO = 0;
	public static final int IDENTITYAUTH_YES = 1;
	
	/**
	 * Kept at 1 across field changes, so serialized data written with a different field set still
	 * loads, with absent fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	public long carInfoID;
	public int id;

	public int auditState;
	public String userName;
	public String userPhone;
	public String identityNum;
	public String businessNum;
	public String madeDate;
	public String pactCode;
	public int serviceUnit;
	public boolean isFavorites;
	public int favoritesNum;

	public String corpName;
	public String corpTelNum;
	public String corpAddress;

	public String carAddress;
	public String vinCode;
	public int carBrandID;
	public int carTypeID;
	public String carBrand;
	public String carType;
	
	
	public String addTime;
	public String carFrontPhotoPath;
	public String carBehindPhotoPath;
	public String carSidePhotoPath;
	public String carAllPhotoPath;
	public String drivingYears;
	public String carRemark;
	public String failCause;
	public String plates;
	public int identityAuth;
	public String backAddressName;
	public int userCompensation;
	public int ownerLevel;
	public boolean isSubmited; //是否提交订单
	public int starLevel; //星级
	public boolean isPunish;
	
	public LocationModel parkingPlace;
	public String issince;
	
	/**是否电话联系过该车主*/
	public boolean isChecked;

	
	public double latitude;
	public double longitude;
	public String distance;
	public int dis;
	public String recordTime;
	public int startDistance;
	public String recommentPhone;
	public String[] serviceAreaShow;
	public String mRemarkText;
	public double perPrice;
	public double startPrice;
	public String bestGoods;
	

	
	public long callID;
	
	public List<EvaluateModel> evaluateList;
	
	/**车主被打通次数*/
	public int collection;
	
	public String goodRate; //好评率百分比（例如：100%）
	public int badComments; //差评数
	public int goodComments;//好评数
	public String verifyFailCause; //审核失败原因
	public long callTime;	   //用于呼叫车主，服务器验证码

	/**
	 * Object.clone makes a shallow copy: parkingPlace, evaluateList and serviceAreaShow stay
	 * shared with the original, so changing their contents affects both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	
}
