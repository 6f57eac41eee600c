/*
 * Builds form parameters for order and bill requests and posts them asynchronously to the app
 * server. Each method pairs one endpoint path with the caller's AsyncHandler, which receives the
 * result. Ids and numbers are sent as decimal strings, and nothing is returned or kept between
 * calls.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.ConstantURL;

public class TradeControl {

    //订单列表 isFinish "0"未完成 "1"已完成
    public void getOrderList(int pageNum,AsyncHandler handler,String isFinish) {
        RequestParams reParams = new RequestParams();
        // Pages are requested ten rows at a time, and pageNum is sent unchanged.
        reParams.put("pageno",""+pageNum);
        reParams.put("limit","10");
        reParams.put("is_finish",isFinish);
        // DEFAULT_URL always ends with a slash, so the path constant is appended directly.
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_ORDER_LIST,reParams,handler);
    }

    public void getOrderDetail(long orderId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_ORDER_DETAIL,reParams,handler);
    }

    //确认收货
    public void ensureOrder(long orderId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.ENSURE_ORDER,reParams,handler);
    }

    public void cancelOrder(long orderId,String reason,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        reParams.put("reason",reason);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.CANCEL_ORDER,reParams,handler);
    }

    //货物跟踪
    public void cargoTrace(long orderId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.CARGO_TRACE,reParams,handler);
    }

    //选定司机下单 findCarId 为找车单id
    public void createOrder(String driverMobile,String findCarId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("vehicle_mobile",driverMobile);
        // The find-car request id goes under the same order_id key that the other order calls use,
        // and the driver is identified by mobile number.
        reParams.put("order_id",findCarId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.CREATE_ORDER,reParams,handler);
    }

    //本月账单
    public void monthBill(AsyncHandler handler) {
        // No parameters are sent, so the client does not choose the month.
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.MONTH_BILL,handler);
    }

    //某日账单明细 date yyyy-MM-dd
    public void dayBill(String date,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        // The date string is passed as given, with no format check.
        reParams.put("date",date);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.DAY_BILL,reParams,handler);
    }
}
