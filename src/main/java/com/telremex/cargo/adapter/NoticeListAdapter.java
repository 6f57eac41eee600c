package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.util.List;

/**
 * Each row shows one string from the list.
 */
public class NoticeListAdapter extends BaseAdapter {

    private List<String> prizemList;
    private Context mContext;

    public NoticeListAdapter(Context mContext, List<String> emList) {
        this.mContext = mContext;
        this.prizemList = emList;
    }

    @Override
    public View getView(int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        // An untagged recycled view is inflated again rather than reused.
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.notice_list_item_layout, group, false);
            viewHolder.prize_info = (TextView) v.findViewById(R.id.notice_info);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder. prize_info.setText(prizemList.get(pos));

        return v;
    }



    public void refreshData(List<String> emList) {
        this.prizemList = emList;
        notifyDataSetChanged();
    }


    /**
     * This empties the list given to the constructor or to refreshData, so the caller's list is
     * cleared too.
     */
    public void clear() {
        prizemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return prizemList.size();
    }

    @Override
    public Object getItem(int pos) {
        return prizemList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * This does not notify. The new row appears only after the next notifyDataSetChanged.
     */
    public void addItem(String em) {
        prizemList.add(em);
    }


    private class ViewHolder {
        TextView prize_info;
    }

}
