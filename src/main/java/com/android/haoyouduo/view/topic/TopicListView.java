/*
 * A tab page listing the topics fetched from the server. A fetch starts each time the tab reports
 * onSelected, and also when the error view is tapped. The error view is the list's empty view. A
 * response with state 1 passes its topics to a TopicAdapter, which is made on the first result and
 * given the new list afterwards.
 */
package com.android.haoyouduo.view.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.adapter.TopicAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.tabview.STTabView;
import com.android.haoyouduo.view.tabview.TabSelectInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class TopicListView extends LinearLayout implements TabSelectInterface,STTabView{

	private ListView listView;
	private TopicAdapter topicAdapter;
	/**
	 * Last parsed response; each successful reply with content replaces it.
	 */
	private ResponseObject<List<Topic>> topicListResponseObject;
	private ErrorView errorView;
	
	public TopicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopicListView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_list, TopicListView.this);
		listView=(ListView) findViewById(R.id.id_listview);
		// The request handler here never changes this view's state; it only acts as the empty view
		// and retry target.
		errorView=new ErrorView(getContext());
		
		errorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap repeats the request.
				getTopicList();
			}
		});
		
		// The error view doubles as the list's empty view and as a retry button
		((ViewGroup) listView.getParent()).addView(
                errorView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
		// The list shows errorView until an adapter with rows is set.
		listView.setEmptyView(errorView);
	}

	@Override
	public void onSelect() {
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onSelected() {
		// Every selection sends a new request, so coming back to the tab reloads the list.
		getTopicList();
	}
	
	private void updateTopicListAdapter(List<Topic> data){
		// Null data is ignored and the current rows stay.
		if(data!=null){
			if(topicAdapter==null){
				topicAdapter=new TopicAdapter(getContext(), data);
				listView.setAdapter(topicAdapter);
			}else{
				topicAdapter.setData(data);
				topicAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void getTopicList(){
        ResHttp.getTopicList(new AsyncHttpResponseHandler() {
        	
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                if (Constants.DEBUG) {
                    Log.i("", "debug topic list :sucess:" + content);
                }
                // For null content nothing is parsed and the base onSuccess is not called.
                if(content!=null){
                	topicListResponseObject = GSonHelpder.json2TopicList(content);
                	// Only state 1 updates the list; any other state leaves the current rows as
                	// they are.
                	if(topicListResponseObject.getState()==1){
                		updateTopicListAdapter(topicListResponseObject.getData());
                	}
                    super.onSuccess(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }



}
