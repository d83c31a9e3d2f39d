/*
 * Gallery subclass for detail-page screenshots that adds nothing beyond the layout constructor.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 详情页的截图Gallery
 */
public class DetailImageGallery extends Gallery {

	public DetailImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
