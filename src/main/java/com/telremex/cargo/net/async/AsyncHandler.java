package com.telremex.cargo.net.async;

import com.loopj.android.http.AsyncHttpResponseHandler;

/** Http 回调 */
public class AsyncHandler extends AsyncHttpResponseHandler {
}
