/*
 * Packs categories two per row: row n shows item 2n on the left and item 2n+1 on the right. The
 * last row of an odd-sized list has no right item. Every row, new or recycled, is bound through
 * setData(left, right) in getView.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.view.category.CategoryListItemView_v3;

import java.util.List;

/**
 * 分类列表的适配器, 每行左右两个分类
 */
public class CategoryListAdapter_v3 extends BaseAdapter {
	private Context mContext;
	private List<Category> mCategorys;

	public CategoryListAdapter_v3(Context context, List<Category> categorys) {
		mContext = context;
		mCategorys = categorys;
	}

	@Override
	public int getCount() {
		// Rounds up, so 5 categories give (5+1)/2 = 3 rows and 4 categories give 2.
		return mCategorys == null ? 0 : (mCategorys.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return mCategorys == null ? null : mCategorys.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryListItemView_v3 itemView;
		if (convertView == null) {
			itemView = new CategoryListItemView_v3(mContext);
		} else {
			itemView = (CategoryListItemView_v3) convertView;
		}
		// For 5 categories, row 2 reads index 4 on the left and finds index 5 out of range, so the
		// right side gets null.
		Category right = position * 2 + 1 < mCategorys.size() ? mCategorys.get(position * 2 + 1) : null;
		itemView.setData(mCategorys.get(position * 2), right);
		return itemView;
	}

	public void setData(List<Category> categorys) {
		mCategorys = categorys;
	}
}
