/*
 * Offers four ways to pass on an invitation text: a direct share to Sina Weibo through the social
 * share service, two WeChat routes that differ only in target scene, and an SMS composer. After
 * the views are bound, initDate prepares the share service and the WeChat API handle, which the
 * share handlers then use. Each click logs its own analytics event before sharing. Authorization
 * results returning to this screen are handed to the Sina single-sign-on handler.
 */
package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

/**
 * com.telremex.cargo.ui.setting
 * RecommendActivity
 *
 * @类说明: 分享
 */
@EActivity(R.layout.activity_recommend)
public class RecommendActivity extends BaseActivity {

    @ViewById
    Button baseTopButtLeft;
    @ViewById
    TextView baseTopText;


    /**
     * Both handles are null until initDate assigns them, and the share handlers and
     * onActivityResult dereference them without checks.
     */
    UMSocialService controller = null;
    IWXAPI mIWXAPI = null;

    /**
     * Tags passed to wechatShare to pick the chat scene (1) or the timeline scene (2).
     */
    final int WECHAT = 1;
    final int WXCIRCLE = 2;

    @AfterViews
    void initDate() {
        baseTopText.setText("分享");
        baseTopButtLeft.setVisibility(View.VISIBLE);
        controller = UMServiceFactory.getUMSocialService(StringUtil.getString(R.string.base_app_name),
                RequestType.SOCIAL);
        controller.setShareContent(StringUtil.getString(R.string.invitation_str));
        // The same app id string is used to create the handle and to register the app, so both
        // must change together.
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Click
    void baseTopButtLeft() {
        scrollToFinishActivity();
    }

    /**
     * 分享到微博
     */
    @Click
    void sinaLayout() {
        // 点击分享到微博
        EventCount.onEvent(this, "share_sinaweibo_event");
        // Shares the content set in initDate straight to Sina with no result listener, so success
        // or failure is not reported back here.
        controller.directShare(this, SHARE_MEDIA.SINA, null);
    }

    /**
     * 分享到微信
     */
    @Click
    void wechatLayout() {
        // 点击分享到微信
        EventCount.onEvent(this, "share_weixin_event");
        wechatShare(WECHAT);
    }

    /**
     * 分享到微信朋友圈
     */
    @Click
    void wxcircleLayout() {
        // 点击分享到朋友圈
        EventCount.onEvent(this, "share_weixin_friends_event");
        wechatShare(WXCIRCLE);
    }

    /**
     * Returns the type followed by the current time in milliseconds, or just the time when type is
     * null; for type "abc" at time 1000 this yields "abc1000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * 发短信
     */
    @Click
    void smsLayout() {
        // 点击分享到短信
        EventCount.onEvent(this, "share_sms_event");
        // Opens an SMS composer with the invitation text prefilled through the "sms_body" extra;
        // the user still has to send it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", StringUtil.getString(R.string.invitation_str));
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    private void wechatShare(int tag) {
        if (mIWXAPI.isWXAppInstalled()) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = StringUtil.getString(R.string.invitation_str);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.title = getString(R.string.common_recommend_title);
            msg.description = StringUtil.getString(R.string.invitation_str);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The argument already ends with a timestamp and buildTransaction appends a second
            // one, so the id is the app name followed by two time readings.
            req.transaction = buildTransaction(getString(R.string.app_name) + System.currentTimeMillis());
            req.message = msg;
            // Any tag other than WECHAT or WXCIRCLE leaves scene unassigned.
            if (WECHAT == tag) {
                // 发送到聊天界面
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (WXCIRCLE == tag) {
                // 发送到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            mIWXAPI.sendReq(req);
        } else {
            ToastUtil.showShort("您未安装微信");
        }
    }

    // 处理新浪微博SSO授权回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
        // Only a result with this exact request code, and only when a Sina handler is configured,
        // is forwarded to complete single sign-on.
        if (sinaSsoHandler != null && requestCode == 64132) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
