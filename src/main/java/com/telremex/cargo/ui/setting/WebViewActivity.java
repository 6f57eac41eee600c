/*
 * Shows one of several web pages, chosen by an integer code in the launching intent under
 * WEB_VIEW_HTML: the code sets the title and loads a bundled asset page, a page under
 * BaseURL.DEFAULT_URL, or, for notices, a URL passed under WEB_VIEW_URL. Missing or unknown codes
 * close the screen at once. JavaScript is enabled for every page.
 */
package com.telremex.cargo.ui.setting;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.BaseURL;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.StringUtil;

/**
 * 闪发车网页展示界面
 */
@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    public static final String WEB_VIEW_HTML = "WEB_VIEW_HTML";
    public static final int AGREEMENT = 1;//用户协议
    public static final int INSTRUCTIONS = 2;//用户须知
    public static final int SCORE = 3;//积分使用说明
    public static final int WEALTH = 4;//返利卷使用说明
    public static final int COMPENSATE = 5;//使用敢赔协议
    public static final int NOTICE = 6;//公告详情
    public static final int STANDARDRATES = 7;//资费明细
    /**
     * Read only when the code is NOTICE.
     */
    public static final String WEB_VIEW_URL = "WEB_URL";//公告链接

    @ViewById
    TextView baseTopText;
    @ViewById
    WebView mWebView;

    @AfterViews
    void init() {
        //使用Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置单列表显示
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //滚动条覆盖在内容之上
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A missing extra yields 0, which matches no constant and falls through to finish.
        int code = getIntent().getIntExtra(WEB_VIEW_HTML, 0);
        if (AGREEMENT == code) {
            baseTopText.setText("用户协议");
            // Agreement and rebate pages come from bundled assets and load offline; the other
            // fixed pages are resolved against BaseURL.DEFAULT_URL.
            mWebView.loadUrl("file:///android_asset/html/agreement.html");
        } else if (INSTRUCTIONS == code) {
            baseTopText.setText("用户须知");
            mWebView.loadUrl(BaseURL.DEFAULT_URL + "user_instructions.html");
        } else if (SCORE == code) {
            baseTopText.setText("积分使用说明");
            mWebView.loadUrl(BaseURL.DEFAULT_URL + "IntegralInstructions.html");
        } else if (WEALTH == code) {
            baseTopText.setText("返利券使用说明");
            mWebView.loadUrl("file:///android_asset/html/RebatesInstructions.html");
        } else if (COMPENSATE == code) {
            baseTopText.setText("敢用敢赔协议");
            mWebView.loadUrl(BaseURL.DEFAULT_URL + "use_compensation_introductions.html");
        } else if (NOTICE == code) {
            String url = getIntent().getStringExtra(WEB_VIEW_URL);
            // A notice without a non-empty URL closes the screen instead of showing a blank page.
            if (StringUtil.isNotEmpty(url)) {
                baseTopText.setText("公告详情");
                mWebView.loadUrl(url);
            } else {
                finish();
            }
        } else if (STANDARDRATES == code) {
            baseTopText.setText("资费明细");
            mWebView.loadUrl(BaseURL.DEFAULT_URL + "price_introduction.html");
        } else {
            finish();
        }
    }


    @Click
    void baseTopButtLeft() {
        // Goes through onBackPressed rather than finish, so any back handling in the activity
        // applies.
        this.onBackPressed();
    }
}
