/*
 * Reads single values or small models out of JSON replies: prompt texts, the server code from
 * StringUtil.getServerCode, user info, a new-message count, an order type and version update
 * details. Every method catches parse errors and falls back to a preset result (a message, a code,
 * 0, "" or null), so callers check the return value instead of catching. parseUserInfo and
 * parseCargoNewMessage are instance methods; the others are static.
 */
package com.telremex.cargo.json;

import com.telremex.cargo.model.UserModel;
import com.telremex.cargo.model.VersionUpdateModel;
import com.telremex.cargo.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseApp {

    public static String parseServerPrompt(String jsonStr){
    	// The fallback message is returned only when the text fails to parse. A reply that parses
    	// but has no "info" key gives "" from optString.
    	String inf = "服务器忙晕啦，请稍后再试。";
    	try {
			JSONObject json = new JSONObject(jsonStr);
			inf = json.optString("info");
		} catch (Exception e) {
		}
    	return inf;
    }
    
    public static String parseTipsPrompt(String jsonStr){
    	String tips = "服务器忙晕啦，请稍后再试。";
    	try {
			JSONObject json = new JSONObject(jsonStr);
			tips = json.optString("tips");
		} catch (Exception e) {
		}
    	return tips;
    }

    public static int parseServerCode(String jsonStr){
    	// 65537 is returned when parsing or getServerCode throws. Because it is not 0,
    	// isServerSucc then reports failure.
    	int serverCode = 65537;
    	try {
			JSONObject json = new JSONObject(jsonStr);
			serverCode = StringUtil.getServerCode(json);
		} catch (Exception e) {
		}
    	return serverCode;
    }
    
    public static boolean isServerSucc(String jsonStr){
        // True only when the code is exactly 0, which includes the case where the reply parsed.
        return parseServerCode(jsonStr) == 0;
    }

	public UserModel parseUserInfo(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			final int errorCode = StringUtil.getServerCode(jsonObject);
			// A nonzero code returns null.
			if(errorCode == 0){
				JSONObject jsonData = jsonObject.optJSONObject("data");

				UserModel model = new UserModel();
				model.userName = jsonData.optString("user_name");
				model.phoneNum = jsonData.optString("mobile");
				model.referrerPhone = jsonData.optString("recommend_mobile");
				return model;
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public int parseCargoNewMessage(String jsonStr){
		int count = 0;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			final int errorCode = StringUtil.getServerCode(jsonObject);
			if(errorCode == 0){
				JSONObject jsonData = jsonObject.optJSONObject("data");
				// getInt, unlike the opt readers, throws when the key is missing or not numeric;
				// the catch then leaves count at 0.
				count = jsonData.getInt("new_booking_num");
			}
		} catch (JSONException e) {
		}

		return count;
	}
	
	public static String parseCancelOrderData(String jsonStr){
		String orderType = "";
		try {
			// A missing "data" object or a parse failure gives "".
			orderType = new JSONObject(jsonStr).optJSONObject("data").optString("order_type");
		} catch (Exception e) {
		}
		return orderType;
	}

	public static VersionUpdateModel parseVersionUpdate(String jsonStr){
		VersionUpdateModel retValue = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			final int errorCode = StringUtil.getServerCode(jsonObject);
			if(errorCode == 0){
				JSONObject jsonData = jsonObject.optJSONObject("data");

				retValue = new VersionUpdateModel();
				retValue.updatingMust = jsonData.optBoolean("updating_must");
				retValue.downloadUrl = jsonData.optString("download_url");
				retValue.updatingInfo = jsonData.optString("updating_info");
				// versionCode comes from the key "vesion_code" and is 0 when that key is absent.
				retValue.versionCode = jsonData.optInt("vesion_code");
			}
		} catch (Exception e) {
		}
		
		// Null when the code is nonzero or when any exception occurs.
		return retValue;
	}

}
