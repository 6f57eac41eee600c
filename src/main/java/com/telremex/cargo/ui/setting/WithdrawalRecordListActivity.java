/*
 * Requests the withdrawal records once the views are bound and lists them, or shows an empty-state
 * panel when none come back. The response handler parses the reply with the public-notice parser,
 * so each record arrives as a plain string shown by a NoticeListAdapter. A loading view is shown
 * while the request runs. The back button closes the screen.
 */
package com.telremex.cargo.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.NoticeListAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.model.PublicNotice;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

/**
 * 
 *<dl>
 *<dt><b>类描述:</b></dt>
 *<dd>提现记录</dd>
 *</dl>
 */
@EActivity(R.layout.activity_notice_list)
public class WithdrawalRecordListActivity extends BaseActivity {

	@ViewById
	protected TextView baseTopText;
	@ViewById
	protected TextView noTitle;
	@ViewById
	ListView noticeList;
	@ViewById
	LinearLayout listNoData;
	PublicNotice mPublicNotice;
	private TruckControl mTruckControl;
	private List<String> noticelist = null;
	private NoticeListAdapter adapter;
	
	@AfterViews
	void init(){
		baseTopText.setText("提现记录 ");
	}
	
	@AfterViews
	void initDate() {
		getWithdrawalRecord();
	}
	
	@Click
	void baseTopButtLeft(){
		this.finish();
	}
	
	
	/**
	 * soleCode is derived from this activity's class, so the loading view that onStart shows under
	 * that key is the one onFinish hides.
	 */
	private SimpleResponseHandler withdrawalRecordHandler = new SimpleResponseHandler(
			this) {
		final long soleCode = ClassUtils
				.getSoleCode(WithdrawalRecordListActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(WithdrawalRecordListActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.netError();
		}

		// A null parse result leaves the screen unchanged. A non-empty list gets a new adapter
		// each time, and an empty or null list hides the ListView and shows listNoData with a "no
		// records" label instead.
		@Override
		protected void onResponse(String response) {
			mPublicNotice = BaseParseUtil.parsePublicNoticeResponse(response);
			if (mPublicNotice != null) {
				if (mPublicNotice.noticeList != null
						&& mPublicNotice.noticeList.size() > 0) {
					noticelist = mPublicNotice.noticeList;
					adapter = new NoticeListAdapter(
							WithdrawalRecordListActivity.this, noticelist);
					noticeList.setAdapter(adapter);
				}else{
					noTitle.setText("暂无记录");
					noticeList.setVisibility(View.GONE);
					listNoData.setVisibility(View.VISIBLE);
				}
				
			}
		}

		@Override
		public void onSuccess(String content) {
		}

	};
	/**
	 * TruckControl is created on first use and kept, and every request reports back through the
	 * same withdrawalRecordHandler.
	 */
	private void getWithdrawalRecord() {
		if (mTruckControl == null) {
			mTruckControl = new TruckControl();
		}

		mTruckControl.getWithdrawalRecord(withdrawalRecordHandler);
	}
}
