/*
 * Lists car-finding requests. Each row shows a text or voice icon, the creation time, the number
 * of offers and a countdown to the request's expiry. getView caches the row's views in a
 * ViewHolder, then on every bind attaches a new click listener, picks the icon background, fills
 * the texts and restarts the countdown. Taps on the icon go to the ClickVoiceRecord callback
 * supplied at construction.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telremex.cargo.model.FindCarModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.widget.CustomTimerClock;

import java.util.List;

public class VoiceRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<FindCarModel> vrmList;

    private ClickVoiceRecord mClickVoiceRecord;

    /**
     * Receives the tapped row's model together with that row's icon button.
     */
    public interface ClickVoiceRecord {

        void click(FindCarModel findCarModel, RadioButton voiceIcon);
    }

    public VoiceRecordAdapter(Context context, List<FindCarModel> list, ClickVoiceRecord mClickVoiceRecord) {
        mContext = context;
        vrmList = list;
        this.mClickVoiceRecord = mClickVoiceRecord;
    }

    @Override
    public int getCount() {

        return vrmList.size();
    }

    @Override
    public Object getItem(int pos) {

        return vrmList.get(pos);
    }

    @Override
    public long getItemId(int pos) {

        return 0;
    }


    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        final ViewHolder holder;
        if (v == null || v.getTag() == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.voice_record_item,
                    parent, false);
            holder.voiceIcon = (RadioButton) v.findViewById(R.id.voiceIcon);
            holder.orderCreateTime = (TextView) v.findViewById(R.id.orderCreateTime);
            holder.offerPeopleNum = (TextView) v.findViewById(R.id.offerPeopleNum);
            holder.mTimeRemain = (CustomTimerClock) v.findViewById(R.id.mTimeRemain);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A new listener is set on each bind and captures this call's position, so a recycled row
        // reports the item it now shows, not the one it was built for. The callback must be
        // non-null when a tap arrives.
        holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mClickVoiceRecord.click(vrmList.get(pos), holder.voiceIcon);
            }
        });
        // findCarType 2: text request, 1: voice request
        if (FindCarModel.TYPE_TEXT == this.vrmList.get(pos).findCarType) {
            holder.voiceIcon.setBackgroundResource(R.drawable.find_car_text);
        } else if (FindCarModel.TYPE_VOICE == this.vrmList.get(pos).findCarType) {
            holder.voiceIcon.setBackgroundResource(R.drawable.voice_record_icon_str);
        }

        holder.orderCreateTime.setText(vrmList.get(pos).orderCreateTime);
        // Prefixing an empty string hands setText a String whatever the count's type, whereas a
        // bare int would select the resource-id overload.
        holder.offerPeopleNum.setText("" + vrmList.get(pos).offerPeopleNum);
        // The end time is reset before startTimer on every bind, so a reused clock counts down to
        // this row's expiry.
        holder.mTimeRemain.setEndTime(vrmList.get(pos).localExpireTime);
        holder.mTimeRemain.startTimer();

        return v;
    }

    public void refreshData(List<FindCarModel> vmList) {
        vrmList = vmList;
        notifyDataSetChanged();
    }

    public void delete(int pos) {

        vrmList.remove(pos);
        notifyDataSetChanged();
    }

    public void clear() {
        vrmList.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so call notifyDataSetChanged or refreshData to show the row.
     */
    public void addItem(FindCarModel vrm) {
        vrmList.add(vrm);
    }

    private class ViewHolder {
        TextView orderCreateTime;
        TextView offerPeopleNum;
        CustomTimerClock mTimeRemain;
        RadioButton voiceIcon;
    }
}
