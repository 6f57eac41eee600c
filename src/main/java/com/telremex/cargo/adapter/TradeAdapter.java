/*
 * Binds each OrderModel to a trade_list_item row showing the order time, driver name and plate,
 * price, a type icon, an unread marker, the driver's car photo and a status label. getView creates
 * or reuses a ViewHolder and then sets the icon from the order type and the price text and
 * visibility. It then sets the unread marker from isRead, loads the photo through the
 * ImageCacheUtils singleton and maps the numeric status to a label. Each order must carry a
 * non-null driver, because its name, plates and photo path are read directly.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telremex.app.lib.utils.ImageCacheUtils;
import com.telremex.cargo.model.OrderModel;
import com.telremex.cargo.ui.R;

import java.util.List;

public class TradeAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderModel> omList;

    public TradeAdapter(Context context, List<OrderModel> orderList) {
        mContext = context;
        omList = orderList;
    }

    @Override
    public int getCount() {

        return omList.size();
    }

    @Override
    public Object getItem(int pos) {

        return omList.get(pos);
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
            v = LayoutInflater.from(mContext).inflate(R.layout.trade_list_item,
                    parent, false);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.plates = (TextView) v.findViewById(R.id.plates);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.status = (TextView) v.findViewById(R.id.status);
            holder.price = (TextView) v.findViewById(R.id.price);
            holder.voiceIcon = (ImageView) v.findViewById(R.id.voiceIcon);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.newTradeIcon = (ImageView) v.findViewById(R.id.newTradeIcon);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Only these four types set an icon, so an order of any other type keeps whatever image
        // the reused view last held. The price check below overwrites the visibility set in each
        // branch.
        if (OrderModel.ORDER_TYPE_NORMAL == omList.get(pos).type) {
            holder.voiceIcon.setImageResource(R.drawable.cargo_order_map_type);
            holder.price.setVisibility(View.GONE);
        } else if (OrderModel.ORDER_TYPE_VOICE == omList.get(pos).type) {
            holder.voiceIcon.setImageResource(R.drawable.cargo_order_voice_type);
            holder.price.setVisibility(View.VISIBLE);
        } else if (OrderModel.ORDER_TYPE_TEXT == omList.get(pos).type) {
            holder.voiceIcon.setImageResource(R.drawable.cargo_order_text_type);
            holder.price.setVisibility(View.VISIBLE);
        } else if (OrderModel.DIRECT_ORDER_TYPE_TEXT == omList.get(pos).type) {
            holder.voiceIcon.setImageResource(R.drawable.cargo_order_map_type);
            holder.price.setVisibility(View.VISIBLE);
        }

        OrderModel mOrderModel = omList.get(pos);
        holder.time.setText("订单时间：" + mOrderModel.createTime);
        holder.name.setText(mOrderModel.driver.userName);
        holder.plates.setText(mOrderModel.driver.plates);
        // A zero or NaN price hides the field. Otherwise a price of 12.5 reads "￥ 12.5 元".
        // Visibility is set on both paths because rows are recycled.
        if (mOrderModel.price == 0 || Double.isNaN(mOrderModel.price)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("￥ " + mOrderModel.price + " 元");
        }

        // Unread orders show the new-trade marker. Both branches set visibility, so a recycled row
        // does not keep the previous order's marker.
        if (mOrderModel.isRead) {
            holder.newTradeIcon.setVisibility(View.GONE);
        } else {
            holder.newTradeIcon.setVisibility(View.VISIBLE);
        }
        ImageCacheUtils
                .getInstance(mContext)
                .getImageLoader()
                .displayImage(mOrderModel.driver.carFrontPhotoPath,
                        holder.image,
                        ImageCacheUtils.getInstance(mContext).getOptions());

        // Status 6, or any value other than 0 to 5 and 7, matches no case, so the label keeps the
        // text it already had.
        switch (mOrderModel.status) {
            case 0:
                holder.status.setText("司机取消");
                break;

            case 1: // 待司机确认
                holder.status.setText("待司机确认");
                break;
            case 2: // 待司机运货
                holder.status.setText("待司机运货");
                break;
            case 3: // 运货中
                holder.status.setText("运货中");
                break;
            case 4: // 货已运到
                holder.status.setText("货已运到");
                break;
            case 5: // 待评价
                holder.status.setText("待评价");
                break;
            case 7: // 已评价
                holder.status.setText("已评价");
                break;
        }
        return v;
    }

    public void refreshData(List<OrderModel> orderList) {
        omList = orderList;
        notifyDataSetChanged();
    }

    public void clear() {
        omList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the row appears after the next notifyDataSetChanged or refreshData.
     */
    public void addItem(OrderModel om) {
        omList.add(om);
    }

    /**
     * Public, so its fields can be reached from a row's tag outside this adapter.
     */
    public class ViewHolder {
        public TextView time;
        public TextView name;
        public TextView plates;
        public TextView status;
        public TextView price;
        public ImageView voiceIcon;
        public ImageView image;
        public ImageView newTradeIcon;
    }


}
