/*
 * Shows the user's saved routes in a pull-to-refresh list and returns the tapped route to the
 * caller under "Line" with resultCode. handler receives the list fetched through LineControl,
 * ParseLine parses it, and loadListView binds it. Deleting a row sends a request through
 * delHandler, which refetches the list on success. Returning from EditAddressActivity, from login,
 * or with request 23 and result 24 triggers onRefresh. isLoading blocks overlapping pull
 * refreshes, and delFinish allows one delete request at a time.
 */
package com.telremex.cargo.ui.line;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.NetUtil;
import com.telremex.cargo.adapter.CommonlyUsedLineAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.LineControl;
import com.telremex.cargo.json.ParseLine;
import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.account.LoginActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.PullListView;

import java.util.List;

@EActivity(R.layout.activity_commonly_used_line)
public class CommonlyUsedLineActivity extends BaseActivity implements PullListView.IXListViewListener {

    @ViewById
    LinearLayout noData;
    @ViewById
    TextView baseTopText;
    @ViewById
    PullListView listView;
    private CommonlyUsedLineAdapter mCommonlyUsedLineAdapter;

    /**
     * Shared with callers such as AddAddressActivity, which check both codes before reading the
     * route.
     */
    public final static int requestCode = 1;
    public final static int resultCode = 2;

    /**
     * isLoading is set from a list request's start to its finish; delFinish is cleared when a
     * delete is sent and set again after the list loads or a request fails.
     */
    private boolean isLoadMore, isLoading = false;
    private boolean delFinish = true;
    private LineControl mLineControl;
    private ParseLine mParseLine;

    @AfterViews
    void initDate() {
        baseTopText.setText("常用线路");
        loadCacheData();
    }

    private void loadCacheData() {
        getList();
    }

    @Click
    void baseTopButtLeft() {
        onBackPressed();
    }

    @Click
    void add() {
        Intent intent = new Intent(this, ClassUtils.getAAClass(EditAddressActivity.class));
        // Opens the editor in add mode; a matching return refreshes the list.
        intent.putExtra("ISADD_TAG", true);
        startActivityForResult(intent, EditAddressActivity.requestCode);
    }

    /**
     * 常用线路列表 回调
     *
     */
    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(CommonlyUsedLineActivity.class);

        @Override
        public void onStart() {
            isLoading = true;
            LoadingView.showLoading(CommonlyUsedLineActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            isLoading = false;
            listView.stopRefresh();
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            delFinish = true;
            isLoading = false;
            listView.stopRefresh();
            ToastUtil.netError();
        }

        @Override
        protected void onResponse(String response) {
            if (mParseLine == null) {
                mParseLine = new ParseLine();
            }
            // loadListView also sets delFinish again, ending any pending delete.
            List<CommonlyUsedLineModel> cmList = mParseLine.parseLineList(response);
            loadListView(cmList);
            listView.stopRefresh();
            isLoading = false;
        }
    };

    private SimpleResponseHandler delHandler = new SimpleResponseHandler(this) {

        final long soleCode = ClassUtils.getSoleCode(CommonlyUsedLineActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(CommonlyUsedLineActivity.this, soleCode);
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            delFinish = true;
            ToastUtil.netError();
        }

        @Override
        protected void onResponse(String response) {
            // After a delete the list is refetched, not edited locally, so delFinish stays false
            // until that reload answers.
            ToastUtil.showShort("操作成功");
            getList();
        }

    };


    private void getList() {
        if (mLineControl == null) {
            mLineControl = new LineControl();
        }
        mLineControl.commonlyUsedLineList(handler);
    }

    @ItemClick
    void listViewItemClicked(int position) {
        // The click position is one ahead of the adapter index, so it is shifted down by one; the
        // first route, clicked at position 1, reads index 0.
        CommonlyUsedLineModel cum = mCommonlyUsedLineAdapter.getList().get(position - 1);
        // The route goes into the launching intent and is returned with resultCode, which callers
        // check before reading "Line".
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Line", cum);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * An empty result clears the adapter and shows the no-data view in place of the list.
     */
    private void refreshList() {
        if (!isLoadMore) {
            if (mCommonlyUsedLineAdapter != null) {
                mCommonlyUsedLineAdapter.clear();
            }
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadListView(List<CommonlyUsedLineModel> cmList) {
        if (cmList != null && !cmList.isEmpty()) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (mCommonlyUsedLineAdapter != null && listView != null) {
                if (isLoadMore) {
                    for (int i = 0; i < cmList.size(); i++) {
                        mCommonlyUsedLineAdapter.addItem(cmList.get(i));
                    }
                } else {
                    // A full reload binds a new adapter instead of adding to the old one.
                    mCommonlyUsedLineAdapter = new CommonlyUsedLineAdapter(this, cmList, mClickDeleteRecord);
                    listView.setAdapter(mCommonlyUsedLineAdapter);
                    listView.stopRefresh();
                }
            } else {
                // The first load also registers this activity for refresh events and keeps
                // pull-to-load-more off.
                mCommonlyUsedLineAdapter = new CommonlyUsedLineAdapter(this, cmList, mClickDeleteRecord);
                listView.setAdapter(mCommonlyUsedLineAdapter);
                listView.setXListViewListener(this);
                listView.setPullLoadEnable(false);
            }

        } else {
            refreshList();
        }

        if (isLoadMore && listView != null) {
            isLoadMore = false;
            listView.setPullLoadEnable(false);
        } else if (listView != null) {
            listView.stopRefresh();
        }

        // Any completed list load, empty or not, allows deletes again.
        delFinish = true;
    }

    @Override
    public void onRefresh() {
        // Without a network the refresh spinner stops and a toast is shown; a refresh while a list
        // request is running is ignored.
        if (NetUtil.getNetCanAvailable(this)) {
            if (!isLoading) {
                listView.setPullLoadEnable(false);
                getList();
            }

        } else {
            listView.stopRefresh();
            ToastUtil.showNoNetWork();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of these matching returns reloads the list.
        if (23 == requestCode && 24 == resultCode) {
            onRefresh();
        }

        if (EditAddressActivity.requestCode == requestCode
                && EditAddressActivity.resultCode == resultCode) {
            onRefresh();
        }

        if (LoginActivity.requestCode == requestCode
                && LoginActivity.resultCode == resultCode) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private CommonlyUsedLineAdapter.LineClickDeleteRecord mClickDeleteRecord = new CommonlyUsedLineAdapter.LineClickDeleteRecord() {

        @Override
        public void click(int position) {
            // Only one delete at a time: further taps are ignored until delFinish is set again.
            // Here position indexes the adapter list directly.
            if (delFinish) {
                delFinish = false;
                if (mLineControl == null) {
                    mLineControl = new LineControl();
                }
                String lineId = mCommonlyUsedLineAdapter.getList().get(position).id;
                mLineControl.delCommonlyUsedLine(lineId, delHandler);
            }
        }
    };
}
