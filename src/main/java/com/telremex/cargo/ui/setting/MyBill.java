package com.telremex.cargo.ui.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TradeControl;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.model.BaseBillModel;
import com.telremex.cargo.model.DayBillModel;
import com.telremex.cargo.model.MonthBillModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单：按月汇总，每一项展开后加载当天的明细。
 */
@EActivity(R.layout.driver_mybill)
public class MyBill extends BaseActivity {

	@ViewById
	TextView baseTopText, curDate, countBill, totalBillNum;
	@ViewById
	ExpandableListView expandableListView;

	private List<BaseBillModel> mList = new ArrayList<BaseBillModel>();
	private BillAdapter mAdapter;
	private TradeControl mTradeControl = new TradeControl();

	private SimpleResponseHandler monthHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(MyBill.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(MyBill.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			MonthBillModel model = new ParseTruck().parseMonthBill(response);
			if (model == null) {
				ToastUtil.netError();
				return;
			}
			curDate.setText(model.weekDate);
			countBill.setText("本月：" + model.sumMonth + "元");
			totalBillNum.setText("合计：" + model.sum + "元");
			mList.clear();
			if (model.mList != null) {
				mList.addAll(model.mList);
			}
			if (mList.isEmpty()) {
				ToastUtil.showShort("暂无账单");
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@AfterViews
	void initDate() {
		baseTopText.setText("我的账单");
		mAdapter = new BillAdapter();
		expandableListView.setAdapter(mAdapter);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				BaseBillModel group = mList.get(groupPosition);
				if (group.mList.isEmpty()) {
					loadDayBill(group);
				}
			}
		});
		mTradeControl.monthBill(monthHandler);
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	private void loadDayBill(final BaseBillModel group) {
		mTradeControl.dayBill(group.time, new SimpleResponseHandler(this) {
			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.netError();
			}

			@Override
			protected void onResponse(String response) {
				DayBillModel model = new ParseTruck().parseDayBill(response);
				if (model != null && model.mList != null) {
					group.mList = model.mList;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	class BillAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.get(groupPosition).mList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mList.get(groupPosition).mList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return bind(R.layout.bill_item, mList.get(groupPosition), convertView, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			return bind(R.layout.bill_child_item, mList.get(groupPosition).mList.get(childPosition),
					convertView, parent);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private View bind(int layout, BaseBillModel bill, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.time)).setText(bill.time);
			((TextView) convertView.findViewById(R.id.price)).setText(bill.price + "元");
			return convertView;
		}
	}
}
