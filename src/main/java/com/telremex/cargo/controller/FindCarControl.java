/*
 * Posts the requests for the shipper's order flow through the shared BaseHttp client, with replies
 * going to the caller's AsyncHandler: listing, detail, cancel, retry, push data and two ways of
 * creating an order. Both creation methods flatten a FindCarModel into string form fields and
 * stamp the current device position from AppSaveConfig. textOrder sends need_model, while
 * textOrderDirect leaves it out and instead names one vehicle by vehicle_mobile and adds
 * use_ticket.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ConstantURL;

public class FindCarControl {

    public void getTextFindCarDetail(long findCarID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+findCarID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FIND_CAR_TEXT_DETAIL,reParams,handler);
    }

    public void getFindCarList(int pageNum,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("pageno",""+pageNum);
        // Page size is always 10 for this list.
        reParams.put("limit","10");
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FIND_CAR_LIST,reParams,handler);
    }

    public void cancelFindCar(long findCarID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+findCarID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL + ConstantURL.CANCEL_FIND_CAR,reParams,handler);
    }

    /**
     * tom.fromAddressModel and its locationModel must be non-null; otherwise a
     * NullPointerException is thrown while the parameters are built and nothing is sent. Numeric
     * and boolean fields become strings by concatenation, e.g. a double 12.5 becomes "12.5" and a
     * boolean becomes "true" or "false".
     */
    public void textOrder(FindCarModel tom,AsyncHandler handler) throws Exception{
        RequestParams reParams = new RequestParams();
        // These are the device position at call time, kept apart from the from_ pickup coordinates
        // taken from the model below.
        reParams.put("longitude",""+ AppSaveConfig.longitude);
        reParams.put("latitude",""+AppSaveConfig.latitude);
        reParams.put("send_time",""+tom.sendTime);
        reParams.put("from_longitude",""+tom.fromAddressModel.locationModel.longitude);
        reParams.put("from_latitude",""+tom.fromAddressModel.locationModel.latitude);
        reParams.put("from_address",tom.fromAddressModel.locationModel.address);
        reParams.put("from_short_address",tom.fromAddressModel.locationModel.name);
        reParams.put("shipper_name",tom.fromAddressModel.ShippingName);
        reParams.put("shipper_mobile",tom.fromAddressModel.ShippingPhone);
        reParams.put("from_to_distance",""+tom.drivingDistance);
        reParams.put("from_to_distance", "" + tom.drivingDistance);
        reParams.put("need_model",tom.needModule);
        reParams.put("reference_price",tom.mPrePrice);
        // to_address_list is passed as the model holds it, without the string concatenation used
        // for the surrounding fields.
        reParams.put("to_address_list",tom.to_address_list);
        reParams.put("need_carry",""+tom.need_carry);
        reParams.put("need_return",""+tom.need_return);
        reParams.put("help_charge",""+tom.help_charge);
        reParams.put("follow_num",""+tom.follow_num);
        reParams.put("start_price",""+tom.startPrice);
        reParams.put("over_price",""+tom.overPrice);
        reParams.put("return_price",""+tom.returnPrice);
        reParams.put("return_wast",""+tom.returnWastPrice);
        reParams.put("delivery_price",""+tom.deliveryPrice);
        // The model's addressId is sent under the key fav_addressId.
        reParams.put("fav_addressId",""+tom.addressId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.TEXT_ORDER,reParams,handler);
    }

    /**
     * Same fields as textOrder, except that need_model is left out. vehicle_mobile from
     * tom.mCarModel.userPhone and use_ticket from tom.useCreidt are added, so tom.mCarModel must
     * also be non-null. The request posts to DIRECT_ORDER rather than TEXT_ORDER.
     */
    public void textOrderDirect(FindCarModel tom,AsyncHandler handler) throws Exception {
        RequestParams reParams = new RequestParams();
        reParams.put("longitude",""+AppSaveConfig.longitude);
        reParams.put("latitude",""+AppSaveConfig.latitude);
        reParams.put("send_time",""+tom.sendTime);
        reParams.put("from_longitude",""+tom.fromAddressModel.locationModel.longitude);
        reParams.put("from_latitude",""+tom.fromAddressModel.locationModel.latitude);
        reParams.put("from_address",tom.fromAddressModel.locationModel.address);
        reParams.put("from_short_address",tom.fromAddressModel.locationModel.name);
        reParams.put("shipper_name",tom.fromAddressModel.ShippingName);
        reParams.put("shipper_mobile",tom.fromAddressModel.ShippingPhone);
        reParams.put("from_to_distance",""+tom.drivingDistance);
        reParams.put("reference_price",tom.mPrePrice);
        reParams.put("vehicle_mobile",tom.mCarModel.userPhone);
        reParams.put("use_ticket",""+tom.useCreidt);
        reParams.put("to_address_list",tom.to_address_list);
        reParams.put("need_carry",""+tom.need_carry);
        reParams.put("need_return",""+tom.need_return);
        reParams.put("help_charge",""+tom.help_charge);
        reParams.put("follow_num",""+tom.follow_num);
        reParams.put("start_price",""+tom.startPrice);
        reParams.put("over_price",""+tom.overPrice);
        reParams.put("return_price",""+tom.returnPrice);
        reParams.put("return_wast",""+tom.returnWastPrice);
        reParams.put("delivery_price",""+tom.deliveryPrice);
        reParams.put("fav_addressId",""+tom.addressId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.DIRECT_ORDER,reParams,handler);
    }

    public void voiceOrderDetails(long orderID,int sort,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderID);
        // The sort value is sent as a string next to the order id; its meaning is left to the
        // server.
        reParams.put("sort",""+sort);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.VOICE_ORDER_DETAILS,reParams,handler);
    }

    public void retryOrder(long orderID,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderID);
        BaseHttp.client().post(BaseURL.DEFAULT_URL + ConstantURL.RETRY_ORDER,reParams,handler);
    }

    /**
     * Unlike most methods here, the handler comes before the order id.
     */
    public void getPushData(AsyncHandler handler,long orderId) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.GET_PUSH_DATA,reParams,handler);
    }
}
