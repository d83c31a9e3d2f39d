/*
 * Supplies one row per Category to a list. getCount and getItem read the held list, and getView
 * either builds a CategoryListItemViewV2 with the row's category or rebinds a recycled one through
 * setData. Replacing the list with setData does not redraw the list by itself, so the caller must
 * follow it with notifyDataSetChanged.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.view.category.CategoryListItemViewV2;

import java.util.List;

/**
 * 分类列表的适配器, 每行一个分类及其应用
 */
public class CategoryListAdapterV2 extends BaseAdapter {
	private Context mContext;
	private List<Category> mCategorys;

	public CategoryListAdapterV2(Context context, List<Category> categorys) {
		mContext = context;
		mCategorys = categorys;
	}

	@Override
	public int getCount() {
		return mCategorys == null ? 0 : mCategorys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategorys == null ? null : mCategorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryListItemViewV2 itemView;
		if (convertView == null) {
			// A fresh row receives its category through the constructor, so only recycled rows
			// need the setData call below.
			itemView = new CategoryListItemViewV2(mContext, mCategorys.get(position));
		} else {
			itemView = (CategoryListItemViewV2) convertView;
			itemView.setData(mCategorys.get(position));
		}
		return itemView;
	}

	public void setData(List<Category> categorys) {
		mCategorys = categorys;
	}
}
