/*
 * Maps each url to a gallery row whose picture comes only from a shared bitmap cache, so the
 * adapter never downloads anything. A row shows the real photo only after the cache holds it and
 * the gallery redraws.
 */
package com.telremex.cargo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telremex.cargo.ui.R;
import com.telremex.cargo.utils.Constant;

import java.util.List;

/**
 * Full-screen truck photos. Each position shows the bitmap cached under its url in
 * Constant.imagesCache, or the loading picture until CarPhotoActivity has cached it.
 */
public class CarPhotoGalleryAdapter extends BaseAdapter {

	private List<String> mUrls;
	private Context mContext;

	public CarPhotoGalleryAdapter(List<String> urls, Context context) {
		this.mUrls = urls;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable if the url list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and a fresh row is inflated without attaching it, because the
		// gallery adds it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.car_photo_gallery_item,
					parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
		// The url itself is the cache key; if neither the url nor the fallback key is cached, the
		// image gets null.
		Bitmap bitmap = Constant.imagesCache.get(mUrls.get(position));
		if (bitmap == null) {
			bitmap = Constant.imagesCache.get("background_non_load");
		}
		image.setImageBitmap(bitmap);
		return convertView;
	}
}
