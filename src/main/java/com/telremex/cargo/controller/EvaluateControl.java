/*
 * Sends an order rating: the order id, comment text and numeric level are posted as strings to the
 * evaluate endpoint through BaseHttp, and the result arrives on the caller's AsyncHandler.
 */
package com.telremex.cargo.controller;

import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.net.BaseHttp;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.RequestParams;
import com.telremex.cargo.utils.ConstantURL;

public class EvaluateControl {

    public void evaluateOrder(long orderId,String content,int level,AsyncHandler handler) {
        RequestParams reParams = new RequestParams();
        reParams.put("order_id",""+orderId);
        reParams.put("comment",content);
        reParams.put("comment_level",""+level);
        BaseHttp.client().post(BaseURL.DEFAULT_URL+ConstantURL.EVALUATE_ORDER,reParams,handler);
    }
}
