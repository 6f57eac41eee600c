/*
 * Lists LocationModel places for an address search, in two modes set by changeHistory: search
 * results, or a history list whose first row is the current location. Tapping a history row's
 * clean area deletes the entry from SearchHistoryDB, then from the server through TruckControl,
 * and the server's reply removes it from the list. The first row's refresh button spins and starts
 * a new location request. Fields carry state between clicks and callbacks: mModel holds the entry
 * being deleted, and animationView and locationUtil belong to the refresh, which stopAnimation
 * ends.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.model.LocationModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.CommonAddressActivity;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.LocationUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.util.List;

public class SearchCoordsAdapter extends BaseAdapter {

    private List<LocationModel> lmList;
    private Context mContext;
    /**
     * This is false until changeHistory sets it, so rows start in search mode.
     */
    private boolean isHistory;
    /**
     * It is sent to the server with each delete. The constructor always overwrites this default.
     */
    private String addressType = "1";
    private LocationUtils locationUtil;
    /**
     * Each clean tap sets this, and delAddressHandler.onResponse reads it. It holds only the model
     * from the most recent tap.
     */
    private LocationModel mModel;
    private TruckControl mTruckControl;
    private View animationView;

    public SearchCoordsAdapter(Context mContext, List<LocationModel> lmList, String addressType) {
        this.mContext = mContext;
        this.lmList = lmList;
        this.addressType = addressType;
        this.mTruckControl = new TruckControl();
        this.delAddressHandler = new SimpleResponseHandler(mContext) {

            // Computed once for the handler from CommonAddressActivity, so showLoading and
            // hideLoading use the same key.
            final long soleCode = ClassUtils.getSoleCode(CommonAddressActivity.class);

            @Override
            public void onStart() {
                LoadingView.showLoading(mContext, soleCode);
            }

            @Override
            public void onFinish() {
                LoadingView.hideLoading(soleCode);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure only a network-error toast is shown, and the list is left as it was.
                ToastUtil.netError();
            }

            @Override
            protected void onResponse(String response) {
                // remove(Object) matches through LocationModel's equals. If the model is no longer
                // in the list, nothing is removed, but the view is still notified.
                SearchCoordsAdapter.this.lmList.remove(mModel);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(final int pos, View v, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.search_coords_list_item, group, false);
            viewHolder.icon = (ImageView) v.findViewById(R.id.icon);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.address = (TextView) v.findViewById(R.id.address);
            viewHolder.clean = (ImageView) v.findViewById(R.id.clean);
            viewHolder.refresh = (ImageView) v.findViewById(R.id.refresh);
            viewHolder.cleanLayout = (RelativeLayout) v.findViewById(R.id.cleanLayout);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // All three branches set the icon and both button visibilities each time, so a reused row
        // carries nothing over from its earlier mode. In history mode, position 0 shows the
        // mylocation icon with refresh and no clean, and position 3 shows the history icon with
        // clean.
        if (isHistory) {
            if (pos == 0) {
                viewHolder.icon.setImageResource(R.drawable.search_coords_mylocation);
                viewHolder.clean.setVisibility(View.GONE);
                viewHolder.refresh.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setImageResource(R.drawable.search_coords_history);
                viewHolder.clean.setVisibility(View.VISIBLE);
                viewHolder.refresh.setVisibility(View.GONE);
            }
        } else {
            viewHolder.icon.setImageResource(R.drawable.search_coords_search);
            viewHolder.clean.setVisibility(View.GONE);
            viewHolder.refresh.setVisibility(View.GONE);
        }
        viewHolder.name.setText(lmList.get(pos).name);
        viewHolder.address.setText(lmList.get(pos).address);

        // The listener is attached on every bind and in every mode, to cleanLayout rather than to
        // the clean image.
        viewHolder.cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server request is sent only when the local delete returns true. The row
                // itself leaves the list later, in onResponse.
                if (SearchHistoryDB.deleteFavoritesPosts(lmList.get(pos).id)) {
                    EventCount.onEvent(mContext,"menu_general_event");

                    mModel = lmList.get(pos);

                    mTruckControl.OperateCommonAddress(delAddressHandler, addressType, "2", lmList.get(pos));
                }

            }
        });


        // The listener is attached to every row, though only the history mode's first row makes
        // refresh visible.
        viewHolder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is kept so stopAnimation can clear its animation. Each tap
                // destroys the previous LocationUtils and creates a new one.
                animationView = view;
                startAnimation(animationView);
                if (locationUtil != null) {
                    locationUtil.DestroyLocation();
                }
                locationUtil = new LocationUtils(mContext);
                locationUtil.StartLocation();
            }
        });


        return v;
    }

    public void refreshData(List<LocationModel> lmList) {
        this.lmList = lmList;
        notifyDataSetChanged();
    }


    public void clear() {
        lmList.clear();
        notifyDataSetChanged();
    }


    /**
     * Only the flag changes. The same list is redrawn in the new mode.
     */
    public void changeHistory(boolean isHistory) {
        this.isHistory = isHistory;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return lmList.size();
    }

    @Override
    public Object getItem(int pos) {
        return lmList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    public void addItem(LocationModel lm) {
        lmList.add(lm);
    }


    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView address;
        ImageView clean;
        ImageView refresh;
        RelativeLayout cleanLayout;
    }


    /**
     * Made in the constructor, once mContext is set, so an expired login's dialog has its screen.
     */
    private SimpleResponseHandler delAddressHandler;


    /**
     * Like addItem, this does not notify the view, so the change shows after a later refresh or
     * notify.
     */
    public void replaceItem(int position, LocationModel model) {
        lmList.set(position, model);
    }


    /**
     * Either field may be null if refresh was never tapped, so each is checked. locationUtil is
     * not cleared here, so the next refresh tap calls DestroyLocation on it once more before it
     * creates a new one.
     */
    public void stopAnimation() {
        if (animationView != null) {
            animationView.clearAnimation();
        }

        if (locationUtil != null) {
            locationUtil.DestroyLocation();
        }
    }

    private void startAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
        // An INFINITE repeat count with RESTART keeps the rotation running until stopAnimation
        // clears it from animationView.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        view.startAnimation(animation);
    }
}
