package com.telremex.cargo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telremex.cargo.ui.R;

import java.util.List;

/**
 * 单选列表框：默认选中第一项，确定时把所选下标交给回调后关闭。
 */
public class SingleChoiceDialog extends Dialog {
	private List<String> mList;
	private String buttonText;
	private String titleText;
	private BtnCallBack mBtnCallBack;
	private int mSelected = 0;

	public SingleChoiceDialog(Context context, int theme, List<String> list, String btnText,
			String title, BtnCallBack btnCallBack) {
		super(context, theme);
		this.mList = list;
		this.buttonText = btnText;
		this.titleText = title;
		this.mBtnCallBack = btnCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_choice_pop_layout);
		((TextView) findViewById(R.id.dialog_title)).setText(titleText);

		final ChoiceAdapter adapter = new ChoiceAdapter();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected = position;
				adapter.notifyDataSetChanged();
			}
		});

		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText(buttonText);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelected < mList.size()) {
					mBtnCallBack.buttonEvent(mSelected);
				}
				SingleChoiceDialog.this.dismiss();
			}
		});
	}

	class ChoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.dialog_choice_list_item_layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.choice)).setText(mList.get(position));
			((RadioButton) convertView.findViewById(R.id.selectCheckBox)).setChecked(position == mSelected);
			return convertView;
		}
	}

	public interface BtnCallBack {
		void buttonEvent(int selected);
	}
}
