package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telremex.app.lib.utils.ImageCacheUtils;
import com.telremex.cargo.model.CarModel;
import com.telremex.cargo.ui.R;

import java.util.List;

/**
 * @Description: 常跑车辆适配器
 * @File: CargoTruckFavoritesAdapter.java
 * 
 */
public class CargoTruckFavoritesAdapter extends BaseAdapter {
	private List<CarModel> cmList;
	private Context mContext;
	private boolean isShowSelect;
	private SelectCallBack mSelectCallBack;
	private boolean isFavorites;

	public CargoTruckFavoritesAdapter(Context context, List<CarModel> cmList, boolean isFavorites,SelectCallBack mSelectCallBack) {
		mContext = context;
		this.cmList = cmList;
		this.mSelectCallBack = mSelectCallBack;
	}

	public interface SelectCallBack {
		void selectID(long id, boolean isSelect);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final CarModel mCarModel = cmList.get(pos);
		ViewHolder viewHolder;

		// A recycled view without a holder tag is inflated again rather than cast.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.cargo_truck_favorites_list_item, parent, false);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);

			viewHolder.starLevel = (ImageView) view.findViewById(R.id.starLevel);

			viewHolder.distanceDate = (TextView) view.findViewById(R.id.distanceDate);

			viewHolder.auth = (LinearLayout) view.findViewById(R.id.auth);
			viewHolder.gold = (LinearLayout) view.findViewById(R.id.gold);
			viewHolder.compensation = (LinearLayout) view.findViewById(R.id.compensation);

			viewHolder.name = (TextView) view.findViewById(R.id.mName);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Every field and badge is set on every call, because recycled rows still carry the
		// previous item's state.
		ImageCacheUtils.getInstance(mContext).getImageLoader().displayImage(mCarModel.carFrontPhotoPath,
				viewHolder.image, ImageCacheUtils.getInstance(mContext).getOptions());

		viewHolder.name.setText(mCarModel.userName);

		setStarLevel(mCarModel, viewHolder);

		viewHolder.distanceDate.setText("距离：" + mCarModel.distance);

		// 实名认证
		if (mCarModel.identityAuth == CarModel.IDENTITYAUTH_YES) {
			viewHolder.auth.setVisibility(View.VISIBLE);
		} else {
			viewHolder.auth.setVisibility(View.GONE);
		}
		// 货损保障
		if (mCarModel.userCompensation == CarModel.USERCOMPENSATION_YES) {
			viewHolder.compensation.setVisibility(View.VISIBLE);
		} else {
			viewHolder.compensation.setVisibility(View.GONE);
		}
		// 等级认证
		if (mCarModel.ownerLevel == CarModel.OWNERLEVEL_GOLD) {
			viewHolder.gold.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gold.setVisibility(View.GONE);
		}

		return view;
	}

	/** 全选常跑车辆 */
	public void selectAll() {
		for (CarModel model : cmList) {
			model.isChecked = true;
			mSelectCallBack.selectID(model.carInfoID, model.isChecked);
		}
		notifyDataSetChanged();
	}

	/** 清除选中(取消选中)的常跑车辆 */
	public void clearAll() {
		for (CarModel model : cmList) {
			model.isChecked = false;
			mSelectCallBack.selectID(model.carInfoID, model.isChecked);
		}
		notifyDataSetChanged();
	}

	public void refreshData(List<CarModel> cmList) {
		// Keeps the caller's list, so clear() and addItem() change that list too.
		this.cmList = cmList;
		notifyDataSetChanged();
	}

	public void setShowSelect(boolean isShowSelect) {
		this.isShowSelect = isShowSelect;
		notifyDataSetChanged();
	}

	public void clear() {
		cmList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cmList.size();
	}

	@Override
	public Object getItem(int pos) {
		return cmList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// All rows report id 0.
		return 0;
	}

	/**
	 * Does not redraw, so the caller must call notifyDataSetChanged.
	 */
	public void addItem(CarModel cm) {
		cmList.add(cm);
	}

	private void setStarLevel(CarModel mCarModel, ViewHolder viewHolder) {
		// Only levels 0 to 5 set a drawable. Other values leave the current background as it is.
		switch (mCarModel.starLevel) {
		case 0:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_zero);
			break;
		case 1:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_one);
			break;
		case 2:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_two);
			break;
		case 3:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_three);
			break;
		case 4:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_four);
			break;
		case 5:
			viewHolder.starLevel.setBackgroundResource(R.drawable.base_star_level_five);
			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		ImageView image;
		ImageView starLevel;

		TextView distanceDate;

		LinearLayout auth;
		LinearLayout gold;
		LinearLayout compensation;

		TextView name;
	}
}
