/*
 * Shows one topic in a TopicDetailView that is built in code and filled from the Topic in the
 * "key_data_topic" extra; its back button closes the screen.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.topic.TopicDetailView;

/**
 * 专题详情界面
 */
public class TopicDetailActivity extends BaseActivity {
	
	private TopicDetailView topicDetailView;
	private Topic mTopic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topicDetailView = new TopicDetailView(this);
		setContentView(topicDetailView);
		// The cast gives null if the extra is missing, and that null is passed straight to
		// setData.
		mTopic = (Topic) getIntent().getSerializableExtra("key_data_topic");
		topicDetailView.setData(mTopic);
		
		topicDetailView.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
