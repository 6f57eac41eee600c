package com.telremex.cargo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.telremex.cargo.model.CommonlyUsedLineModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.line.EditAddressActivity;
import com.telremex.cargo.utils.ClassUtils;

import java.util.List;

/**
 * @Description: 常用线路适配器
 * @File: CommonlyUsedLineAdapter.java
 *
 */
public class CommonlyUsedLineAdapter extends BaseSwipeAdapter {
	private List<CommonlyUsedLineModel> cmList;
	private Activity mContext;
	private LineClickDeleteRecord mClickDeleteRecord;

	public CommonlyUsedLineAdapter(Activity mContext, List<CommonlyUsedLineModel> cmList, LineClickDeleteRecord clickDeleteRecord) {
		this.mContext = mContext;
		this.cmList = cmList;
		this.mClickDeleteRecord = clickDeleteRecord;
	}

	public interface LineClickDeleteRecord {
		void click(int pos);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id.
		return R.id.Linearsample;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.commonly_used_line_list_item, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		TextView delete = (TextView) view.findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the swipe before the callback, so a row that is removed or redrawn is not
				// left open.
				swipeLayout.close();
				// Passes the position the row shows now, which fillValues keeps in the delete
				// view's tag.
				mClickDeleteRecord.click((Integer) v.getTag());
			}
		});
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}

		});

		return view;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final CommonlyUsedLineModel cum = cmList.get(position);

		TextView line_name = (TextView) convertView.findViewById(R.id.line_name);
		TextView destination_num = (TextView) convertView.findViewById(R.id.destination_num);
		TextView end_address = (TextView) convertView.findViewById(R.id.end_address);
		ImageView details_btn = (ImageView) convertView.findViewById(R.id.details_btn);
		convertView.findViewById(R.id.delete).setTag(position);

		line_name.setText(cum.lineName);
		destination_num.setText(cum.destinationNum + "个目的地");
		end_address.setText("终点:" + cum.endAddress);
		details_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ClassUtils.getAAClass(EditAddressActivity.class));
				intent.putExtra("Line", cum);
				// Request code 3. The result comes back to this Activity's onActivityResult.
				mContext.startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	public int getCount() {
		return cmList.size();
	}

	@Override
	public Object getItem(int position) {
		return cmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after delete.
		return position;
	}

	public void refreshData(List<CommonlyUsedLineModel> cmList) {
		// Copies into the existing list. Passing the list from getList empties it, because clear
		// runs before addAll.
		this.cmList.clear();
		this.cmList.addAll(cmList);
		notifyDataSetChanged();
	}

	public void delete(int pos) {
		// Later items move up one position.
		cmList.remove(pos);
		notifyDataSetChanged();
	}

	public void clear() {
		cmList.clear();
		notifyDataSetChanged();
	}

	public void addItem(CommonlyUsedLineModel model) {
		cmList.add(model);
	}

	/**
	 * Returns the live list. Changes to it skip notifyDataSetChanged.
	 */
	public List<CommonlyUsedLineModel> getList() {
		return cmList;
	}

	public void replaceItem(int position, CommonlyUsedLineModel model) {
		// Like addItem, this does not redraw. The caller must call notifyDataSetChanged.
		cmList.set(position, model);
	}
}
