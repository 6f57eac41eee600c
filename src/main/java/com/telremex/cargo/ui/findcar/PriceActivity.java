/*
 * Runs a waiting screen for one find-car request, identified by the findCarID extra, and ends it
 * once an order appears, the user cancels, or the clock runs out. Every 15 seconds taskRunnable
 * broadcasts TAKE_PUSH_ACTION. pushReceiver answers by asking FindCarControl for push data, and
 * pushHandler parses the reply. A reply with a nonzero order_id stores bookingId and msg, shows
 * the complete layout, and 3 seconds later broadcasts FINISH_ACTION, which the same receiver turns
 * into opening the trade details or a notification broadcast. Cancelling goes through a confirm
 * dialog and returns a result to the caller.
 */
package com.telremex.cargo.ui.findcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseApplication;
import com.telremex.cargo.controller.FindCarControl;
import com.telremex.cargo.net.async.AsyncHandler;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TradeDetailsActivity;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.utils.Tools;
import com.telremex.cargo.widget.CustomTimerClock;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_price)
public class PriceActivity extends Activity {


    @ViewById
    TextView systemTip;
    @ViewById
    TextView receiveNumText;
    @ViewById
    TextView cancelButton;
    @ViewById
    TextView closeButton;
    @ViewById
    LinearLayout completeLayout;
    @ViewById
    LinearLayout waitLayout;
    @ViewById
    LinearLayout timeOutLayout;
    @ViewById
    TextView pushMsgText;
    @ViewById
    CustomTimerClock mTimeRemain;


    /**
     * Updated on every window focus change by onWindowFocusChanged.
     */
    public boolean isHasFocus;
    private Context mContext;


    /**
     * The back key closes the screen only while this is true, and it starts false.
     */
    public boolean canClose;
    public static final String paramFindCarID = "paramFindCarID";
    public static final String paramIsCancel = "paramIsCancel";
    /**
     * Result code set after a successful cancel, sent together with paramIsCancel set to true.
     */
    public static final int PRICE_TO_DETAIL_REQUESTCODE = 17;
    public static final int requestCode = 1;
    public static final int resultCode = 2;


    /**
     * Taken from the launching intent and 0 when the extra is absent; it is sent with every poll
     * and with the cancel request.
     */
    private long findCarID;
    /**
     * Stays 0 until push data carries a nonzero order_id, and 0 makes the finish branch send a
     * notification broadcast instead of opening details.
     */
    private long bookingId;
    /**
     * Poll interval in milliseconds, 15000 ms being 15 seconds between data requests.
     */
    private final int TASK_DELAY_TIME = 15000;
    /**
     * Sent by taskRunnable and received by pushReceiver, so each poll loops through the broadcast
     * system before the network call.
     */
    private final String TAKE_PUSH_ACTION = "sfc.push.massage.action";
    private final String FINISH_ACTION = "priceActivity.finish.action";

    private String msg;
    private Handler handler;
    private FindCarControl mOrderControl;


    public static final int HANDLER_NEW_OFFER = 1;
    public static final int HIDE_NEW_TRADE_IMAGE = 0x10002;
    public static final int TIME_END_MSG = 0x10005;

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes, given to the clock as its end time.
     */
    private final int TIMER_TIME = 10 * 60 * 1000;

