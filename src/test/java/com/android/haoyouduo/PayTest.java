/*
 * Robolectric tests exercise the payment SDK the way a host game uses it: a plain Activity calls
 * SDKPay.pay with fixed order fields, and pay() catches and builds the STPayActivity it starts.
 * Tests click by visible text, fill fields found by their hint, and payOnce waits until the shared
 * server records one more order. The server's order list is shared across tests, so each test uses
 * its own passport and orders() filters by it.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.STSDK;
import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.help.STAESSecurity;
import com.android.suileyoo.opensdk.pay.SDKPay;
import com.android.suileyoo.opensdk.pay.STPayActivity;
import com.android.suileyoo.opensdk.pay.model.STPayHistory;
import com.android.suileyoo.opensdk.pay.view.JunwangCardPayView;
import com.android.suileyoo.opensdk.pay.view.STPayHistoryItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** SDKPay.pay as a game calls it, card and Alipay orders, the pay history, 返回. */
public class PayTest extends AppTest {
	/**
	 * A no-op callback: the tests only check that this exact instance is registered for the pay
	 * activity.
	 */
	private final STCallBack callBack = new STCallBack() {
		@Override
		public void onFinished(int code, String result) {
		}
	};

	/** A game's activity calls SDKPay.pay; the pay centre it starts. */
	private STPayActivity pay(String passport) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// As the order assertions show, these arguments reach the server as uid "20001",
		// product_code "coin6", rmb "6", game_name "七杀", server_name "双线2服", product_coin "600"
		// and notify_url.
		SDKPay.pay(game, callBack, "20001", passport, "coin6", "0", "6", "QS", "七杀", "s1", "双线2服", "600",
				"http://notify.example/pay");
		Intent next = shadowOf(game).getNextStartedActivity();
		// SDKPay.pay starts the pay centre from the calling activity rather than returning a view.
		assertEquals(STPayActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(STPayActivity.class, next).setup().get();
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static List<Map<String, String>> orders(String passport) {
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : server.orders())
			if (passport.equals(order.get("passport")))
				mine.add(order);
		return mine;
	}

	private static void payOnce(Activity a, final String passport) throws Exception {
		// The count is taken before the click, so an earlier order for this passport cannot
		// satisfy the wait.
		final int before = orders(passport).size();
		TestViews.clickText(screen(a), "立即付款");
		waitFor(() -> orders(passport).size() == before + 1);
	}

	@Test
	public void cardPaymentCarriesTheOrderAndTheTypedCard() throws Exception {
		STPayActivity pay = pay("card_user");
		// assertSame proves that the callback id carried into the pay activity maps back to the
		// very instance passed to pay.
		assertSame(callBack, STSDK.getCallBack(pay.getCallBackId()));
		TextView card = TestViews.findText(screen(pay), "骏网卡");
		// The option's text sits inside a row inside the types list, two parents up. Its position
		// lets performItemClick select it as a user tap would.
		ListView types = (ListView) card.getParent().getParent();
		int position = types.getPositionForView(card);
		types.performItemClick(card, position, position);
		assertTrue(TestViews.texts(screen(pay)).contains("卡号："));
		// The amount choices are posted to the main looper, so they appear only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		for (String value : new String[] { "10元", "20元", "30元", "50元", "100元", "200元" })
			assertTrue(value, TestViews.texts(screen(pay)).contains(value));
		SignInTest.field(screen(pay), "请输入卡号").setText("8888000011112222");
		SignInTest.field(screen(pay), "请输入密码").setText("pin-7788");
		payOnce(pay, "card_user");

		Map<String, String> order = orders("card_user").get(0);
		assertEquals("20001", order.get("uid"));
		assertEquals("6", order.get("rmb"));
		assertEquals("coin6", order.get("product_code"));
		assertEquals("双线2服", order.get("server_name"));
		assertEquals("600", order.get("product_coin"));
		assertEquals("http://notify.example/pay", order.get("notify_url"));
		assertEquals("JUNNET", order.get("bank_id"));
		assertEquals("8888000011112222", order.get("card_number"));
		// The password is never sent as typed; it is compared by encrypting "pin-7788" the same
		// way, which relies on encrypt giving the same output for the same input.
		assertEquals(STAESSecurity.encrypt("YOUR_PAYMENT_API_KEY", "pin-7788"), order.get("card_pwd"));
		// Status "1" is what every fresh, unpaid order carries in these tests.
		assertEquals("1", order.get("status"));
	}

