/*
 * A search screen that keeps exactly one child in its container: either the hot word list or a
 * search results view. When opened with a keyword extra it goes straight to results. Otherwise it
 * shows hot words, and a tapped hot word arrives as a Message position through mHandler. That
 * position takes the same onsearch path as the header search box. Back returns from results to hot
 * words when a hot word view was built, and otherwise finishes. The scan button opens a QR capture
 * screen and hands the scanned text to GetURLHeaderTask.
 */
package com.android.haoyouduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.http.GetURLHeaderTask;
import com.android.haoyouduo.model.STTab;
import com.android.haoyouduo.view.SearchView;
import com.android.haoyouduo.view.head.HeadViewSearch;
import com.android.haoyouduo.view.hotword.HotWordView;
import com.android.haoyouduo.view.search.SearchResultView_V_two;
import com.valvavia.suileyoo.gamecenter.R;
import com.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements SearchView.SearchListener {

    private HeadViewSearch headView;
    private LinearLayout viewContainer;
    private List<STTab> ManageViewList = null;
    private String keyWords;
    private ImageView headBtnScan, menuBtn;

    private SearchResultView_V_two searchResultView;

    private HotWordView hotwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Read before init because init uses it to choose the first view.
        keyWords = getIntent().getStringExtra("key_search_keyword");

        init();
    }

    private void init() {
        viewContainer = (LinearLayout) findViewById(R.id.id_search_view_container);
        headView = (HeadViewSearch) findViewById(R.id.id_head_view);
        headBtnScan = (ImageView) headView.findViewById(R.id.id_head_downloadmanager_img);
        menuBtn = (ImageView) headView.findViewById(R.id.id_main_head_image_icon);
        // The header's menu icon is turned into a back button that follows the same back() logic
        // as the system back key.
        menuBtn.setImageResource(com.android.loadstar.R.drawable.back);
        menuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headBtnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(SearchActivity.this, CaptureActivity.class);
                // The result is handled in onActivityResult, which checks only resultCode, not
                // this request code.
                startActivityForResult(openCameraIntent, 0);
            }
        });

        headView.setSearchListener(this);

        // When the screen opens with a keyword, hotwordView is never created, so back() finishes
        // the activity instead of showing hot words.
        if (keyWords != null && !"".equals(keyWords)) {
            headView.setIconOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }
            });

            headView.setKeyword(keyWords);
            searchResultView = new SearchResultView_V_two(SearchActivity.this, keyWords);
            viewContainer.removeAllViews();
            viewContainer.addView(searchResultView);

        } else {
            viewContainer.removeAllViews();
            hotwordView = new HotWordView(getApplicationContext());
            hotwordView.setHandler(mHandler);
            viewContainer.addView(hotwordView);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A RESULT_OK return is expected to carry extras with a "result" string; that text is
            // what GetURLHeaderTask receives.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Log.e("DEBUG", "Url path : " + scanResult);

            new GetURLHeaderTask(this).execute(scanResult);

        }
    }

    @Override
    public void onsearch(String mKeywords) {
        // Every search rewires the header icon to back(), so it leaves the results view instead of
        // performing its earlier action.
        headView.setIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        // An empty or null keyword shows a prompt and leaves the current view as it is.
        if (mKeywords != null && !"".equals(mKeywords)) {

            headView.setKeyword(mKeywords);
            Log.e("DEBUG", "Search ResultView : " + searchResultView);
            // A results view already on screen is searched again in place. Otherwise a cached one
            // is re-searched, or a new one is built with the keyword, and then swapped in for the
            // hot word list.
            View view = viewContainer.getChildAt(0);
            if (view != null && view instanceof SearchResultView_V_two) {
                searchResultView = (SearchResultView_V_two) view;
                searchResultView.search(mKeywords, 1);
            } else {
                if (searchResultView == null) {
                    searchResultView = new SearchResultView_V_two(SearchActivity.this, mKeywords);
                } else {
                    searchResultView.search(mKeywords, 1);
                }
                viewContainer.removeAllViews();
                viewContainer.addView(searchResultView);
            }

        } else {
            Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 覆写系统回退事件
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Handles only the two known child types; any other child, or an empty container, leaves back
     * doing nothing.
     */
    private void back() {
        View childView = viewContainer.getChildAt(0);
        if (childView instanceof SearchResultView_V_two) {

            if (hotwordView == null) {
                finish();
            } else {
                viewContainer.removeAllViews();
                viewContainer.addView(hotwordView);
                // Switching back to hot words also restores the header icon and hides the header
                // button.
                headView.setIconVisible(View.VISIBLE);
                headView.setBtnVisible(View.GONE);
            }

        } else if (childView instanceof HotWordView) {

            finish();
        }
    }

    /**
     * msg.what is the position of the tapped hot word. Only the hot word view is given this
     * handler, so hotwordView is set when a message arrives.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int position = msg.what;
            String keyword = hotwordView.getSelectHotword(position);
            Log.e("DEBUG", "Key words : " + keyword);

            onsearch(keyword);
        }
    };

}
