/*
 * Shows one image per URL, where the URLs arrive as a single comma-separated string. setImageUrls
 * splits that string and builds every AsyncImageView up front, with its size, placeholder and full
 * URL. getView hands back the prebuilt view for the position and never reuses convertView. baseUrl
 * is read inside setImageUrls, so setBaseUrl has to be called first.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalleria.R;
import com.zalleria.helper.BitmapLoader;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter extends BaseAdapter {

	String baseUrl;
	String imageSuffix;
	Context context;
	ArrayList<String> urls;
	List<AsyncImageView> imageViews;
	
	public ImageListAdapter(Context context) {
		this.context = context;
		
		// Starts empty so getCount returns zero before setImageUrls runs, and getView is never
		// reached while imageViews is still null.
		this.urls = new ArrayList<String>();
	}

	/**
	 * Each call replaces both the URL list and all views. Example: "a.jpg,b.jpg" gives two entries
	 * and "a.jpg" gives one; the argument must not be null.
	 */
	public void setImageUrls(String urls) {
		
		this.urls = new ArrayList<String>();
		
		if(urls.indexOf(",") != -1) {
			
			String[] splits = urls.split(",");
			
			for (int i=0; i<splits.length; i++) {
				this.urls.add(splits[i]);
			}
		} else {
			this.urls.add(urls);
		}
		
		imageViews = new ArrayList<AsyncImageView>();
		
		for (int i=0; i<this.urls.size(); i++) {
			AsyncImageView view = new AsyncImageView(this.context);
			
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The minimum size is 152 by 300 density-independent units scaled to pixels, for
			// example 304 by 600 at density 2.
			view.setMinimumHeight((int)(152 * DisplayUtil.getDensity(this.context)));
			view.setMinimumWidth((int)(300 * DisplayUtil.getDensity(this.context)));
			view.setPlaceholderBitmap(BitmapLoader.loadBitmap(context, R.drawable.loading_event));
			// String concatenation: a baseUrl still null at this point produces a URL starting
			// with "null".
			view.setImageUrl(this.baseUrl + this.urls.get(i));
			
			imageViews.add(view);
		}
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public void setImageSuffix(String suffix) {
		this.imageSuffix = suffix;
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the view built in setImageUrls for this position; convertView is ignored because
		// each position owns its own view.
		return imageViews.get(position);
	}

}
