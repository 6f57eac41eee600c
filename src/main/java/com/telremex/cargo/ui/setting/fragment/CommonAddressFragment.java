/*
 * Shows common addresses in a swipe list whose rows slide open to three quarters of the phone
 * width. The adapter starts empty, and callers fill it through loadData after init has run.
 * Entries held in templist are removed from each incoming list, and removeData drops a model from
 * templist.
 */
package com.telremex.cargo.ui.setting.fragment;

import android.support.v4.app.Fragment;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.CommonAddressListAdapter;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_common_address)
public class CommonAddressFragment extends Fragment {
	@ViewById
	SwipeListView list;
	private CommonAddressListAdapter adapter;
	private List<LocationModel> templist = new ArrayList<LocationModel>();
	@AfterViews
	void init() {
		// Integer arithmetic: a width of 1080 gives 1080/4 = 270, then 270*3 = 810 pixels.
		list.setOffsetLeft(AppConfig.phoneWidth/4*3); 
		adapter = new CommonAddressListAdapter(getActivity(), null, list, "1",
				this);
		list.setAdapter(adapter);
	}
	
	/**
	 * Ignored for a null or empty list, or before init has made the adapter. removeAll changes the
	 * caller's list in place.
	 */
	public void loadData(String mAddressType,List<LocationModel> mlist) {
		if(mlist != null && mlist.size() > 0&&adapter!=null){
			mlist.removeAll(templist);
			adapter.refreshData(mlist, mAddressType);
		}
	}
	
	public void removeData(LocationModel model){
		templist.remove(model);
	}
}
