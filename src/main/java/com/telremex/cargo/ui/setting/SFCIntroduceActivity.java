/*
 * Shows a fixed introduction page: after view binding it sets the title, shows the back button and
 * renders four string resources as HTML paragraphs in a text view, the first in bold; the back
 * button leaves through the base class's scrollToFinishActivity.
 */
package com.telremex.cargo.ui.setting;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;

/**
 * SFC Introduce
 */
@EActivity(R.layout.base_sfc_introduce)
public class SFCIntroduceActivity extends BaseActivity {

    @ViewById
    Button baseTopButtLeft;
    @ViewById
    TextView baseTopText;
    @ViewById
    TextView mTextView;

    @AfterViews
    void initDate() {
        baseTopText.setText("闪发车介绍");
        baseTopButtLeft.setVisibility(View.VISIBLE);
        StringBuffer html = new StringBuffer();
        html.append("<b><p>" + getString(R.string.about_sfc_title) + "</p></b>");
        html.append("<p>" + getString(R.string.about_sfc_subtitle_1) + "</p>");
        html.append("<p>" + getString(R.string.about_sfc_sub_1_1) + "</p>");
        html.append("<p>" + getString(R.string.about_sfc_sub_1_2) + "</p>");

        // Html.fromHtml turns the tags into styled text, so the p and b markup appears as
        // paragraph breaks and bold rather than as literal tags.
        mTextView.setText(Html.fromHtml(html.toString()));
    }

    @Click
    void baseTopButtLeft() {
        super.scrollToFinishActivity();
    }
}
