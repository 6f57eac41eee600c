/*
 * Scans QR codes in the camera preview frame by frame, looks the decoded text up as a car through
 * CarControl, and opens the truck details screen when the lookup succeeds. The camera is opened in
 * onResume and released in onPause, while the surface holder comes and goes through the
 * SurfaceHolder callbacks. startPreview runs from whichever of the two arrives second, because it
 * needs both. mLookingUp lets only one lookup run at a time, and the response handler clears it on
 * error or failure so that scanning picks up again.
 */
package com.telremex.cargo.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telremex.cargo.controller.CarControl;
import com.telremex.cargo.json.ParseTruck;
import com.telremex.cargo.net.async.SimpleResponseHandler;
import com.telremex.cargo.ui.R;
import com.telremex.cargo.ui.TruckDetailsActivity;
import com.telremex.cargo.utils.ClassUtils;
import com.telremex.cargo.utils.ToastUtil;

import java.io.IOException;

/**
 * 二维码扫描界面：逐帧解码相机预览中的二维码。司机的二维码（手机号）打开该车详情，其他二维码提示后继续扫描；返回键关闭。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/** A code is being looked up: frames are skipped until the reply. */
	private boolean mLookingUp;
	private final QRCodeReader mReader = new QRCodeReader();

	public static Intent getIntent(Context context) {
		return new Intent(context, CaptureActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume because onPause releases it; if the surface still exists, preview
		// starts here, otherwise surfaceCreated starts it.
		mCamera = Camera.open();
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The frame callback is removed before stopping and releasing, so no frame reaches a
		// released camera; nulling mCamera keeps surfaceCreated from starting preview on it.
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, the next onResume leaves preview to surfaceCreated.
		mHolder = null;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			// On failure the activity closes; the opened camera is still released by onPause.
			ToastUtil.showShort("无法打开相机");
			finish();
			return;
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mLookingUp) {
			return;
		}
		// The whole preview frame is decoded (crop 0,0,width,height, not reversed);
		// PlanarYUVLuminanceSource reads the first width*height bytes of the default NV21 buffer
		// as luminance.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			String code = mReader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// Set only after a successful decode and before the request, so frames that arrive
			// while the reply is pending are skipped.
			mLookingUp = true;
			new CarControl().getCarDetails(code.trim(), mHandler);
		} catch (ReaderException e) {
			// no QR code in this frame
		}
	}

	/**
	 * onResponse leaves mLookingUp set because the activity finishes. onError only re-enables
	 * scanning, and onFailure also shows the network error toast first.
	 */
	private SimpleResponseHandler mHandler = new SimpleResponseHandler(this) {
		@Override
		protected void onResponse(String response) {
			Intent intent = new Intent(CaptureActivity.this, ClassUtils.getAAClass(TruckDetailsActivity.class));
			// The truck id is the carInfoID parsed from the reply by
			// ParseTruck.parseTruckDetailsForSao; the started screen also gets order_type "map".
			intent.putExtra(TruckDetailsActivity.TRUCK_ID, new ParseTruck().parseTruckDetailsForSao(CaptureActivity.this, response).carInfoID);
			startActivity(intent.putExtra("order_type", "map"));
			finish();
		}

		@Override
		protected void onError(String response) {
			mLookingUp = false;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.netError();
			mLookingUp = false;
		}
	};
}
