/*
 * A dialog-style screen that asks whether to turn on a data-saving mode when the network is not
 * wifi. Confirming stores true under "save_flow_modle" in shared preferences and closes;
 * cancelling only closes.
 */
package com.android.haoyouduo.activity;

import android.os.Bundle;
import android.view.View;

import com.android.haoyouduo.BaseActivity;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.widget.STTextView;
import com.valvavia.suileyoo.gamecenter.R;

public class TipActivity extends BaseActivity implements View.OnClickListener{
	
	private STTextView titleView,messageView,leftBtn,rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_network_tip);
		initUi();
	}
	
	private void initUi() {
		titleView = (STTextView) findViewById(R.id.id_title);
		messageView = (STTextView) findViewById(R.id.id_message);
		leftBtn = (STTextView) findViewById(R.id.id_sure_button);
		rightBtn = (STTextView) findViewById(R.id.id_cancle_button);
		
		messageView.setText("当前网络不是wifi，是否开启省流量模式");
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_sure_button:
			// Only true is ever written here, so cancelling keeps whatever value was stored
			// before.
			SharedPreferenceHelper.getInstance(getApplicationContext()).saveBoolean("save_flow_modle", true);
			finish();
			break;
		case R.id.id_cancle_button:
			finish();
			break;
		default:
			break;
		}
	}
}
