/*
 * Shows shipping addresses as swipeable rows. The swipe library calls generateView to inflate a
 * layout_address row and fillValues to bind it, and it finds each row's SwipeLayout by the
 * Linearsample id. Deletion goes through the ClickDeleteRecord callback with the row's position.
 * The callback runs only while more than one address remains. delete(pos) removes the entry and
 * notifies the view.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.model.ShippingAddressModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

public class ListViewAdapter extends BaseSwipeAdapter {

    private List<ShippingAddressModel> toAddressList;
    private Context mContext;
    private ClickDeleteRecord mClickDeleteRecord ;

    public ListViewAdapter(Context mContext, List<ShippingAddressModel> toAddressList,ClickDeleteRecord mClickDeleteRecord) {
        this.mContext = mContext;
        this.toAddressList = toAddressList;
        this.mClickDeleteRecord = mClickDeleteRecord;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position returns the same id, which the swipe library uses to find the SwipeLayout
        // inside each row.
        return R.id.Linearsample;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // The row is inflated without a parent, so no container supplies layout params for the
        // root.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_address, null);
        ((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position))).addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // A new or a reused row is bound here to its position: the tag image, the texts and the
        // position the delete listener passes on.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        TextView delete = (TextView) convertView.findViewById(R.id.delete);
        TextView toAddressName = (TextView) convertView.findViewById(R.id.toAddressName);
        TextView toAddress = (TextView) convertView.findViewById(R.id.toAddress);
        ImageView tagView = (ImageView) convertView.findViewById(R.id.address_tag_image);



        // The last position gets its own image, the others the layout's.
        if (position == getCount() - 1) {
            tagView.setImageResource(R.drawable.text_order_to);
        } else {
            tagView.setImageResource(R.drawable.text_order_pass);
        }

        ShippingAddressModel sam = toAddressList.get(position);
        // If the model or its locationModel is null, the row's name and address are left empty.
        toAddressName.setText(null);
        toAddress.setText(null);
        if (sam != null) {
            LocationModel lm = sam.locationModel;
            if (lm != null) {
                // An empty name hides its TextView so that only the address line takes space. A
                // reused row that had hidden it is set back to VISIBLE.
                if(StringUtil.isEmpty(lm.name)){
                    toAddressName.setVisibility(View.GONE);
                }else {
                    toAddressName.setVisibility(View.VISIBLE);
                }
                toAddressName.setText(lm.name);
                toAddress.setText(lm.address);
            }
        }


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is closed first, so it is not left open whether or not the delete goes
                // ahead.
                swipeLayout.close();
                // The size is read at tap time, not at bind time. With one address left, the
                // callback is skipped and a toast is shown instead.
                if(toAddressList.size() > 1){
                    // position is the one captured when this row was last bound. After delete
                    // notifies the view, the rows rebind with their new positions.
                    mClickDeleteRecord.click(position);
                }else{
                    ToastUtil.showShort("至少保留一个收货地址");
                }
            }
        });
    }

    @Override
    public int getCount() {
        return toAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return toAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, this one uses the position itself as the item id.
        return position;
    }


    public void refreshData(List<ShippingAddressModel> toAddressList) {
        this.toAddressList = toAddressList;
        notifyDataSetChanged();
    }


    /**
     * An index outside the list throws IndexOutOfBoundsException, as List.remove does.
     */
    public void delete(int pos) {
        toAddressList.remove(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        toAddressList.clear();
        notifyDataSetChanged();
    }

    /**
     * addItem and replaceItem do not notify the view. The change shows only after
     * notifyDataSetChanged or refreshData.
     */
    public void addItem(ShippingAddressModel model) {
        toAddressList.add(model);
    }

    /**
     * This returns the live list, not a copy, so changes made through it affect the rows shown.
     */
    public List<ShippingAddressModel> getList() {
        return toAddressList;
    }

    public void replaceItem(int position, ShippingAddressModel model) {
        toAddressList.set(position, model);
    }


    public interface ClickDeleteRecord{
        void click(int position);
    }
}
