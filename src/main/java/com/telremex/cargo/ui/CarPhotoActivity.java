/*
 * Shows the car photos passed in as the intent extras FRONT, SIDE, BEHIND and ALL in a swipeable
 * gallery, with one dot indicator per photo, and closes when any photo is tapped. Each selection
 * starts a thread that waits one second. If the selection has not changed by then, the thread
 * queues the selected URL and its neighbours in pendingUrls and posts message 1. On the main
 * thread, mHandler starts a LoadImageTask for each queued URL. Each task puts its bitmap into
 * Constant.imagesCache and posts message 0, which makes the adapter redraw.
 */
package com.telremex.cargo.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.telremex.cargo.adapter.CarPhotoGalleryAdapter;
import com.telremex.cargo.base.BaseActivity;
import com.telremex.cargo.utils.Constant;
import com.telremex.cargo.utils.FileUtil;
import com.telremex.cargo.widget.GalleryView;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.photo_layout)
public class CarPhotoActivity extends BaseActivity {

	@ViewById
	GalleryView galleryView;
	// 图片导航
    @ViewById
    ViewGroup group;
	/**
	 * Static, and replaced on every initView, so it always refers to the adapter built by the most
	 * recently initialised instance.
	 */
	public static CarPhotoGalleryAdapter imageAdapter;
	/**
	 * Index of the last selected gallery item; written on the main thread and read by the delay
	 * threads to see whether the selection has moved on.
	 */
	private int mCurrent = 0;
    private ImageView[] imageViews;

    /**
     * Only non-empty extras are kept, in the order front, side, behind, all, so gallery positions
     * and dot indices match these indices; with only FRONT and ALL set, ALL sits at index 1.
     */
    List<String> urls = new ArrayList<String>();
	/**
	 * Filled by delay threads and emptied by the main thread; every access synchronizes on the
	 * list itself.
	 */
	List<String> pendingUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initView() {
		// Placeholder bitmap is cached under a fixed key before the adapter is created.
		Bitmap image = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.base_img_loading);
		Constant.imagesCache.put("background_non_load", image);
		String front = getIntent().getStringExtra("FRONT");
		String side = getIntent().getStringExtra("SIDE");
		String behind = getIntent().getStringExtra("BEHIND");
		String all = getIntent().getStringExtra("ALL");
		// Missing or empty extras are skipped, so the gallery holds zero to four photos.
		if (!TextUtils.isEmpty(front))
			urls.add(front);
		if (!TextUtils.isEmpty(side))
			urls.add(side);
		if (!TextUtils.isEmpty(behind))
			urls.add(behind);
		if (!TextUtils.isEmpty(all))
			urls.add(all);
		imageAdapter = new CarPhotoGalleryAdapter(urls,
				this);
		
		galleryView.setAdapter(imageAdapter);
		// Tapping any photo closes the screen.
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 finish();
			}
		});
		
		// 获取导航数量
        imageViews = new ImageView[urls.size()];
        // Builds one dot per photo; the first starts highlighted to match the gallery's initial
        // position 0.
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // These LinearLayout params replace the generic ones set just above, adding a 10 px
            // gap to the right of each dot.
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sp_params.rightMargin = 10;
            imageView.setLayoutParams(sp_params);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.dot_clk);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.dot);
            }
            group.addView(imageViews[i]);
        }
		// 监听画廊
		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrent = position;
					// When the loop ends, only the dot at position is dot_clk and all others are
					// dot.
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position].setBackgroundResource(R.drawable.dot_clk);
						if (position != i) {
							imageViews[i].setBackgroundResource(R.drawable.dot);
						}

					}
					// Every selection change starts its own delay thread.
					GalleryWhetherStop();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	// 线程判断是否进行添加；
	private void GalleryWhetherStop() {
		// Acts as a debounce: when the user swipes 0→1→2 within a second, the threads for 0 and 1
		// see that mCurrent has changed and do nothing, so only position 2 is queued.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					int index = mCurrent;
					Thread.sleep(1000);
					if (index == mCurrent) {
						// The queue is shared with the main thread, which empties it on message 1.
						synchronized (pendingUrls) {
							// Queues the selected URL plus its neighbours: with four URLs, index 2
							// queues 2, 1 and 3; index 0 queues 0 and 1; index 3 queues 3 and 2.
							pendingUrls.add(urls.get(index));
							if (index != 0 && urls.get(index - 1) != null) {
								pendingUrls.add(urls.get(index - 1));
							}
							if (index != urls.size() - 1
									&& urls.get(index + 1) != null) {
								pendingUrls.add(urls.get(index + 1));
							}
						}

						Message m = new Message();
						m.what = 1;
						// Hands the queue to the main thread, where the tasks are started.
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Message 0 comes from LoadImageTask after a bitmap was cached, so the adapter
					// can show it.
					imageAdapter.notifyDataSetChanged();
					break;
				case 1:
					// Drains the queue under the same lock the delay threads use, so URLs added
					// meanwhile wait until the clear is done.
					synchronized (pendingUrls) {
						for (int i = 0; i < pendingUrls.size(); i++) {
							LoadImageTask task = new LoadImageTask();
							/* 执行异步任务 */
							task.execute(pendingUrls.get(i));
						}
						// Clearing stops a batch from being started twice; a later selection can
						// still queue the same URL again.
						pendingUrls.clear();
					}

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The result reaches the UI through the shared cache and message 0, not through onPostExecute.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				String url = params[0];
				// A URL already cached on disk is read and decoded from there; otherwise it is
				// downloaded and cached only when non-null.
				boolean isExists = FileUtil.isCached(url);
				if (!isExists) {
					bitmap = FileUtil.loadImageFromUrl(url);
					if (bitmap != null) {
						Constant.imagesCache.put(url, bitmap);
					}
				} else {
					byte[] data = FileUtil.readImage(url);
					bitmap = BitmapFactory.decodeByteArray(
							data, 0, data.length);
					Constant.imagesCache.put(url, bitmap);
				}
				// Posted whenever no exception was thrown, even when the download returned null.
				Message m = new Message();
				m.what = 0;
				mHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}
}
