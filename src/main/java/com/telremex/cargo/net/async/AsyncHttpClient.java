package com.telremex.cargo.net.async;

/** 异步 Http 客户端 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
