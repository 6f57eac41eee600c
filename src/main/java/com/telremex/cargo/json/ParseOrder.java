/*
 * Parses order replies into models: the order id of a direct find-car reply, a page of the order
 * list, one order's full detail with driver, prices, review and stop timeline, and the server
 * code, info and booking id after an order is created. Each method reads one reply on its own, and
 * none keeps state between calls. A reply that cannot be read gives null, and only the direct
 * find-car parser prints the stack trace of a JSONException.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.model.DirectFindCarResponse;
import com.telremex.cargo.model.EvaluateModel;
import com.telremex.cargo.model.OrderListModel;
import com.telremex.cargo.model.OrderModel;
import com.telremex.cargo.model.ServerBackModel;
import com.telremex.cargo.model.tradeAddressModel;
import com.telremex.cargo.utils.DataSource;
import com.telremex.cargo.utils.DateTimeUtil;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单JSON解析类
 */
public class ParseOrder{
	
	/**
	 * 直接找车成功
	 */
	public static DirectFindCarResponse parseDirectFindCarResponse(String jsonStr){
		// Unlike the other parsers, this reads order_id from the top level of the reply, not from
		// a data object; a missing key gives 0.
		DirectFindCarResponse mDirectFindCarResponse = null;
		try {
			JSONObject mResponse = new JSONObject(jsonStr);
			if(mResponse != null){
				mDirectFindCarResponse = new DirectFindCarResponse();
				mDirectFindCarResponse.OrderID = mResponse.optLong("order_id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDirectFindCarResponse;
	}
	
	/**
	 * 订单列表JSON解析
	 */
	public OrderListModel parseOrderList(String jsonStr) {
		
		try {
			OrderListModel orderListModel = new OrderListModel();
			List<OrderModel> omList = new ArrayList<OrderModel>();
			JSONObject json = new JSONObject(jsonStr);
			orderListModel.totalPage = json.optInt("total_page");
			// Only hasnext 1 means another page exists; any other value, or a missing key, gives
			// false.
			orderListModel.hasNextPage = json.optInt("hasnext") == 1 ? true : false;
			JSONArray jsonArray = json.optJSONArray("data");
			// A missing data array throws here, and the method returns null instead of an empty
			// list.
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject != null){
					OrderModel om = new OrderModel();
					om.id = jsonObject.optLong("order_id");
					om.number = jsonObject.optString("order_number");
					
					
					om.driver = new CarModel();
					om.driver.plates = jsonObject.optString("ve_plates");
					om.driver.userName = jsonObject.optString("driver");
					om.driver.userPhone = jsonObject.optString("mobile");
					om.driver.carFrontPhotoPath = jsonObject.optString("photo_thumb");
					
					om.createTime = jsonObject.optString("create_time");
					om.status = jsonObject.optInt("status");
					om.status_desc = jsonObject.optString("status_desc");
					om.cancel_type = jsonObject.optInt("cancel_type");
					om.price = jsonObject.optDouble("price");
					
					om.type = jsonObject.optInt("order_type");
					// Values other than 0 or 1 leave isRead unset here.
					if(jsonObject.optInt("is_read") == 0){
						om.isRead = false;
					}
					else if(1 == jsonObject.optInt("is_read")){
						om.isRead = true;
					}
					om.fromAddress = jsonObject.optString("from_address");
					om.toAddress = jsonObject.optString("to_address");
					om.deliveryTime = jsonObject.optString("delivery_time");
					omList.add(om);
				}
				// The list is assigned inside the loop, so with an empty data array orderModelList
				// is not set by this method.
				orderListModel.orderModelList = omList;
			}
			
			return orderListModel;
		} catch(Exception e){
		}
		
		return null;
	}
	
	/**
	 * 订单详情JSON解析
	 */
	public OrderModel parseOrderDetails(String jsonStr) {
		
		try {
			OrderModel om = new OrderModel();
			JSONObject jo = new JSONObject(jsonStr);
			JSONObject jsonObject = jo.optJSONObject("data");
			
			om.findCarID = jsonObject.optLong("order_id");
			
			om.driver = new CarModel();
			om.driver.plates = jsonObject.optString("ve_plates");
			om.driver.userName = jsonObject.optString("driver");
			om.driver.userPhone = jsonObject.optString("mobile");
			om.driver.carTypeID = jsonObject.optInt("ve_type");
			// carType is looked up by the ve_type id in DataSource.getCarTypes().
			om.driver.carType = DataSource.getCarTypes().get(om.driver.carTypeID);
			om.driver.carInfoID = jsonObject.optInt("vehicle_id");

			om.createTime = jsonObject.optString("create_time");
			om.status = jsonObject.optInt("status");
			om.cancel_type = jsonObject.optInt("cancel_type");
			om.price = jsonObject.optDouble("price");
			om.type = jsonObject.optInt("order_type");
			om.use_fav_address = jsonObject.optInt("use_fav_address");
			om.statusDesc = jsonObject.optString("status_desc");
			om.startPrice = jsonObject.optString("start_price");
			om.overPrice = jsonObject.optString("over_price");
			om.returnPrice = jsonObject.optString("return_price");
			om.returnWastPrice = jsonObject.optString("return_wast");
			om.deliveryPrice = jsonObject.optString("delivery_price");
			om.waitPrice = jsonObject.optString("wait_price");

			om.remark = jsonObject.optString("remark");
			om.collectingMoney = jsonObject.optString("help_charge");
			om.isConlection = jsonObject.optInt("collection") == 1;
			
			// evaluate is always a new object, so without comment_data callers get an empty
			// EvaluateModel rather than null.
			om.evaluate = new EvaluateModel();
			JSONObject evaluateJson = jsonObject.optJSONObject("comment_data");
			if(evaluateJson != null){
				om.evaluate.phoneNum = evaluateJson.optString("cargo_mobile");
				om.evaluate.level = evaluateJson.optInt("score");
				om.evaluate.content = evaluateJson.optString("content");

				// comment_time is multiplied by 1000 before formatting; for example, 1500000000
				// becomes 1500000000000.
				om.evaluate.time = DateTimeUtil.getLongToString(evaluateJson.optLong("comment_time")*1000, "yyyy-MM-dd HH:mm:ss");
			}
			
			JSONArray addressArray = jsonObject.optJSONArray("address_list");
			List<tradeAddressModel> list = new ArrayList<tradeAddressModel>();
			
			// The list is a timeline. Entry 0 is the pickup and is read from the from_* keys. The
			// last entry is the completion step and carries only is_complete and complete_time.
			// Entries between them are drop-offs. Four entries give a pickup, two drop-offs and a
			// completion. A single entry is read as the pickup, because the i == 0 test comes
			// first.
			if(addressArray != null && addressArray.length() > 0){
				for (int i = 0; i < addressArray.length(); i++){
					tradeAddressModel tam = new tradeAddressModel();
					JSONObject obj= addressArray.getJSONObject(i);
					//第一个取货地址
					if( i == 0 ){
						tam.addressLong = obj.optString("from_address_long");
						tam.addressShort = obj.optString("from_address_short");
						tam.timeTag = obj.optString("freight_time");
						tam.is_freight = obj.optInt("is_freight");
					}
					//最后一个完成
					else if ( i == addressArray.length()-1){
						tam.is_complete = obj.optInt("is_complete");
						tam.timeTag = obj.optString("complete_time");
					}
					else {
						tam.addressLong = obj.optString("to_address_long");
						tam.addressShort = obj.optString("to_address_short");
						tam.timeTag = obj.optString("arrive_time");
						tam.is_arrive = obj.optInt("is_arrive");
						tam.orderNum = obj.optInt("order_num");
					}
					
					list.add(tam);
				}
			}

			// An absent or empty address_list leaves an empty list, not null.
			om.tradeAddressList = list;
			
			return om;
		} catch(Exception e){
		}
		
		return null;
	}
	
	/**
	 * 发起订单后JSON解析
	 */
	public ServerBackModel parseCreateOrderID(String jsonStr){
		
		try {
			ServerBackModel serverBackModel = new ServerBackModel();
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The code comes from StringUtil.getServerCode, and info is copied as a string.
			serverBackModel.code = StringUtil.getServerCode(jsonObject);
			serverBackModel.info = jsonObject.optString("info");

			JSONObject jsonData = jsonObject.optJSONObject("data");

			// booking_id is stored in the object field, boxed as a Long, only when data is
			// present; without data the field is not set here.
			if(jsonData != null)
				serverBackModel.object = jsonData.optLong("booking_id");

			return serverBackModel;
		} catch(Exception e){
		}
		
		return null;
	}
}
