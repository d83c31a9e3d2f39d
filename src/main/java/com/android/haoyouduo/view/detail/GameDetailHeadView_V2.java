/*
 * Renders a detail header with an icon, a name and a line joining the formatted download count, a
 * fixed suffix and the total size, from its own layout and ids. Each constructor inflates the
 * layout and binds the views. setApp stores the App and fills them, and a null App leaves the
 * inflated content.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.haoyouduo.model.App;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class GameDetailHeadView_V2 extends RelativeLayout {
    private STImageView mAppIcon;
    private STTextView mAppName;
    private STTextView mAppSize;
    private LayoutInflater mInflater;
    private App mApp;

    public GameDetailHeadView_V2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        // Inflating into this attaches the layout's views, so init runs in every constructor
        // before setApp can reach the fields.
        mInflater.inflate(R.layout.view_game_detail_head_v_two, this);

        mAppIcon = (STImageView) findViewById(R.id.details_app_icon);
        mAppName = (STTextView) findViewById(R.id.details_app_name);
        mAppSize = (STTextView) findViewById(R.id.details_app_size);
    }

    public GameDetailHeadView_V2(Context context) {
        super(context);
        init();
    }

    public GameDetailHeadView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setApp(App app) {
        this.mApp = app;
        initData();
    }

    private void initData() {
        if (null != mApp) {
            mAppIcon.setImageUrl(mApp.getResIcon());
            mAppName.setText(mApp.getResViewName());
            // For example, count "120" and size "15MB" show "120", then the suffix with its
            // spaces, then "15MB".
            mAppSize.setText(mApp.getFormateResFakeDwCount()+ "次下载    " + mApp.getResCountSize());

        }
    }
}
