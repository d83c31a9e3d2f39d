/*
 * Runs the main screen: a sliding side menu that shows phone and card storage use, five bottom tab
 * buttons that each swap their own page list into one shared pager container, a head icon that
 * opens the menu, and a scan button whose result is resolved by GetURLHeaderTask. onCreate builds
 * the views, picks the first tab from the launching intent, creates mHandler and then starts the
 * installed-package scan. That scan runs on a worker thread, fills mInstallPackages and the name
 * map, and posts GET_INSTALL_FINISH so getUpdateApp runs on the main thread. getUpdateApp asks the
 * server for versions of those packages and collects the newer ones for the update page.
 * mIsCheckAppUpdateFinish keeps a scan and its check from overlapping.
 */
package com.android.haoyouduo;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.broadcast.NetworkStateBroadcastReceiver;
import com.android.haoyouduo.broadcast.STBroadcastReciver;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.GetURLHeaderTask;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.STTab;
import com.android.haoyouduo.model.Version;
import com.android.haoyouduo.view.MenuView;
import com.android.haoyouduo.view.category.CategoryView_V2;
import com.android.haoyouduo.view.download.DownloadingViewV2;
import com.android.haoyouduo.view.head.HeadViewSearch;
import com.android.haoyouduo.view.index.IndexView;
import com.android.haoyouduo.view.manage.AppManageDownloadedViewV2;
import com.android.haoyouduo.view.manage.AppManageInstalledViewV2;
import com.android.haoyouduo.view.manage.AppManageUpdateViewV2;
import com.android.haoyouduo.view.ranking.RankingView;
import com.android.haoyouduo.view.tabview.TabViewPageContainer;
import com.android.haoyouduo.view.topic.TopicListView;
import com.android.haoyouduo.widget.STImageView;
import com.android.haoyouduo.widget.STTabBottomButton;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valvavia.suileyoo.gamecenter.R;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the five tab buttons and the head icon, and receives APK change
 * callbacks after registering itself with STApplication in onCreate.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, STApplication.OnApkChangeListener {

	/**
	 * Created once in registWifyBroadcast; unregistered in onDestroy and in the double-back exit
	 * path.
	 */
	private NetworkStateBroadcastReceiver mNetworkStateBroadcastReceiver;
	/**
	 * Registered for media-mounted and package added, removed and replaced actions, with the
	 * "package" data scheme.
	 */
	private STBroadcastReciver reciver;
	private HeadViewSearch headView;
	private TextView mCardStorageLabel;
	private TabViewPageContainer container;
	private STImageView mBarCodeScan;
	private ProgressBar mPhoneStorageProgress;
	private TextView mPhoneStorageText;
	private ProgressBar mCardStorageProgress;
	private TextView mCardStorageText;
	/**
	 * Their view ids are the case keys in tabSelected; onClick passes every id other than the head
	 * icon straight there.
	 */
	private STTabBottomButton tabBtnIndex, tabBtnCategory, tabBtnRanking, tabBtnfind, tabBtnManage;
	/**
	 * 应用内容
	 */
	private List<STTab> indexViewList = null;
	/**
	 * Each tab's page list is built on its first selection and then kept, so the same page objects
	 * come back when the user switches tabs.
	 */
	private List<STTab> categoryViewList = null;
	private List<STTab> rankingViewList = null;
	private List<STTab> findViewList = null;
	/**
	 * Order is fixed by getManageViewList: index 0 is DownloadingViewV2 and index 2 is the update
	 * page; refreshDownloadingState and onDestroy cast index 0 on that basis.
	 */
	private List<STTab> ManageViewList = null;
	/**
	 * 侧滑菜单
	 */
	private SlidingPaneLayout mSlidingLayout = null;

	private MenuView menuView;
	/**
	 * 启动时传入的Intent
	 * 可能携带选中的标签id
	 */
	private Intent mIntent = null;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long firstTime = 0;
	/**
	 * 获取应用更新
	 */
	private List<PackageInfo> mInstallPackages;
	/**
	 * Package name to PackageInfo, filled on the worker thread and read in onSuccess to match
	 * server entries.
	 */
	private Map<String, PackageInfo> mInstallPackagesKeyValue = new HashMap<String, PackageInfo>();

	private static final int GET_INSTALL_FINISH = 0x1101;

	/**
	 * Created near the end of onCreate, after the first tabSelected call, which is why
	 * getInstalled checks it for null.
	 */
	private Handler mHandler;

	private LinearLayout mBottomLayout;

	/**
	 * True while no scan or version check runs. getInstalled and getUpdateApp set it false. A null
	 * scan result or the request's onFinish sets it true again.
	 */
	private boolean mIsCheckAppUpdateFinish = true;

	/**
	 * Grows with each successful check and is handed to the update page and to getUpdatePackage
	 * callers.
	 */
	private List<Version> mUpdataPackage = new ArrayList<Version>();

	private ResponseObject<List<Version>> mResponseObject = new ResponseObject<List<Version>>();

	private AppManageUpdateViewV2 mAppManageUpdateViewV2;

	/**
	 * Size of mUpdataPackage after its last addition; getManageViewList reads it to decide whether
	 * the update tab shows a tip.
	 */
	private int canUpdateCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.sliding_pane_layout);
		//引导
		setGuideImgResId(R.drawable.guide_main_img);
		setNeedGuideActivityXMLId(R.id.sliding_pane_layout);

		mIntent = getIntent();

		registerSTBroadReciver();
		registWifyBroadcast();
		mSlidingLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		mSlidingLayout.setAddStatesFromChildren(true);//动态状态对应目标子对象

		container = (TabViewPageContainer) findViewById(R.id.id_tab_page_container);
		headView = (HeadViewSearch) findViewById(R.id.id_head_view);
		menuView = (MenuView) findViewById(R.id.id_left_menu);

		// The menu view reacts to the pane sliding open or closed.
		mSlidingLayout.setPanelSlideListener(menuView);

		// The scan icon is looked up inside the head view; it starts CaptureActivity for a result,
		// handled in onActivityResult.
		mBarCodeScan = (STImageView) headView.findViewById(R.id.id_head_downloadmanager_img);
		mBarCodeScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MainActivity.this, CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			}
		});
		tabBtnIndex = (STTabBottomButton) findViewById(R.id.id_tab_btn_index);
		tabBtnCategory = (STTabBottomButton) findViewById(R.id.id_tab_btn_category);
		tabBtnRanking = (STTabBottomButton) findViewById(R.id.id_tab_btn_ranking);
		tabBtnfind = (STTabBottomButton) findViewById(R.id.id_tab_btn_find);
		tabBtnManage = (STTabBottomButton) findViewById(R.id.id_tab_btn_manage);

		tabBtnIndex.setText(getResources().getString(R.string.str_index));
		tabBtnIndex.setImage(R.drawable.selector_bottom_index);

		tabBtnCategory.setText(getResources().getString(R.string.str_category));
		tabBtnCategory.setImage(R.drawable.selector_bottom_category);

		tabBtnRanking.setText(getResources().getString(R.string.str_ranking));
		tabBtnRanking.setImage(R.drawable.selector_bottom_ranking);

		tabBtnfind.setText("发现");
		tabBtnfind.setImage(R.drawable.selector_bottom_found);

		tabBtnManage.setText(getResources().getString(R.string.str_manage));
		tabBtnManage.setImage(R.drawable.selector_bottom_manage);
		
		mBottomLayout = (LinearLayout) findViewById(R.id.id_tab_btn_container);//底部画面

		// formatStorageSize returns two parts that are joined with no separator for display, e.g.
		// used then "/" then total.
		String[] phoneTotalSize = Tools.formatStorageSize(Tools.getDataTotalSize());
		String[] phoneUsedSize = Tools.formatStorageSize(Tools.getDataTotalSize() - Tools.getDataAvailableSize());
		mPhoneStorageProgress = (ProgressBar) menuView.findViewById(R.id.phone_size_progress);
		mPhoneStorageText = (TextView) menuView.findViewById(R.id.phone_storage_size);
		String[] cardTotalSize = Tools.formatStorageSize(Tools.getExternalTotalSize());
		String[] cardUsedSize = Tools.formatStorageSize(Tools.getExternalTotalSize()
				- Tools.getExternalAvailableSize());

		mCardStorageProgress = (ProgressBar) menuView.findViewById(R.id.card_size_progress);
		mCardStorageText = (TextView) menuView.findViewById(R.id.card_storage_size);
		mCardStorageLabel = (TextView) menuView.findViewById(R.id.card_storage_size_text);

		// Progress is used space scaled to the bar's max, done in double and rounded: used 30 of
		// total 120 with max 100 gives 0.25 * 100 = 25.
		mPhoneStorageProgress.setProgress((int) Math.round(
				(Tools.getDataTotalSize() - Tools.getDataAvailableSize()) * 1d * mPhoneStorageProgress.getMax() / Tools
						.getDataTotalSize()));
		mPhoneStorageText.setText(phoneUsedSize[0] + phoneUsedSize[1] + "/" + phoneTotalSize[0] + phoneTotalSize[1]);
		// A card total of -1 or 0 hides all three card views; the else branch, which divides by
		// the total, therefore only runs with a nonzero total.
		if (Tools.getExternalTotalSize() == -1 || Tools.getExternalTotalSize() == 0) {
			mCardStorageProgress.setVisibility(View.GONE);
			mCardStorageText.setVisibility(View.GONE);
			mCardStorageLabel.setVisibility(View.GONE);
		} else {
			mCardStorageProgress.setVisibility(View.VISIBLE);
			mCardStorageText.setVisibility(View.VISIBLE);
			mCardStorageLabel.setVisibility(View.VISIBLE);
			mCardStorageProgress.setProgress((int) Math.round((Tools.getExternalTotalSize() - Tools
					.getExternalAvailableSize()) * 1d * mCardStorageProgress.getMax() / Tools.getExternalTotalSize()));
			mCardStorageText.setText(cardUsedSize[0] + cardUsedSize[1] + "/" + cardTotalSize[0] + cardTotalSize[1]);
		}

		tabBtnIndex.setOnClickListener(this);
		tabBtnCategory.setOnClickListener(this);
		tabBtnRanking.setOnClickListener(this);
		tabBtnfind.setOnClickListener(this);
		tabBtnManage.setOnClickListener(this);

		// No intent selects the index tab. NOTIFICATION_TYPE 1000 selects it too and asks the menu
		// to check the version. Otherwise the tab comes from key_main_tab_button_id, defaulting to
		// the index button. An id matching no case selects nothing.
		if (mIntent == null) {
			tabSelected(tabBtnIndex.getId(), 0);
		} else {
			if (mIntent.getIntExtra("NOTIFICATION_TYPE", -1) == 1000) {
				tabSelected(tabBtnIndex.getId(), 0);
				menuView.checkVersion(false);
			} else {
				tabSelected(mIntent.getIntExtra("key_main_tab_button_id", tabBtnIndex.getId()), 0);
			}
		}

		// Head icon clicks reach onClick, which opens the side pane.
		headView.setIconOnClickListener(this);

		// A Handler built without a looper binds to this (main) thread's looper, so getUpdateApp
		// and its UI work run here even though the scan posts from a worker thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_INSTALL_FINISH: {
					getUpdateApp();
				}
					break;
				}
			}
		};

		((STApplication) getApplicationContext()).setOnApkChangeListener(this);
		// Runs after mHandler exists; this is the call that starts the first scan.
		getInstalled();
	}

	/**
	 * Returns the bottom tab bar's top edge in screen pixels, the second element of
	 * getLocationOnScreen; it is only meaningful once the layout has been laid out.
	 */
	public int getBottomY() {
		int[] location = new int[2];
		mBottomLayout.getLocationOnScreen(location);
		return location[1];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles the scan started from the head icon with request code 0. The scanned text comes
		// from the "result" extra, and the header task opens or downloads it when it finishes.
		if (resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			String scanResult = bundle.getString("result");
			Log.e("DEBUG", "Url path : " + scanResult);
			new GetURLHeaderTask(MainActivity.this).execute(scanResult);
		}
	}

	@Override
	protected void onResume() {
		if (container != null) container.onResume();
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this intent. Only key_main_tab_button_id is
		// read here; NOTIFICATION_TYPE is not.
		setIntent(intent);

		if (intent == null) {
			tabSelected(tabBtnIndex.getId(), 0);
		} else {
			tabSelected(intent.getIntExtra("key_main_tab_button_id", tabBtnIndex.getId()), 0);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		//点slide左边面板消失
		if (mSlidingLayout.isOpen()) {
			mSlidingLayout.closePane();
		} else {
			super.onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The head icon only opens the pane when it is closed. Any other clicked id goes to
		// tabSelected with position 0.
		switch (v.getId()) {
		case R.id.id_main_head_image_icon:
			if (!mSlidingLayout.isOpen()) {//打开左边面板
				mSlidingLayout.openPane();
			}
			break;
		default:
			tabSelected(v.getId(), 0);
			break;
		}
	}

	/**
	 * Marks exactly one of the five buttons selected, builds that tab's list on first use and
	 * hands it to the container. position is passed on only for the manage tab. Opening the manage
	 * tab also restarts the package scan when it is idle and the earlier scan left no packages,
	 * e.g. after a null scan result.
	 */
	public void tabSelected(int id, int position) {
		switch (id) {
		case R.id.id_tab_btn_index:
			tabBtnIndex.setSelected(true);
			tabBtnCategory.setSelected(false);
			tabBtnManage.setSelected(false);
			tabBtnfind.setSelected(false);
			tabBtnRanking.setSelected(false);
			if (indexViewList == null) {
				indexViewList = getIndexViewList();
			}
			container.replace(indexViewList);
			break;
		case R.id.id_tab_btn_category:
			tabBtnIndex.setSelected(false);
			tabBtnCategory.setSelected(true);
			tabBtnManage.setSelected(false);
			tabBtnfind.setSelected(false);
			tabBtnRanking.setSelected(false);
			if (categoryViewList == null) {
				categoryViewList = getCategoryViewList();
			}
			container.replace(categoryViewList);
			break;
		case R.id.id_tab_btn_ranking:
			tabBtnIndex.setSelected(false);
			tabBtnCategory.setSelected(false);
			tabBtnManage.setSelected(false);
			tabBtnfind.setSelected(false);
			tabBtnRanking.setSelected(true);
			if (rankingViewList == null) {
				rankingViewList = getRankViewList();
			}
			container.replace(rankingViewList);
			break;
		case R.id.id_tab_btn_find:
			tabBtnIndex.setSelected(false);
			tabBtnCategory.setSelected(false);
			tabBtnManage.setSelected(false);
			tabBtnfind.setSelected(true);
			tabBtnRanking.setSelected(false);
			if (findViewList == null) {
				findViewList = getFindViewList();
			}
			container.replace(findViewList);
			break;

		case R.id.id_tab_btn_manage:
			tabBtnIndex.setSelected(false);
			tabBtnCategory.setSelected(false);
			tabBtnManage.setSelected(true);
			tabBtnfind.setSelected(false);
			tabBtnRanking.setSelected(false);
			if (ManageViewList == null) {
				ManageViewList = getManageViewList();
			}
			container.replace(ManageViewList, position);

			if (mIsCheckAppUpdateFinish && (mInstallPackages == null || mInstallPackages.size() == 0)) {
				getInstalled();
			}
			break;

		default:
			break;
		}
	}

	public void refreshDownloadingState() {
		// Does nothing before the manage tab has been built; index 0 is the downloading page by
		// construction.
		if (ManageViewList == null || ManageViewList.size() == 0) return;
		((DownloadingViewV2) ManageViewList.get(0).getView()).refreshErrorState();
	}

	@Override
	protected void onDestroy() {
		// Undoes the two registrations made in onCreate.
		unregisterReceiver(reciver);//取消注册广播接收者
		unregisterReceiver(mNetworkStateBroadcastReceiver);
		// The downloading page hears downloads while the pager sets it aside, and lets go here.
		if (ManageViewList != null) {
			((STApplication) getApplicationContext()).unRegistSTListener((DownloadingViewV2) ManageViewList.get(0).getView());
		}
		System.out.println(" ondestroy 保存 数据");
		super.onDestroy();
	}

	/**
	 * 注册接收器
	 */
	private void registerSTBroadReciver() {
		// With a data scheme set, only intents whose data uses the package scheme match this
		// filter.
		reciver = new STBroadcastReciver(getApplicationContext());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		registerReceiver(reciver, filter);
	}

	/**
	 * 当前页面显示的上下部分内容(游戏精选)
	 * 
	 * @return
	 */
	private List<STTab> getIndexViewList() {
		// Builds the index tab's two pages, featured games and hot topics, with positions 1 and 2.
		List<STTab> mViewList = new ArrayList<STTab>();
		//滚动展示区
		STTab mTab = new STTab();
		IndexView mIndex = new IndexView(this);
		// Integer math: a width of 1080 gives 1080 / 7 = 154, then 154 * 3 = 462 pixels.
		mIndex.setFocusPictureHeight(getWindowManager().getDefaultDisplay().getWidth() / 7 * 3);
		mTab.setView(mIndex);
		mTab.setLable("游戏精选");
		mTab.setPosition(1);

		//热门专题
		STTab mTab1 = new STTab();
		mTab1.setView(new TopicListView(this));
		mTab1.setLable("热门专题");
		mTab1.setPosition(2);

		mViewList.add(mTab);
		mViewList.add(mTab1);

		return mViewList;
	}

	/**
	 * The category tab has a single page.
	 */
	private List<STTab> getCategoryViewList() {
		List<STTab> mViewList = new ArrayList<STTab>();
		STTab mTab = new STTab();
		mTab.setView(new CategoryView_V2(this));
		mTab.setLable("游戏分类");
		mTab.setPosition(1);

		mViewList.add(mTab);
		return mViewList;
	}

	/**
	 * Two ranking pages from the same view class, told apart by the type constant.
	 */
	private List<STTab> getRankViewList() {
		List<STTab> mViewList = new ArrayList<STTab>();
		STTab mTab = new STTab();
		mTab.setView(new RankingView(this, RankingView.TYPE_GAME));
		mTab.setLable("游戏排行");
		mTab.setPosition(1);

		STTab mTab1 = new STTab();
		mTab1.setView(new RankingView(this, RankingView.TYPE_APP));
		mTab1.setLable("应用排行");
		mTab1.setPosition(2);
		mViewList.add(mTab);
		mViewList.add(mTab1);
		return mViewList;
	}

	/**
	 * The find tab's three pages are plain text views.
	 */
	private List<STTab> getFindViewList() {
		List<STTab> mViewList = new ArrayList<STTab>();
		STTab mTab = new STTab();
		TextView mTextView = new TextView(this);
		mTextView.setText("发现1");
		mTab.setView(mTextView);
		mTab.setLable("发现1");
		mTab.setPosition(1);

		TextView mTextView1 = new TextView(this);
		mTextView1.setText("发现2");
		STTab mTab1 = new STTab();
		mTab1.setView(mTextView1);
		mTab1.setLable("发现2");
		mTab1.setPosition(2);

		TextView mTextView2 = new TextView(this);
		mTextView2.setText("发现3");
		STTab mTab2 = new STTab();
		mTab2.setView(mTextView2);
		mTab2.setLable("发现3");
		mTab2.setPosition(3);

		mViewList.add(mTab);
		mViewList.add(mTab1);
		mViewList.add(mTab2);
		return mViewList;
	}

	/**
	 * 管理页面底部
	 * 
	 * @return
	 */
	private List<STTab> getManageViewList() {
		// Four pages in fixed order. The update page is also kept in mAppManageUpdateViewV2 so
		// getUpdateApp and onApkRemove can reach it.
		List<STTab> mViewList = new ArrayList<STTab>();
		STTab mTab = new STTab();
		mTab.setView(new DownloadingViewV2(this));
		mTab.setLable("下载中");
		mTab.setPosition(1);

		STTab mTab1 = new STTab();
		mTab1.setView(new AppManageInstalledViewV2(this));
		mTab1.setLable("已安装");
		mTab1.setPosition(2);

		STTab mTab2 = new STTab();
		mAppManageUpdateViewV2 = new AppManageUpdateViewV2(this);
		mTab2.setView(mAppManageUpdateViewV2);
		mTab2.setLable("可更新");
		// The tip appears only if a check found updates before this tab was first built.
		if (canUpdateCount != 0) mTab2.setShowTips(true);
		mTab2.setPosition(3);

		STTab mTab3 = new STTab();
		mTab3.setView(new AppManageDownloadedViewV2(this));
		mTab3.setLable("已下载");
		mTab3.setPosition(4);

		mViewList.add(mTab);
		mViewList.add(mTab1);
		mViewList.add(mTab2);
		mViewList.add(mTab3);
		return mViewList;
	}

	/**
	 * 捕获back键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//安卓ui界面退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms of the toast exits. Example: a press at 10000
			// shows the toast and stores 10000; a press at 11500 gives 1500, not over 2000, so the
			// exit branch runs. Returning true consumes the first press.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, R.string.str_press_back_twice, 2000).show();
				firstTime = secondTime;
				return true;
			} else {
				// The exit order matters: download data is saved through the database helper
				// before OpenHelperManager releases it. System.exit then ends the process.
				unregisterReceiver(reciver);
				unregisterReceiver(mNetworkStateBroadcastReceiver);
				// 保存数据库
				System.out.println("保存 数据");
				DownloadManager.getInstance(getApplicationContext()).saveData2Database(
						((STApplication) getApplication()).getDatabaseHelper());
				SuiLeYoo.finish();
				OpenHelperManager.releaseHelper();
				((STApplication) getApplication()).setDatabaseHelper(null);
				System.exit(0);

			}
		}
		// Keys other than back, and nothing else, fall through to the default handling.
		return super.onKeyUp(keyCode, event);
	}

	private void registWifyBroadcast() {
		// The receiver is created only once, then registered for connectivity changes.
		if (mNetworkStateBroadcastReceiver == null) {
			mNetworkStateBroadcastReceiver = new NetworkStateBroadcastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateBroadcastReceiver, intentFilter);
	}

	/**
	 * 获取本地安装应用，获取升级信息，以及升级
	 */
	private synchronized void getInstalled() {
		// The package scan runs off the main thread. The result is handed back through mHandler so
		// that getUpdateApp runs on the thread that created the handler. If the scan returns null,
		// no message is sent and no update check happens. A scan or check still running is not
		// started again, nor one asked for before onCreate has made mHandler (the manage tab opened
		// from onCreate): onCreate's own call starts it.
		if (!mIsCheckAppUpdateFinish || mHandler == null) return;
		// The flag is cleared before the thread starts, so a second call made meanwhile returns at
		// the guard above.
		mIsCheckAppUpdateFinish = false;
		new Thread() {
			public void run() {
				// 获取手机上所安装应用
				mInstallPackages = AppHelper.getInstance(MainActivity.this).getInstallPackagesNotSys();
				if (mInstallPackages != null) {
					for (PackageInfo info : mInstallPackages) {
						// Duplicate package names keep the last PackageInfo.
						mInstallPackagesKeyValue.put(info.packageName, info);
					}
					Message msg = mHandler.obtainMessage(GET_INSTALL_FINISH);
					mHandler.sendMessage(msg);
				} else
					mIsCheckAppUpdateFinish = true;
			};
		}.start();
	}

	/**
	 * 查找升级
	 */
	private void getUpdateApp() {
		// Kept false until the request's onFinish, so tabSelected does not start another scan
		// mid-request.
		mIsCheckAppUpdateFinish = false;
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.i("", "版本检查 onStart：");
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				Log.i("", "版本检查 onsuccess：" + content);
				// The result counts only when state is 1 and data is non-null; other responses add
				// nothing.
				mResponseObject = GSonHelpder.json2AppVersion(content);
				if (mResponseObject.getState() == 1 && mResponseObject.getData() != null) {
					int size = mResponseObject.getData().size();
					for (int i = 0; i < size; i++) {
						Version item = mResponseObject.getData().get(i);
						// Server entries for packages absent from the map are skipped. An entry is
						// an update when the installed versionCode is lower: installed 12 with
						// server 15 is added, 15 with 15 is not.
						PackageInfo packageInfo = mInstallPackagesKeyValue.get(item.getResPkgName());
						if (packageInfo != null) {
							if (packageInfo.versionCode < item.getResVersion()) {
								System.out.println("发现可更新的应用：" + packageInfo.packageName + "：" + packageInfo.versionCode);

								// 设置可更新的应用PackageInfo对象
								item.setPackageInfo(packageInfo);
								// 添加到集合中
								mUpdataPackage.add(item);
								// The count follows the list size, e.g. the third match makes it
								// 3.
								canUpdateCount = mUpdataPackage.size();
							}
						}
					}
					// 可更新页面已建好时，把新找到的应用交给它
					if (mAppManageUpdateViewV2 != null) {
						mAppManageUpdateViewV2.setUpdateList(mUpdataPackage);
						mAppManageUpdateViewV2.setUpdateCount();
					}
				}
				Log.i("", "state:" + mResponseObject.getState() + ";desc:" + mResponseObject.getDescription());
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("", "版本检查 onFailure：");
				super.onFailure(error, content);
				// A failure only logs; onFinish still runs afterwards and clears the busy flag.
				error.printStackTrace();
			}

			@Override
			public void onFinish() {
				Log.i("", "版本检查 onFinish：");
				// loopj calls onFinish after success or failure, so this is the point where a new
				// scan may start.
				mIsCheckAppUpdateFinish = true;
				super.onFinish();
			}
		};
		StringBuilder sb = new StringBuilder();
		// Joins names with commas and no trailing one: [a, b, c] becomes "a,b,c"; an empty list
		// gives an empty string.
		for (int i = 0; i < mInstallPackages.size(); i++) {
			if (i == mInstallPackages.size() - 1) {
				sb.append(mInstallPackages.get(i).packageName);
			} else {
				sb.append(mInstallPackages.get(i).packageName + ",");
			}
		}
		ResHttp.getVersionCodeByPackageName(sb.toString(), asyncHttpResponseHandler);
	}

	@Override
	public void onApkAdd(String packageName) {
	}

	@Override
	public void onApkRemove(String packageName) {
		// Drops the removed package from the update page if that page has been built.
		if (mAppManageUpdateViewV2 != null) mAppManageUpdateViewV2.removeUpdateItem(packageName);
	}

	/**
	 * Returns the list field itself, so callers see entries added by later checks.
	 */
	public List<Version> getUpdatePackage() {

		return mUpdataPackage;
	}

	public int getUpdataPackageCount() {
		return canUpdateCount;
	}
}
