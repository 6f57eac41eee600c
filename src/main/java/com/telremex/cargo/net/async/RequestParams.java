package com.telremex.cargo.net.async;

/** 请求参数 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
