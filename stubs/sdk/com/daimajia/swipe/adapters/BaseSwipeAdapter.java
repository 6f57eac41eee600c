/* Stand-in for AndroidSwipeLayout's BaseSwipeAdapter: a new row comes from generateView, a reused
   row gets its SwipeLayout closed; fillValues binds either. */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			// A reused row is always closed here; the library restores each position's own open
			// state.
			SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			if (swipeLayout != null)
				swipeLayout.close();
		}
		fillValues(position, view);
		return view;
	}
}
