/*
 * A list row holding two categories side by side, each with an icon, a name and a count. setData
 * stores both and fills the views, taking each icon from the category's first child app. A click
 * on either half opens the app list for that half's category, passing its name and numeric type
 * id. The right category may be null; the left one is required.
 */
package com.android.haoyouduo.view.category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppListActivity;
import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.widget.STImageView;
import com.valvavia.suileyoo.gamecenter.R;

public class CategoryListItemView_v3 extends LinearLayout implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private STImageView mLeftIcon;
	private TextView mLeftTypeText;
	private TextView mLeftCountText;
	private STImageView mRightIcon;
	private TextView mRightTypeText;
	private TextView mRightCountText;

	private LinearLayout mLeftLayout;

	private LinearLayout mRightLayout;

	private Category mLeft;

	private Category mRight;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			toDetails(mLeft);
			break;
		case R.id.right_layout:
			toDetails(mRight);
			break;

			default:break;
		}
	}
	/**
	 * A null category, such as an unset right half, does nothing. A non-numeric type id makes
	 * parseInt throw.
	 */
	private void toDetails(Category c) {
		if (c != null) {
			Intent intent = new Intent(getContext(), AppListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("key_category_name", c.getTypeName());
			intent.putExtra("key_category_type", Integer.parseInt(c.getTypeId()));
			getContext().startActivity(intent);
		}
	}

	public CategoryListItemView_v3(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public CategoryListItemView_v3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Inflating depends on mInflater, which each constructor sets before calling init.
	 */
	private void init() {
		mInflater.inflate(R.layout.view_list_item, this);

		mLeftIcon = (STImageView) this.findViewById(R.id.left_view_item_img);
		mLeftLayout = (LinearLayout) this.findViewById(R.id.left_layout);
		mLeftTypeText = (TextView) this.findViewById(R.id.left_view_item_text);
		mLeftCountText = (TextView) this
				.findViewById(R.id.left_view_item_count);

		mRightLayout = (LinearLayout) this.findViewById(R.id.right_layout);
		mRightIcon = (STImageView) this.findViewById(R.id.right_view_item_img);
		mRightTypeText = (TextView) this
				.findViewById(R.id.right_view_item_text);
		mRightCountText = (TextView) this
				.findViewById(R.id.right_view_item_count);
		
		mLeftLayout.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);
	}

	public void setData(Category left, Category right) {
		mLeft = left;
		mRight = right;
		// left and its child list must be non-null. With no children, the icon keeps its earlier
		// image. The count text appends 款, so 8 becomes 8款.
		if(left.getChild().size()>0)
		mLeftIcon.setImageUrl(left.getChild().get(0).getResIcon());
		mLeftTypeText.setText(left.getTypeName());
		mLeftCountText.setText(left.getCount()+"款");

		// With a null right category, the right views keep their previous content, while mRight
		// becomes null so a click on that half does nothing.
		if (right != null) {
			if(right.getChild().size()>0)
			mRightIcon.setImageUrl(right.getChild().get(0).getResIcon());
			mRightTypeText.setText(right.getTypeName());
			mRightCountText.setText(right.getCount()+"款");
		}
	}

}
