/*
 * A header bar with a search field, an icon, a download-manager image and a button, inflated from
 * view_head_search and placed first inside HeadView. The setters hand listeners, visibility and
 * the keyword on to these children, and search events go to the listener given to the search view.
 * getToken exposes the search view's IBinder to callers.
 */
package com.android.haoyouduo.view.head;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.view.SearchView;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class HeadViewSearch extends HeadView {
	LayoutInflater inflater;

	private RelativeLayout headSearchView;

	private SearchView searchView;
	private STImageView iconView, downloadManageView;
	private ImageView btn;

	public HeadViewSearch(Context context) {
		super(context);
		init();
	}

	public HeadViewSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		final int height = Tools.dip2px(getContext(), 44);

		inflater = LayoutInflater.from(getContext());
		// The parent is null here, so the explicit full-width, 44 dp high params in the next call
		// decide the header's size.
		headSearchView = (RelativeLayout) inflater.inflate(R.layout.view_head_search, null);

		addViewInLayout(headSearchView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		// The lookups run on this view, so they search the whole tree, including the header just
		// added.
		searchView = (SearchView) findViewById(R.id.id_search_view);
		iconView = (STImageView) findViewById(R.id.id_main_head_image_icon);
		downloadManageView = (STImageView) findViewById(R.id.id_head_downloadmanager_img);
		// This id is read from a separate R class, so the layout must hold a view with that id or
		// btn stays null.
		btn = (ImageView) findViewById(com.android.loadstar.R.id.id_head_btn);

	}

	/**
	 * A null listener is ignored, so the icon keeps any listener it already had;
	 * setBtnOnClickListener below has no such check and will clear the button's listener.
	 */
	public void setIconOnClickListener(View.OnClickListener l) {
		if (l != null) {
			iconView.setOnClickListener(l);
		}
	}

	public void setIconVisible(int visible) {
		iconView.setVisibility(visible);
	}

	public void setBtnVisible(int visible) {
		btn.setVisibility(visible);
	}

	public void setBtnOnClickListener(View.OnClickListener l) {
		btn.setOnClickListener(l);
	}

	public void setKeyword(String key) {
		searchView.setKeyword(key);
	}

	public void setSearchListener(SearchView.SearchListener mSearchListener) {
		searchView.setSearchListener(mSearchListener);
	}

	/**
	 * Passes the search view's IBinder through unchanged.
	 */
	public IBinder getToken() {
		return searchView.getToken();
	}

}
