/*
 * Crash screen that gets the report text through an intent extra, writes it to a log file on a
 * background thread and posts it to the server with a version and device string. Both buttons save
 * download state and close the database helper before killing the process; the restart button also
 * launches the app again first.
 */
package com.android.haoyouduo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.help.STLog;
import com.android.haoyouduo.http.ResHttp;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.head.HeadViewNoSearch;
import com.android.suileyoo.opensdk.count.SuiLeYoo;
import com.android.suileyoo.opensdk.exception.StatisticException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valvavia.suileyoo.gamecenter.R;

public class ExceptionActivity extends BaseActivity implements View.OnClickListener{
	private HeadViewNoSearch headView;
	private TextView restartBtn;
	private TextView quitBtn;
	
	/**
	 * Intent extra key under which the caller passes the crash text.
	 */
	public static final String REPORT_CONTENT = "report_content";//上报异常日志时所用key
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		String exception = getIntent().getStringExtra(REPORT_CONTENT);
		// Stays empty if the statistics lookup throws, so the report still goes out with only the
		// device part.
		String version = "";
		try {
			version = SuiLeYoo.getStatisticInfo().getAppVersionName();
		} catch (StatisticException e) {
			e.printStackTrace();
		}
		if(exception!=null) {
			write2File(exception);//写日志到文件，并上传到服务器
			// The device string is plain concatenation with no separators, so version 1.0, brand
			// X, model Y and SDK 19 give 1.0XY19.
			ResHttp.postException(5, exception, version+Build.BRAND + Build.MODEL + Build.VERSION.SDK_INT, new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					error.printStackTrace();
					super.onFailure(error, content);
				}
				
			});
		}
		
		initUi();
	}

	private void initUi() {
		headView = (HeadViewNoSearch) findViewById(R.id.id_head_view);
		headView.setBtnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExceptionActivity.this.finish();
			}
		});
		restartBtn = (TextView) findViewById(R.id.id_btn_restart);
		restartBtn.setOnClickListener(this);
		quitBtn = (TextView) findViewById(R.id.id_btn_quit);
		quitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i ;
		switch (v.getId()) {
		case R.id.id_btn_restart:
			saveData();
			// The launch intent is started before the process is killed, so the relaunch has
			// already been requested when this process goes away.
			i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.id_btn_quit:
			saveData();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}
	
	private void saveData(){
		// Download state is saved through the application's helper before that helper is released
		// and cleared, because the process is killed right after.
		DownloadManager.getInstance(getApplicationContext()).saveData2Database(((STApplication) getApplication()).getDatabaseHelper());
		OpenHelperManager.releaseHelper();
		((STApplication) getApplication()).setDatabaseHelper(null);
		System.out.println("异常退出时保存数据");
	}
	
	private void write2File(final String exception){
		// Writing the file runs off the main thread.
		new Thread(){
			@Override
			public void run() {
				STLog.writeLogtoFile("e", "ExceptionActivity", exception);
			}
		}.start();
	}
}
