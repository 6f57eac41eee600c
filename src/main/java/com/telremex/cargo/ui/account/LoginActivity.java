/*
 * Signs the user in with a name and password that are typed, passed in through PARAM_USER_NAME and
 * PARAM_PASS_WORD, or returned by the register and find-password screens; the last two start login
 * at once. A response with a nonzero user_cargo_id and a non-empty mobile saves the account to
 * AppSaveConfig and starts the XMPP service. It then either returns resultCode to the caller
 * (TYPE_HALFWAY) or opens MainActivity, and finishes. When the "status_logined" preference is 0 it
 * also loads the common address list, and saveHistory stores that list and sets the preference to
 * 1, so later logins skip the load.
 */
package com.telremex.cargo.ui.account;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.controller.AppControl;
import com.telremex.cargo.controller.TruckControl;
import com.telremex.cargo.db.SearchHistoryDB;
import com.telremex.cargo.json.BaseParseUtil;
import com.telremex.cargo.model.CommonAddressModel;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.service.XmppService;
import com.telremex.cargo.ui.MainActivity;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.dialog.LoadingView;
import com.telremex.cargo.ui.setting.CommonAddressActivity;
import com.telremex.cargo.utils.AppSaveConfig;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.EventCount;
import com.telremex.cargo.utils.PreferenceUtils;
import com.telremex.cargo.utils.StringUtil;
import com.telremex.cargo.utils.ToastUtil;
import com.telremex.cargo.widget.ClearEditText;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewById
	Button baseTopButtLeft, baseTopButtRight;
	@ViewById
	TextView baseTopText;
	@ViewById
	ClearEditText userName, passWord;

	/**
	 * Hold only the extras read at startup; login() reads the edit fields, not these.
	 */
	private String userNameStr, passWordStr;
	private InputMethodManager imm;
	/**
	 * Read from PARAM_TYPE with default 0; any value other than TYPE_LOGIN or TYPE_HALFWAY makes
	 * initDate finish the screen.
	 */
	private int type;
	public static final String PARAM_USER_NAME = "PARAM_USER_NAME";
	public static final String PARAM_PASS_WORD = "PARAM_PASS_WORD";

	public static final int requestCode = 8;
	/**
	 * Passed to setResult after a successful halfway login.
	 */
	public static final int resultCode = 9;

	public static final String PARAM_TYPE = "TYPE";
	// 直接登录
	public static final int TYPE_LOGIN = 1;
	// 半路登录
	public static final int TYPE_HALFWAY = 2;

	private SimpleResponseHandler loginHandler = new SimpleResponseHandler(this) {

		final long soleCode = ClassUtils.getSoleCode(LoginActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(LoginActivity.this, soleCode);
		};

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
				// optJSONObject returns null when "data" is missing, so the next line throws and
				// the catch below shows the server-busy toast, as it does for text that is not
				// JSON.
				JSONObject dataJson = new JSONObject(response)
						.optJSONObject("data");
				String userNameBack = dataJson.optString("username");
				String phoneNumBack = dataJson.optString("mobile");
				// optLong yields 0 when the key is absent. Example: {"data":{"mobile":"x"}} gives
				// id 0, so the check below fails and the screen stays open with no message.
				long userIDBack = dataJson.optLong("user_cargo_id");
				
				if (0 != userIDBack && StringUtil.isNotEmpty(phoneNumBack)) {
					
					AppSaveConfig.userName = userNameBack;
					AppSaveConfig.phoneNum = phoneNumBack;
					AppSaveConfig.userID = userIDBack;
					AppSaveConfig.saveAppConfig();
					
					int isLogin = PreferenceUtils.getPrefInt(LoginActivity.this,
							"status_logined", 0);
					// The null check on mTruckControl limits the address load to one per activity
					// instance, even if login succeeds twice.
					if (isLogin == 0) {
						if (mTruckControl == null) {
							mTruckControl = new TruckControl();
							mTruckControl.loadCommonAddress(queryAddressHandler);// 获取历史地址
						}
					}
					XmppService.startOrStopService(true);
					if (TYPE_HALFWAY == type) {// (半路登录）
						// Hands the launching intent back unchanged, with resultCode.
						setResult(resultCode, getIntent());
					} else {
						Intent intent = new Intent(LoginActivity.this,
								ClassUtils.getAAClass(MainActivity.class));
						// CLEAR_TOP drops any screens above an existing MainActivity in the task.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// Runs in both branches, so a successful login always closes this screen.
					finish();
				}
				
			} catch (Exception e) {
				ToastUtil.showShort(getString(R.string.serverBusy));
			}
		}
		
		@Override
		protected void onError(String response) {
			super.onError(response);
		}
		
	};

	// 查询历史地址
	private CommonAddressModel mBaseModel;
	/**
	 * Loads the common address list after the first login and hands a non-null parse result to
	 * saveHistory; a null result is dropped without a message. Its loading view is keyed by
	 * CommonAddressActivity's sole code, not this class's.
	 */
	private SimpleResponseHandler queryAddressHandler = new SimpleResponseHandler(
			this) {
		final long soleCode = ClassUtils.getSoleCode(CommonAddressActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(LoginActivity.this, soleCode);
		};

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
		}

		public void onSuccess(String content) {
		};

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
		}

		@Override
		protected void onResponse(String response) {
			CommonAddressModel mBaseModel = BaseParseUtil.parseCommonAddressList(response);
			if (mBaseModel != null) {
				saveHistory(mBaseModel);
			}
		}

	};

	private TruckControl mTruckControl;

	@AfterViews
	void initDate() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		type = getIntent().getIntExtra(PARAM_TYPE, 0);
		userNameStr = getIntent().getStringExtra(PARAM_USER_NAME);
		passWordStr = getIntent().getStringExtra(PARAM_PASS_WORD);
		if (TYPE_LOGIN == type) {
			baseTopText.setText("登录");
			baseTopButtRight.setText("跳过");
		} else if (TYPE_HALFWAY == type) {
			baseTopText.setText("请先登录");
			baseTopButtRight.setText("取消");
		} else {
			// finish() does not return early, so the setup below still runs before the screen
			// closes.
			finish();
		}
		baseTopButtLeft.setVisibility(View.INVISIBLE);
		baseTopButtRight.setVisibility(View.VISIBLE);
		// Both extras must be non-empty for the automatic login; otherwise the fields stay blank.
		if (StringUtil.isNotEmpty(userNameStr)
				&& StringUtil.isNotEmpty(passWordStr)) {
			userName.setText(userNameStr);
			passWord.setText(passWordStr);
			login();
		}
		// Lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	@Click
	void baseTopButtRight() {
		// Only a direct login can be skipped: isSkip is saved and MainActivity opened. A halfway
		// login just goes back with no result set.
		if (TYPE_LOGIN == type) {
			AppSaveConfig.isSkip = true;
			AppSaveConfig.saveAppConfig();
			startActivity(new Intent(LoginActivity.this, ClassUtils.getAAClass(MainActivity.class)));
		}
		super.onBackPressed();
	}

	@Click
	void login() {
		EventCount.onEvent(this, "free_register_link_event");
		imm.hideSoftInputFromWindow(passWord.getWindowToken(), 0);
		// The name is checked before the password, so with both empty only the name prompt shows.
		if (StringUtil.isEmpty(userName.getText().toString())) {
			ToastUtil.showShort("请输入用户名");
		} else if (StringUtil.isEmpty(passWord.getText().toString())) {
			ToastUtil.showShort("请输入密码");
		} else {
			new AppControl().login(userName.getText().toString(), passWord
					.getText().toString(), loginHandler);
		}
	}

	@Click
	void register() {
		// Request code 121 is matched in onActivityResult against
		// RegisterSetPassWordActivity.resultCode.
		startActivityForResult(
				new Intent(LoginActivity.this,
						ClassUtils.getAAClass(RegisterSetPhoneActivity.class)),
				121);
	}

	@Click
	void forgetPass() {
		EventCount.onEvent(this, "forget_pwd_link_event");
		startActivityForResult(new Intent(LoginActivity.this,
				ClassUtils.getAAClass(RegisterActivity.class)).putExtra(
				RegisterActivity.PARAM_TYPE, RegisterActivity.TYPE_FIND_PASS),
				RegisterActivity.requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches fill the fields and log in at once, but only when the returned name and
		// password are both non-empty.
		if (RegisterActivity.requestCode == requestCode
				&& RegisterActivity.resultCode == resultCode) {
			String name = data
					.getStringExtra(PARAM_USER_NAME);
			String pass = data
					.getStringExtra(PARAM_PASS_WORD);
			if (StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(pass)) {
				userName.setText(name);
				passWord.setText(pass);
				login();
			}
		} else if (121 == requestCode
				&& RegisterSetPassWordActivity.resultCode == resultCode) {
			String name = data
					.getStringExtra(PARAM_USER_NAME);
			String pass = data
					.getStringExtra(PARAM_PASS_WORD);
			if (StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(pass)) {
				userName.setText(name);
				passWord.setText(pass);
				login();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on a background thread. The flag is set to 1 only after the save call returns, so a
	 * failed save leaves it at 0 and the next login loads the addresses again.
	 */
	@Background
	void saveHistory(CommonAddressModel mBaseModel) {
		SearchHistoryDB.saveAddressToHistory(mBaseModel);
		PreferenceUtils.setPrefInt(LoginActivity.this, "status_logined",
				1);
	}


}
