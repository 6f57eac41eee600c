/*
 * Shows the user's saved addresses on two pages, switched by two tab labels with a sliding cursor
 * underneath. Page 0 gets mFromList under the tag "1" and page 1 gets mToList under the tag "2".
 * init builds the pager and listeners, then requests the addresses once through TruckControl.
 * queryAddressHandler parses the reply into mBaseModel, pushes the from list into page 0 and shows
 * a hint when both lists are empty. The adapter's setPrimaryItem feeds the page being shown from
 * mBaseModel. Tab clicks and page selection both go through performClick, which moves the cursor
 * and records where it stopped.
 */
package com.telremex.cargo.ui.setting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.model.CommonAddressModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.fragment.CommonAddressFragment;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_common_address_layout)
public class CommonAddressActivity extends BaseActivity {
    /***
     * 标题
     **/
    @ViewById
    protected TextView baseTopText;
    /************
     * 滑动按钮
     *************/
    @ViewById
    protected RelativeLayout menuBar;
    @ViewById
    protected CustomViewPager mViewPager;
    @ViewById
    protected ImageView cursor;
    @ViewById
    protected TextView deliverAddress;
    @ViewById
    protected TextView consigneeAddress;

    private TabFragmentPagerAdapter mAdapter;
    /**
     * Half the screen width: one tab each, and the cursor is sized to match.
     */
    private int indicatorWidth;
    /**
     * Offset, in pixels, at which the cursor currently rests; it is the start point of the next
     * slide animation.
     */
    private int currentIndicatorLeft = 0;

    private boolean isLoad = true;// 判断用户是否第一次装载

    private TruckControl mTruckControl;
    private CommonAddressModel mBaseModel;

    @AfterViews
    void init() {
        baseTopText.setText("常用地址");
        mViewPager.setScrollable(false);
        initArguments();
        setListener();

        // The null check means the address request is sent only once for each activity instance.
        if (mTruckControl == null) {
            mTruckControl = new TruckControl();
            mTruckControl.loadCommonAddress(queryAddressHandler);
        }
    }

    @Click
    void baseTopButtLeft() {
        finish();
    }

    private void initArguments() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide display, each tab slot and the cursor are 540 pixels wide.
        indicatorWidth = (dm.widthPixels / 2);

        ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        cursor.setLayoutParams(cursor_Params);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {// state就0：站立状态1：开始滑动时2：终止时

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// position表示移动到第几页，positionOffset是0-1之间表示偏移量，positionOffsetPixels为0-nPx的值
            }

            @Override
            public void onPageSelected(int position) {// position表示选定了第几页
                // Selecting a page repeats what a tab click does, so the cursor and the label
                // colours follow the page. performClick then sets the page that is already
                // current.
                if (isLoad) {
                    if (position == 0) {
                        performClick(deliverAddress, position);
                        changeDeliverAddressColor();
                    } else if (position == 1) {
                        performClick(consigneeAddress, position);
                        changeConsigneeAddressColor();
                    }
                }

            }
        });
        deliverAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLoad) {
                    performClick(v, 0);
                    changeDeliverAddressColor();
                }
            }
        });
        consigneeAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLoad) {
                    performClick(v, 1);
                    changeConsigneeAddressColor();
                }
            }
        });
    }

    /**
     * 改变发货地址的颜色
     */
    private void changeDeliverAddressColor() {
        deliverAddress.setTextColor(getResources().getColor(R.color.color_ff6d00));
        consigneeAddress.setTextColor(getResources().getColor(R.color.color_999999));

    }

    /**
     * 改变收货地址的颜色
     */
    private void changeConsigneeAddressColor() {
        deliverAddress.setTextColor(getResources().getColor(R.color.color_999999));
        consigneeAddress.setTextColor(getResources().getColor(R.color.color_ff6d00));
    }

    private void performClick(View view, int id) {
        // The animation runs from the last resting offset to the target label's left edge.
        // setFillAfter keeps the cursor drawn there, because its layout position never changes.
        // For example, going from tab 0 (left 0) to tab 1 (left 540) slides the cursor 540 pixels
        // in 100 ms.
        TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, view.getLeft(),
                0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
        mViewPager.setCurrentItem(id);
        // Recorded so the next move starts from where this one ends.
        currentIndicatorLeft = view.getLeft();
    }


    /**
     * Holds exactly two CommonAddressFragment pages, and count follows the list size.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            initFragment();
        }

        /**
         * Both fragments are created once and kept in this list, where instantiateItem puts the
         * ones the pager shows. getItem returns these instances, which is what lets onResponse
         * reach page 0 through mAdapter.getItem(0).
         */
        public void initFragment() {
            fragments.add(ClassUtils
                    .getAAFragment(CommonAddressFragment.class));
            fragments.add(ClassUtils
                    .getAAFragment(CommonAddressFragment.class));

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the kept instance, not a new one. Callers can therefore cast the result to
            // CommonAddressFragment and call loadData on it.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager reuses the fragment the manager restored, so the list
            // keeps the one that is shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager may call this more than once for the same page, so loadData can be handed
            // the same list again. Until the reply arrives, mBaseModel is null and nothing is
            // loaded.
            CommonAddressFragment fragment = (CommonAddressFragment) getItem(position);
            if (position == 0 && mBaseModel != null) {
                fragment.loadData("1", mBaseModel.mFromList);
            } else if (position == 1 && mBaseModel != null) {
                fragment.loadData("2", mBaseModel.mToList);
            }
        }

    }

    /***************************************************************************************************
     * 通过异步接口获取常用地址
     * *****************************************************************************************************/
    private SimpleResponseHandler queryAddressHandler = new SimpleResponseHandler(this) {
        // The same key is passed to showLoading and hideLoading, so the loading view opened for
        // this request is the one that gets closed.
        final long soleCode = ClassUtils.getSoleCode(CommonAddressActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(CommonAddressActivity.this, soleCode);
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
            // If parsing returns null, nothing is loaded and no hint is shown.
            mBaseModel = BaseParseUtil.parseCommonAddressList(response);
            if (mBaseModel != null) {
                if (mBaseModel.mFromList != null && mBaseModel.mFromList.size() > 0) {
                    // Page 0 is filled straight away because it may already be the primary page.
                    // Page 1 gets mToList through setPrimaryItem when it is shown.
                    CommonAddressFragment fragment = (CommonAddressFragment) mAdapter.getItem(0);
                    fragment.loadData("1", mBaseModel.mFromList);
                    isLoad = true;
                }

                // The hint appears only when both lists are null or empty. With 3 from entries and
                // no to entries, page 0 shows 3 entries and there is no hint.
                if (((mBaseModel.mFromList == null || mBaseModel.mFromList.size() == 0)
                        && (mBaseModel.mToList == null || mBaseModel.mToList.size() == 0))) {
                    ToastUtil.showShort(CommonAddressActivity.this.getString(R.string.no_common_address_hint));
                }

            }
        }
    };
}
