/*
 * Reads JSON replies from the find-car flow into model objects: the id of a new order, the list of
 * open requests with their countdowns, one request's detail wrapped in an OfferModel, and the
 * addresses and vehicle need of an order being retried. Each method builds its own objects from
 * the "data" member of the reply and shares no state with the others. Apart from the detail
 * parser, which logs JSONException, every method swallows its failures and reports them as 0 or
 * null.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.OfferModel;
import com.telremex.cargo.model.RetryOrderModel;
import com.telremex.cargo.utils.DateTimeUtil;
import com.telremex.cargo.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一、找车JSON解析
 */
public class ParseFindCar {
	
	/**
	 * 获取返回的订单ID
	 */
	public long parseFindCarID(String jsonStr) {
		// Zero is returned both when parsing fails and when data has no order_id.
		long orderID = 0;
		try {
			JSONObject jo = new JSONObject(jsonStr);
			JSONObject dataJO = jo.optJSONObject("data");
			orderID = dataJO.optLong("order_id");
		} catch (Exception e) {
			orderID = 0;
		}
		return orderID;
	}

	/**
	 * 获取找车订单列表model
	 */
	public List<FindCarModel> parseFindCarList(String jsonStr) {
		try {
			List<FindCarModel> fcmList = new ArrayList<FindCarModel>();
			JSONObject obj = new JSONObject(jsonStr);
			JSONArray jsonArray = obj.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject child = jsonArray.getJSONObject(i);
				if (child != null) {
					FindCarModel fcm = new FindCarModel();
					fcm.findCarID = child.optLong("order_id");
					fcm.expireTime = child.optLong("expire_time");
					fcm.serverTime = child.optLong("now_time");
					// Adding the server-side difference to the local clock gives a deadline
					// measured on this device: expire_time 1000 and now_time 880 give a deadline
					// 120000 ms after the current time.
					if (fcm.expireTime - fcm.serverTime >= 0) {
						fcm.localExpireTime = System.currentTimeMillis()
								+ (fcm.expireTime - fcm.serverTime) * 1000;
					}
					
					// The test here is strict, so a request whose difference is exactly 0 gets a
					// deadline above, but its minute and second fields are not set here; a
					// difference of 125 seconds splits into 2 minutes and 5 seconds.
					if(fcm.expireTime - fcm.serverTime > 0){
						fcm.expireTimeMinute = (int)((fcm.expireTime - fcm.serverTime)/60);
						fcm.expireTimeSecond = (int)(fcm.expireTime - fcm.serverTime) - fcm.expireTimeMinute * 60;
					}
					fcm.orderCreateTime = DateTimeUtil.getLongToString(child.optLong("create_time")*1000, "yyyy-MM-dd HH:mm");
					fcm.offerPeopleNum = child.optInt("offer_num");

					// Only order_type 1 is a text request; any other value, including a missing
					// key read as 0, is treated as voice.
					if ( 1 == child.optInt("order_type")) {
						fcm.findCarType = FindCarModel.TYPE_TEXT;
					} else {
						fcm.findCarType = FindCarModel.TYPE_VOICE;
					}
					fcm.fromAddress = child.optString("from_address");
					fcm.deliveryTime = child.optString("delivery_time");
					
					fcm.orderValid = child.optInt("order_valid");
					fcmList.add(fcm);
				}
			}

			return fcmList;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 *出发前找车订单详情
	 */
	public OfferModel parseVoiceOrderDetails(String jsonStr) {

		// A missing "data" object (e.g. an error reply) throws JSONException, and null is returned.
		try {
			OfferModel mSelectOfferModel = new OfferModel();
			JSONObject jo = new JSONObject(jsonStr);
			JSONObject jsonObject = jo.getJSONObject("data");

			FindCarModel vrm = new FindCarModel();
			vrm.findCarID = jsonObject.optLong("order_id");
			vrm.orderCreateTime = DateTimeUtil.getLongToString(jsonObject.optLong("create_time")*1000, "yyyy-MM-dd HH:mm");
			vrm.expireTime = jsonObject.optLong("expire_time");
			vrm.serverTime = jsonObject.optLong("now_time");
			// Here the deadline field holds the server's remaining time in milliseconds, not an
			// absolute time as in parseFindCarList.
			vrm.localExpireTime = jsonObject.optLong("time_left");
			vrm.localExpireTime *= 1000;//实际值：time_left 秒

			mSelectOfferModel.receiveNum = jsonObject.optInt("received_num");
			mSelectOfferModel.orderValid = jsonObject.optInt("order_valid");
			// Values other than 0 or 1 leave isCreatedOrder unset here.
			if(jsonObject.optInt("is_create_booking") == 0){
				mSelectOfferModel.isCreatedOrder = false;
			}
			else if(1 == jsonObject.optInt("is_create_booking")){
				mSelectOfferModel.isCreatedOrder = true;
			}

			mSelectOfferModel.voiceRecord = vrm;

			return mSelectOfferModel;
		} catch (JSONException e) {
			LogUtil.doException(e);
		}

		return null;
	}
	/**
	 * 重新找车订单解析
	 */
	public RetryOrderModel parseTextRetryOrder(String jsonStr){

		try {
			RetryOrderModel mRetryOrderModel = new RetryOrderModel();
			JSONObject jo = new JSONObject(jsonStr);
			// When data is absent this gives null, the next read throws, and the method returns
			// null.
			JSONObject jd = jo.optJSONObject("data");
			mRetryOrderModel.fromLocation = new LocationModel();
			mRetryOrderModel.fromLocation.name = jd.optString("fromAddressShort");
			mRetryOrderModel.fromLocation.address = jd.optString("fromAddress");

			mRetryOrderModel.toLocation = new LocationModel();
			mRetryOrderModel.toLocation.name = jd.optString("toAddressShort");
			mRetryOrderModel.toLocation.address = jd.optString("toAddress");

			mRetryOrderModel.needModule = jd.optString("need_model");

			// Coordinates missing from the reply become NaN through optDouble.
			mRetryOrderModel.fromLocation.longitude = jd.optDouble("fromLng");
			mRetryOrderModel.fromLocation.latitude = jd.optDouble("fromLat");
			mRetryOrderModel.toLocation.longitude = jd.optDouble("toLng");
			mRetryOrderModel.toLocation.latitude = jd.optDouble("toLat");

			return mRetryOrderModel;

		} catch (Exception e) {
		}

		return null;
	}
}
