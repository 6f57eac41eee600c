package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telremex.cargo.model.EvaluateModel;
import com.telremex.cargo.ui.R;

import java.util.List;

/**
 * Evaluation rows show name, level, content and time. Only the first three entries are ever
 * listed.
 */
public class EvaluateAdapter extends BaseAdapter {

    private List<EvaluateModel> emList;
    private Context mContext;

    public EvaluateAdapter(Context mContext, List<EvaluateModel> emList) {
        this.mContext = mContext;
        this.emList = emList;
    }

    @Override
    public View getView(int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.base_evaluate_manage_item, group, false);
            viewHolder.phoneNum = (TextView) v.findViewById(R.id.name);
            viewHolder.levelImage = (ImageView) v.findViewById(R.id.levelImage);
            viewHolder.levelText = (TextView) v.findViewById(R.id.levelText);
            viewHolder.content = (TextView) v.findViewById(R.id.content);
            viewHolder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.phoneNum.setText(emList.get(pos).name);
        // Only level 2 (good) and level 1 (bad) set the label text and background image.
        if (2 == emList.get(pos).level) {
            viewHolder.levelText.setText("好评");
            viewHolder.levelImage.setBackgroundResource(R.drawable.base_evaluate_level_good);
        } else if (1 == emList.get(pos).level) {
            viewHolder.levelText.setText("差评");
            viewHolder.levelImage.setBackgroundResource(R.drawable.base_evaluate_level_bad);
        }

        viewHolder.content.setText(emList.get(pos).content);
        viewHolder.time.setText(emList.get(pos).time);

        return v;
    }

    public void refreshData(List<EvaluateModel> emList) {
        this.emList = emList;
        notifyDataSetChanged();

    }

    /**
     * This clears the caller's list itself, not a copy.
     */
    public void clear() {
        emList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        // The count is capped at 3. Lists of 0 to 3 entries pass through unchanged, and 5 entries
        // give 3. getItem still indexes the full list.
        if (emList.size() < 4) {
            size = emList.size();
        } else {
            size = 3;
        }
        return size;
    }

    @Override
    public Object getItem(int pos) {
        return emList.get(pos);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * There is no notify here. The caller triggers the redraw.
     */
    public void addItem(EvaluateModel em) {
        emList.add(em);
    }


    private class ViewHolder {
        TextView phoneNum;
        ImageView levelImage;
        TextView levelText;
        TextView content;
        TextView time;
    }


    public interface ReportCallBack {
        void orderNum(String orderNum);
    }
}
