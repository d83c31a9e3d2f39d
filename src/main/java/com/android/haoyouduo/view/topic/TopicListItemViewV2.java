/*
 * A section that shows a topic's name and a grid of its child apps. Tapping a grid item opens the
 * app detail screen with that app's id through an STIntent. Touches on the more button go to
 * toMore. The inner adapter matches the one in TopicListItem: it is made the first time the topic
 * has children and refreshed on later setData calls.
 */
package com.android.haoyouduo.view.topic;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.common.STIntent;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.category.CategoryAppItemView;
import com.android.haoyouduo.widget.STGridView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class TopicListItemViewV2 extends LinearLayout implements
		View.OnTouchListener {

	private STTextView categoryNameView;
	private STTextView moreBtn;
	private STGridView appContainerView;
	private Madapter mAdapter;
	/**
	 * Null when built from XML, and only set by setData.
	 */
	private Topic mTopic=null;

	public TopicListItemViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unlike the topic constructor, this one does not call initData; content appears only
		// after setData.
		init();

	}

	public TopicListItemViewV2(Context context,Topic topic) {

		super(context);
		mTopic=topic;
		init();
		initData();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getContext().getResources().getColor(
				R.color.color7));

		mInflater.inflate(R.layout.view_category_list_item_v_two,
				TopicListItemViewV2.this);

		categoryNameView = (STTextView) findViewById(R.id.id_category_list_item_name);
		moreBtn = (STTextView) findViewById(R.id.id_category_list_item_btn);
		appContainerView = (STGridView) findViewById(R.id.id_category_list_app_container);

		moreBtn.setOnTouchListener(this);
		appContainerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid's positions match mTopic.getChild(), the list the adapter was given.
				if(mTopic.getChild()!=null)
					toDetail(mTopic.getChild().get(position));
			}
		});

	}

	/**
	 * The name is set for any non-null topic. The grid changes only when the child list is
	 * non-null, so a topic without children leaves the earlier grid in place.
	 */
	private void initData() {
		if (mTopic!= null) {
			categoryNameView.setText(mTopic.getSpecialName());
		}

		if (mTopic != null && mTopic.getChild() != null) {
			if (mAdapter == null) {
				mAdapter = new Madapter(getContext(), mTopic.getChild());
				appContainerView.setAdapter(mAdapter);
			} else {
				mAdapter.setData(mTopic.getChild());
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void setData(Topic topic){
		mTopic=topic;
		initData();
	}

	private void toMore() {

	}
	
	private void toDetail(App app){
		// A null app is ignored and nothing is opened.
		if(app!=null){
			STIntent intent=new STIntent();
			intent.setClass(getContext(), AppDetailActivity.class);
			intent.putExtra("key_id_resource", app.getId());
			// NEW_TASK lets the start work from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

		}
		// Dispatch is by view id; the action switch above has no effect on it.
		switch (v.getId()) {

		case R.id.id_category_list_item_btn:
			toMore();
			break;
		default:
			break;
		}

		// Returning false leaves the event to the view's own touch handling.
		return false;

	}

	/**
	 * Same adapter as in TopicListItem: each App becomes a CategoryAppItemView, with the position
	 * used as the id.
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
			// Ignores a null observer instead of passing it to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public int getCount() {
			// A null list counts as zero items.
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
			if(convertView==null){
				itemView=new CategoryAppItemView(mContext, mCategoryApps.get(position));
			}else{
				itemView=(CategoryAppItemView) convertView;
			}
			itemView.setData(mCategoryApps.get(position));
			return itemView;
		}
		
		/**
		 * Only swaps the list; initData calls notifyDataSetChanged after it.
		 */
		public void setData(List<App> categoryApps){
			mCategoryApps=categoryApps;
		}
	}
}
