/*
 * Holds process-wide state: a crash handler, a lazily opened ORMLite DatabaseHelper, a network
 * state int, the logged-in User and a list of STListener screens. One receiver, registered in
 * onCreate, turns download, install, uninstall and apk-delete broadcasts into callbacks on every
 * registered listener and on the single OnApkChangeListener. A finished download is also reported
 * to SuiLeYoo and then installed. installApk loosens file permissions for paths under /data/data,
 * then checks the file on a background thread. It launches the installer through Tools, or posts a
 * toast to the main thread when the file is missing.
 */
package com.android.haoyouduo.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.haoyouduo.exception.STException;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.http.download.HasInstallItem;
import com.android.haoyouduo.model.User;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class STApplication extends Application {

    /**
     * Created once and installed as the default uncaught exception handler for every thread.
     */
    private STException mError;
    private final String TAG = "STApplication";
    /**
     * Created on the first registration, so every dispatch below checks for null before looping.
     */
    protected List<STListener> mSTListeners = null;//维护界面上所有的listener
    private MReciver mReceiver;
    private DatabaseHelper databaseHelper = null;
    /**
     * Only stored and returned here; it stays 0 until setNetWorkState is called.
     */
    private int netWorkState = 0;
    private User user = null;

    /**
     * Only one implementation is held at a time; setOnApkChangeListener replaces the previous one.
     */
    public interface OnApkChangeListener{
        public void onApkRemove(String packageName);
        public void onApkAdd(String packageName);
    }
    private OnApkChangeListener mOnApkChangeListener;

    @Override
    public void onCreate() {
        if (mError == null) {
            mError = new STException(this);
        }

        // Installed before the SDK init and receiver registration, so exceptions thrown there also
        // reach mError.
        Thread.setDefaultUncaughtExceptionHandler(mError);

        // The debug flag is set before init so it applies during initialisation.
        SuiLeYoo.DEBUG = true;
        SuiLeYoo.init(getApplicationContext(), true);

        registBroadcast();
        super.onCreate();

    }

    @Override
    public void onTerminate() {
        unregisterReceiver();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Obtained from OpenHelperManager on first use unless one was already supplied through
     * setDatabaseHelper; later calls return the same instance.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public void setNetWorkState(int state) {
        netWorkState = state;
    }

    public int getNetworkState() {
        return netWorkState;
    }

    /**
     * A listener already in the list, by equals, is not added again, so it gets each callback only
     * once.
     */
    public void registSTListener(STListener stListener) {
        if (mSTListeners == null) {
            mSTListeners = new ArrayList<STListener>();
        }
        if (!mSTListeners.contains(stListener)) {
            mSTListeners.add(stListener);
        }
    }


    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegistSTListener(STListener stListener) {
        if (mSTListeners != null) {
            mSTListeners.remove(stListener);
        }
    }

    private void registBroadcast() {

        if (mReceiver == null) {
            mReceiver = new MReciver();
        }
        Log.i("", "1111111:add");
        IntentFilter filter = new IntentFilter();
        // App-defined actions are mixed with the system package actions; onReceive tells them
        // apart by action string.
        filter.addAction("com.haoyouduo.com.action.download.broadcast");
        filter.addAction("android.haoyouduo.intent.action.install.finish");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction("android.haoyouduo.intent.action.uninstall");
        filter.addAction("android.haoyouduo.intent.action.install.notfromme.finish");
        filter.addAction("android.haoyouduo.intent.action.delete.apk");
        // 下载、安装的广播只收本程序（持有此签名权限）发出的
        registerReceiver(mReceiver,filter, getPackageName() + ".permission.DOWNLOAD_BROADCAST", null);
    }

    /**
     * Called from onTerminate; Android throws IllegalArgumentException when the receiver is not
     * currently registered.
     */
    public void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    public void installApk(final String filePath) {

        // Files in the app's private storage get chmod applied first, 755 on the cache directory
        // and 644 on the file, so another process can read them; a failing exec is only printed.
        if (filePath.contains("/data/data")) {
            String[] cacheCommand = {"/system/bin/chmod", "-R", "755", "/data/data/" + getPackageName() + "/cache"};
            String[] command = {"/system/bin/chmod", "-R", "644", filePath};
            try {
                Runtime.getRuntime().exec(cacheCommand);
                Runtime.getRuntime().exec(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The file check and the installer launch run off the calling thread, so the toast for a
        // missing file is posted back through mHandler.
        Thread thread = new Thread() {

            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    // The extension is the text after the last dot, so "/sdcard/a.b/game.apk"
                    // gives "apk". A path with no dot gives lastIndexOf -1 plus 1 = 0, which
                    // yields the whole path, so nothing is installed and no message is shown.
                    String type = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (type.equals("apk")) {
                        Tools.installApp(getApplicationContext(), Uri.fromFile(file));
                    }
                }else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "文件不存在", 3000).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }
    /**
     * Works like the path overload, using the item's local path; onReceive calls it when a
     * download succeeds.
     */
    public void installApk(DownloadItemModel downloadItemModel) {
        final String filePath = downloadItemModel.getLocalPath();

        if (filePath.contains("/data/data")) {
            String[] cacheCommand = {"/system/bin/chmod", "-R", "755", "/data/data/" + getPackageName() + "/cache"};
            String[] command = {"/system/bin/chmod", "-R", "644", filePath};
            try {
                Runtime.getRuntime().exec(cacheCommand);
                Runtime.getRuntime().exec(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Thread thread = new Thread() {

            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    String type = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (type.equals("apk")) {
                        Tools.installApp(getApplicationContext(), Uri.fromFile(file));
                    }
                }else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "文件不存在", 3000).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Writes only if databaseHelper was already set by setDatabaseHelper or by an earlier
     * getDatabaseHelper call; otherwise the item is silently not saved. Failures are only printed.
     */
    public void saveInstallApk(HasInstallItem hasInstallItem) {
        if (databaseHelper != null) {
            Dao<HasInstallItem, String> hasIntallItemDao = databaseHelper.getHasInstallItemDao();
            try {
                hasIntallItemDao.createOrUpdate(hasInstallItem);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives every action from registBroadcast. The uninstall action is handled on its own;
     * every other broadcast first loads its download item, then is matched against the download,
     * install-finish and delete actions.
     */
    public class MReciver extends BroadcastReceiver {
        /**
         * Holds the item of the broadcast being handled; it is reassigned for every non-uninstall
         * broadcast.
         */
        private DownloadItemModel itemDownload = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getAction is compared with no null check, so every delivered intent is expected
                // to carry an action.
                if (intent.getAction().equals("android.haoyouduo.intent.action.uninstall")) {
                    String packagename = intent.getStringExtra("packageName");
                    if (mOnApkChangeListener != null) {
                        mOnApkChangeListener.onApkRemove(packagename);
                    }
                    System.out.println("application接收到卸载广播" + packagename);
                    if (mSTListeners != null) {
                        for (STListener mListener : mSTListeners) {
                            mListener.onUnInstallFinish(packagename);
                        }
                    }
                }else {
                    // This action only notifies onApkAdd. It matches none of the checks below, so
                    // no STListener is told about it.
                    if (intent.getAction().equals("android.haoyouduo.intent.action.install.notfromme.finish")) {
                        String packagename = intent.getStringExtra("packageName");
                        if (mOnApkChangeListener != null) {
                            mOnApkChangeListener.onApkAdd(packagename);
                        }
                    }
                    // Read from every non-uninstall intent, so the field is null whenever the
                    // current broadcast has no "download_item" extra.
                    itemDownload = (DownloadItemModel) intent.getSerializableExtra("download_item");
                    if (intent.getAction().equals("com.haoyouduo.com.action.download.broadcast")) {
                        if (itemDownload != null) {

                            // A missing state extra reads as 0 and goes through the switch like
                            // any other value.
                            int downloadstate = intent.getIntExtra("download_state", 0);
                            switch (downloadstate) {
                                case DownloadManager.DOWNLOAD_START:
                                    if (mSTListeners != null) {

                                        for (STListener mListener : mSTListeners) {

                                            mListener.onDowloadStart(itemDownload);
                                        }
                                    }
                                    break;
                                case DownloadManager.DOWNLOADING:
                                    if (mSTListeners != null) {
                                        for (STListener mListener : mSTListeners) {

                                            mListener.onDowloading(itemDownload);
                                        }
                                    }
                                    break;
                                case DownloadManager.DOWNLOAD_PAUSE:
                                    if (mSTListeners != null) {
                                        for (STListener mListener : mSTListeners) {
                                            mListener.onDowloadPause(itemDownload);
                                        }
                                    }
                                    break;
                                // Order on success: log, report to SuiLeYoo, tell listeners, then
                                // start installing the downloaded file.
                                case DownloadManager.DOWNLOAD_SUCCED:
                                    Log.i(TAG, "DOWNLOAD_SUCCED:" + itemDownload.getAppName());
                                    SuiLeYoo.download(itemDownload.getResId(),"","9000071296");
                                    if (mSTListeners != null) {
                                        for (STListener mListener : mSTListeners) {
                                            mListener.onDowloadSuccess(itemDownload);
                                        }
                                    }

                                    installApk(itemDownload);

                                    break;
                                case DownloadManager.DOWNLOAD_ERROR:
                                    if (mSTListeners != null) {
                                        for (STListener mListener : mSTListeners) {
                                            mListener.onDownloadError(itemDownload);
                                        }
                                    }
                                    break;
                                case DownloadManager.DOWNLOAD_CANCLE:
                                    if (mSTListeners != null) {
                                        for (STListener mListener : mSTListeners) {
                                            mListener.onDowloadCancle(itemDownload);
                                        }
                                    }
                                    break;
                                case DownloadManager.DOWNLOAD_FINISH:
                                    // Callbacks are made over an array copy of the list, so a
                                    // listener that registers or unregisters during
                                    // onDowloadFinish does not change the loop in progress.
                                    synchronized (this) {

                                        if (mSTListeners != null) {
                                            STListener[] array = new STListener[mSTListeners.size()];
                                            mSTListeners.toArray(array);
                                            for (int i = 0; i < array.length; i++) {
                                                array[i].onDowloadFinish(itemDownload);
                                            }
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else if (intent.getAction().equals("android.haoyouduo.intent.action.install.finish")
                            ) {
                        // onApkAdd always fires, but listeners get onInstallFinish only when this
                        // install broadcast carried a download item.
                        String packagename = intent.getStringExtra("packageName");
                        if (mOnApkChangeListener != null) {
                            mOnApkChangeListener.onApkAdd(packagename);
                        }
                        if (itemDownload != null&&mSTListeners != null) {
                            for (STListener mListener : mSTListeners) {
                                mListener.onInstallFinish(itemDownload);
                            }
                        }

                    } else if (intent.getAction().equals("android.haoyouduo.intent.action.delete.apk")) {
                       // Listeners receive this broadcast's download item, which is null if the
                       // intent has none.
                       if (mSTListeners != null) {
                           for (STListener mListener : mSTListeners) {
                               mListener.onApkDelete(itemDownload);
                           }
                       }
                    }


                }

            }

        }

    }

    /**
     * The application object is created on the main thread, so runnables posted here, such as the
     * missing-file toast, run on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Returns the user last passed to setUser, or null if none has been set in this process.
     */
    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
    public void setOnApkChangeListener(OnApkChangeListener onApkChangeListener) {
        this.mOnApkChangeListener = onApkChangeListener;
    }
}
