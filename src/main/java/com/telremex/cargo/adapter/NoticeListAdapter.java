/*
 * Displays notice strings, one per notice_list_item_layout row, and reuses each row's ViewHolder
 * through its tag. refreshData replaces the list reference and clear empties the list in place,
 * and both notify the view. addItem appends an entry without notifying.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

    private List<String> mNoticeList;
    private Context mContext;

    public NoticeListAdapter(Context mContext, List<String> noticeList) {
        this.mContext = mContext;
        this.mNoticeList = noticeList;
    }

    @Override
    public View getView(int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.notice_list_item_layout, group, false);
            viewHolder.noticeInfo = (TextView) v.findViewById(R.id.notice_info);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A null entry sets null text, which a TextView shows as empty.
        viewHolder.noticeInfo.setText(mNoticeList.get(pos));

        return v;
    }



    public void refreshData(List<String> noticeList) {
        this.mNoticeList = noticeList;
        notifyDataSetChanged();
    }


    public void clear() {
        mNoticeList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNoticeList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mNoticeList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * No notify happens here, so the notice appears only after a later refresh or notify.
     */
    public void addItem(String notice) {
        mNoticeList.add(notice);
    }


    private class ViewHolder {
        TextView noticeInfo;
    }

}
