/*
 * A payment view whose pay step posts one order built from the hosting STPayActivity's user,
 * product, game and server fields, together with a time-based order id and a fixed provider flag.
 * The reply is parsed as a PayResponse: the deposit order id is only logged, and the server's info
 * text is shown in a toast. A progress dialog covers the whole request, from onStart to onFinish.
 */
package com.android.suileyoo.opensdk.pay.view;

import android.util.Log;
import android.widget.Toast;

import com.android.suileyoo.opensdk.help.ProgressDialogHelper;
import com.android.suileyoo.opensdk.http.SDKResHttp;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.pay.model.PayResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 支付宝支付：向支付服务器下单，取得充值订单号。
 * 用订单号拉起支付宝客户端付款不在本 SDK 内，订单保持未支付。
 */
public class AliPayView extends PayView {
	private final String TAG = "AliPayView";
	private STPayActivity activity;

	public AliPayView(STPayActivity context) {
		super(context);
		activity = context;
		payBtn.setText("立即付款");
		//设置金额
		moneyText.setText(activity.getRmb());
	}

	@Override
	public void pay() {
		super.pay();
		// 订单号取当前毫秒数，与卡类支付相同
		String productOrderId = System.currentTimeMillis() + "";
		String isProvider = "0";
		SDKResHttp.postAliPay(activity.getUid(), activity.getPassport(), productOrderId,
				activity.getProductCode(), activity.getDeptype(), isProvider, activity.getRmb(),
				activity.getGameCode(), activity.getGameName(), activity.getServerCode(),
				activity.getServerName(), activity.getProductCoin(), activity.getNotifyUrl(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogHelper.show(getContext(), "支付宝支付", "正在努力支付");
					}

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "postAliPay onSuccess:" + content);
						PayResponse response = PayResponse.fromJson(content);
						if (response != null && response.getData() != null) {
							Log.i(TAG, "depositOrderId:" + response.getData().getDepositOrderId());
						}
						// If the response is null or has no info, nothing is shown, and the dialog
						// simply closes in onFinish.
						if (response != null && response.getInfo() != null) {
							Toast.makeText(getContext(), response.getInfo(), Toast.LENGTH_LONG).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the dialog is closed on
						// either path.
						ProgressDialogHelper.dismiss();
						super.onFinish();
					}
				});
	}
}
