/*
 * Builds the vertical list of pay types shown down the left side of the pay screen, with a 1dp
 * divider line at its right edge. initData fills a four-slot array with STPayType codes 1 to 4,
 * and PayTypeAdapter reads that same array to render one ItemView per entry. A tap marks the
 * position as selected in the adapter and redraws the rows. Once the view is attached to an
 * STPayActivity, the tap and the chosen STPayType are also reported to that activity. init must
 * run initData before initData2Ui, because the adapter holds the typeList reference it is given.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.help.STIds;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.pay.model.STPayType;
import com.android.suileyoo.opensdk.view.WidgetFactory;

/**
 * 充值类型选择view
 * 
 */
public class PayTypeView extends RelativeLayout {
	//list item的数据
	private STPayType[] typeList = new STPayType[4];
	//充值方式列表
	private ListView listView;
	private PayTypeAdapter adapter;
	//两个列表之间的竖线
	private View middleDividerView;
	/**
	 * Stays null until onAttachedToWindow finds an STPayActivity context, so until then taps only
	 * change the highlight.
	 */
	private STPayActivity payActivity;

	public PayTypeView(Context context) {
		super(context);
		init();
	}

	public PayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PayTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initData();
		//初始化充值方式listView
		listView = WidgetFactory.creatListView(getContext(),
				-527379, -2236963);
		listView.setId(STIds.getId());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(listView, lp);
		// 1dp is converted to pixels by screen density, e.g. 2px at density 2.0; the cast
		// truncates, so at density 0.75 it becomes 0.
		int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
				.getDisplayMetrics());
		//初始化中间"|"
		middleDividerView = new View(getContext());
		middleDividerView.setBackgroundColor(-2236963);
		RelativeLayout.LayoutParams lpMiddleDividerView = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
		lpMiddleDividerView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Pinned to the right edge and placed below the list by the id set on listView just above;
		// without that id the BELOW rule would have nothing to refer to.
		lpMiddleDividerView.addRule(RelativeLayout.BELOW,listView.getId());
		addView(middleDividerView, lpMiddleDividerView);
		initData2Ui();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is stored before notifyDataSetChanged so every rebuilt row
				// compares itself against the new position; positions 0 to 3 index straight into
				// typeList.
				adapter.setIsSelected(position);
				adapter.notifyDataSetChanged();
				if (payActivity != null) {
					payActivity.onPayTypeListItemClick(parent, view, position,
							id, typeList[position]);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		for(int i = 0;i<4;i++){
			STPayType payType = new STPayType(i+1);//设置初始状态
			typeList[i] = payType;
		}
	}

	/**
	 * 将数据显示到ui上
	 */
	private void initData2Ui() {
		adapter = new PayTypeAdapter(getContext(), typeList);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only an STPayActivity context is kept; any other context leaves payActivity null and
		// taps are not forwarded.
		if(getContext() instanceof STPayActivity){
			payActivity = (STPayActivity) getContext();
		}
	}

	/**
	 * Adapter over the shared typeList. mSelectedItem starts at 0, so the first row is drawn
	 * selected before any tap.
	 */
	class PayTypeAdapter extends BaseAdapter {
		private STPayType[] mData;
		private Context mContext;
		private int mSelectedItem;
		private ItemView itemView;

		public PayTypeAdapter(Context context, STPayType[] data) {
			this.mContext = context;
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIsSelected(int selectedItem) {
			this.mSelectedItem = selectedItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are built with their data. A recycled convertView is one of the rows this
			// adapter returned, so the cast to ItemView holds, and it is rebound through setData.
			if (convertView == null) {
				itemView = new ItemView(mContext, mData[position]);
			} else {
				itemView = (ItemView) convertView;
				itemView.setData(mData[position]);
			}
			// Every row is restyled on each bind, so a recycled row never keeps the highlight of
			// the position it showed before.
			if (mSelectedItem == position) {
				itemView.setSelected();
			} else {
				itemView.setUnSelected();
			}
			return itemView;
		}

	}
	
	/**
	 * One 48dp-high row with a 5dp bar on the left, a 1dp line on the right and the centred label
	 * between them, placed by the ids set on the two bars.
	 */
	class  ItemView extends RelativeLayout{
		/**
		 * 绑定的数据
		 */
		private STPayType mData;
		
		private TextView textView;
		private View leftDividerLine;
		private View rightDividerLine;
		
		public ItemView(Context context) {
			super(context);
			init();
		}

		public ItemView(Context context,STPayType data) {
			super(context);
			this.mData = data;
			init();
		}
		
		/**
		 * 初始化子view
		 */
		private void init(){
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
					.getDisplayMetrics());
			leftDividerLine = new View(getContext());
			leftDividerLine.setId(STIds.getId());
			int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
					.getDisplayMetrics());
			RelativeLayout.LayoutParams lpLeftDividerLine = new LayoutParams(dividerWidth, height);
			lpLeftDividerLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(leftDividerLine, lpLeftDividerLine);
	
			rightDividerLine = new View(getContext());
			rightDividerLine.setId(STIds.getId());
			dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
					.getDisplayMetrics());
			RelativeLayout.LayoutParams lpRightDividerLine = new LayoutParams(dividerWidth, height);
			lpRightDividerLine.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(rightDividerLine, lpRightDividerLine);
	
			textView = WidgetFactory.creatTextView(getContext(),
					16, -422373);
			textView.setGravity(Gravity.CENTER);
			textView.setId(STIds.getId());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			lp.addRule(RelativeLayout.LEFT_OF, rightDividerLine.getId());
			lp.addRule(RelativeLayout.RIGHT_OF, leftDividerLine.getId());
			addView(textView, lp);
			initData2Ui();
		}
		
		/**
		 * 将数据显示到ui上
		 */
		private void initData2Ui(){
			// Null data leaves the label as it was, which is the case after the one-argument
			// constructor.
			if(mData != null){
				textView.setText(mData.getPayTypeLable());
			}
		}
		
		/**
		 * 设置item数据
		 * @param data
		 */
		public void setData(STPayType data){
			this.mData = data;
			initData2Ui();
		}
		
		/**
		 * 当状态为[选中]时显示的样式
		 */
		public void setSelected(){
			// When selected, the label background and the right line both turn white, and the left
			// bar takes the same value as the label text.
			leftDividerLine.setBackgroundColor(-422373);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(-422373);
			rightDividerLine.setBackgroundColor(Color.WHITE);
		}
		
		/**
		 * 当状态为[未选中]时显示样式
		 */
		public void setUnSelected(){
			// When unselected, the row uses the value -460552, which RootPayView also sets as this
			// view's background, and the right line uses -2236963, the list's divider value.
			leftDividerLine.setBackgroundColor(-460552);
			textView.setBackgroundColor(-460552);
			textView.setTextColor(-11972265);
			rightDividerLine.setBackgroundColor(-2236963);
		}
	}
	
	
}
