/*
 * Shows an app's icon, name and a download-count-and-size line as the header of a comment screen.
 * Every constructor inflates the layout into this view and binds the three child views. setApp
 * then stores the App and fills them, so it must be called after construction. A null App leaves
 * the views as inflated.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class AppCommentHeadView extends RelativeLayout {
    private STImageView mAppIcon;
    private STTextView mAppName;
    private STTextView mAppSize;
    private LayoutInflater mInflater;
    private App mApp;
    private DownloadItemModel item;// 下载model

    public AppCommentHeadView(Context context) {
        super(context);
        init();
    }

    public AppCommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppCommentHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, which is what
        // lets the findViewById calls below find them.
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_details_comment_header, this);

        mAppIcon = (STImageView) findViewById(R.id.comment_app_icon);
        mAppName = (STTextView) findViewById(R.id.comment_app_name);
        mAppSize = (STTextView) findViewById(R.id.comment_app_size);
    }

    public void setApp(App app) {
        this.mApp = app;
        initData();
    }

    private void initData() {
        if (null != mApp) {
            mAppIcon.setImageUrl(mApp.getResIcon());
            mAppName.setText(mApp.getResViewName());
            
            // The line joins the formatted download count, a fixed suffix with padding spaces, and
            // the size string. For example, count "120" and size "15MB" give "120", then the
            // suffix, then "15MB".
            mAppSize.setText(mApp.getFormateResFakeDwCount() + "次下载    " + mApp.getResCountSize());
        }
    }
    
    
}
