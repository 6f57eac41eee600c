/*
 * Lists the user's favourite trucks ten per request, with pull-to-refresh and pull-up paging, and
 * opens a truck's details when an entry is tapped. Every request goes through getList to
 * CarControl.favoritesList with the single shared handler. isLoading guards against starting a
 * request while one is running. isLoadMore tells loadListView whether to append or replace, and
 * nowPage holds the page last asked for. Coming back from the details screen with its result code
 * starts a refresh.
 */
package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.app.lib.utils.NetUtil;
import com.telremex.cargo.adapter.CargoTruckFavoritesAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.base.BaseListView;
import com.telremex.cargo.controller.CarControl;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TruckDetailsActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

@EActivity(R.layout.activity_favorites_truck)
public class FavoritesTruckActivity extends BaseActivity implements
        BaseListView.IOnRefreshListener, BaseListView.IOnLoadMoreListener {

    @ViewById
    TextView baseTopText;
    @ViewById
    BaseListView listView;
    @ViewById
    LinearLayout noData;
    private CargoTruckFavoritesAdapter mCargoTruckAdapter;
    private CarControl mCarControl;
    private ParseTruck mParseTruck;
    private boolean isLoadMore;
    /**
     * Pages are counted from 0, and a refresh always asks for this page.
     */
    private final int DEFAULT_PAGE_NUMBER = 0;
    private int nowPage = DEFAULT_PAGE_NUMBER;
    /**
     * Number of entries asked for in each request.
     */
    private static final int pageLimit = 10;

    private boolean isLoading = false;

    @AfterViews
    void initDate() {
        baseTopText.setText("我的收藏");
        loadCacheData();
    }

    private void loadCacheData() {
        getList(DEFAULT_PAGE_NUMBER);
    }

    @Click
    void baseTopButtLeft() {
        onBackPressed();
    }

    private void getList(int pageNum) {
        if (mCarControl == null) {
            mCarControl = new CarControl();
        }
        mCarControl.favoritesList(pageNum, pageLimit, handler);
    }

    private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
        final long soleCode = ClassUtils.getSoleCode(FavoritesTruckActivity.class);

        @Override
        public void onStart() {
            isLoading = true;
            LoadingView.showLoading(FavoritesTruckActivity.this, soleCode);
            listView.setVisibility(false);
        }

        @Override
        public void onFinish() {
            isLoading = false;
            listView.onRefreshComplete();
            // A pull-up that failed or was refused ends its footer and asks for the same page
            // next time; a loaded one has already cleared isLoadMore.
            if (isLoadMore) {
                isLoadMore = false;
                nowPage--;
                listView.onLoadMoreComplete(false);
            }
            LoadingView.hideLoading(soleCode);
            listView.setVisibility(true);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            isLoading = false;
            listView.onRefreshComplete();
            listView.setVisibility(true);
            ToastUtil.netError();
        }

        @Override
        protected void onResponse(String response) {
            // The parser is created on the first reply and reused after that.
            if (mParseTruck == null) {
                mParseTruck = new ParseTruck();
            }
            List<CarModel> mCarModels = mParseTruck.parseFavoritesList(response);
            loadListView(mCarModels);
            listView.onRefreshComplete();
            listView.setVisibility(true);
            isLoading = false;
        }
    };

    @ItemClick
    void listViewItemClicked(int position) {
        EventCount.onEvent(FavoritesTruckActivity.this, "collection_item_click_event");
        // Each adapter item is a CarModel, and its carInfoID is passed to the details screen as
        // TRUCK_ID.
        CarModel cm = (CarModel) listView.getItemAtPosition(position);
        Intent intent = new Intent(FavoritesTruckActivity.this,
                ClassUtils.getAAClass(TruckDetailsActivity.class));
        intent.putExtra("TRUCK_ID",cm.carInfoID);
        intent.putExtra("order_type","map");// 标识是图一进入的
        // The request code lets onActivityResult recognise the return from this screen and refresh
        // the list.
        startActivityForResult(intent,TruckDetailsActivity.requestCode);
    }

    // 无数据时清除
    private void refreshList() {
        // An empty page during a pull-up leaves the rows already shown. Only an empty reply to a
        // refresh clears the list and shows noData.
        if (!isLoadMore) {
            if (mCargoTruckAdapter != null) {
                mCargoTruckAdapter.clear();
            }
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // 加载显示数据
    private void loadListView(List<CarModel> cmList) {
        if (cmList != null && !cmList.isEmpty()) {
            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Example: the first reply of 10 entries creates the adapter; a pull-up returning 4
            // appends them, giving 14 rows; a later refresh replaces all rows with the new first
            // page.
            if (mCargoTruckAdapter != null && listView != null) {
                if (isLoadMore) {
                    for (int i = 0; i < cmList.size(); i++) {
                        mCargoTruckAdapter.addItem(cmList.get(i));
                    }
                } else {
                    mCargoTruckAdapter.refreshData(cmList);
                    listView.onRefreshComplete();
                }
            } else {
                // In this class, the refresh and load-more listeners are registered only here.
                // Paging therefore starts working only after the first non-empty reply.
                mCargoTruckAdapter = new CargoTruckFavoritesAdapter(this, cmList, true,null);
                listView.setAdapter(mCargoTruckAdapter);
                listView.setOnRefreshListener(this);
                listView.setOnLoadMoreListener(this);
            }
        } else {
            refreshList();
        }
        // 已无更多信息
        if (isLoadMore && listView != null) {
            isLoadMore = false;
            listView.onLoadMoreComplete(false);
        } else {
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }
    }

    public void onRefresh() {// 下拉刷新
        if (NetUtil.getNetCanAvailable(this)) {
            // The page is reset to 0 even when a request is already running and no new request is
            // started.
            nowPage = DEFAULT_PAGE_NUMBER;

            if (!isLoading) {
                // Any pending load-more footer is ended before the first page is requested again.
                listView.onLoadMoreComplete(false);
                getList(DEFAULT_PAGE_NUMBER);
            }
        } else {
            listView.onRefreshComplete();
            ToastUtil.showNoNetWork();
        }
    }

    public void onLoadMore() {// 上拉加载更多
        if (NetUtil.getNetCanAvailable(this)) {
            if (!isLoading) {
                isLoadMore = true;
                // nowPage advances before the request; a failure rolls it back.
                nowPage++;
                if (!isLoading) {
                    // The refresh header is closed before the next page is requested.
                    listView.onRefreshComplete();
                    getList(nowPage);
                }
            }
        } else {
            listView.onLoadMoreComplete(false);
            ToastUtil.showNoNetWork();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from TruckDetailsActivity carrying its own result code reloads the list
        // from page 0.
        if (requestCode == TruckDetailsActivity.requestCode
                && resultCode == TruckDetailsActivity.resultCode){
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnLoadMore() {
        onLoadMore();
    }

    @Override
    public void OnRefresh() {
        onRefresh();
    }
}
