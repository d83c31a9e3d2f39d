/*
 * ImageView subclass that loads a remote image into itself through the shared Universal Image
 * Loader singleton. Each setImageUrl overload first checks the "save_flow_modle" preference. When
 * that flag is on and Wi-Fi is off, no download happens and a gray background is set instead.
 * Otherwise the loader is initialised with the default configuration and asked to display the URL,
 * using a stub image while loading and memory plus disc caching. The overloads differ only in the
 * stub drawable and an optional target size.
 */
package com.android.haoyouduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.valvavia.suileyoo.gamecenter.R;

public class STImageView extends ImageView {

	private ImageLoader imageLoader;
	
	public STImageView(Context context) {
		super(context);
	}
	
	public STImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public STImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * A null URL does nothing at all. In the no-Wi-Fi save mode only the background changes, so
	 * any image the view already shows stays on screen.
	 */
	public void setImageUrl(final String imageUrl) {
		if (imageUrl != null) {
			
			boolean isSaveFlow =SharedPreferenceHelper.getInstance(getContext()).getBolean("save_flow_modle", false);
			
			if (isSaveFlow && !SuiLeYoo.isWifiConnected()) {
			    this.setBackgroundResource(R.drawable.default_gray_bg);
			}
			else{
				// The singleton is initialised again on every call, with the default configuration
				// built from this view's context.
				imageLoader= ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.
						createDefault(getContext()));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon_def)
				.cacheInMemory().cacheOnDisc().build();
				imageLoader.displayImage(imageUrl, this, options);

			}
		}

	}
	
	/**
	 * Same flow as the single-argument overload, but decodes toward a w by h target size. Any
	 * exception thrown while starting the load is printed and swallowed, leaving the view
	 * unchanged.
	 */
	public void setImageUrl(final String imageUrl,int w,int h) {
		if (imageUrl != null) {
			
			boolean isSaveFlow =SharedPreferenceHelper.getInstance(getContext()).getBolean("save_flow_modle", false);
			
			if (isSaveFlow && !SuiLeYoo.isWifiConnected()) {
			    this.setBackgroundResource(R.drawable.default_gray_bg);
			}
			else{
				imageLoader= ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.
						createDefault(getContext()));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_icon_def)
				.cacheInMemory().cacheOnDisc().build();
				try {
					imageLoader.displayImage(imageUrl, new ImageViewAware(this), options, new ImageSize(w, h), null, null);

				} catch (Exception e ) {
					e.printStackTrace();
				} 
			}
		}

	}
	
	/**
	 * Takes a caller-chosen stub drawable and a w by h target size. Unlike the overload above,
	 * exceptions here are not caught, so they reach the caller.
	 */
	public void setImageUrl(final String imageUrl,int defImg,int w,int h) {
		if (imageUrl != null) {
			
			boolean isSaveFlow =SharedPreferenceHelper.getInstance(getContext()).getBolean("save_flow_modle", false);
			
			if (isSaveFlow && !SuiLeYoo.isWifiConnected()) {
			    this.setBackgroundResource(R.drawable.default_gray_bg);
			}
			else{
				imageLoader= ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.
						createDefault(getContext()));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defImg)
				.cacheInMemory().cacheOnDisc().build();
				imageLoader.displayImage(imageUrl, new ImageViewAware(this), options, new ImageSize(w, h), null, null);
			}
		}

	}
	/**
	 * Uses the given drawable id as the stub image, with no target size, so the loader sizes the
	 * image from the view itself.
	 */
	public void setImageUrl(final String imageUrl,int defImg) {
		if (imageUrl != null) {
			
			boolean isSaveFlow =SharedPreferenceHelper.getInstance(getContext()).getBolean("save_flow_modle", false);
			
			if (isSaveFlow && !SuiLeYoo.isWifiConnected()) {
			    this.setBackgroundResource(R.drawable.default_gray_bg);
			}
			else{
				imageLoader= ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.
						createDefault(getContext()));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defImg)
				.cacheInMemory().cacheOnDisc().build();
				imageLoader.displayImage(imageUrl, this, options);
			}
		}

	}

}
