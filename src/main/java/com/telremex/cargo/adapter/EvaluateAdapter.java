/*
 * Feeds EvaluateModel entries into base_evaluate_manage_item rows for a ListView. getView inflates
 * a row once, caches its views in a ViewHolder kept as the row's tag, and rebinds that holder on
 * each call. The level decides both a label and a drawable. The adapter keeps the list reference
 * it is given, so clear and addItem change that list, and both of them notify the view.
 */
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
 * Evaluation rows show name (or phone), level, content and time.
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
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.levelImage = (ImageView) v.findViewById(R.id.levelImage);
            viewHolder.levelText = (TextView) v.findViewById(R.id.levelText);
            viewHolder.content = (TextView) v.findViewById(R.id.content);
            viewHolder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A null name falls back to phoneNum. An empty name that is not null is shown as it is.
        viewHolder.name.setText(emList.get(pos).name != null ? emList.get(pos).name : emList.get(pos).phoneNum);
        // LEVEL_GOOD and LEVEL_BAD each set the label and the background drawable together, so for
        // these two levels the text and the image always match.
        if (EvaluateModel.LEVEL_GOOD == emList.get(pos).level) {
            viewHolder.levelText.setText("好评");
            viewHolder.levelImage.setBackgroundResource(R.drawable.base_evaluate_level_good);
        } else if (EvaluateModel.LEVEL_BAD == emList.get(pos).level) {
            viewHolder.levelText.setText("差评");
            viewHolder.levelImage.setBackgroundResource(R.drawable.base_evaluate_level_bad);
        }

        viewHolder.content.setText(emList.get(pos).content);
        viewHolder.time.setText(emList.get(pos).time);

        return v;
    }

    /**
     * The reference is replaced, not copied. Later clear and addItem calls act on the new list.
     */
    public void refreshData(List<EvaluateModel> emList) {
        this.emList = emList;
        notifyDataSetChanged();

    }

    public void clear() {
        emList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emList.size();
    }

    @Override
    public Object getItem(int pos) {
        return emList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * Unlike addItem in the other list adapters, this one notifies the view right away.
     */
    public void addItem(EvaluateModel em) {
        emList.add(em);
        notifyDataSetChanged();
    }


    private class ViewHolder {
        TextView name;
        ImageView levelImage;
        TextView levelText;
        TextView content;
        TextView time;
    }


    public interface ReportCallBack {
        void orderNum(String orderNum);
    }
}