	@Test
	public void alipayOrderReachesThePaymentServerUnpaid() throws Exception {
		STPayActivity pay = pay("ali_user");
		// No type is picked here, so the default method's order goes out with bankName "支付宝".
		assertTrue(TestViews.texts(screen(pay)).contains("6"));
		payOnce(pay, "ali_user");
		Map<String, String> order = orders("ali_user").get(0);
		assertEquals("支付宝", order.get("bankName"));
		assertEquals("七杀", order.get("game_name"));
		assertEquals("1", order.get("status"));
		// The result toast arrives only after the server answers the order.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("订单已提交，尚未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyListsThePassportsOrdersPageByPageAndBackReturns() throws Exception {
		// Another passport's order comes first, so the history must show only this passport's
		// records.
		payOnce(pay("other_user"), "other_user");
		STPayActivity pay = pay("history_user");
		// Eleven orders overflow a 10-record first page, which lets selecting the last row load
		// one more.
		for (int i = 0; i < 11; i++)
			payOnce(pay, "history_user");
		// Index 10 is the newest order. Marking it paid makes the newest-first history show "支付成功"
		// in row 0, while row 9 stays "支付中".
		server.setPaid(orders("history_user").get(10).get("orderId"));

		TestViews.clickText(screen(pay), "充值记录");
		final ListView list = listOf(screen(pay)); // the only list on the screen now
		waitFor(() -> list.getAdapter().getCount() == 10);
		STPayHistoryItemView newest = (STPayHistoryItemView) list.getAdapter().getItem(0);
		assertTrue(TestViews.texts(newest).contains("支付成功"));
		assertTrue(TestViews.texts((View) list.getAdapter().getItem(9)).contains("支付中"));
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 11);

		// The first "返回" only leaves the history for the pay centre's main page; the second
		// finishes the activity.
		TestViews.clickText(screen(pay), "返回");
		assertTrue(TestViews.texts(screen(pay)).contains("盛天支付中心"));
		assertFalse(pay.isFinishing());
		TestViews.clickText(screen(pay), "返回");
		assertTrue(pay.isFinishing());
	}

	/** A card view inflated from a layout (the AttributeSet constructor) pays; a history row built empty shows its record. */
	@Test
	public void payViewsBuiltByTheirOtherConstructorsWork() throws Exception {
		STPayActivity pay = pay("inflated_user");
		// The AttributeSet constructor still takes the order from the pay activity's context, so
		// the order goes out under "inflated_user".
		JunwangCardPayView card = new JunwangCardPayView(pay, Robolectric.buildAttributeSet().build());
		SignInTest.field(card, "请输入卡号").setText("8888000011113333");
		SignInTest.field(card, "请输入密码").setText("pin-1");
		card.payBtn.performClick();
		waitFor(() -> orders("inflated_user").size() == 1);
		assertEquals("8888000011113333", orders("inflated_user").get(0).get("card_number"));

		STPayHistory record = STPayHistory.getObjectFromJson("{\"orderId\":\"42\",\"status\":2,\"logTime\":\"2014-05-01\","
				+ "\"productName\":\"600游戏币\",\"bankName\":\"支付宝\",\"money\":\"6\"}");
		// A row built empty and filled with setData must show the same texts as one built with the
		// record directly.
		STPayHistoryItemView row = new STPayHistoryItemView(pay);
		row.setData(record);
		assertEquals(TestViews.texts(new STPayHistoryItemView(pay, record)), TestViews.texts(row));
	}

	private static ListView listOf(View v) {
		// The search is depth-first and returns the first ListView met, or null if there is none.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = listOf(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
