/*
 * Manages saved routes on the server, posting each request through BaseHttp with the reply on the
 * caller's AsyncHandler: list, detail, delete, save from an order, and edit or add. Routes are
 * named by a string favoraddress_id, while SaveCommonlyUsedLine builds one from an existing
 * order's id plus a name.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.ConstantURL;

public class LineControl {

    public void commonlyUsedLineList(AsyncHandler handler) {
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FAVORADDRESS_LIST,handler);
    }

    public void delCommonlyUsedLine(String addressId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("favoraddress_id",addressId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.DEL_FAVORADDRESS,reParams,handler);
    }

    public void CommonlyUsedLineDetails(String addressId,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("favoraddress_id",addressId);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.FAVORADDRESS_DETAIL,reParams,handler);
    }

    public void SaveCommonlyUsedLine(String orderId,String lineName,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",orderId);
        reParams.put("address_name",lineName);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.SAVE_FAVORADDRESS,reParams,handler);
    }

    /**
     * Sends the route id, its name and a JSON string of addresses as add_json. The client sends
     * the same request whether the route is edited or added.
     */
    public void EditOrAddCommonlyUsedLine(String lineId,String lineName,String addressJson,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("favoraddress_id",lineId);
        reParams.put("address_name",lineName);
        reParams.put("add_json",addressJson);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.EDIT_FAVORADDRESS,reParams,handler);
    }

}
