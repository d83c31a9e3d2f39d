/*
 * A card for one topic that shows its name, its cover image and a grid of its child apps. Lifting
 * a finger on the button or the image opens the topic detail screen, with the whole Topic passed
 * in the intent. The inner adapter draws each child App as a CategoryAppItemView. The adapter is
 * made the first time data arrives and refilled on later setData calls.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.haoyouduo.activity.TopicDetailActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.category.CategoryAppItemView;
import com.android.haoyouduo.widget.STGridView;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class TopicListItem extends LinearLayout implements View.OnTouchListener{

	private STTextView topicNameView;
	private STTextView topicBtn;
	private STImageView topicImage;
	private STGridView appContainerView;
	private Madapter mAdapter;
	/**
	 * Stays null when built from XML; initData does nothing until setData gives a topic.
	 */
	private Topic mTopic=null;
	
	public TopicListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initData();
	}

	public TopicListItem(Context context,Topic topic) {
		super(context);
		mTopic=topic;
		init();
		initData();
		
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getContext().getResources().getColor(
				R.color.color7));
		LayoutInflater.from(getContext()).inflate(R.layout.view_topic_list_item,
				TopicListItem.this);

		topicNameView=(STTextView) findViewById(R.id.id_topic_list_item_name);
		topicBtn=(STTextView) findViewById(R.id.id_topic_list_item_btn);
		topicImage=(STImageView) findViewById(R.id.id_topic_list_item_image);
		appContainerView=(STGridView) findViewById(R.id.id_topic_list_app_container);
		
		topicBtn.setOnTouchListener(this);
		topicImage.setOnTouchListener(this);
		
		
	}

	private void initData(){
		if(mTopic!=null){
			topicNameView.setText(mTopic.getSpecialName());
			// When this runs from a constructor the view has not been laid out yet, so the width
			// and height passed are 0.
			topicImage.setImageUrl(mTopic.getSpecialThumb(), R.drawable.coverdefault, topicImage.getWidth(), topicImage.getHeight());
			// The adapter is made once; later topics reuse it with new data and a refresh.
			if(mAdapter==null){
				mAdapter=new Madapter(getContext(), mTopic.getChild());
				appContainerView.setAdapter(mAdapter);
			}else{
				mAdapter.setData(mTopic.getChild());
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}
	
	private void toTopicDetail(){
		if(mTopic!=null){
			Intent intent=new Intent();
			// The Topic travels as an extra, so it must be Parcelable or Serializable for this
			// overload to compile.
			intent.putExtra("key_data_topic", mTopic);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(getContext(), TopicDetailActivity.class);
			getContext().startActivity(intent);
		}
	}
	
	public void setData(Topic topic){
		mTopic=topic;
		initData();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP triggers navigation, so one tap opens the detail screen once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {

			case R.id.id_topic_list_item_btn:
				toTopicDetail();
				break;
			case R.id.id_topic_list_item_image:
				toTopicDetail();
				break;
			default:
				break;
			}
		}

		// Returning true consumes every touch event on both views, so their own touch handling
		// does not run.
		return true;
	}

	/**
	 * Adapter that turns a list of App into CategoryAppItemView rows for the grid.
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
			// A null list counts as zero items, so the grid stays empty.
			return mCategoryApps == null ? 0 : mCategoryApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryApps == null ? null : mCategoryApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				itemView=new CategoryAppItemView(mContext, mCategoryApps.get(position));
			}else{
				// A recycled view comes from this adapter, so the cast holds.
				itemView=(CategoryAppItemView) convertView;
			}
			// Rebinds every time, because a recycled view still shows an earlier app.
			itemView.setData(mCategoryApps.get(position));
			return itemView;
		}
		
		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged, as initData does.
		 */
		public void setData(List<App> categoryApps){
			mCategoryApps=categoryApps;
		}
	}
}
