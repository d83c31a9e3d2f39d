/*
 * Builds plain Android widgets in code, with text size, colour and a few list or grid settings
 * applied, so other views can assemble layouts without XML. Each static creat method makes a fresh
 * widget from the given Context and returns it unattached to any parent. The overloads with fewer
 * arguments and the richer ones share work: creatGridView(Context) delegates to the column-count
 * version, and the styled creatListView starts from the plain one. creatHeadView, an instance
 * method, reuses creatTextView to put three labels into one RelativeLayout bar.
 */
package com.android.suileyoo.opensdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WidgetFactory {
	
	/**
	 * textSize goes to setTextSize, which reads it as scaled pixels (sp); textColor is an ARGB int
	 * wrapped in a single-state ColorStateList, so the text keeps that colour in every state
	 * (pressed, focused, disabled).
	 */
	public static TextView creatTextView(Context context, int textSize, int textColor){
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setTextColor(ColorStateList.valueOf(textColor));		
		return textView;
	}
	
	public static EditText creatEditText(Context context, int textSize, int textColor){
		EditText textView = new EditText(context);
		textView.setTextSize(textSize);
		textView.setTextColor(ColorStateList.valueOf(textColor));
		return textView;
	}
	
	
	/**
	 * The input type joins the text class with the password variation, so typed characters are
	 * masked; apart from this flag the result matches creatEditText.
	 */
	public static EditText creatPasswordText(Context context, int textSize, int textColor){
		EditText textView = new EditText(context);
		textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		textView.setTextSize(textSize);
		textView.setTextColor(ColorStateList.valueOf(textColor));
		return textView;
	}
	
	public static Button creatButton(Context context, int textSize, int textColor){
		Button button = new Button(context);
		button.setTextSize(textSize);
		button.setTextColor(ColorStateList.valueOf(textColor));
		return button;
	}
	
	public static ListView creatListView(Context context){
		ListView listView = new ListView(context);
		return listView;
	}
	
	/**
	 * dividerColor becomes a solid ColorDrawable drawn between rows.
	 */
	public static ListView creatListView(Context context, int cacheColor, int dividerColor){
		ListView listView = creatListView(context);
		listView.setDivider(new ColorDrawable(dividerColor));
		// The divider height is 1dp converted to pixels for the current screen, e.g. 2 px at
		// density 2.0 and 1 px at density 1.5 after the int cast drops the fraction.
		listView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
		// The cache colour hint tells the list that it is drawn over this solid colour, which the
		// list uses when drawing while scrolling.
		listView.setCacheColorHint(cacheColor);
		// A transparent selector hides the default highlight on pressed or focused rows.
		listView.setSelector(android.R.color.transparent);
		return listView;
	}
	
	public static ImageView creatImageView(Context context,ScaleType scaleType){
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(scaleType);
		return imageView;
	}
	
	/**
	 * numColums is passed to setNumColumns unchanged.
	 */
	public static GridView creatGridView(Context context, int numColums){
		GridView gridView = new GridView(context);
		gridView.setNumColumns(numColums);
		return gridView;
	}
	
	public static GridView creatGridView(Context context){
		// With GridView.AUTO_FIT the column count comes from the available width.
		return creatGridView(context, GridView.AUTO_FIT);
	}
	
	
	/**
	 * Builds a header bar: the left and right labels are pinned to the parent's edges and centred
	 * vertically, and a third label gets its own rules; each child gets its own
	 * RelativeLayout.LayoutParams and they are added left, right, centre.
	 */
	public View creatHeadView(Context context,int headHeight){
		RelativeLayout rootView = new RelativeLayout(context);
		
		// All three labels use 16sp text in the same grey, 0xFF545C61.
		TextView leftTextView = creatTextView(context, 16, 0xFF545C61);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView rightTextView = creatTextView(context, 16, 0xFF545C61);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		TextView centurlTextView = creatTextView(context, 16, 0xFF545C61);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.LEFT_OF, rightTextView.getId());
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		rootView.addView(leftTextView, lp1);
		rootView.addView(rightTextView, lp2);
		rootView.addView(centurlTextView, lp3);
		return rootView;
	}
	
}
