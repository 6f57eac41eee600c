/* Stand-in for the Baidu Map SDK's PoiSearch: matches the keyword against the names and addresses of
 * the seed data's places in the city and answers on the main looper. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.stub.Places;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/**
	 * Fixed at ten per page here, while the SDK lets PoiCitySearchOption.pageCapacity set it, with
	 * ten as its default.
	 */
	private static final int PAGE_CAPACITY = 10;

	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(final PoiCitySearchOption option) {
		if (option.mCity == null || option.mKeyword == null)
			return false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<PoiInfo> found = new ArrayList<PoiInfo>();
				for (JSONObject p : Places.all()) {
					String name = p.optString("name");
					String address = p.optString("address");
					if (Places.sameCity(option.mCity, p.optString("city"))
							&& (name.contains(option.mKeyword) || address.contains(option.mKeyword))) {
						PoiInfo info = new PoiInfo();
						info.name = name;
						info.address = address;
						info.city = p.optString("city");
						info.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
						found.add(info);
					}
				}
				int from = Math.min(found.size(), option.mPageNum * PAGE_CAPACITY);
				int to = Math.min(found.size(), from + PAGE_CAPACITY);
				if (mListener != null)
					mListener.onGetPoiResult(new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to))));
			}
		});
		return true;
	}
}
