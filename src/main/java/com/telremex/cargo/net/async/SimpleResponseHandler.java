/*
 * Turns an HTTP success body into one of three subclass hooks based on its "errorcode" field. Code
 * 0 calls onTip(info) then onResponse(content). Code 1 closes the XMPP connection, shows a dialog
 * with the info text on the stored context and calls onError. Any other code calls onError and
 * toasts the info text. A body that is not JSON goes to onError, while an empty body only shows
 * the network-error toast and calls neither hook.
 */
package com.telremex.cargo.net.async;

import android.content.Context;

import com.telremex.app.lib.module.BaseModel;
import com.telremex.cargo.net.BaseXmpp;
import com.telremex.cargo.utils.DialogUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http返回Json简单解析
 *
 */
public class SimpleResponseHandler extends AsyncHandler {
	/**
	 * Used only as the dialog context for errorcode 1.
	 */
	private Context activity;
	public SimpleResponseHandler(Context activity){
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);
		
		if(StringUtil.isNotEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				
				BaseModel baseModel = new BaseModel();
				// optInt yields 0 when the key is absent, so a body like {"info":"ok"} takes the
				// success path.
				baseModel.errorCode = jsonObject.optInt("errorcode");
				baseModel.info = jsonObject.optString("info");
				
				switch (baseModel.errorCode) {
				case 0:
					onTip(baseModel.info);
					onResponse(content);
					break;
				case 1:
					// 关闭XMPP
					BaseXmpp.closeConnection();
					DialogUtils.showCollectTruckDialog(baseModel.info,activity);
					onError(content);
					break;
				case 2:
					onError(content);
					ToastUtil.showShort(baseModel.info);
					break;
				default:
					onError(content);
					ToastUtil.showShort(baseModel.info);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(content);
			}
		} else {
			ToastUtil.netError();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
	}
	
	protected void onResponse(String response){
		System.out.println("response = " + response);
	}
	
	/**
	 * Receives the raw body unchanged, so an override that needs fields beyond errorcode and info
	 * parses it again.
	 */
	protected void onError(String response) {
		System.out.println("response = " + response);
	}
	
	/**
	 * Empty by default; called with the info text just before onResponse.
	 */
	protected void onTip(String info){
		
	}
}
