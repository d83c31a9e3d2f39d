/*
 * Base screen for the app: on creation it installs a process-wide crash handler and takes the
 * shared download manager, and on each start it may cover a chosen view with a full-screen guide
 * image. The guide appears only when both setters have run before onStart, a view with that id has
 * a FrameLayout parent, and an image resource is set. Tapping the image removes it and saves the
 * activity class as guided. Other methods start activities and show or hide the head view's error
 * state.
 */
package com.android.haoyouduo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.haoyouduo.exception.STException;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.head.HeadView;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;

public class BaseActivity extends InstrumentedActivity {
    public DownloadManager downloadManager;

    private HeadView headView = null;

    private int guideResourceId = 0;

    private int guideActivityXMLId = 0;

    private View guideView = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler is static, so each created subclass replaces the one set by the
        // previous activity.
        Thread.setDefaultUncaughtExceptionHandler(new STException(this));
        downloadManager = DownloadManager.getInstance(getApplicationContext());
        WindowManager manager = getWindowManager();
        manager.getDefaultDisplay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not once per creation; the guided flag is saved only when the
        // overlay is tapped, and an overlay still shown is not added again.
        addGuideImage();
    }

    public void addGuideImage() {
        // 引导页
        View view = getWindow().getDecorView().findViewById(guideActivityXMLId);
        // Stops when no view in the window has the target id, or when an overlay from an earlier
        // start is still attached.
        if (view == null || (guideView != null && guideView.getParent() != null)) {
            return;
        }
        // Keyed by the concrete subclass name, so each screen keeps its own guided flag.
        boolean ifThisPageHasBeenGuide = SharedPreferenceHelper.getInstance(
                this).activityIsGuided(getClass().getName());
        if (ifThisPageHasBeenGuide) {
            return;
        }
        ViewParent viewParent = view.getParent();
        // The overlay is stacked as a sibling over the target, which needs a FrameLayout parent;
        // any other parent gets no guide.
        if (!(viewParent instanceof FrameLayout)) {
            return;
        }
        final FrameLayout frameLayout = (FrameLayout) viewParent;
        // With no image resource set, nothing is added and guideView keeps its earlier value.
        if (guideResourceId != 0) {
            final ImageView guideImage = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            guideImage.setLayoutParams(params);
            guideImage.setScaleType(ImageView.ScaleType.CENTER);
            guideImage.setImageResource(guideResourceId);
            guideImage.setBackgroundColor(getResources().getColor(
                    R.color.color23));
            guideImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal detaches the view, so a later start passes the attached check, but
                    // the saved flag then stops it.
                    frameLayout.removeView(guideImage);
                    SharedPreferenceHelper.getInstance(BaseActivity.this)
                            .setIsGuided(BaseActivity.this.getClass().getName());
                }
            });
            frameLayout.addView(guideImage);
            guideView = guideImage;
        }
    }

    public void setGuideImgResId(int guideImgResId) {
        this.guideResourceId = guideImgResId;
    }

    public void setNeedGuideActivityXMLId(int needGuideActivityXMLId) {
        this.guideActivityXMLId = needGuideActivityXMLId;
    }

    /**
     * Returns null unless the storage state is mounted, so callers must handle a missing card.
     */
    public File getSDcard() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir;

    }

    public void launch(Class<?> cls) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, cls);
        startActivity(mIntent);
    }

    public void Launch(Intent mIntent) {
        startActivity(mIntent);
    }

    /**
     * Mutates the caller's intent by setting its target class; its extras are kept.
     */
    public void launch(Intent mIntent, Class<?> cls) {
        mIntent.setClass(this, cls);
        startActivity(mIntent);
    }

    public void showHeadError(int visibility) {
        if (headView == null) {
            // Looked up once and cached; if the layout has no head view this stays null and the
            // call does nothing.
            headView = (HeadView) findViewById(R.id.id_head_view);
        }
        if (headView != null) {
            headView.showError(visibility);
        }
    }

    public void showHeadError(String errorTip) {
        if (errorTip == null) {
            return;
        }
        if (headView == null) {
            headView = (HeadView) findViewById(R.id.id_head_view);
        }
        if (headView != null) {
            headView.setErrotTip(errorTip);
            headView.showError(View.VISIBLE);
        }
    }

    public void hideHeadError() {
        if (headView != null) {
            // Acts only after an earlier showHeadError call has found and cached the head view.
            View errorView = headView.findViewById(R.id.id_head_error_view);
            errorView.setVisibility(View.GONE);
        }
    }

}
