package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.CommonAddressActivity;
import com.telremex.cargo.ui.setting.fragment.CommonAddressFragment;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

/**
 * @Description: 最近常用地址适配器
 * @File: CommonAddressListAdapter.java
 */
public class CommonAddressListAdapter extends BaseAdapter {
	private List<LocationModel> mList;
	private Context mContext;
	private String mAddressType;
	private CommonAddressFragment mFragment;
	private TruckControl mTruckControl;
	private LocationModel mModel;
	private SwipeListView mSwipeListView;

	public CommonAddressListAdapter(Context context, List<LocationModel> list, SwipeListView swipeListView,
									String addressType, CommonAddressFragment fragment) {
		mContext = context;
		mList = list;
		mSwipeListView = swipeListView;
		mAddressType = addressType;
		mFragment = fragment;
		mTruckControl = new TruckControl();
		delAddressHandler = new SimpleResponseHandler(mContext) {
			// Ties the loading view to CommonAddressActivity's code, so show and hide pair up.
			final long soleCode = ClassUtils.getSoleCode(CommonAddressActivity.class);

			@Override
			public void onStart() {
				LoadingView.showLoading(mContext, soleCode);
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
				// Removes the item from this list and from the fragment's data, then closes any open
				// swipe row.
				mList.remove(mModel);
				mFragment.removeData(mModel);
				notifyDataSetChanged();
				mSwipeListView.closeOpenedItems();
				ToastUtil.showShort(mContext.getString(R.string.delete_ok));
			}
		};
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, parent, false);
			viewHolder.address = (TextView) view.findViewById(R.id.address);
			viewHolder.remove = (ImageView) view.findViewById(R.id.remove);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The address gets the name appended after a space only when the name is not empty.
		final LocationModel model = (LocationModel) getItem(pos);

		String address = model.address;
		if (StringUtil.isNotEmpty(model.name)) {
			address += " " + model.name;
		}

		viewHolder.address.setText(address);

		viewHolder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCount.onEvent(mContext, "common_address_item_delete_event");
				// Holds the last clicked item. The response removes whatever this holds when it
				// arrives.
				mModel = model;
				mTruckControl.OperateCommonAddress(delAddressHandler, mAddressType, "2", model);
			}
		});

		return view;
	}

	public void refreshData(List<LocationModel> list, String addressType) {
		// The new address type also applies to later deletions.
		mAddressType = addressType;
		mList = list;
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and clear still need a list.
		int count = 0;
		if (mList != null) {
			count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * Does not redraw, so the caller must call notifyDataSetChanged.
	 */
	public void addItem(LocationModel lm) {
		mList.add(lm);
	}

	private class ViewHolder {
		TextView address;
		ImageView remove;
	}

	// Made in the constructor, once mContext is set, so an expired login's dialog has its screen.
	private SimpleResponseHandler delAddressHandler;
}
