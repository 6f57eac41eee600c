/*
 * Lays out an order's route as a vertical timeline. The first row is the start point, the last row
 * is the completion marker, and each row between them is a delivery stop. getView picks the marker
 * image, status text, colours and background from the row's position and from one flag per role
 * (is_freight, is_arrive, is_complete), and highlights the row when that flag is 1. The address
 * list is held by reference, so delete and clear change the caller's list and then notify.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telremex.cargo.model.tradeAddressModel;
import com.telremex.cargo.ui.R;

import java.util.List;

/**
 * 订单详情地址
 */
public class TradeAddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<tradeAddressModel> mAddressList;

	public TradeAddressListAdapter(Context context,
			List<tradeAddressModel> addressList) {

		mContext = context;
		mAddressList = addressList;
	}

	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int pos) {

		return mAddressList.get(pos);
	}

	@Override
	public long getItemId(int pos) {

		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {

		ViewHolder holder;
		if (v == null || v.getTag() == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.layout_trade_details_address_item, null);
			holder.address = (TextView) v.findViewById(R.id.Address);
			holder.sendTime = (TextView) v.findViewById(R.id.trade_time);
			holder.status = (TextView) v.findViewById(R.id.trade_status);
			holder.address_num_img = (ImageView) v
					.findViewById(R.id.address_num_tag);
			holder.address_line = (LinearLayout) v
					.findViewById(R.id.address_line);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		tradeAddressModel tam = mAddressList.get(pos);
		// The time tag is set for every position, including the completion row.
		holder.sendTime.setText(tam.timeTag);
		// Position decides the role. With four rows, row 0 is the start, rows 1 and 2 are stops,
		// and row 3 is completion. A single-row list takes only this branch, so it never shows the
		// completion marker.
		if (pos == 0) {
			holder.address_num_img
					.setImageResource(R.drawable.address_num_tag_start);

			// is_freight equal to 1 highlights the start row in orange with the checked
			// background. Any other value uses the muted colours.
			if (tam.is_freight == 1) {
				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.color_ff6d00));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg_ck);

			} else {
				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg);
			}

			// Visibility is restored here and for the stops because the completion row hides the
			// address on a view that may be reused.
			holder.address.setText(tam.addressLong);
			holder.status.setText("开始运货");
			holder.address.setVisibility(View.VISIBLE);
		} else if ((pos > 0) && (pos < getCount() - 1)) {
			holder.address_num_img.setImageResource(R.drawable.address_num_tag);
			holder.status.setText("货已运到");
			if (tam.is_arrive == 1) {

				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.color_ff6d00));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg_ck);
			} else {
				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg);
			}

			holder.address.setText(tam.addressLong);
			holder.address.setVisibility(View.VISIBLE);
		} else if (pos == (getCount() - 1)) {

			// The completion row hides the address and never sets its text, so only the status and
			// the end marker show.
			holder.address.setVisibility(View.GONE);
			holder.status.setText("订单完成");
			holder.address_num_img
					.setImageResource(R.drawable.address_num_tag_end);

			// is_complete equal to 1 marks the order finished in orange. The address colour is set
			// too, though that view is hidden.
			if (tam.is_complete == 1) {
				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.color_ff6d00));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg_ck);
			} else {
				holder.status.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address.setTextColor(mContext.getResources().getColor(
						R.color.trade_address_color_no_arrive));
				holder.address_line
						.setBackgroundResource(R.drawable.address_item_bg);
			}
		}
		return v;
	}

	public void refreshData(List<tradeAddressModel> addressList) {
		mAddressList = addressList;
		notifyDataSetChanged();
	}

	/**
	 * pos must be a valid index, or List.remove throws. After a redraw, whatever row is then last
	 * becomes the completion row.
	 */
	public void delete(int pos) {

		mAddressList.remove(pos);
		notifyDataSetChanged();
	}

	public void clear() {
		mAddressList.clear();
		notifyDataSetChanged();

	}

	/**
	 * Adds without notifying. Row roles depend on the count, so the old last row still shows as
	 * completion until the list is redrawn.
	 */
	public void addItem(tradeAddressModel tam) {
		mAddressList.add(tam);
	}

	private class ViewHolder {
		TextView address;
		TextView sendTime;
		TextView status;
		ImageView address_num_img;
		LinearLayout address_line;

	}
}
