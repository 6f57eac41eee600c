package com.telremex.cargo.ui.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 邀请有奖：推荐成功的好友数和所得积分；通讯录好友中已加入的标出，其余可勾选后短信邀请。
 */
@EActivity(R.layout.activity_invitation_layout)
public class InvitationActivity extends BaseActivity {

	@ViewById
	TextView baseTopText, friendsCount, joinCount;
	@ViewById
	CheckBox checkAll;
	@ViewById
	ListView contactListView;

	/** 通讯录：{姓名, 手机号} */
	private List<String[]> mContacts = new ArrayList<String[]>();
	private Set<String> mJoined = new HashSet<String>();
	private Set<String> mSelected = new HashSet<String>();
	private ContactAdapter mAdapter = new ContactAdapter();

	private SimpleResponseHandler inviteHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(InvitationActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(InvitationActivity.this, soleCode);
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			try {
				JSONObject data = new JSONObject(response).getJSONObject("data");
				friendsCount.setText("已成功邀请" + data.optInt("friends") + "位好友，获得" + data.optInt("points") + "积分");
				JSONArray joined = data.getJSONArray("joined");
				for (int i = 0; i < joined.length(); i++) {
					mJoined.add(joined.getString(i));
				}
				mSelected.removeAll(mJoined);
				joinCount.setText("通讯录中" + mJoined.size() + "位好友已加入");
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				ToastUtil.netError();
			}
		}
	};

	@AfterViews
	void initDate() {
		baseTopText.setText("邀请有奖");
		loadContacts();
		contactListView.setAdapter(mAdapter);
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mobile = mContacts.get(position)[1];
				if (!mJoined.contains(mobile) && !mSelected.remove(mobile)) {
					mSelected.add(mobile);
				}
				checkAll.setChecked(false);
				mAdapter.notifyDataSetChanged();
			}
		});
		List<String> mobiles = new ArrayList<String>();
		for (String[] contact : mContacts) {
			mobiles.add(contact[1]);
		}
		new TruckControl().getInviteInfo(TextUtils.join(",", mobiles), inviteHandler);
	}

	private void loadContacts() {
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.SORT_KEY_PRIMARY);
		if (c == null) {
			return;
		}
		Set<String> seen = new HashSet<String>();
		while (c.moveToNext()) {
			String mobile = c.getString(1) == null ? "" : c.getString(1).replaceAll("[^0-9]", "");
			mobile = mobile.substring(Math.max(0, mobile.length() - 11));
			if (mobile.length() == 11 && seen.add(mobile)) {
				mContacts.add(new String[] { c.getString(0), mobile });
			}
		}
		c.close();
	}

	@Click
	void baseTopButtLeft() {
		super.onBackPressed();
	}

	@Click
	void checkAll() {
		mSelected.clear();
		for (String[] contact : mContacts) {
			if (checkAll.isChecked() && !mJoined.contains(contact[1])) {
				mSelected.add(contact[1]);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Click
	void sendSMS() {
		EventCount.onEvent(this, "share_sms_event");
		List<String> to = new ArrayList<String>();
		for (String[] contact : mContacts) {
			if (mSelected.contains(contact[1])) {
				to.add(contact[1]);
			}
		}
		if (to.isEmpty()) {
			ToastUtil.showShort("请选择要邀请的好友");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", to)));
		intent.putExtra("sms_body", getString(R.string.invitation_str));
		startActivity(intent);
	}

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.base_sort_list_item_layuot, parent, false);
			}
			String[] contact = mContacts.get(position);
			boolean joined = mJoined.contains(contact[1]);
			((TextView) convertView.findViewById(R.id.name)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.phoneNum)).setText(contact[1]);
			convertView.findViewById(R.id.isJoin).setVisibility(joined ? View.VISIBLE : View.GONE);
			CheckBox box = (CheckBox) convertView.findViewById(R.id.selectCheckBox);
			box.setVisibility(joined ? View.GONE : View.VISIBLE);
			box.setChecked(mSelected.contains(contact[1]));
			return convertView;
		}
	}
}
