/*
 * Shows a list of notice strings handed over by the launching screen, binding them to the list
 * view through a NoticeListAdapter; the title bar gets a fixed label and its left button finishes
 * the screen.
 */
package com.telremex.cargo.ui.setting;

import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.NoticeListAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.ui.R;

import java.util.List;

@EActivity(R.layout.activity_notice_list)
public class NoticeListActivity extends BaseActivity {

    @ViewById
    protected TextView baseTopText;
    @ViewById
    ListView noticeList;

    private NoticeListAdapter adapter;
    private List<String> noticelist;

    @AfterViews
    void init() {
        baseTopText.setText("公告");
    }

    @AfterViews
    void initDate() {
        // Requires the launching intent to carry an extras bundle; the list is read under the key
        // "noticelist" and passed to the adapter as is.
        noticelist = getIntent().getExtras().getStringArrayList("noticelist");
        adapter = new NoticeListAdapter(this, noticelist);
        noticeList.setAdapter(adapter);
    }

    @Click
    void baseTopButtLeft() {
        this.finish();
    }
}
