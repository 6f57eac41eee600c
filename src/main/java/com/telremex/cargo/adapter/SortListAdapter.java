/*
 * Shows a list of CarSortModel entries by name. It reuses the car-type row layout, fills only its
 * name text view and caches that view in a ViewHolder tag. The list is held by reference, so clear
 * empties the list the caller passed in.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telremex.cargo.model.CarSortModel;
import com.telremex.cargo.ui.R;

import java.util.List;

public class SortListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarSortModel> selectList;

	public SortListAdapter(Context context, List<CarSortModel> list) {
		mContext = context;
		selectList = list;
	}

	@Override
	public int getCount() {

		return selectList.size();
	}

	@Override
	public Object getItem(int pos) {

		return selectList.get(pos);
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
					R.layout.select_item_layout, parent, false);
			holder.selectTrucktypeText = (TextView) v
					.findViewById(R.id.selectTrucktypeText);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The name must be non-null or toString throws. The other views of the shared layout keep
		// their layout defaults.
		holder.selectTrucktypeText.setText(selectList.get(pos).name.toString());

		return v;
	}

	public void refreshData(List<CarSortModel> list) {
		selectList = list;
		notifyDataSetChanged();
	}

	public void clear() {
		selectList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the row shows only once the adapter is next notified.
	 */
	public void addItem(CarSortModel carType) {
		selectList.add(carType);
	}

	private class ViewHolder {
		TextView selectTrucktypeText;
	}
}
