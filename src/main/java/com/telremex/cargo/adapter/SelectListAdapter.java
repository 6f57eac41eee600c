/*
 * Feeds a list view with one row per CarTypeModel, showing its picture, name, starting fare,
 * overage price per kilometre, load and volume. getView inflates select_item_layout only when it
 * gets no reusable view, caches the child views in a ViewHolder tag, and then fills every field
 * from the model at that position. The list is held by reference, so refreshData swaps it and
 * clear empties the list the caller passed in.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telremex.app.lib.utils.ImageCacheUtils;
import com.telremex.cargo.model.CarTypeModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.StringUtil;

import java.util.List;

public class SelectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarTypeModel> selectList;

	public SelectListAdapter(Context context, List<CarTypeModel> list) {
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

	/**
	 * Every row reports id 0, so rows can be told apart only by position.
	 */
	@Override
	public long getItemId(int pos) {

		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder;
		// A view without a tag is inflated afresh, so only views built here, which carry a
		// ViewHolder, are reused.
		if (v == null || v.getTag() == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.select_item_layout, parent, false);
			holder.selectTrucktypeText = (TextView) v
					.findViewById(R.id.selectTrucktypeText);
			holder.car_starting_fare = (TextView) v
					.findViewById(R.id.car_starting_fare);
			holder.car_unit_cost = (TextView) v.findViewById(R.id.car_unit_cost);
			holder.car_load = (TextView) v.findViewById(R.id.car_load);
			holder.car_volume = (TextView) v.findViewById(R.id.car_volume);
			holder.typeimage = (ImageView) v.findViewById(R.id.typeimage);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		CarTypeModel carType = selectList.get(pos);
		// The image is requested on every bind, so a reused row loads the current model's URL with
		// the shared loader and display options of the ImageCacheUtils singleton.
		ImageCacheUtils.getInstance(mContext).getImageLoader()
				.displayImage(carType.type_img_url, holder.typeimage,
						ImageCacheUtils.getInstance(mContext).getOptions());
		
		// Each field falls back to the same fixed failure text when it is empty, and every branch
		// sets text, so a recycled row never shows the previous item's values.
		if (StringUtil.isNotEmpty(carType.name)) {
			holder.selectTrucktypeText.setText(carType.name);
		} else {
			holder.selectTrucktypeText.setText("获取失败");
		}
		
		// The fare needs both values. With price 30 and mileage 5 it shows a large orange "30元"
		// followed by "（5公里)", and Html.fromHtml turns the tags into styled spans.
		if (StringUtil.isNotEmpty(carType.starting_price ) && StringUtil.isNotEmpty(carType.starting_mileage )) {
			holder.car_starting_fare.setText(Html.fromHtml("<big><font color='#ff6d00'>"+carType.starting_price+"元</font></big>（"+carType.starting_mileage+"公里)"));
		} else {
			holder.car_starting_fare.setText("获取失败");
		}
		
		if (StringUtil.isNotEmpty(carType.mileage_price)) {
			holder.car_unit_cost.setText(Html.fromHtml("超里程运费：<font color='#ff6d00'>"+carType.mileage_price+"</font>元/公里"));
		} else {
			holder.car_unit_cost.setText("获取失败");
		}
		
		if (StringUtil.isNotEmpty(carType.car_load)) {
			holder.car_load.setText("载重"+carType.car_load+"公斤");
		} else {
			holder.car_load.setText("获取失败");
		}
		
		if (StringUtil.isNotEmpty(carType.car_volum)) {
			holder.car_volume.setText("容积"+carType.car_volum+"立方米");
		} else {
			holder.car_volume.setText("获取失败");
		}
		
		return v;
	}

	public void refreshData(List<CarTypeModel> list) {
		selectList = list;
		notifyDataSetChanged();
	}

	public void clear() {
		selectList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Adds without notifying, so the new row appears only after a later notifyDataSetChanged,
	 * refreshData or clear.
	 */
	public void addItem(CarTypeModel carType) {
		selectList.add(carType);
	}

	private class ViewHolder {
		TextView selectTrucktypeText;
		TextView car_starting_fare;
		TextView car_unit_cost;
		TextView car_load;
		TextView car_volume;
		ImageView typeimage;
	}
}
