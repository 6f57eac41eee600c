/*
 * Turns JSON reply strings into model objects: service phone numbers, a credit balance with
 * tickets, a score, usable tickets and their count, notice texts, and the start and end address
 * lists held in CommonAddressModel. Each public method parses the text into a JSONObject, creates
 * its model once parsing succeeds, and reads the payload under "data" with opt* readers. Missing
 * keys therefore become 0, NaN, "" or null rather than errors. When the JSON is malformed, the
 * exception is printed and the method returns null. Two private helpers fill a model that their
 * public caller has already created.
 */
package com.telremex.cargo.json;

import android.text.TextUtils;

import com.telremex.app.lib.module.ServerContactListModel;
import com.telremex.app.lib.module.ServerContactModel;
import com.telremex.cargo.model.BillCanUseListModel;
import com.telremex.cargo.model.BillCanUseModel;
import com.telremex.cargo.model.BillModel;
import com.telremex.cargo.model.BillUserCanUseNum;
import com.telremex.cargo.model.CommonAddressModel;
import com.telremex.cargo.model.CreditModel;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.PublicNotice;
import com.telremex.cargo.model.ScoreModel;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParseUtil {

	/**
	 * 获取客服电话列表
	 * @param content
	 * @return
	 */
	public static ServerContactListModel parseServerContactList(String content){
		JSONObject jsonObject;
		ServerContactListModel mServerContactListModel = null;
		try {
			jsonObject = new JSONObject(content);
			if(jsonObject != null){
				// The model is returned even when errorcode is nonzero; it then carries errorCode
				// and info, and its contact list is null.
				mServerContactListModel = new ServerContactListModel();
				final int errorCode = jsonObject.optInt("errorcode");
				final String info = jsonObject.optString("info");
				mServerContactListModel.errorCode = errorCode;
				mServerContactListModel.info = info;
				
				List<ServerContactModel> mData = null;
				if (errorCode == 0) {
					JSONArray mReturn = jsonObject.optJSONArray("data");
					if(mReturn != null){
						mData = new ArrayList<ServerContactModel>();
						ServerContactModel mServerContactModel;
						final int size = mReturn.length();
						for (int i = 0; i < size; i++) {
							// Each array element is cast to String and wrapped in its own
							// ServerContactModel, keeping the array order.
							String phone = (String) mReturn.opt(i);
							mServerContactModel = new ServerContactModel();
							mServerContactModel.phone = phone;
							mData.add(mServerContactModel);
						}
					}
				}
				// mServerContacts is null when errorcode is nonzero or "data" is missing, and an
				// empty list when "data" is an empty array.
				mServerContactListModel.mServerContacts = mData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mServerContactListModel;
	}
	
	

	public static CreditModel parseCreditModel(String content) {
		JSONObject obj;
		CreditModel mCreditModel = null;
		try {
			obj = new JSONObject(content);
			if (obj != null) {
				mCreditModel = new CreditModel();
				// The credit model is returned even when "data" is absent; its fields then keep
				// their defaults.
				parseCreditList(mCreditModel, obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCreditModel;
	}
	
	private static void parseCreditList(CreditModel mCreditModel,
			JSONObject obj) {
		JSONObject dataObj = obj.optJSONObject("data");
		if (dataObj != null) {
			mCreditModel.totalBalance = dataObj.optInt("totalBalance");
			mCreditModel.rechargeAmount = dataObj.optInt("rechargeAmount");
			JSONArray listObj = dataObj.optJSONArray("ticketList");
			List<BillModel> mList = null;
			if (listObj != null) {
				int len = listObj.length();
				mList = new ArrayList<BillModel>();
				for (int i = 0; i < len; i++) {
					JSONObject js = listObj.optJSONObject(i);
					BillModel mBillModel = new BillModel();
					mBillModel.id = js.optString("id");
					mBillModel.endDate = js.optString("endDate");
					mBillModel.name = js.optString("name");
					mBillModel.ticketAmount = js.optInt("ticketAmount");
					mBillModel.total = js.optInt("total");
					mBillModel.startDate = js.optString("startDate");
					mList.add(mBillModel);
				}
			}
			// mList stays null when "ticketList" is absent, and is an empty list when the array is
			// empty.
			mCreditModel.mList = mList;
		}
	}
	
	
	
	public static ScoreModel parseScoreModelResponse(String content){
		JSONObject obj;
		ScoreModel mScoreModel = null;
		try {
			obj = new JSONObject(content);
			// Without "data" (e.g. an error reply) no model is made and null is returned.
			if(obj != null && obj.optJSONObject("data") != null){
				mScoreModel = new ScoreModel();
				JSONObject scoreJSONObj = obj.optJSONObject("data");
				mScoreModel.denomination = scoreJSONObj.optInt("denomination");
				mScoreModel.exchangeRatio = scoreJSONObj.optInt("exchangeRatio");
				mScoreModel.point = scoreJSONObj.optInt("point");
				mScoreModel.totalAmount = scoreJSONObj.optInt("totalAmount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mScoreModel;
	}
	
	
	/**
	 * 解析红包列表数据
	 */
	public static BillCanUseListModel parseBillCanUseListModel(String content){
		JSONObject obj;
		BillCanUseListModel mBillCanUseListModel = null;
		try {
			obj = new JSONObject(content);
			if (obj != null) {
				mBillCanUseListModel = new BillCanUseListModel();
				// mData stays null unless "ticketList" has at least one entry.
				mBillCanUseListModel.mData = null;
				parseUserCanuse(obj, mBillCanUseListModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBillCanUseListModel;
	}
	
	
	private static void parseUserCanuse(JSONObject obj,
			BillCanUseListModel mBillCanUseListModel) {
		JSONObject jb = obj.optJSONObject("data");
		if (jb != null) {
			JSONArray jsa = jb.optJSONArray("ticketList");
			if (jsa != null) {
				int len = jsa.length();
				if (len > 0) {
					List<BillCanUseModel> mList = new ArrayList<BillCanUseModel>();
					for (int i = 0; i < len; i++) {
						JSONObject js = jsa.optJSONObject(i);
						// Entries that are not JSON objects are skipped and leave no placeholder
						// in the list.
						if (js != null) {
							BillCanUseModel mBillCanUseModel = new BillCanUseModel();
							mBillCanUseModel.endDate = js.optString("endDate");
							mBillCanUseModel.startDt = js.optString("startDt");
							mBillCanUseModel.ticketAmount = js
									.optDouble("ticketAmount");
							mBillCanUseModel.ticketName = js
									.optString("ticketName");
							mBillCanUseModel.ticketNo = js
									.optString("ticketNo");
							mList.add(mBillCanUseModel);
						}
						// The field is assigned on every pass, but always with the same list, so
						// after the loop mData holds every object entry. An array with no object
						// entries gives an empty list.
						mBillCanUseListModel.mData = mList;
					}
				}
			}
		}
	}

	
	
	/**
	 * 解析红包背后状态上面的数据
	 */
	public static BillUserCanUseNum parseBillUserCanUseNum(String content){
		JSONObject obj;
		BillUserCanUseNum mBillUserCanUseNum = null;
		try {
			obj = new JSONObject(content);
			if (obj != null) {
				// The model is returned even without "data", and its fields keep their defaults.
				// "totalTicket" fills the field named number.
				mBillUserCanUseNum = new BillUserCanUseNum();
				JSONObject js = obj.optJSONObject("data");
				if (js != null) {
					mBillUserCanUseNum.number = js.optInt("totalTicket");
					mBillUserCanUseNum.denomination = js.optInt("denomination");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBillUserCanUseNum;
	}
	
	
	
	//解析跑马灯提示信息
	public static PublicNotice parsePublicNoticeResponse(String content){
		JSONObject obj;
		PublicNotice mPublicNotice = null;
		try {
			obj = new JSONObject(content);
			if(obj != null){
				mPublicNotice = new PublicNotice();
				List<String> mList = new ArrayList<String>();
				// noticeList and mList are the same ArrayList, so strings added below appear in
				// the returned notice. Without a "data" array the notice holds an empty list, not
				// null.
				mPublicNotice.noticeList = (ArrayList<String>) mList;
				
				JSONArray mReturn = obj.optJSONArray("data");
				if(mReturn != null){
					String mContent = null;
					final int size = mReturn.length();
					for (int i = 0; i < size; i++) {
						// Elements are cast to String and kept in array order.
						mContent = (String) mReturn.opt(i);
						mList.add(mContent);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPublicNotice;
	}
	
	
	
    /**
     * 解析公共地址列表
     */
	public static CommonAddressModel parseCommonAddressList(String content){
		JSONObject jsonObject;
		CommonAddressModel commonAddress = null;
		// Null or empty content returns null without any parsing.
		if (!TextUtils.isEmpty(content)) {
			try {
				jsonObject = new JSONObject(content);
				if (jsonObject != null) {
					commonAddress = new CommonAddressModel();
					JSONObject dataObj = jsonObject.optJSONObject("data");
 					if (dataObj != null) {
 						// The "from" array fills mFromList and the "to" array fills mToList. Each
 						// list stays null when its array is missing or empty.
 						JSONArray mFromJSONOArray = dataObj.optJSONArray("from");
						if (mFromJSONOArray != null && mFromJSONOArray.length() > 0) {
							List<LocationModel> mList = new ArrayList<LocationModel>();
							LocationModel mModel ;
							JSONObject obj;
							final int size = mFromJSONOArray.length();
							for (int i = 0; i < size; i++) {
								obj = mFromJSONOArray.optJSONObject(i);
								mModel = new LocationModel();
								//纬度latitude
								mModel.latitude = obj.optDouble("lat");
								//经度longitude
								mModel.longitude = obj.optDouble("lng");
								mModel.address = obj.optString("address");
								// address_short becomes name. SearchHistoryDB compares name and
								// address to decide whether an address is already stored.
								mModel.name = obj.optString("address_short");
								// count is read as a string, so both "3" and 3 become 3 through
								// optString and Integer.valueOf. A missing key leaves count at 0,
								// which insertData stores as 1.
								if(StringUtil.isNotEmpty(obj.optString("count"))){
									mModel.count = Integer.valueOf(obj.optString("count"));
								}
								mList.add(mModel);
							}
							commonAddress.mFromList = mList;
						}
						// Parsed in the same way as "from", but into mToList.
						JSONArray mToJSONOArray = dataObj.optJSONArray("to");
						if (mToJSONOArray != null && mToJSONOArray.length() > 0) {
							List<LocationModel> mList = new ArrayList<LocationModel>();
							LocationModel mModel ;
							JSONObject obj ;
							final int size = mToJSONOArray.length();
							for (int i = 0; i < size; i++) {
								obj = mToJSONOArray.optJSONObject(i);
								mModel = new LocationModel();
								//纬度latitude
								mModel.latitude = obj.optDouble("lat");
								//经度longitude
								mModel.longitude = obj.optDouble("lng");
								mModel.address = obj.optString("address");
								mModel.name = obj.optString("address_short");
								if(StringUtil.isNotEmpty(obj.optString("count"))){
									mModel.count = Integer.valueOf(obj.optString("count"));
								}
								mList.add(mModel);
							}
							commonAddress.mToList = mList;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commonAddress;
	}
}
