/*
 * Builds form-encoded requests for account, messaging, feedback and version-check calls and posts
 * them through the shared BaseHttp client, each URL formed by appending a ConstantURL path to
 * BaseURL.DEFAULT_URL. Every request method returns at once and the server reply goes to the
 * caller's AsyncHandler. Methods that send a position read the static AppSaveConfig longitude and
 * latitude as they stand at call time, so those should be stored before calling. Two static
 * parsers turn a JSON body holding a "data" array into a NoticeListEntry of NoticeEntry items.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.model.NoticeEntry;
import com.telremex.cargo.model.NoticeListEntry;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ConstantURL;
import com.telremex.cargo.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppControl {
    //修改手机号
    public void changePhoneNum(String phone,String authCode,String passWord,AsyncHandler handler) {
        // Sends the new number with the SMS code and password; the password key here is "passwd",
        // while findPassWord and register use "password", so each endpoint keeps its own key name.
        RequestParams reParams = new RequestParams();
        reParams.put("mobile",phone);
        reParams.put("verifycode",authCode);
        reParams.put("passwd",passWord);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FIND_MODIFY_MOBILE,reParams,handler);
    }

    //找回密码
    public void findPassWord(String phone,String authCode,String passWord,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("mobile",phone);
        reParams.put("verifycode",authCode);
        reParams.put("password",passWord);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FIND_PASS_WORD,reParams,handler);
    }

    /**
     * Sends only the old and new password under "oldpasswd" and "newpasswd"; the request carries
     * no phone number or other user identifier of its own.
     */
    public void changePassWord(String oldPassWord,String newPassWord,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("oldpasswd",oldPassWord);
        reParams.put("newpasswd",newPassWord);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.MODIFY_PASS_WORD,reParams,handler);
    }

    //注册
    public void register(String phone,String authCode,String passWord,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("mobile",phone);
        reParams.put("verifycode",authCode);
        reParams.put("password",passWord);
        // Coordinates become strings by concatenation, so a double 116.4 is sent as "116.4";
        // whatever AppSaveConfig holds at this moment is what the server receives.
        reParams.put("longitude",""+ AppSaveConfig.longitude);
        reParams.put("latitude",""+AppSaveConfig.latitude);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.REGISTER,reParams,handler);
    }

    //登录
    public void login(String userName,String passWord,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("username",userName);
        reParams.put("password",passWord);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.LOGIN,reParams,handler);
    }

    //更新用户信息
    public void updateUserInfo(String userName,String recommPhone,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("username",userName);
        reParams.put("recommender",recommPhone);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.UPDATE_USER_INFO,reParams,handler);
    }

    //获取用户信息
    public void getUserInfo(AsyncHandler handler) {
        // Uses the post overload without parameters, so the request has an empty form body.
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_USER_INFO,handler);
    }

    //获取验证码
    public void getCheckCode(String phoneNum,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("phonenumber",phoneNum);
        reParams.put("usertype","1");
        // The token is the MD5 of the phone number followed by "1", the same text sent as
        // usertype; for phone 12345 the hashed string is "123451", so changing usertype without
        // changing this suffix would make the two disagree.
        reParams.put("token", StringUtil.encodeMD5(phoneNum+"1"));
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_SMS_CODE,reParams,handler);
    }

    /**
     * Reports a call to a driver's phone together with the current device position. The orderid
     * key is added only when StringUtil.isEmpty rejects orderId. The reply goes to an AsyncHandler
     * with no overrides, so the caller gets no callback.
     */
    public void reportedCall(String driverPhone,String orderId) {
        RequestParams reParams = new RequestParams();
        reParams.put("vehiclemobile",driverPhone);
        reParams.put("longitude",""+ AppSaveConfig.longitude);
        reParams.put("latitude",""+AppSaveConfig.latitude);
        if (!StringUtil.isEmpty(orderId)) {
            reParams.put("orderid",orderId);
        }
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.REPORTED_CALL,reParams,new AsyncHandler() {

        });
    }

    public void cargoNewMessage(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.NEW_MESSAGE,handler);
    }

    public void feedBack(AsyncHandler handler,String content) {
        RequestParams reParams = new RequestParams();
        // from_type is always "2"; unlike the other methods, feedBack takes the handler before the
        // content.
        reParams.put("from_type","2");
        reParams.put("content",content);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FEEDBACK,reParams,handler);
    }

    /**
     * Each item's id is its position in the "data" array (0, 1, 2...) rather than a server field,
     * and only title and url are read. Returns null when content is not valid JSON, because the
     * JSONException is printed and swallowed. Returns an entry without mList assigned when "data"
     * is missing or empty. Otherwise the entry holds one NoticeEntry per array element.
     */
    public static NoticeListEntry parseAdId(String content) {
        NoticeListEntry mNoticeListEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject != null){
                mNoticeListEntry = new NoticeListEntry();
                JSONArray mJSONOArray = jsonObject.optJSONArray("data");
                if (mJSONOArray != null) {
                    int size = mJSONOArray.length();
                    if (size > 0) {
                        List<NoticeEntry> mList = new ArrayList<NoticeEntry>();
                        for(int i=0;i<size;i++){
                            JSONObject obj = mJSONOArray.optJSONObject(i);
                            NoticeEntry mNoticeEntry = new NoticeEntry();
                            mNoticeEntry.id=i;
                            mNoticeEntry.title=obj.optString("title");
                            mNoticeEntry.htmlUrl=obj.optString("url");
                            mList.add(mNoticeEntry);
                        }
                        mNoticeListEntry.mList=mList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mNoticeListEntry;
    }

    /**
     * Same null and empty handling as parseAdId, but id comes from the item's "id". It also fills
     * time from "updatetime", url from "coverimg", shortContent from "digest" and isHot. Missing
     * keys fall back to optLong's 0 and optString's empty string.
     */
    public static NoticeListEntry parseNotices(String content) {
        NoticeListEntry mNoticeListEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject != null){
                mNoticeListEntry = new NoticeListEntry();
                JSONArray mJSONOArray = jsonObject.optJSONArray("data");
                if (mJSONOArray != null) {
                    int size = mJSONOArray.length();
                    if (size > 0) {
                        List<NoticeEntry> mList = new ArrayList<NoticeEntry>();
                        for(int i=0;i<size;i++){
                            JSONObject obj = mJSONOArray.optJSONObject(i);
                            NoticeEntry mNoticeEntry = new NoticeEntry();
                            mNoticeEntry.id=obj.optLong("id");
                            mNoticeEntry.title=obj.optString("title");
                            mNoticeEntry.time=obj.optLong("updatetime");
                            mNoticeEntry.url=obj.optString("coverimg");
                            mNoticeEntry.htmlUrl=obj.optString("url");
                            mNoticeEntry.shortContent = obj.optString("digest");
                            // isHot is true only when ishot is exactly 1; 0, any other number or a
                            // missing key gives false.
                            mNoticeEntry.isHot = obj.optInt("ishot") == 1 ? true : false;
                            mList.add(mNoticeEntry);
                        }
                        mNoticeListEntry.mList=mList;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mNoticeListEntry;
    }

    /**
     * Sends the installed versionCode as a string, e.g. 12 becomes "12", with app_type always
     * "cargo" and the given channelId.
     */
    public void getUpdate(int versionCode,String channelId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("version_code",""+versionCode);
        reParams.put("app_type","cargo");
        reParams.put("channel_id",channelId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.VERSION_UPDATE,reParams,handler);
    }
}
