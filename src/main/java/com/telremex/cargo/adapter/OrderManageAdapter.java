/*
 * Renders OrderModel entries as order_list_item rows showing the driver name, delivery address,
 * send time and status. Each optional field is hidden with GONE when it is empty and made VISIBLE
 * again when it is present. This matters because getView reuses rows through their ViewHolder tag.
 * The status text starts from status_desc and is replaced only for cancelled orders. delete, clear
 * and addItem change the caller's list in place.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telremex.cargo.model.OrderModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.Tools;

import java.util.List;

public class OrderManageAdapter extends BaseAdapter {
    private List<OrderModel> mOrderList;
    private Context mContext;

    public OrderManageAdapter(Context mContext, List<OrderModel> orderList) {
        this.mContext = mContext;
        this.mOrderList = orderList;
    }

    @Override
    public View getView(int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, group, false);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.address = (TextView) v.findViewById(R.id.address);
            viewHolder.sendTime = (TextView) v.findViewById(R.id.sendTime);
            viewHolder.status = (TextView) v.findViewById(R.id.status);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        OrderModel model = mOrderList.get(pos);

        // model.driver is read without a null check, so every order shown here needs a driver.
        viewHolder.name.setText(model.driver.userName);


        if(StringUtil.isNotEmpty(model.toAddress)){
            viewHolder.address.setText("收货地址：" + model.toAddress);
            // On screens whose density is exactly 1.5, the address is narrowed to 190dp, converted
            // to pixels with Tools.dip2px. Other densities keep the layout's width.
            float density = AppConfig.phoneDensity;
            if(density == 1.5){
                // The cast requires the address TextView's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.address.getLayoutParams();
                params.width = Tools.dip2px(mContext, 190);
                viewHolder.address.setLayoutParams(params);
            }
            viewHolder.address.setVisibility(View.VISIBLE);
        }else{
            viewHolder.address.setVisibility(View.GONE);
        }

        // This uses the same pattern as the address: the text is set and the view shown only when
        // deliveryTime is not empty.
        if(StringUtil.isNotEmpty(model.deliveryTime)){
            viewHolder.sendTime.setText("发货时间：" + model.deliveryTime);
            viewHolder.sendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sendTime.setVisibility(View.GONE);
        }

        // status_desc is the default text. Cancelled orders (status -1) replace it to say who
        // cancelled: cancel_type 2 shows the cargo-owner text and 1 the driver text. Any other type
        // keeps status_desc.
        viewHolder.status.setText(model.status_desc);

        switch(model.status){
            case -1 :
                if(OrderModel.STATUS_CANCEL_TYPE_CARGO == model.cancel_type){
                    viewHolder.status.setText("货主取消");
                }else if(OrderModel.STATUS_CANCEL_TYPE_DRIVER == model.cancel_type){
                    viewHolder.status.setText("司机取消");
                }
                break;
            default:
                break;
        }



        return v;
    }



    public void refreshData(List<OrderModel> orderList) {
        this.mOrderList = orderList;
        notifyDataSetChanged();

    }


    /**
     * The entry is removed by index and the view is notified. An index outside the list throws.
     */
    public void delete(int pos) {
        mOrderList.remove(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        mOrderList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mOrderList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * This appends without notifying, so the new row appears after the next notify or refresh.
     */
    public void addItem(OrderModel model) {
        mOrderList.add(model);
    }


    private class ViewHolder {
        TextView name;
        TextView address;
        TextView sendTime;
        TextView status;

    }

}
