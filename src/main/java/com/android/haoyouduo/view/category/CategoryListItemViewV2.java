/*
 * A category block with a title, a grid of the category's apps and a "more" button that opens the
 * full app list for that category. The category is set by the constructor or by setData. initData
 * writes the title and feeds the category's child apps to the grid through the inner adapter. It
 * creates the adapter once, and after that it swaps the adapter's list and notifies it. Each grid
 * cell is a CategoryAppItemView that handles its own taps, while this view listens only to the
 * more button.
 */
package com.android.haoyouduo.view.category;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.AppListActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.widget.STGridView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class CategoryListItemViewV2 extends LinearLayout implements View.OnTouchListener{
	private STTextView categoryNameView;
	private STGridView appContainerView;
	private STTextView moreBtn;
	private Madapter mAdapter;
	private Category mCategory = null;

	public CategoryListItemViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryListItemViewV2(Context context, Category category) {
		super(context);
		mCategory = category;
		init();
		initData();
	}

	private void init() {
		LayoutInflater infalter = LayoutInflater.from(getContext());
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.color7));
		infalter.inflate(R.layout.view_category_list_item_v_two, this);
		categoryNameView = (STTextView) this
				.findViewById(R.id.id_category_list_item_name);
		moreBtn = (STTextView) this.findViewById(R.id.id_category_list_item_btn);
		appContainerView = (STGridView) this
				.findViewById(R.id.id_category_list_app_container);
		moreBtn.setOnTouchListener(this);
	}

	private void initData() {
		if (mCategory != null) {
			categoryNameView.setText(mCategory.getTypeName());
		}
		// A null child list leaves the grid showing what it showed before.
		if (mCategory != null && mCategory.getChild() != null) {
			if (mAdapter == null) {
				mAdapter = new Madapter(getContext(), mCategory.getChild());
				appContainerView.setAdapter(mAdapter);
			} else {
				mAdapter.setData(mCategory.getChild());
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	public void setData(Category category) {
		mCategory = category;
		initData();
	}
	
	private void toMore(){
		if (mCategory != null) {
			Intent intent = new Intent(getContext(), AppListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("key_category_name", mCategory.getTypeName());
			// typeId must hold a decimal integer; otherwise parseInt throws NumberFormatException
			// and no activity is started.
			intent.putExtra("key_category_type", Integer.parseInt(mCategory.getTypeId()));
			getContext().startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			
		}
		switch (v.getId()) {
		case R.id.id_category_list_item_btn:
			toMore();
			break;

		default:
			break;
		}
		// Returning false leaves the event to the button's own touch handling as well.
		return false;
	}

	/**
	 * Adapter over the category's apps, where a null list counts as empty.
	 */
	class Madapter extends BaseAdapter {
		private Context mContext;
		private List<App> mCategoryApps;
		private CategoryAppItemView itemView;

		public Madapter(Context context, List<App> categoryApps) {
			mContext = context;
			mCategoryApps = categoryApps;
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			return mCategoryApps == null ? 0 : mCategoryApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryApps == null ? null : mCategoryApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built only when there is no view to recycle. setData then rebinds both
			// new and recycled cells, so a reused cell shows this position's app and not the one
			// it last held.
			if (convertView == null) {
				itemView = new CategoryAppItemView(mContext,
						mCategoryApps.get(position));
			} else {
				itemView = (CategoryAppItemView) convertView;
			}
			itemView.setData(mCategoryApps.get(position));
			return itemView;
		}

		/**
		 * This only replaces the list; the caller must then call notifyDataSetChanged for the grid
		 * to redraw, as initData does.
		 */
		public void setData(List<App> categoryApps) {
			mCategoryApps = categoryApps;
		}

	}
}
