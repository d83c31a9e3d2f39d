/*
 * Drives the header of a game detail page: it shows the icon, name, recommendation, version, size
 * and four badges, and turns one button into download, update, open or install. setApp stores the
 * App and calls initData. initData picks the button label from the installed package and from
 * finished downloads, then fills the texts. The click handler branches on the button's current
 * label, so the label acts as the state; starting a download builds a DownloadItemModel and hands
 * it on. Progress arrives through the STListener callbacks while this view is registered with
 * STApplication. Registration ends on detach or when this app's download finishes.
 */
package com.android.haoyouduo.view.detail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.DialogHelper;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.widget.STButton;
import com.android.haoyouduo.widget.STImageView;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDetailHeadView extends LinearLayout implements STListener{
    private LayoutInflater inflater;
    private STImageView gameIconView;
    private TextView gameNameView;
    private TextView recommendPercentView;
    private TextView gameVersionView;
    private TextView gameSizeView;
    private TextView requireSystemView;
    private STButton downloadBtn;
    private TextView checkedView;
    private TextView noAdView;
    private TextView safetyView;
    private TextView authorityView;
    
    private App mApp;
    /**
     * Download model for this app. It is set when a download starts, or taken from a finished
     * download in initData or onDowloadSuccess, and the install branch reads its local path.
     */
    private DownloadItemModel item;//下载model
    /**
     * Installed package for the App's package name, or null when the app is not installed; each
     * initData refreshes it.
     */
    private PackageInfo packageInfo;//apk的信息
    /**
     * Badges in the order the characters of the App's state string address them: checked, no ad,
     * safety, authority.
     */
    private List<TextView> stateViews = new ArrayList<TextView>();

    public GameDetailHeadView(Context context) {
        super(context);
        init();
    }

    public GameDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_game_detail_head, this);
        gameIconView = (STImageView) findViewById(R.id.id_game_detail_game_icon);
        gameNameView = (TextView) findViewById(R.id.id_game_detail_game_name);
        recommendPercentView = (TextView) findViewById(R.id.id_game_detail_recommend_percent);
        gameVersionView = (TextView) findViewById(R.id.id_game_detail_game_version);
        gameSizeView = (TextView) findViewById(R.id.id_game_detail_game_size);
        requireSystemView = (TextView) findViewById(R.id.id_game_detail_game_require_system);
        downloadBtn = (STButton) findViewById(R.id.id_game_detail_game_download);
        checkedView = (TextView) findViewById(R.id.id_game_detail_game_check);
        noAdView = (TextView) findViewById(R.id.id_game_detail_game_no_ad);
        safetyView = (TextView) findViewById(R.id.id_game_detail_game_safety);
        authorityView = (TextView) findViewById(R.id.id_game_detail_game_authority);
        
        // This order must match the character positions that setResState reads.
        stateViews.add(checkedView);
        stateViews.add(noAdView);
        stateViews.add(safetyView);
        stateViews.add(authorityView);
        
        downloadBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The button text is compared with resource strings, so a label reaches a branch
                // only if it equals one of them. A progress label such as "  0%" matches none, and
                // a click then does nothing.
                if (null != mApp
                        && ((downloadBtn.getText().equals(getResources().getString(com.android.loadstar.R.string.download)))
                        || (downloadBtn.getText().equals(getResources().getString(R.string.update))))) {
                    item = new DownloadItemModel();
                    // Copies the App's size, id, name, both remote paths, icon and package name
                    // into the model the download manager works from.
                    item.setFileSize(mApp.getResSize());
                    item.setResId(mApp.getResId());
                    item.setAppName(mApp.getResViewName());
                    item.setReomteUrl(mApp.getResPath());
                    item.setReomteUrl2(mApp.getResTempPath());
                    // Prefers the external storage directory, giving
                    // <sd>/suileyoo/download/123.apk for res id 123. Without one, it falls back to
                    // the app's cache dir, giving <cache>/123.apk.
                    if (Tools.getSDcard() != null)
                        item.setLocalPath(Tools.getSDcard().toString() + "/suileyoo/download/" + mApp.getResId()
                                + ".apk");
                    else
                        item.setLocalPath(getContext().getCacheDir().toString() + File.separator + mApp.getResId()
                                + ".apk");
                    item.setIcon(mApp.getResIcon());
                    item.setPackageName(mApp.getResPkgName());
                    // Download type code 501, passed on unchanged.
                    item.setDownloadType(501);
                    // Off Wi-Fi, while the "download_remind" preference is true (its default when
                    // unset), the dialog receives the item, and the positive callback here only
                    // sets the 0% label.
                    if (!SuiLeYoo.isWifiConnected()
                            && SharedPreferenceHelper.getInstance(getContext()).getBolean("download_remind", true)) {
                        DialogHelper.showDialog(getContext(), item, new DialogHelper.DialogClickListener() {

                            @Override
                            public void onPositiveButtonClick() {
                                downloadBtn.setText("  " + 0 + "%");

                            }

                            @Override
                            public void onCancelButtonClick() {
                            }
                        });

                    } else {
                        // The label changes before the item is queued, so a second click no longer
                        // matches download. The view then registers as a listener so onDowloading
                        // can update the label.
                        downloadBtn.setText("  " + 0 + "%");
                        DownloadManager.getInstance(getContext()).addDownloadItem(item);
                    }
                    ((STApplication) getContext().getApplicationContext()).registSTListener(GameDetailHeadView.this);

                } else if (downloadBtn.getText().equals(getResources().getString(R.string.open))) {
                    // Starts the installed app by its package name.
                    AppHelper.getInstance(getContext()).luanchApp(mApp.getResPkgName());
                } else if (downloadBtn.getText().equals(getResources().getString(R.string.install))) {
                    // Uses the item kept by initData(), the last start or onDowloadSuccess; if the
                    // APK file is gone, the label falls back to download so the next click fetches
                    // it again.
                    File file = new File(item.getLocalPath());
                    if (file.exists()) {
                        ((STApplication) getContext().getApplicationContext()).installApk(item);
                    } else {
                        Toast.makeText(getContext(), "文件不存在", 3000).show();
                        downloadBtn.setText(com.android.loadstar.R.string.download);
                    }
                }
            }
        });
    }
    
    public void setApp(App app){
        this.mApp = app;
        initData();
    }

    /**
     * Label rules: installed with a versionCode below the App's gives update (for example,
     * installed 10 and App 12); installed with the same or a newer versionCode gives open; not
     * installed but found among finished downloads gives install. In any other case the current
     * label stays.
     */
    public void initData() {
        if(null != mApp){
            // 已下载
            Map<String, DownloadItemModel> downloadSuccedItems = DownloadManager
                    .getInstance(getContext()).getDownloadSuccedItems();
            // The finished-download map is keyed by res id.
            DownloadItemModel downloadedItem = downloadSuccedItems.get(mApp.getResId());
            packageInfo = AppHelper.getInstance(getContext()).getPackageInfoByPackageName(mApp.getResPkgName());
            if (null != packageInfo) {
                if (packageInfo.versionCode < mApp.getResVersionCode()) {
                    downloadBtn.setText(R.string.update);
                } else {
                    downloadBtn.setText(R.string.open);
                }
            } else if (downloadedItem != null) {
                // keep the finished download so the install click can use it
                item = downloadedItem;
                downloadBtn.setText(R.string.install);
            }
            // Registers only while the manager still holds a download for this res id, so a
            // download already in progress keeps updating this button.
            if (DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId()) != null) {
                ((STApplication) getContext().getApplicationContext()).registSTListener(GameDetailHeadView.this);
            }
            
            setAppIcon(mApp.getResIcon());
            setAppName(mApp.getResViewName());
            setRecommendPercent(mApp.getRecommendPercent());
            setVersion(mApp.getResVersion());
            setSize(mApp.getResCountSize());
            // setResState reads mApp directly, so it relies on the null check above.
            setResState();
            
            
        }
    }

    public void setAppIcon(String url) {
        if (url != null) {
            gameIconView.setImageUrl(url);
        }
    }

    public void setAppName(String name) {
        if (name != null) {
            gameNameView.setText(name);
        }
    }

    public void setRecommendPercent(String percent) {
        if (percent != null) {
            recommendPercentView.setText(percent);
        }
    }

    public void setVersion(String version) {
        if (version != null) {
            gameVersionView.setText(getResources().getString(R.string.version) + version);
        }
    }

    public void setSize(String size) {
        if (size != null) {
            gameSizeView.setText(size);
        }
    }

    /**
     * A null or empty state hides all four badges. Otherwise character i controls stateViews[i]:
     * "0" hides that badge and any other character leaves its visibility unchanged. For example,
     * "1011" hides only the no-ad badge. The string is read at four positions, and no path here
     * makes a badge visible again.
     */
    public void setResState(){
        if(mApp.getResState() == null || "".equals(mApp.getResState())){
            for(TextView view : stateViews){
                view.setVisibility(View.GONE);
            }
        }else{
            for(int i =0 ;i<stateViews.size();i++){
                char charState  = mApp.getResState().charAt(i);
                if(String.valueOf(charState).equals("0")){
                    stateViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hears this app's download again when attached after a detach, as initData does.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mApp is null before setApp, so a view attached before its data arrives registers later,
        // in initData.
        if (null != mApp && DownloadManager.getInstance(getContext()).getDownloadItemById(mApp.getResId()) != null) {
            ((STApplication) getContext().getApplicationContext()).registSTListener(GameDetailHeadView.this);
        }
    }

    /**
     * Unregistering on every detach stops callbacks to a view that is no longer shown;
     * onAttachedToWindow registers it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        ((STApplication) getContext().getApplicationContext()).unRegistSTListener(GameDetailHeadView.this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDowloadStart(DownloadItemModel downloadItem) {
        
    }

    @Override
    public void onDowloading(DownloadItemModel downloadItem) {
        // Registration happens only once mApp is set, so mApp is non-null here. The res id check
        // keeps other apps' downloads from changing this button.
        if (downloadItem.getResId().equals(mApp.getResId())) {
            
            // For example, progress 42 shows "42%".
            downloadBtn.setText(downloadItem.getProgress() + "%");
        }
        
    }

    @Override
    public void onDowloadSuccess(DownloadItemModel downloadItem) {
        if (downloadItem.getResId().equals(mApp.getResId())) {
            // keep the finished download so the install click can use it
            item = downloadItem;
            downloadBtn.setBackgroundResource(R.drawable.btn_02_off);
            downloadBtn.setText("安装");
        }
    }

    @Override
    public void onDowloadFinish(DownloadItemModel downloadItem) {
        // After this, the view gets no further callbacks, including onInstallFinish, until it
        // registers again through initData, onAttachedToWindow or a new download.
        if (downloadItem.getResId().equals(mApp.getResId())) {
            ((STApplication) getContext().getApplicationContext()).unRegistSTListener(GameDetailHeadView.this);
        }
    }

    @Override
    public void onDowloadCancle(DownloadItemModel downloadItem) {
        
    }

    @Override
    public void onDowloadPause(DownloadItemModel downloadItem) {
        
    }

    @Override
    public void onDownloadError(DownloadItemModel downloadItem) {
        if (downloadItem.getResId().equals(mApp.getResId())) {

            // Maps the item's error state to the host activity's header: no network shows the
            // plain header error, while MD5, other and server errors show their own messages. Any
            // other state shows nothing. The context must be a BaseActivity for the cast.
            if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_NO_NETWORK) {
                ((BaseActivity) getContext()).showHeadError(View.VISIBLE);
            } else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_MD5) {
                ((BaseActivity) getContext()).showHeadError(getResources().getString(R.string.head_error_md5));
            } else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_OTHER) {
                ((BaseActivity) getContext()).showHeadError(getResources().getString(R.string.head_error_other));
            } else if (downloadItem.getState() == DownloadManager.DOWNLOAD_ERROR_SERVER) {
                ((BaseActivity) getContext()).showHeadError(getResources().getString(R.string.head_error_server));
            }
        }
    }

    @Override
    public void onInstallFinish(DownloadItemModel downloadItem) {
        if (downloadItem.getResId().equals(mApp.getResId())) {
            if (null != downloadBtn)
                downloadBtn.setText(R.string.open);
        }
    }

    @Override
    public void onUnInstallFinish(String packageName) {
        
    }

    @Override
    public void onApkDelete(DownloadItemModel downloadItem) {
        
    }
}
