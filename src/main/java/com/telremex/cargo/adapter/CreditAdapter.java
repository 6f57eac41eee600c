/*
 * Binds a list of BillModel entries to credit_item_layout rows for a ListView, showing each bill's
 * date range and amount. getView takes a row's ViewHolder from its tag when one is there, and
 * otherwise inflates a new row. The adapter keeps the caller's list reference, so clear and
 * addItem change the caller's list. refreshData swaps in another list.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telremex.cargo.model.BillModel;
import com.telremex.cargo.ui.R;

import java.util.List;

public class CreditAdapter extends BaseAdapter {

    private Context mContext;
    private List<BillModel> mBillModels;

    public CreditAdapter(Context mContext, List<BillModel> billModels) {
        this.mContext = mContext;
        this.mBillModels = billModels;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        // A recycled view that carries no tag is treated as new and is inflated again.
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.credit_item_layout, group, false);
            viewHolder.imageBg = (ImageView) v.findViewById(R.id.image);
            viewHolder.dateShow = (TextView) v.findViewById(R.id.outDate);
            viewHolder.moneyShow = (TextView) v.findViewById(R.id.moneyShow);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        BillModel mBillModel = mBillModels.get(pos);
        viewHolder.dateShow.setText(mBillModel.startDate + "~" + mBillModel.endDate);
        // A total of 1 shows only the amount. Any other total appends the count, so ticketAmount
        // 50 with total 3 gives 金额：50元X3张.
        if (mBillModel.total == 1) {
            viewHolder.moneyShow.setText("金额：" + mBillModel.ticketAmount + "元");
        } else {
            viewHolder.moneyShow.setText("金额：" + mBillModel.ticketAmount + "元X" + mBillModel.total + "张");
        }

        return v;
    }


    public void refreshData(List<BillModel> list) {
        this.mBillModels = list;
        notifyDataSetChanged();
    }

    public void clear() {
        mBillModels.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBillModels.size();
    }

    @Override
    public Object getItem(int pos) {
        return mBillModels.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * Unlike refreshData and clear, this does not call notifyDataSetChanged. The new row shows
     * only after a later notify.
     */
    public void addItem(BillModel mBillModel) {
        mBillModels.add(mBillModel);
    }


    private class ViewHolder {
        ImageView imageBg;
        TextView dateShow;
        TextView moneyShow;
    }


    public interface ClickCall {
        void call(String phone);
    }
}
