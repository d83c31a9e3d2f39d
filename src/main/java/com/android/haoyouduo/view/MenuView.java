/*
 * Builds the slide-out menu that sits inside the app's sliding pane. init() inflates view_menu,
 * wires every entry to onClick, builds the patch file paths and may start an automatic version
 * check. onClick routes each entry to login, tab switching, other activities or preference toggles
 * kept through SharedPreferenceHelper, and onPanelOpened redraws the toggle images from those same
 * preferences. checkVersion calls ResHttp.getVersion, and on state 1 showUpdateDialog queues the
 * new APK with DownloadManager. A download success callback posts to mHandler, which starts
 * PatchThread on its own thread; the native patch result comes back through mHandler.
 */
package com.android.haoyouduo.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.MainActivity;
import com.android.haoyouduo.activity.AboutUsActivity;
import com.android.haoyouduo.activity.FeedBackActivity;
import com.android.haoyouduo.common.Constants;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Version;
import com.android.suileyoo.opensdk.common.STCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.user.SDKUser;
import com.valvavia.suileyoo.gamecenter.R;
import com.valvavia.utils.PatchUtils;

import java.io.File;

/**
 * 侧滑菜单
 * 
 */
public class MenuView extends LinearLayout implements View.OnClickListener,
        SlidingPaneLayout.PanelSlideListener, STListener {
    /**
     * 用户区域；
     */
    private LinearLayout userLayout;
    private LinearLayout appManageView;
    private LinearLayout downloadManageView;
    private RelativeLayout checkVersionView;
    private LinearLayout aboutUsView;
    private LinearLayout updateFrequencyView;
    private LinearLayout updateView;
    /**
     * Preference key for the time of the last version check. checkVersion stores it in
     * milliseconds and init reads it back.
     */
    private final String updateTime = "UPDATA_TIME";
    /**
     * Preference key for the check interval in days. The frequency dialog writes only 1, 7 or 30,
     * and every read here defaults to 1.
     */
    private final String updateFrequency = "UPDATA_FREQUENCY";
    private RelativeLayout netWorkSwitch;
    private LinearLayout feedBackLayout;
    private RelativeLayout downloadRemindLayout;

    /**
     * Preference key for the flow-saving flag; every read of it in this view defaults to false.
     */
    public static final String SAVE_FLOW_MODLE = "save_flow_modle";
    /**
     * Preference key for the download reminder flag. Every read here defaults to true, so the
     * reminder counts as on until it is toggled.
     */
    public static final String DOWNLOAD_REMIND = "download_remind";

    /**
     * The pictures of the two toggle images are set only in onClick and onPanelOpened, never in
     * init.
     */
    private ImageView netWorkImage;
    private ImageView downloadRemindSwitch;

    /**
     * 布局工厂
     */
    private LayoutInflater layoutInflater;

    private ImageView userImg;
    private TextView userState;
    private TextView meView;
    /**
     * 菜单
     */
    private TextView menuView;
    /**
     * 我的版本TextView
     */
    private TextView myVersion;

    /**
     * 版本检查返回数据
     */
    private ResponseObject<Version> responseData;

    /**
     * Both constructors end in init(), so the view is fully wired whether it is created in code or
     * inflated from XML.
     */
    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 布局初始化
     */
    private void init() {
        // Inflates view_menu with this view as its root, so the layout's children are attached
        // here and the findViewById calls below can find them.
        this.layoutInflater = LayoutInflater.from(this.getContext());
        layoutInflater.inflate(R.layout.view_menu, this);

        meView = (TextView) findViewById(R.id.id_left_menu_user);
        meView.setOnClickListener(this);

        userImg = (ImageView) findViewById(R.id.slide_pane_user_img);
        userImg.setOnClickListener(this);

        userState = (TextView) findViewById(R.id.id_slide_menu_user_state);
        userState.setOnClickListener(this);

        userLayout = (LinearLayout) findViewById(R.id.id_left_menu_user_layout);
        userLayout.setOnClickListener(this);

        appManageView = (LinearLayout) findViewById(R.id.id_left_menu_app_manage);
        appManageView.setOnClickListener(this);

        downloadManageView = (LinearLayout) findViewById(R.id.id_left_menu_download_manage);
        downloadManageView.setOnClickListener(this);

        checkVersionView = (RelativeLayout) findViewById(R.id.id_left_menu_check_version);
        checkVersionView.setOnClickListener(this);

        aboutUsView = (LinearLayout) findViewById(R.id.id_left_menu_about_us);
        aboutUsView.setOnClickListener(this);

        updateFrequencyView = (LinearLayout) findViewById(R.id.id_left_menu_update_frequency);
        updateFrequencyView.setOnClickListener(this);

        netWorkSwitch = (RelativeLayout) findViewById(R.id.id_save_flow_modle);
        netWorkSwitch.setOnClickListener(this);

        netWorkImage = (ImageView) findViewById(R.id.ic_menu_network_switch);

        feedBackLayout = (LinearLayout) findViewById(R.id.id_left_feedback);
        feedBackLayout.setOnClickListener(this);

        downloadRemindLayout = (RelativeLayout) findViewById(R.id.layout_download_remind);
        downloadRemindLayout.setOnClickListener(this);
        downloadRemindSwitch = (ImageView) findViewById(R.id.iv_download_switch);

        // packageName is already set here because field initializers run before the constructor
        // body calls init(). sourceDir is the path of the installed APK, which serves as the old
        // file for patching.
        try {
            sourceApkPath = getContext().getPackageManager().getApplicationInfo(
                    packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // Keeps the text after the last slash. For example, /data/app/x-1.apk gives x-1.apk, so
        // the old APK path uses the installed file's name.
        oldFileName = sourceApkPath.substring(sourceApkPath.lastIndexOf("/") + 1);
        // All three patch paths share one directory. It is suileyoo/download on the SD card when
        // Tools.getSDcard() returns one, otherwise the app's cache directory.
        if (Tools.getSDcard() != null) {
            patchFilePath = Tools.getSDcard().toString()
                    + "/suileyoo/download/" + patchName;
            newFilePath = Tools.getSDcard().toString()
                    + "/suileyoo/download/" + newFileName;
            oldFilePath = Tools.getSDcard().toString()
                    + "/suileyoo/download/" + oldFileName;
        } else {
            patchFilePath = getContext().getCacheDir() + File.separator
                    + patchName;
            newFilePath = getContext().getCacheDir() + File.separator
                    + newFileName;
            oldFilePath = getContext().getCacheDir() + File.separator
                    + oldFileName;
        }
        myVersion = (TextView) findViewById(R.id.ic_menu_my_version);

        myVersion = (TextView) findViewById(R.id.ic_menu_my_version);

        // The throttle works in seconds. The stored value is in milliseconds from checkVersion,
        // hence the division by 1000.
        long nowTime = System.currentTimeMillis() / 1000;
        long lastUpdateTime = SharedPreferenceHelper
                .getInstance(this.getContext()).getLong(updateTime, nowTime) / 1000;
        int updateFrequencyTime = SharedPreferenceHelper.getInstance(
                this.getContext()).getInt(updateFrequency, 1);
        // Turns days into seconds. A stored frequency of 7 gives 7*24*60*60 = 604800, so an
        // automatic silent check runs once more than a week has passed since the stored time.
        long frequency = updateFrequencyTime * 24 * 60 * 60;
        // 超过更新周期或从未检查过版本
        if (nowTime - lastUpdateTime > frequency || nowTime == lastUpdateTime)
            checkVersion(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.slide_pane_user_img:// 用户图标
        case R.id.id_left_menu_user:// 用户
        case R.id.id_slide_menu_user_state:
        case R.id.id_left_menu_user_layout:
            // All four parts of the user area start the same SDK login. The callback only shows
            // the returned code and result as a toast in the form code;result.
            SDKUser.login(getContext(), new STCallBack() {

                @Override
                public void onFinished(int code, String result) {
                    Toast.makeText(getContext(), code + ";" + result,
                            Toast.LENGTH_LONG).show();
                }
            });
            break;
        case R.id.id_left_menu_download_manage:// 下载管理
            // Requires this view's direct parent to be an MSlidPanlelayout and the context to be a
            // MainActivity, or the casts throw ClassCastException. The pane is closed first, then
            // tab index 0 of the manage tab is selected.
            MSlidPanlelayout slidPanleLayout1 = (MSlidPanlelayout) this
                    .getParent();
            slidPanleLayout1.closePane();
            ((MainActivity) getContext()).tabSelected(
                    R.id.id_tab_btn_manage, 0);// 跳转到下载界面
            break;
        case R.id.id_left_menu_app_manage:// 应用升级
            // Same as the download entry, but selects index 1 of the manage tab.
            MSlidPanlelayout slidPanleLayout2 = (MSlidPanlelayout) this
                    .getParent();
            slidPanleLayout2.closePane();
            ((MainActivity) getContext()).tabSelected(
                    R.id.id_tab_btn_manage, 1);// 跳转到搜罗来的应用界面
            break;
        case R.id.id_left_menu_check_version:// 检查更新
            // A manual check passes true, so an answer without an update is shown as a toast,
            // unlike the silent check from init.
            checkVersion(true);
            break;
        // Requires the context to be a BaseActivity; the same holds for the feedback entry.
        case R.id.id_left_menu_about_us:// 关于我们
            ((BaseActivity) getContext()).launch(AboutUsActivity.class);
            break;
        case R.id.id_left_menu_update_frequency:// 更新频率
            final CustomDialog settingDialog = new CustomDialog(getContext(), 260,
                    220, R.layout.view_dialog_update_frequency,
                    R.style.CustomdialogTheme);
            int mUpdateFrequencyTime = SharedPreferenceHelper.getInstance(
                    MenuView.this.getContext()).getInt(updateFrequency, 1);
            // Preselects from the stored frequency: 30 checks month, 7 checks week, and any other
            // value, including the default 1, checks day.
            if (mUpdateFrequencyTime == 30) {
                settingDialog
                        .getRadioButton(
                                R.id.id_setting_update_frequence_month)
                        .setChecked(true);
            } else if (mUpdateFrequencyTime == 7) {
                settingDialog.getRadioButton(
                        R.id.id_setting_update_frequence_week)
                        .setChecked(true);
            } else {
                settingDialog
                        .getRadioButton(R.id.id_setting_update_frequence_day)
                        .setChecked(true);
            }
            settingDialog.show();
            // The listener is attached only after the preselection above, so that setChecked call
            // does not fire it. A choice by the user saves 1, 7 or 30 days and closes the dialog
            // at once.
            settingDialog.getRadioGroup(R.id.id_setting_update_frequence_radiogroup)
                    .setOnCheckedChangeListener(
                            new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        RadioGroup group, int checkedId) {
                                    switch (checkedId) {
                                    case R.id.id_setting_update_frequence_day:
                                        SharedPreferenceHelper.getInstance(
                                                MenuView.this.getContext())
                                                .saveInt(updateFrequency, 1);
                                        settingDialog.dismiss();
                                        break;
                                    case R.id.id_setting_update_frequence_week:
                                        SharedPreferenceHelper.getInstance(
                                                MenuView.this.getContext())
                                                .saveInt(updateFrequency, 7);
                                        settingDialog.dismiss();
                                        break;
                                    case R.id.id_setting_update_frequence_month:
                                        SharedPreferenceHelper.getInstance(
                                                MenuView.this.getContext())
                                                .saveInt(updateFrequency, 30);
                                        settingDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            });
            // Cancel closes the dialog without saving anything.
            settingDialog.getTextView(
                    R.id.id_setting_update_frequence_cancle_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingDialog.dismiss();
                        }
                    });

            break;
        case R.id.layout_download_remind: // 下载提醒
            // Toggle: the image is set for the new state, then the inverse of the stored flag is
            // saved. With nothing stored, the flag reads true, so the first tap turns the reminder
            // off.
            boolean isDownloadRemind = SharedPreferenceHelper.getInstance(
                    this.getContext()).getBolean(DOWNLOAD_REMIND, true);
            if (isDownloadRemind) {
                downloadRemindSwitch
                        .setImageResource(R.drawable.ic_menu_net_model_off);
            } else {
                downloadRemindSwitch
                        .setImageResource(R.drawable.ic_menu_net_model_on);

            }
            SharedPreferenceHelper.getInstance(this.getContext()).saveBoolean(
                    DOWNLOAD_REMIND, !isDownloadRemind);
            break;
        case R.id.id_save_flow_modle:    // 省流模式
            // Same toggle for flow saving, but with a default of false, so the first tap turns it
            // on. The image tag also receives the new state as a Boolean.
            boolean state = SharedPreferenceHelper
                    .getInstance(this.getContext()).getBolean(SAVE_FLOW_MODLE,
                            false);
            if (state) {
                netWorkImage
                        .setImageResource(R.drawable.ic_menu_net_model_off);
            } else {
                netWorkImage.setImageResource(R.drawable.ic_menu_net_model_on);

            }
            SharedPreferenceHelper.getInstance(this.getContext()).saveBoolean(
                    SAVE_FLOW_MODLE, !state);
            netWorkImage.setTag(!state);
            break;
        case R.id.id_left_feedback://意见反馈
            ((BaseActivity) getContext()).launch(FeedBackActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPanelClosed(View arg0) {
    }

    /**
     * Redraws both toggle images from preferences each time the pane opens. It uses the same
     * defaults as onClick: false for flow saving and true for reminders.
     */
    @Override
    public void onPanelOpened(View arg0) {
        boolean state = SharedPreferenceHelper.getInstance(this.getContext())
                .getBolean(SAVE_FLOW_MODLE, false);

        if (!state) {
            netWorkImage.setImageResource(R.drawable.ic_menu_net_model_off);
        } else {
            netWorkImage.setImageResource(R.drawable.ic_menu_net_model_on);
        }
        boolean is2G3GSwitchOn = SharedPreferenceHelper.getInstance(
                getContext()).getBolean(DOWNLOAD_REMIND, true);
        if (is2G3GSwitchOn) {
            downloadRemindSwitch
                    .setImageResource(R.drawable.ic_menu_net_model_on);
        } else {
            downloadRemindSwitch
                    .setImageResource(R.drawable.ic_menu_net_model_off);
        }

    }

    @Override
    public void onPanelSlide(View arg0, float arg1) {

    }

    /**
     * Builds a standard AlertDialog for a Version. Update queues the APK download; Cancel finishes
     * the hosting activity when the update is forced, and otherwise only dismisses.
     */
    private void showDialog(final Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(version.getResViewName());
        builder.setMessage(version.getResIntroduce());
        builder.setPositiveButton(
                getResources().getString(R.string.str_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The later setAppName call overwrites this one, so the queued item keeps
                        // the display name from getResViewName.
                        DownloadItemModel item = new DownloadItemModel();
                        item.setAppName(version.getResName());
                        item.setFileSize(version.getResSize());
                        item.setStrState(getResources().getString(
                                R.string.waiting));
                        item.setResId(version.getResId());
                        item.setAppName(version.getResViewName());
                        item.setReomteUrl(version.getResPath());
                        // The APK is saved as suileyoo/download/<resId>.apk on the SD card, or as
                        // <cacheDir>/<resId>.apk when there is no SD card.
                        if (Tools.getSDcard() != null) {
                            item.setLocalPath(Tools.getSDcard().toString()
                                    + "/suileyoo/download/"
                                    + version.getResId() + ".apk");
                        } else {
                            item.setLocalPath(getContext().getCacheDir()
                                    .toString()
                                    + File.separator
                                    + version.getResId()
                                    + ".apk");
                        }
                        item.setPackageName(version.getResPkgName());
                        item.setDownloadType(501);
                        // The dialog closes only after the item has been handed to
                        // DownloadManager.
                        DownloadManager.getInstance(getContext())
                                .addDownloadItem(item);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.str_cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A forced update cannot be declined: Cancel finishes the activity, which
                        // requires the context to be a BaseActivity.
                        if (version.isFoceUpdata()) {
                            ((BaseActivity) getContext()).finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * This download callback and the others below, apart from onDowloadSuccess, do nothing here.
     */
    @Override
    public void onDowloadStart(DownloadItemModel downloadItem) {

    }

    @Override
    public void onDowloading(DownloadItemModel downloadItem) {

    }

    @Override
    public void onDowloadSuccess(DownloadItemModel downloadItem) {
    	// Posts to mHandler instead of patching here, so the handler's thread is the one that
    	// starts PatchThread.
    	mHandler.sendEmptyMessage(DOWNLOAD_PATCH_SUCCESS);
    }

    @Override
    public void onDowloadFinish(DownloadItemModel downloadItem) {
    }

    @Override
    public void onDowloadCancle(DownloadItemModel downloadItem) {

    }

    @Override
    public void onDowloadPause(DownloadItemModel downloadItem) {

    }

    @Override
    public void onDownloadError(DownloadItemModel downloadItem) {

    }

    @Override
    public void onInstallFinish(DownloadItemModel downloadItem) {

    }

    @Override
    public void onUnInstallFinish(String packageName) {

    }

    @Override
    public void onApkDelete(DownloadItemModel downloadItem) {

    }

    /**
     * Created on the first checkVersion call and reused by later checks.
     */
    private ProgressDialog progressDialog;

    /**
     * 版本检查
     * 
     * @Title: checkVersion
     * @return void
     */
    public void checkVersion(final boolean showToast) {
        // The time is saved before the request is made. The interval in init therefore counts from
        // this attempt even if the request fails or the package lookup throws.
        SharedPreferenceHelper.getInstance(MenuView.this.getContext()).saveLong(
                updateTime, System.currentTimeMillis()); // 保存更新时间
        if (progressDialog == null)
            progressDialog = new ProgressDialog(MenuView.this.getContext());
        progressDialog.setMessage("正在努力检查");
        String packageName = MenuView.this.getContext().getPackageName();
        try {
            PackageInfo packageInfo = MenuView.this.getContext()
                    .getPackageManager().getPackageInfo(packageName, 0);
            final int versionCode = packageInfo.versionCode;
            // Cleared so that a result from an earlier check is never shown again when this
            // request fails.
            responseData = null;
            ResHttp.getVersion(versionCode, packageName,
                    new AsyncHttpResponseHandler() {
                        // Shows the progress dialog as soon as the request starts, for both
                        // automatic and manual checks.
                        public void onStart() {
                            super.onStart();
                            progressDialog.show();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after onSuccess or onFailure, so responseData is already parsed
                            // or still null. Null shows nothing, and state 1 opens the update
                            // dialog. Any other state shows the server description only when
                            // showToast is true.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (responseData != null) {
                                if (responseData.getState() == 1) {
                                    showUpdateDialog(responseData.getData());
                                } else {
                                    if (showToast)
                                        Toast.makeText(
                                                getContext(),
                                                responseData.getDescription(),
                                                Toast.LENGTH_LONG).show();
                                }
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            if (Constants.DEBUG)
                                Log.i("", "DEBUG 版本检查返回数据:" + content);
                            // Stores the parsed answer in the shared field, where onFinish reads
                            // it next.
                            responseData = GSonHelpder.json2Object(content,
                                    Version.class);
                        }

                        // A failure leaves responseData null, so onFinish shows neither a dialog
                        // nor a toast.
                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no request is sent, but the saved check
            // time still stands.
            e.printStackTrace();
        }

    }

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog(final Version version) {
        // show() runs before setContentView, so the AlertDialog builds its default layout first
        // and view_dialog then replaces it in the window.
        final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.view_dialog);// 为确认框设置内容
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);// 获取dialog标题控件
        title.setText(version.getResViewName());
        TextView info = (TextView) window.findViewById(R.id.tv_dialog_info);// 获取dialog信息控件
        info.setText(version.getResIntroduce());
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        ok.setText("更新");
        ok.setOnClickListener(new OnClickListener() {// 为确定按钮添加事件,开始下载更新

                    @Override
                    public void onClick(View v) {
                        // Same queuing as in showDialog: the display name wins, and the file is
                        // <resId>.apk on the SD card or in the cache directory.
                        DownloadItemModel item = new DownloadItemModel();
                        item.setAppName(version.getResName());
                        item.setFileSize(version.getResSize());
                        item.setStrState(getResources().getString(
                                R.string.waiting));
                        item.setResId(version.getResId());
                        item.setAppName(version.getResViewName());
                        item.setReomteUrl(version.getResPath());
                        if (Tools.getSDcard() != null) {
                            item.setLocalPath(Tools.getSDcard().toString()
                                    + "/suileyoo/download/"
                                    + version.getResId() + ".apk");
                        } else {
                            item.setLocalPath(getContext().getCacheDir()
                                    .toString()
                                    + File.separator
                                    + version.getResId()
                                    + ".apk");
                        }
                        item.setPackageName(version.getResPkgName());
                        item.setDownloadType(501);
                        DownloadManager.getInstance(getContext())
                                .addDownloadItem(item);
                        dlg.dismiss();
                    }
                });
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        // A forced update labels the button 退出. Pressing it finishes the activity and then
        // dismisses; otherwise it only dismisses.
        if (version.isFoceUpdata()) {
            cancel.setText("退出");
        } else {
            cancel.setText("取消");
        }
        cancel.setOnClickListener(new OnClickListener() {// 为取消按钮添加事件
                    @Override
                    public void onClick(View v) {
                        if (version.isFoceUpdata()) {
                            ((BaseActivity) getContext()).finish();
                        }
                        dlg.dismiss();
                    }
                });

    }

    /**
     * These are patch result codes. PatchThread sends PatchUtils.patch's return value as the
     * message's what, so 0 is read as success and 1 as failure.
     */
    private static final int APPLY_PATCH_SUCCESS = 0x00;

    private static final int APPLY_PATCH_FAILED = 0x01;

    /**
     * File name of the installed APK, taken from sourceDir in init.
     */
    private String oldFileName;

    /**
     * Fixed names of the rebuilt APK and the patch file inside the directory init chooses.
     */
    private String newFileName = "suileyoo_new.apk";

    private String patchName = "suileyoo_patch.patch";

    private String url = "http://203.0.113.10/" + patchName;

    /**
     * Full paths filled in by init and passed by PatchThread to PatchUtils.patch.
     */
    private String patchFilePath = "";

    private String newFilePath = "";

    private String oldFilePath = "";

    /**
     * Field initializers run after the LinearLayout constructor and before init(), so getContext()
     * already works here and init can use this value.
     */
    private String packageName = getContext().getPackageName();// 当前应用包名

    private String sourceApkPath;

    private String tempFileName = "";

    /**
     * Posted by onDowloadSuccess to start patching; its value 2 differs from both patch result
     * codes.
     */
    private static final int DOWNLOAD_PATCH_SUCCESS = 0x02;

    /**
     * Created during construction, so it is bound to the looper of the thread that built the view.
     * PatchThread reports through it, so the failure toast is shown on that thread rather than on
     * the worker.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("DEBUG", "MSG-WHAT　：" + msg.what);
            switch (msg.what) {
            case APPLY_PATCH_SUCCESS:
                break;
            case APPLY_PATCH_FAILED:
                Toast.makeText(getContext(), "合并patch失败", Toast.LENGTH_LONG).show();
                break;
            case DOWNLOAD_PATCH_SUCCESS:
                Log.e("DEBUG", "Begin Apply patch");
                // Patching runs on a new thread so that the native call does not block the
                // handler's thread.
                new Thread(new PatchThread()).start();
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Combines the old APK and the patch file into the new APK path through native code, then
     * sends the int result to mHandler.
     */
    class PatchThread implements Runnable {

        @Override
        public void run() {

            Log.e("DEBUG", "oldFileName : "+
                    Tools.getSDcard() + "/suileyoo/download/"
                    + oldFileName);
            Log.e("DEBUG", "newFileName : "+
                    Tools.getSDcard() + "/suileyoo/download/"
                    + newFileName);
            Log.e("DEBUG", "patchFileName : "+
                    Tools.getSDcard() + "/suileyoo/download/"
                    + patchName);

           // Passes the arguments in the order old, new, patch, as init built them.
           int ret = PatchUtils.patch(oldFilePath, newFilePath, patchFilePath);

            mHandler.sendEmptyMessage(ret);
        }

    }

    static {
        // Loads the native apkpatch library once, when the class is first initialized and before
        // any MenuView exists, so the native patch call is available.
        System.loadLibrary("apkpatch");
    }

}
