/*
 * Lets the user type feedback and send it with the top-right button; the top-left button closes
 * the screen. The input is trimmed, and if nothing is left a toast asks for text instead of
 * sending. Otherwise a new AppControl sends the text with feedBackhandler. That handler shows a
 * loading view for the request and clears the input once a response arrives.
 */
package com.telremex.cargo.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;

@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {

    /*******标题********/
    @ViewById
    Button baseTopButtLeft;
    @ViewById
    Button baseTopButtRight;
    @ViewById
    TextView baseTopText;

     @ViewById
     EditText  feedBack; //输入框

    @AfterViews
    void initViews(){
        baseTopButtLeft.setVisibility(View.VISIBLE);
        baseTopButtRight.setVisibility(View.VISIBLE);
        baseTopButtRight.setText("提交");
        baseTopText.setText("意见反馈");
    }

      @Click
      void baseTopButtRight(){
    	  // Because of the trim, input made only of spaces counts as empty and is not sent.
    	  String content = feedBack.getText().toString().trim();
    	  if(TextUtils.isEmpty(content)){
    		  ToastUtil.showShort("请输入反馈信息！");
    	  }else {
              new AppControl().feedBack(feedBackhandler, content);
    	  }
    		  
      }

    @Click
    void baseTopButtLeft(){
        scrollToFinishActivity();
    }

    /*****处理反馈信息*****/

    private SimpleResponseHandler feedBackhandler = new SimpleResponseHandler(this) {
        // The same key is passed to showLoading and hideLoading, pairing the loading view with
        // this request.
        final long soleCode = ClassUtils.getSoleCode(FeedBackActivity.class);

        @Override
        public void onStart() {
            LoadingView.showLoading(FeedBackActivity.this,soleCode);
        }

        @Override
        public void onFinish() {
            LoadingView.hideLoading(soleCode);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // On failure the typed text stays in the box, so the user can submit it again.
            ToastUtil.netError();
        }

        @Override
        protected void onResponse(String response) {
    			// The input is cleared only after a response arrives, never when the request is
    			// first sent.
    			feedBack.setText("");
    			
        }
    };



}
