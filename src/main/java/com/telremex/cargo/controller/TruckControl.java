/*
 * Posts tourist registration, address, evaluation, wallet, points and invitation requests to the
 * app server through the shared async client. Every method except touristReg hands the result to
 * the caller's AsyncHandler. Parameters are flat string fields, and numbers are converted by
 * string concatenation.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.ConstantURL;

public class TruckControl {

    //游客注册设备
    public void touristReg(String deviceId) {
        RequestParams reParams = new RequestParams();
        reParams.put("device_id",deviceId);
        // The result goes to an anonymous handler that overrides nothing, so the caller never
        // learns the outcome.
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.TOURIST_REG,reParams,new AsyncHandler() {

        });
    }

    //常用地址
    public void loadCommonAddress(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.LOAD_COMMON_ADDRESS,handler);
    }

    //操作常用地址 addressType 1发货 2收货, operateType 1添加 2删除
    public void OperateCommonAddress(AsyncHandler handler,String addressType,String operateType,LocationModel model) {
        RequestParams reParams = new RequestParams();
        reParams.put("address_type",addressType);
        reParams.put("operate_type",operateType);
        // The model's name is sent as the short address, and its coordinates and count go out in
        // their default string form.
        reParams.put("address",model.address);
        reParams.put("address_short",model.name);
        reParams.put("lat",""+model.latitude);
        reParams.put("lng",""+model.longitude);
        reParams.put("count",""+model.count);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.OPERATE_COMMON_ADDRESS,reParams,handler);
    }

    //车辆评价列表 type 0全部 1差评 2好评
    public void getEvaluateList(long truckId,int pageNum,int type,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("vehicle_id",""+truckId);
        reParams.put("pageno",""+pageNum);
        // Ten evaluations per page, filtered by the type code sent as comment_level.
        reParams.put("limit","10");
        reParams.put("comment_level",""+type);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_EVALUATE_LIST,reParams,handler);
    }

    //现金余额
    public void loadBackMoney(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.LOAD_BACK_MONEY,handler);
    }

    //提现
    public void telPay(int amount,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        // The amount is sent as a whole number.
        reParams.put("amount",""+amount);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.TEL_PAY,reParams,handler);
    }

    public void getPublicNotices(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_PUBLIC_NOTICES,handler);
    }

    public void getWithdrawalRecord(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_WITHDRAWAL_RECORD,handler);
    }

    //积分查询
    public void billQuery(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.BILL_QUERY,handler);
    }

    //积分兑换 count份
    public void billExchange(int count,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        // The number of portions to exchange is sent as a decimal string.
        reParams.put("count",""+count);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.BILL_EXCHANGE,reParams,handler);
    }

    //邀请：推荐成功人数，及通讯录中已加入的手机号 mobiles逗号分隔
    public void getInviteInfo(String mobiles,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        // The caller must join the numbers with commas, and no check is made here.
        reParams.put("mobiles",mobiles);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_INVITE_INFO,reParams,handler);
    }
}
