/*
 * Shows one topic's name, image and description above a list of the topic's apps, which it fetches
 * from the server by topic id. Building it with a Topic, or calling setData, fills the header and
 * starts the request. The async handler stores the parsed response in a shared field, and onFinish
 * reads that field to either fill the list or set the error view's tip. The error view sits in the
 * list's parent as its empty view and, when clickable, repeats the request. Tapping a row opens
 * the app detail screen with that app's id.
 */
package com.android.haoyouduo.view.topic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.IndexAppGridAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Topic;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.List;

public class TopicDetailView extends LinearLayout{

	/**
	 * Topic being shown; initData and getAppList both do nothing while this is null.
	 */
	private Topic mTopic;
	
	private STTextView topicNameView;
	private STTextView topicIntroView;
	private ListView appListView;
	private STImageView topicImageView;
	
	private HeadViewNoSearch headView;
	private ErrorView errorView;
	

    /**
     * Created on the first non-empty result and reused after that.
     */
    private IndexAppGridAdapter recAdapter;
    /**
     * Last parsed response, written by onSuccess and onFailure and read in onFinish of the same
     * request.
     */
    private ResponseObject<List<App>> appListResponseObject;
    /**
     * Backing list for the adapter; item clicks index it by row position.
     */
    private List<App> apps;
	

	
	/**
	 * Builds the views only; nothing loads until setData supplies a topic.
	 */
	public TopicDetailView(Context context) {
		super(context);
		init();
	}

	
	public TopicDetailView(Context context, Topic topic) {
		super(context);
		mTopic = topic;
		// init has to run before initData, because initData writes into the views that init looks
		// up.
		init();
		initData();
	}

	public TopicDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this view as the root attaches the layout's children here, so the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.activity_topic_detail, TopicDetailView.this);
		
    	headView =(HeadViewNoSearch) findViewById(R.id.id_head_view);
    	appListView = (ListView) findViewById(R.id.id_listview);
    	topicNameView =(STTextView) findViewById(R.id.id_topic_name);
    	topicImageView =(STImageView) findViewById(R.id.id_topic_image);
    	topicIntroView =(STTextView)findViewById(R.id.id_topic_intro);
    	errorView=new ErrorView(getContext());
    	errorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Repeats the request for the current topic.
				getAppList();
			}
		});
    	
    	// The error view doubles as the list's empty view and as a retry button
    	((ViewGroup) appListView.getParent()).addView(
    			errorView,
    			new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.FILL_PARENT,
    					LinearLayout.LayoutParams.FILL_PARENT));
    	// The list shows errorView while it has no adapter or the adapter has no rows.
    	appListView.setEmptyView(errorView);
    	appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("DEBUG", "On Item Click");
				Intent intent =new Intent();
				// The adapter was built on apps, so the clicked position indexes the same list.
				intent.putExtra("key_id_resource", apps.get(position).getId());
				// NEW_TASK lets startActivity work when this view's context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getContext(), AppDetailActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * The request starts first; the header fields are then filled synchronously while the response
	 * is pending.
	 */
	private void initData(){
		if(mTopic!=null){
			getAppList();
			headView.setHeadLable(getResources().getString(R.string.topic_intr));
			topicNameView.setText(mTopic.getSpecialName());
			topicImageView.setImageUrl(mTopic.getSpecialThumb());
			topicIntroView.setText(mTopic.getSpecialDes());
		}
	}
	
	public void setData(Topic topic){
		mTopic=topic;
		initData();
	}
	
	private void getAppList(){
		if(mTopic!=null){
			ResHttp.getTopicAppList(mTopic.getId(), new AsyncHttpResponseHandler() {
				

	            @Override
	            public void onStart() {
	                if (Constants.DEBUG) {
	                    Log.i("", "debug recList:onStart:");
	                }
	                // While loading, the view shows the spinner and turns off click-to-retry, so a
	                // tap cannot start a second request.
	                errorView.setProgressBarVisible(View.VISIBLE);
	                errorView.setImageViewVisible(View.GONE);
	                errorView.setClickable(false);
	                super.onStart();
	            }

	            @Override
	            public void onFinish() {
	                // onFinish runs after onSuccess or onFailure. The response field is set by a
	                // successful parse and cleared on failure, so null here means nothing usable
	                // arrived.
	                super.onFinish();
	                if (appListResponseObject == null) {
	                    // Turns click-to-retry back on and shows the reload tip.
	                    errorView.setClickable(true);
	                    errorView.setImageViewVisible(View.VISIBLE);
	                    errorView.setProgressBarVisible(View.INVISIBLE);
	                    errorView.setTip(getResources().getString(R.string.reload));
	                } else {
	                    // State 1 with apps fills the list; any other state, or no apps, shows the
	                    // server's description as the tip.
	                    if (appListResponseObject.getState() == 1 && appListResponseObject.getData() != null
	                            && !appListResponseObject.getData().isEmpty()) {
	                        updateRecAdapter(appListResponseObject.getData());
	                    } else {
	                        errorView.setClickable(true);
	                        errorView.setImageViewVisible(View.VISIBLE);
	                        errorView.setProgressBarVisible(View.INVISIBLE);
	                        errorView.setTip(appListResponseObject.getDescription());
	                    }
	                }
	            }

	            @Override
	            public void onSuccess(String content) {
	                if (Constants.DEBUG) {
	                    Log.i("", "debug recList:onSuccess:" + content);
	                }
	                // Overwrites any earlier result, so onFinish only sees this request's outcome.
	                appListResponseObject = GSonHelpder.json2AppList(content);
	                super.onSuccess(content);
	            }

	            @Override
	            public void onFailure(Throwable error, String content) {
	                // Cleared so that onFinish shows the reload state.
	                appListResponseObject = null;
	                super.onFailure(error, content);
	            }
	        });
		}
	}
	
	/**
	 * Appends rather than replaces. The first call adopts datas itself as apps, and later calls
	 * addAll into it. For example, a first load of 5 apps followed by a retry returning 3 gives 8
	 * rows.
	 */
	private void updateRecAdapter(List<App> datas) {
        if (apps == null) {
            apps = datas;
        } else {
            apps.addAll(datas);
        }
        if (recAdapter == null) {
            recAdapter = new IndexAppGridAdapter(apps,getContext());
            appListView.setAdapter(recAdapter);
        } else {
        	// apps is the same list the adapter already holds; notifying makes the list redraw
        	// with the appended rows.
        	recAdapter.setData(apps);
            recAdapter.notifyDataSetChanged();
        }
    }
	
	public void setBackListener(OnClickListener listener){
		// headView is looked up in init, so this only skips when the layout has no such id.
		if(headView!=null)
		headView.setBtnOnClickListener(listener);
	}
	
}
