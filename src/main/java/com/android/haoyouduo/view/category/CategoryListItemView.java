/*
 * A list row showing a category's icon, its name and a game-count line built from the category.
 * init inflates the row, sets the selector background and a fixed padding, then binds whatever
 * category is already held. Only the constructor taking a Category sets one before init, so rows
 * made by the XML constructors stay blank until setCategory is called.
 */
package com.android.haoyouduo.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class CategoryListItemView extends RelativeLayout {
	private STImageView categoryIcon;
	private TextView categotyNameView;
	private TextView categoryCountView;
	private LayoutInflater inflater;
	private Category mCategory;

	public CategoryListItemView(Context context, Category category) {
		super(context);
		mCategory = category;
		this.init();
	}

	public CategoryListItemView( Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();

	}

	public CategoryListItemView( Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_category_list_item, this);
		setBackgroundResource(R.drawable.selector_list_item_bg);
		// With COMPLEX_UNIT_PX the value comes back unconverted, so the padding is 10 pixels on
		// every screen density, not 10 dp.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				10, getResources().getDisplayMetrics());
		setPadding((int) padding, (int) padding, (int) padding, (int) padding);
		categoryIcon = (STImageView) this
				.findViewById(R.id.id_category_list_item_icon);
		categotyNameView = (STTextView) this
				.findViewById(R.id.id_category_list_item_name);
		categoryCountView = (STTextView) this
				.findViewById(R.id.id_category_list_item_count);
		this.setCategory(mCategory);
	}

	public void setCategoryIcon(String icon) {
		categoryIcon.setImageUrl(icon);
	}

	public void setCategoryName(String name) {
		if (name != null) {
			categotyNameView.setText(name);
		}
	}

	public void setCategoryCount(String count) {
		if (count != null) {
			categoryCountView.setText(count);
		}
	}

	public void setCategory(Category category) {
		// A null category is ignored and the row keeps its earlier contents. The count is wrapped
		// in fixed text, so a count of 12 reads 共有12款游戏.
		if (category != null) {
			mCategory = category;
			setCategoryIcon(mCategory.getTypeIcon());
			setCategoryName(mCategory.getTypeName());
			setCategoryCount("共有" + mCategory.getCount() + "款游戏");
		}
	}

}
