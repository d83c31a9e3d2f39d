/*
 * Shows two tabs on one screen: installed non-system apps, and apps that have a newer version on
 * the server. Each onResume rebuilds the installed list from AppHelper and fills a map keyed by
 * package name. The update check then sends one request per installed package, and all of them
 * share one handler. Each successful response is matched against the map, and a newer version is
 * annotated from the download database and appended to a shared list that is re-bound to the
 * update tab.
 */
package com.android.haoyouduo.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.haoyouduo.help.AppHelper;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.model.ResponseObject;
import com.android.haoyouduo.model.Version;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.haoyouduo.view.manage.InstalledAppListAdapter;
import com.android.haoyouduo.view.manage.UpdateAppListAdapter;
import com.android.haoyouduo.view.tabview.TabViewPageContainer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valvavia.suileyoo.gamecenter.R;

import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManageActivity extends BaseActivity {

	private HeadViewNoSearch headView;
	private TabViewPageContainer tabContainer;
	private ListView installedAppListView, upataAppListView;
	private InstalledAppListAdapter adapter;
	private UpdateAppListAdapter updateAppListAdapter;
	private List<PackageInfo> installPackages;
	/**
	 * Set to false by the first check that actually runs, so the server is queried only once per
	 * activity instance even though onResume calls the check every time.
	 */
	private boolean needCheckUpdate = true;
	/**
	 * Used to match server responses to installed apps by package name; every reload puts entries
	 * again, overwriting keys that are already present.
	 */
	private Map<String, PackageInfo> installPackagesKeyValue = new HashMap<String, PackageInfo>();
	/**
	 * Collects every update found across all per-package responses, and the update tab's adapter
	 * is built over this list.
	 */
	private List<Version> updataPackage = new ArrayList<Version>();
	private ResponseObject<List<Version>> responseObject = new ResponseObject<List<Version>>();

	private DatabaseHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manage);
		tabContainer = (TabViewPageContainer) findViewById(R.id.id_app_manage_tab_container);
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		init();
	}

	private void init() {
		tabContainer.addTabPageView(getInstalledAppListView(), "已安装", true, false);
		TextView textView = new TextView(getApplicationContext());
		textView.setTextColor(Color.WHITE);
		textView.setText("可更新");

		tabContainer.addTabPageView(getUpdateListAppListView(), "可更新", false, false);

		headView.setHeadLable("应用管理");
		headView.setBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private LinearLayout getInstalledAppListView() {
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		View view = new View(getApplicationContext());
		view.setBackgroundResource(R.drawable.bg_divide_line_h);
		// 2 dip converted to pixels for the top divider, for example 3 px at a density of 1.5,
		// while the list's own divider height set below is a raw 2 px.
		int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
		linearLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
		installedAppListView = new ListView(getApplicationContext());
		installedAppListView.setDivider(getResources().getDrawable(R.drawable.bg_divide_line_h));
		installedAppListView.setDividerHeight(2);
		installedAppListView.setCacheColorHint(android.R.color.transparent);
		linearLayout.addView(installedAppListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return linearLayout;
	}

	private LinearLayout getUpdateListAppListView() {
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		View view = new View(getApplicationContext());
		view.setBackgroundResource(R.drawable.bg_divide_line_h);
		int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
		linearLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
		upataAppListView = new ListView(getApplicationContext());
		upataAppListView.setDivider(getResources().getDrawable(R.drawable.bg_divide_line_h));
		upataAppListView.setDividerHeight(2);
		upataAppListView.setCacheColorHint(android.R.color.transparent);
		linearLayout.addView(upataAppListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return linearLayout;
	}

	@Override
	protected void onDestroy() {
		// The adapter exists only once canUpdate has run after a newer version was found, hence
		// the null check; it is asked to unregister before the reference is dropped.
		if (updateAppListAdapter != null) {
			updateAppListAdapter.unRegisterService();
			updateAppListAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order matters: the update check needs installPackages and the package-name map that
		// getInstalled fills.
		getInstalled();
		getUpdataApp();
	}

	private void getInstalled() {
		// A null result leaves the installed tab and the map as they were, and also makes the
		// update check skip.
		installPackages = AppHelper.getInstance(getApplicationContext()).getInstallPackagesNotSys();
		Comparator comp =  new Comparent();
		if (installPackages != null) {
			adapter = new InstalledAppListAdapter(getApplicationContext(), installPackages);
			installedAppListView.setAdapter(adapter);
			for (PackageInfo packageInfo : installPackages) {
				installPackagesKeyValue.put(packageInfo.packageName, packageInfo);
			}
		}
	}

	private void canUpdate(List<Version> data) {
		if (data != null) {
			// A new adapter is made on every call, so the list view always shows the whole
			// accumulated list rather than only the latest addition.
			updateAppListAdapter = new UpdateAppListAdapter(this, data);
			upataAppListView.setAdapter(updateAppListAdapter);
		}
	}

	private void getUpdataApp() {
		// A null installed list leaves the flag true, so the check is tried again on the next
		// resume.
		if (needCheckUpdate && installPackages != null) {
			needCheckUpdate = false;
			updataPackage.clear();
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.i("", "版本检查 onStart：");
					super.onStart();
				}

				@Override
				public void onSuccess(String content) {
					Log.i("", "版本检查 onsuccess：" + content);

					responseObject = GSonHelpder.json2AppVersion(content);
					// Only state 1 is handled; its data is a list of versions, and one with a null
					// package name is skipped. Any other response is just logged.
					if (responseObject.getState() == 1 && responseObject.getData() != null) {
						for (Version version : responseObject.getData()) {
							if (version.getResPkgName() != null) {
								PackageInfo packageInfo = installPackagesKeyValue.get(version.getResPkgName());
								// Only a strictly newer server version counts: installed
								// versionCode 3 with resVersion 5 is added, while resVersion 3 is
								// skipped.
								if (packageInfo != null && version.getResVersion() > packageInfo.versionCode) {
									version.setPackageInfo(packageInfo);
									try {
										// The helper is fetched and released for each matching
										// version; if a download record exists under the version's
										// resource id, it is attached and the app state is set to
										// 100.
										helper = OpenHelperManager.getHelper(getApplicationContext(),
												DatabaseHelper.class);
										DownloadItemModel downloatItem = helper.getDownloadItemDao().queryForId(
												version.getResId());
										if (downloatItem != null) {
											version.setAppState(100);
											version.setItem(downloatItem);
										}
										OpenHelperManager.releaseHelper();
									} catch (SQLException e) {
										e.printStackTrace();
									}
									updataPackage.add(version);
									canUpdate(updataPackage);
								}
							}
						}
					}
					Log.i("", "state:" + responseObject.getState() + ";desc:" + responseObject.getDescription());
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i("", "版本检查 onFailure：");
					super.onFailure(error, content);
					error.printStackTrace();
				}

				@Override
				public void onFinish() {
					Log.i("", "版本检查 onFinish：");
					super.onFinish();
				}
			};
			// Every installed package gets its own request, all sharing the one handler, so
			// responses can arrive in any order and each appends to the same list.
			for (int i = 0; i < installPackages.size(); i++) {
				ResHttp.getVersionCodeByPackageName(installPackages.get(i).packageName, responseHandler);
			}
		}
	}
	
	/**
	 * Orders packages by displayed label with a Chinese-locale collator and reduces the result to
	 * -1, 0 or 1. Each comparison loads both labels through the PackageManager, and loads them
	 * twice when the first test is not negative.
	 */
	class Comparent implements Comparator<PackageInfo>{
		  Collator collator = Collator.getInstance(java.util.Locale.CHINA);
		  PackageManager pm = getPackageManager();
		  @Override
		 public int compare(PackageInfo lhs, PackageInfo rhs) {
		  if (collator.compare(lhs.applicationInfo.loadLabel(pm)
		    , rhs.applicationInfo.loadLabel(pm)) < 0) {
		   return -1;
		  }
		  else if (collator.compare(lhs.applicationInfo.loadLabel(pm)
		    , rhs.applicationInfo.loadLabel(pm)) > 0) {
		   return 1;
		  }
		  return 0;
		 }
	}
	
}
