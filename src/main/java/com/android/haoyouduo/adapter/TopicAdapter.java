/*
 * Shows one TopicListItem per Topic and counts zero rows while the list is null. New rows get
 * their topic through the constructor and recycled rows through setData, so each visible row
 * matches its position. The list can be replaced with setData, after which notifyDataSetChanged
 * has to be called for the list to redraw.
 */
package com.android.haoyouduo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.topic.TopicListItem;

import java.util.List;

/**
 * 专题列表的适配器, 每行一个TopicListItem
 */
public class TopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<Topic> mTopics;

	public TopicAdapter(Context context, List<Topic> topics) {
		mContext = context;
		mTopics = topics;
	}

	@Override
	public int getCount() {
		return mTopics == null ? 0 : mTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopics == null ? null : mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicListItem itemView;
		if (convertView == null) {
			itemView = new TopicListItem(mContext, mTopics.get(position));
		} else {
			itemView = (TopicListItem) convertView;
			itemView.setData(mTopics.get(position));
		}
		return itemView;
	}

	public void setData(List<Topic> topics) {
		mTopics = topics;
	}
}
