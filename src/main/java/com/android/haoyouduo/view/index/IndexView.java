/*
 * Builds a home tab page with a looping picture gallery and its dot indicators above a list of
 * recommended apps, with an error view that doubles as the list's empty view and retry button. The
 * first onSelected call starts the list request, and when that request finishes it starts the
 * gallery request. The gallery request builds the dots before it installs the gallery adapter,
 * because the selection listener indexes the dot list by position modulo its size. The fields
 * apps, focusList and mIndicatorList hold the loaded data and are read later by the click and
 * selection listeners.
 */
package com.android.haoyouduo.view.index;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.adapter.IndexAppGridAdapter;
import com.android.haoyouduo.adapter.SingleGalleryAdapter;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.common.STIntent;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Focus;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.view.ListView.MyListView;
import com.android.haoyouduo.view.error.ErrorView;
import com.android.haoyouduo.view.tabview.STTabView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class IndexView extends LinearLayout implements STTabView {

    private SingleGalleryAdapter adGalleryAdapter;
    private SingleGallery adSingleGallery;
    private LinearLayout mIndicatorLayout;
    private RelativeLayout mFocusPictureLayout;
    /**
     * Holds the gallery entries last installed by updateFocusAdapter; the gallery click handler
     * maps its ever-growing positions onto this list.
     */
    private List<Focus> focusList;

    private IndexAppGridAdapter recAdapter;
    private MyListView recListView;
    /**
     * Stays null until the first successful list load, which is how onSelected decides whether to
     * fetch; later loads append to it.
     */
    private List<App> apps;
    private LayoutInflater layoutInflater;

    /**
     * Written only when a list request succeeds and read in that request's onFinish; null there
     * means no response has been parsed yet.
     */
    private ResponseObject<List<App>> appListResponseObject;
    private ResponseObject<App> recommentApp;
    private ErrorView errorView;

    /**
     * 指示器
     */
    private List<ImageView> mIndicatorList;

    private App mApp;

    public IndexView(Context context) {
        super(context);
        init();
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_index, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.color7));
        recListView = (MyListView) findViewById(R.id.id_index_list_view);
        adSingleGallery = (SingleGallery) findViewById(R.id.id_index_ad_gallery);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.gallery_page_indicator);
        mIndicatorList = new ArrayList<ImageView>();
        mFocusPictureLayout = (RelativeLayout) findViewById(R.id.focus_picture_layout);

        // The error view is added beside the list in the list's parent, filling it, and registered
        // as the empty view, so it covers the area while the list has no rows; tapping it retries
        // the list request.
        errorView = new ErrorView(getContext());
        errorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getRecList();
            }
        });
        ((ViewGroup) recListView.getParent()).addView(errorView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        recListView.setEmptyView(errorView);

        adSingleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (focusList != null) {
                    // Gallery positions run far past the list size, so they wrap by modulo; with 3
                    // entries, position 30001 gives 30001 % 3 = 1, the second entry.
                    Focus f = focusList.get(position % focusList.size());
                    // Only url types 1 and 2 open the detail screen, and they pass resource ids
                    // instead of a whole App; any other type makes the tap do nothing.
                    if (f.getUrlType() == 1 || f.getUrlType() == 2) {
                        STIntent it = new STIntent();
                        it.setClass(getContext(), AppDetailActivity.class);
                        it.putExtra("key_id_resource", f.getResIds());
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(it);
                    }
                }
            }
        });
        adSingleGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //指示页角标处理
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Highlights the dot for the current position and resets its two neighbours,
                // wrapping at both ends; with 4 dots and position 40003, dot 3 is lit, dot 0 is
                // reset as the next one and dot 2 as the previous one.
                mIndicatorList.get(position % mIndicatorList.size()).setBackgroundColor(IndexView.this.getContext().getResources().getColor(R.color.color14));

                if (position % mIndicatorList.size() != mIndicatorList.size() - 1) {
                    mIndicatorList.get(position % mIndicatorList.size() + 1).setBackgroundColor(IndexView.this.getContext().getResources().getColor(R.color.color7));
                } else {
                    mIndicatorList.get(0).setBackgroundColor(IndexView.this.getContext().getResources().getColor(R.color.color7));
                }

                if (position % mIndicatorList.size() != 0) {
                    mIndicatorList.get(position % mIndicatorList.size() - 1).setBackgroundColor(IndexView.this.getContext().getResources().getColor(R.color.color7));
                } else {
                    mIndicatorList.get(mIndicatorList.size() - 1).setBackgroundColor(IndexView.this.getContext().getResources().getColor(R.color.color7));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        recListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Log.e("DEBUG", "On Item Click");
                Intent intent = new Intent();
                // The row position indexes apps directly, since the list adapter is built over
                // that same list.
                intent.putExtra("data_app", apps.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getContext(), AppDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onSelected() {
        // Data is fetched only while nothing has loaded, so selecting the tab again after a
        // successful load does not request the list again.
        if (apps == null) {
            getRecList();
        }
    }

    public void setApp(App app) {
        if (app != null) {
            mApp = app;
        }
    }

    private void updateFocusAdapter(List<Focus> data) {
        // A null list is ignored and the current gallery is kept.
        if (data != null) {
            focusList = data;
            // The first call creates the adapter and jumps far into the cycle; with 5 entries the
            // selection is 50000, and 50000 % 5 = 0, so the first picture shows. Later calls only
            // swap in the new data.
            if (adGalleryAdapter == null) {
                adGalleryAdapter = new SingleGalleryAdapter(data, getContext());
                adSingleGallery.setAdapter(adGalleryAdapter);
                // start far into the cycle so the gallery can scroll both ways
                adSingleGallery.setSelection(focusList.size() * 10000);
            } else {
                adGalleryAdapter.setData(data);
                adGalleryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateRecAdapter(List<App> datas) {
        // The list passed in must not be null, because its size is read before any check.
        Log.e("DEBUG", "Index Data Size : " + datas.size());
        if (apps == null) {
            // The first load keeps the passed list itself as apps, and every later load appends to
            // it, so the adapter always sees the accumulated rows.
            apps = datas;
        } else {
            apps.addAll(datas);
        }
        if (recAdapter == null) {
            recAdapter = new IndexAppGridAdapter(apps, getContext());
            recListView.setAdapter(recAdapter);
        } else {
            recAdapter.setData(apps);
            recAdapter.notifyDataSetChanged();
        }
    }

    private void getRecList() {
        // The loopj handler calls onStart, then onSuccess or onFailure, then onFinish, so the list
        // and error view are updated in onFinish from whatever onSuccess stored.
        ResHttp.getRecList(1, 60, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (Constants.DEBUG) {
                    Log.i("", "debug recList:" + "onStart:");
                }
                // The spinner is shown and clicks are disabled while the request is in flight, so
                // tapping the error view cannot start a second request at the same time.
                errorView.setProgressBarVisible(View.VISIBLE);
                errorView.setImageViewVisible(View.GONE);
                errorView.setClickable(false);
                super.onStart();
            }

            @Override
            public void onFinish() {
                //轮播图的加载
                getFocus();

                //下面的推荐列表
                if (Constants.DEBUG) {
                    Log.i("", "debug recList:" + "onFinish:");
                }
                super.onFinish();
                // With no parsed response, the error view becomes clickable and shows the reload
                // text so the user can retry.
                if (appListResponseObject == null) {
                    errorView.setClickable(true);
                    errorView.setImageViewVisible(View.VISIBLE);
                    errorView.setProgressBarVisible(View.INVISIBLE);
                    errorView.setTip(getResources().getString(R.string.reload));
                } else {
                    // State 1 sends the data to the list; any other state shows the server's
                    // description on the error view instead.
                    if (appListResponseObject.getState() == 1) {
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
                    Log.i("", "debug recList:" + "onSuccess:" + content);
                }
                // The parsed result is only stored here; it is applied in onFinish, which runs
                // after this callback.
                appListResponseObject = GSonHelpder.json2AppList(content);
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (Constants.DEBUG) {
                    error.printStackTrace();
                    Log.i("", "debug recList:" + "oonFailure:" + content);
                }
                super.onFailure(error, content);
            }

        });
    }

    private void getFocus() {
        ResHttp.getFocusDataByType(1, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (Constants.DEBUG) {
                    Log.i("", "debug focus:" + "onStart:");
                }
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                if (Constants.DEBUG) {
                    Log.i("", "debug focus:sucess:" + content);
                }
                // A null body or a state other than 1 leaves the current gallery and dots
                // unchanged.
                if (content != null) {
                    ResponseObject<List<Focus>> r = GSonHelpder.json2Focus(content);
                    if (r.getState() == 1) {
                        //增加指示器
                        initIndicatorContainer(r.getData());

                        updateFocusAdapter(r.getData());
                    }
                    super.onSuccess(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

        });
    }

    private void getRecommentApp() {
        ResHttp.getRecommendApp(new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (Constants.DEBUG) {
                    Log.i("", "debug recomment:" + "onStart:");
                }
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                if (Constants.DEBUG) {
                    Log.i("", "debug recomment:sucess:" + content);
                }
                if (content != null) {
                    // The parsed response is kept in recommentApp.
                    recommentApp = GSonHelpder.json2App(content);
                    recommentApp.getState();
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

    @Override
    public void onResume() {
    }

    //指示器图片增加
    private void initIndicatorContainer(List<Focus> list) {
        // Old dots are removed from both the layout and the list before rebuilding, so the dot
        // count always equals the number of entries in the latest response.
        mIndicatorLayout.removeAllViews();
        mIndicatorList.clear();
        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(getContext());

            // The size and margins are plain pixel values; only the first dot starts in the
            // highlight colour.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(9, 3);
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {

                img.setBackgroundColor(getResources().getColor(R.color.color14));
            } else {
                img.setBackgroundColor(getResources().getColor(R.color.color7));
            }
            img.setEnabled(false);
            mIndicatorLayout.addView(img, params);
            mIndicatorList.add(img);

            // This runs inside the loop, so the gallery receives the dot list on every pass and
            // holds the complete list once the loop ends.
            adSingleGallery.setIndicatorData(mIndicatorList);
        }

    }

    public void setFocusPictureHeight(int height) {
        // New layout params replace the old ones entirely, keeping the width at match parent and
        // setting the given height in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        mFocusPictureLayout.setLayoutParams(layoutParams);
    }
}
