/*
 * Shows a two-tab wealth screen, cash and points, where a ViewPager holds one fragment per tab and
 * a cursor view under the labels slides to mark the current tab. Tab taps and page swipes both end
 * in performClick, which animates the cursor from its last left edge to the chosen label and moves
 * the pager, after which the colour helpers highlight the active label. initArguments sizes the
 * cursor and attaches the adapter before setListener wires the listeners.
 */
package com.telremex.cargo.ui.setting;

import android.content.Context;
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
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.setting.fragment.BackMoneyFragment;
import com.telremex.cargo.ui.setting.fragment.ScoreFragment;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;

@EActivity(R.layout.activity_wealth_layout)
public class WealthActivity extends BaseActivity {

    /**
     * Public action name for a wealth-changed notification; nothing in this class sends or
     * receives it.
     */
    public static final String WEALTH_CHANGED = "com.telremex.wealth.changed";


    @ViewById
    protected TextView moneyClick;
    @ViewById
    protected TextView billsClick;
    @ViewById
    protected ViewPager mViewPager;
    @ViewById
    protected TextView baseTopText;
    @ViewById
    protected ImageView cursor;
    @ViewById
    protected RelativeLayout menuBar;

    /**
     * Set in init to the most recently created instance, and cleared when that one is destroyed.
     */
    public static Context context;

    /**
     * Left edge, in pixels, where the cursor's last animation ended; each new animation starts
     * from here.
     */
    private int currentIndicatorLeft = 0;
    private int indicatorWidth;

    private TabFragmentPagerAdapter mAdapter;

    /**
     * Its length sets the pager's page count, currently two.
     */
    public static String[] tabTitle = {"现金", "积分"};


    @AfterViews
    void init() {
        // Published first so other code can reach this instance; onDestroy clears it again.
        context = this;
        baseTopText.setText("我的财富");
        initArguments();
        setListener();
    }

    @Click
    void baseTopButtLeft() {

            finish();
    }

    private void initArguments() {
        // 获取屏幕的宽度，来确定indicator的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width, one slot per tab; on a 1080-pixel-wide display the cursor becomes
        // 540 pixels wide.
        indicatorWidth = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        cursor.setLayoutParams(cursor_Params);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when the field still points at this instance, so destroying an older screen
        // does not wipe a newer one's reference.
        if (context == this) {
            context = null;
        }
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /*
            * state滑动中的状态   有三种状态（0，1，2）
            * 1：正在滑动
            * 2：滑动完毕
            * 0：什么都没做。*/
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reaches here with the new page index and brings the cursor and label
                // colours in line with it.
                if (position == 0) {
                    performClick(moneyClick, position);
                    changeMoneyTextColor();
                    mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
                } else if (position == 1) {
                    performClick(billsClick, position);
                    changeBillTextColor();
                }
            }
        });

        moneyClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tab taps log an event and then move cursor and pager the same way a swipe does.
                EventCount.onEvent(WealthActivity.this, "wealth_tab_cash_event");
                performClick(view, 0);
                changeMoneyTextColor();
            }
        });

        billsClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventCount.onEvent(WealthActivity.this, "wealth_tab_integral_event");
                performClick(view, 1);
                changeBillTextColor();
            }
        });
    }

    /**
     * Highlights the cash label and greys the points label; changeBillTextColor does the reverse.
     */
    private void changeMoneyTextColor() {
        moneyClick.setTextColor(getResources().getColor(R.color.color_ff6d00));
        billsClick.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void changeBillTextColor() {
        moneyClick.setTextColor(getResources().getColor(R.color.color_999999));
        billsClick.setTextColor(getResources().getColor(R.color.color_ff6d00));
    }


    private void performClick(View view, int id) {
        // TranslateAnimation offsets are relative to the cursor's laid-out position, which never
        // moves, so both ends act as absolute left edges: going from the first tab to a second at
        // 540 animates from 0 to 540.
        TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, view.getLeft(), 0f, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        // Keeps the cursor drawn at the end offset after the 100 ms animation; without it the
        // cursor would snap back to the first tab.
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
        mViewPager.setCurrentItem(id);
        // Recorded after the animation starts so the next move begins where this one ends.
        currentIndicatorLeft = view.getLeft();// 更新当前的下标位置
    }


    public interface Updateable {
        void update();
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem is called
     * only for a position that has no fragment there yet.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = new Fragment();
            // Positions other than 1 fall back to the cash fragment.
            switch (position) {
                case 0:
                    ft = ClassUtils.getAAFragment(BackMoneyFragment.class);
                    break;
                case 1:
                    ft = ClassUtils.getAAFragment(ScoreFragment.class);
                    break;
                default:
                    ft = ClassUtils.getAAFragment(BackMoneyFragment.class);
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            // Page count comes from tabTitle, so adding a title without a matching case here
            // yields an extra cash page.
            return tabTitle.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