    /**
     * The receiver is registered before the first poll can fire, and the handler must exist before
     * postDelayed because taskRunnable reschedules itself through it.
     */
    @AfterViews
    void initDate() {
        mContext = this;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(TAKE_PUSH_ACTION);
        filter.addAction(FINISH_ACTION);
        // Only senders holding this permission reach the receiver.
        registerReceiver(pushReceiver, filter, XmppService.NEW_NOTIFICATION_PERMISSION, null);
        findCarID = getIntent().getLongExtra(paramFindCarID, 0);
        mOrderControl = new FindCarControl();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Stops further polling, then swaps the wait and complete layouts for the
                    // timeout layout with a no-free-vehicles message.
                    case TIME_END_MSG:
                        if (taskRunnable != null) {
                            handler.removeCallbacks(taskRunnable);

                        }
                        receiveNumText.setText("很抱歉，附近暂无空闲车辆");
                        waitLayout.setVisibility(View.GONE);
                        completeLayout.setVisibility(View.GONE);
                        timeOutLayout.setVisibility(View.VISIBLE);
                        break;

                }
                super.handleMessage(msg);
            }
        };
        handler.postDelayed(taskRunnable, TASK_DELAY_TIME);

        timer();
    }


    /**
     * Shows the initial text with a count of 0 and hands the clock this activity's handler so it
     * can post messages back here.
     */
    private void timer() {
        XmppService.mXmppHandler.sendEmptyMessage(XmppService.HIDE_NEW_OFFER_IMAGE);
        // The resource string is formatted with two integers, the received count and 1, then
        // rendered as HTML.
        String text = String.format(BaseApplication.baseApp.getResources().getString(R.string.push_result), 0, 1);
        receiveNumText.setText(Html.fromHtml(text));
        mTimeRemain.setmMainHandler(handler);
        mTimeRemain.setEndTime(TIMER_TIME);
        mTimeRemain.setClockListener(mClockListener);
        mTimeRemain.startTimer();
    }

    @Click
    void closeButton() {
        finish();
    }


    /**
     * 定时取数据
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            // Trigger a data request every specified delay time
            Intent intent = new Intent(TAKE_PUSH_ACTION);
            PriceActivity.this.sendBroadcast(intent);
            handler.postDelayed(this, TASK_DELAY_TIME);
        }
    };


    /**
     * 接受广播
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(TAKE_PUSH_ACTION)) {
                //开启网络请求
                mOrderControl.getPushData(pushHandler, findCarID);
            } else if (action.equals(FINISH_ACTION)) {
                // With an order known and this activity on top, the details screen opens directly;
                // otherwise msg and bookingId go out in a broadcast limited to this package. Both
                // paths end the screen.
                if (IsActivityRunning(context) && bookingId != 0) {
                    Intent i = new Intent(context, ClassUtils.getAAClass(TradeDetailsActivity.class));
                    i.putExtra("PARAM_ORDER_ID", bookingId);
                    startActivity(i);
                } else {
                    Intent i = new Intent("new_notification_action");
                    i.setPackage(context.getPackageName());
                    i.putExtra("msg", msg);
                    i.putExtra("bookingId", bookingId);
                    sendBroadcast(i);
                }
                finish();
            }
        }
    };

    /**
     * 接受数据回调
     */
    private AsyncHandler pushHandler = new AsyncHandler() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.showNoNetWork();
        }

        @Override
        public void onSuccess(String content) {
            if (StringUtil.isNotEmpty(content)) {
                try {
                    // optInt gives 0 when the key is missing, and updateReceiveText ignores 0, so
                    // the shown count keeps its last value.
                    int receiveNum = new JSONObject(content).optInt("receivedcount");

                    updateReceiveText(receiveNum);
                    JSONObject jsonObject = new JSONObject(content).optJSONObject("data");
                    if (jsonObject != null) {
                        // A missing or zero order_id means no order has been taken yet, so polling
                        // simply continues.
                        if (jsonObject.optInt("order_id") != 0) {
                            //新的推送消息
                            newPush(jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 是否启动了应用Activity
     */
    private boolean IsActivityRunning(Context context) {
        boolean isRunning = false;
        String runningClassName = Tools.getRunningActivityName(context);
        if (runningClassName.equals("com.telremex.cargo.ui.findcar.PriceActivity_")) {
            isRunning = true;
        }
        return isRunning;
    }

    /**
     * For receiveNum 3 the text becomes push_result formatted with 3 and 1. Zero leaves the text
     * unchanged.
     */
    private void updateReceiveText(int receiveNum) {
        if (receiveNum != 0) {
            String text = String.format(BaseApplication.baseApp.getResources().getString(R.string.push_result), receiveNum, 1);
            receiveNumText.setText(Html.fromHtml(text));
        }
    }


    private void newPush(JSONObject data) {
        // The order id is read as an int and widened into the long field.
        bookingId = data.optInt("order_id");
        msg = data.optString("msg");

        waitLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.VISIBLE);
        timeOutLayout.setVisibility(View.GONE);
        pushMsgText.setText(msg);
        // 1 * 1000 gives a one-second vibration.
        Vibrate(this, 1 * 1000);
        delayFinish();
    }

    /**
     * Sleeps 3000 ms on a background thread, then broadcasts FINISH_ACTION, so the finish handling
     * runs in pushReceiver rather than on this thread.
     */
    private void delayFinish() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    Intent intent = new Intent(FINISH_ACTION);
                    PriceActivity.this.sendBroadcast(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A press outside the window is consumed here, so Activity's own outside-touch handling
        // never receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(final Activity context, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // With a slop of 16 and a width of 480, x = -17 or x = 497 counts as outside, while x =
        // -16 or 496 stays inside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    /**
     * The confirm dialog sends the cancel request only from its positive button; the negative
     * button just closes the dialog.
     */
    @Click
    void cancelButton() {
        EventCount.onEvent(mContext, "offer_cancel_car_event");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否取消用车");
        builder.setPositiveButton("取消用车", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mOrderControl.cancelFindCar(findCarID, cancelFindCarHandler);

            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.create().show();
    }

    /**
     * Opens the trade details with the current bookingId, which is still 0 if no push has arrived,
     * then closes this screen.
     */
    @Click
    void trueButton() {
        Intent i = new Intent(this, ClassUtils.getAAClass(TradeDetailsActivity.class));
        i.putExtra("PARAM_ORDER_ID", bookingId);
        startActivity(i);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering the receiver and removing the pending runnable stop the poll loop once the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }

        if (taskRunnable != null) {
            handler.removeCallbacks(taskRunnable);
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never reaches the default handling that would
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canClose) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Vibrates the device for the given number of milliseconds through the system vibrator
     * service.
     */
    public void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * All three clock callbacks are empty, so the clock's end is handled only through messages to
     * the handler.
     */
    private CustomTimerClock.ClockListener mClockListener = new CustomTimerClock.ClockListener() {

        @Override
        public void timeEnd() {
        }

        @Override
        public void remainFiveMinutes() {

        }

        @Override
        public void remainTimes(long times) {
        }
    };


    private SimpleResponseHandler cancelFindCarHandler = new SimpleResponseHandler(this) {
        // The same code is used to show and hide the loading view, pairing the two calls for this
        // class.
        final long soleCode = ClassUtils.getSoleCode(PriceActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(PriceActivity.this, soleCode);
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
            // Puts paramIsCancel = true on the launching intent and returns it with resultCode 2
            // before closing.
            setResult(resultCode, getIntent().putExtra(paramIsCancel, true));
            finish();
        }

        @Override
        protected void onTip(String info) {
            // Server-supplied info text is shown as a short toast.
            ToastUtil.showShort(info);
        }
    };

}
