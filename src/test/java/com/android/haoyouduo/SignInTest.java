/*
 * Drives the SDK's sign-in screen opened from the side menu, its phone registration, and the app's
 * own MeActivity against the test server's account store. Fields are found by their hint text and
 * buttons by their label, searched through each window's decor view. A successful SDK sign-in is
 * read from the latest toast, which must be "200;" followed by the JSON that user() builds from
 * the server's accounts, so the expected uid always comes from the server. Each test registers its
 * own name or phone number, so no test depends on accounts another one made.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.haoyouduo.activity.MeActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.suileyoo.opensdk.user.activity.STMeActivity;
import com.valvavia.suileyoo.gamecenter.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SDK's sign-in from the side menu, phone registration, and the app's own MeActivity. */
public class SignInTest extends AppTest {

	/** Taps the side menu's user name and opens the screen SDKUser.login starts. */
	private static STMeActivity openSignIn(MainActivity main) {
		// Clicking the user name in the side menu starts STMeActivity. The shadow only records the
		// intent, which is checked and then built into the real screen.
		main.findViewById(R.id.id_left_menu_user).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(STMeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(STMeActivity.class, next).setup().get();
	}

	/**
	 * Depth-first search for the first EditText whose hint equals the given text exactly; it
	 * returns null when nothing matches. String.valueOf turns a missing hint into "null", so
	 * fields without a hint never match a real one. Exact matching also keeps "密码" from matching
	 * "请输入密码".
	 */
	static EditText field(View v, String hint) {
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = field(((ViewGroup) v).getChildAt(i), hint);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View screen(Activity a) {
		// The decor view is the root of the window's whole view tree, so searches started there
		// also reach views outside the content layout.
		return a.getWindow().getDecorView();
	}

	private static void submit(Activity a, String name, String password, String button) {
		field(screen(a), "用户名").setText(name);
		// MeActivity's password field is hinted "请输入密码" while the SDK screen's field is hinted
		// "密码", so the hint is chosen by the activity's type.
		field(screen(a), a instanceof MeActivity ? "请输入密码" : "密码").setText(password);
		TestViews.clickText(screen(a), button);
	}

	private static String user(String passport) {
		// Builds the JSON the toast is expected to carry, uid first and then passport. It returns
		// null while the passport is not registered, which lets tests wait for a registration to
		// reach the server.
		for (Map<String, String> account : server.accounts())
			if (account.get("passport").equals(passport))
				return "{\"uid\":\"" + account.get("uid") + "\",\"passport\":\"" + passport + "\"}";
		return null;
	}

	@Test
	public void quickRegisterThenLoginHandTheUserToTheMenusCallback() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final STMeActivity register = openSignIn(main);
		submit(register, "player1", "secret1", "快速注册");
		// A successful registration finishes the screen, and the menu's callback toasts the result
		// code and the user.
		waitFor(() -> register.isFinishing());
		assertEquals("200;" + user("player1"), ShadowToast.getTextOfLatestToast());

		// Clearing the toasts means the login check cannot pass on the registration's toast.
		ShadowToast.reset();
		final STMeActivity login = openSignIn(main);
		submit(login, "player1", "secret1", "立即登陆");
		waitFor(() -> login.isFinishing());
		assertEquals("200;" + user("player1"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusalsKeepTheScreenOpenWithTheReason() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		STMeActivity me = openSignIn(main);
		// Empty fields are refused on the spot: the error is set on the field itself and the same
		// screen stays usable for the next submit.
		submit(me, "", "secret2", "快速注册");
		assertEquals("请输入用户名", String.valueOf(field(screen(me), "用户名").getError()));
		submit(me, "player2", "", "立即登陆");
		assertEquals("请输入密码", String.valueOf(field(screen(me), "密码").getError()));

		submit(me, "player2", "secret2", "快速注册");
		// Waits both for the account to exist on the server and for the toast. The screen closed
		// on success, so a new one is opened for the next submits.
		waitFor(() -> user("player2") != null && ShadowToast.shownToastCount() > 0);
		ShadowToast.reset();
		me = openSignIn(main);
		submit(me, "player2", "wrong", "立即登陆");
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Registering a name that already exists is refused with its own toast, and the screen
		// stays open.
		submit(me, "player2", "secret2", "快速注册");
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(me.isFinishing());
	}

	@Test
	public void phoneRegistrationNeedsTheIssuedCode() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final STMeActivity me = openSignIn(main);
		// Switches the screen to the phone form. Registration stays disabled until a code is
		// entered.
		TestViews.clickText(screen(me), "用手机号注册更安全");
		EditText phone = field(screen(me), "手机号(用于接收验证短信)");
		EditText code = field(screen(me), "输入短信中的数字");
		TextView regist = TestViews.findText(screen(me), "注册");
		assertFalse(regist.isEnabled());

		phone.setText("13800000001");
		field(screen(me), "密码").setText("secret3");
		TestViews.clickText(screen(me), "获取验证码");
		// Waits for the server to issue a code and for the countdown text "59" to appear. While
		// counting down, that button is disabled.
		waitFor(() -> server.smsCode("13800000001") != null && TestViews.findText(screen(me), "59") != null);
		assertFalse(TestViews.findText(screen(me), "59").isEnabled());

		// A two-digit code keeps registration disabled, so it is enabled only for a full-length
		// code.
		code.setText("12");
		assertFalse(regist.isEnabled());
		String issued = server.smsCode("13800000001");
		// Picks a six-digit code that always differs from the issued one: 654321 when the issued
		// code is 123456, and 123456 otherwise.
		code.setText(issued.equals("123456") ? "654321" : "123456");
		assertTrue(regist.isEnabled());
		regist.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The issued code registers the phone number as the passport and finishes the screen.
		code.setText(issued);
		regist.performClick();
		waitFor(() -> me.isFinishing());
		assertEquals("200;" + user("13800000001"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void meActivityRegistersAndLogsIn() throws Exception {
		STApplication app = (STApplication) RuntimeEnvironment.getApplication();
		// Built with an empty intent, so the screen opens with no extras. Its button labels come
		// from the library's own R class.
		final MeActivity register = Robolectric.buildActivity(MeActivity.class, new Intent()).setup().get();
		// Clicking "注册" switches the form to registration before the fields are filled.
		TestViews.clickText(screen(register), "注册");
		submit(register, "player4", "secret4", app.getString(com.android.loadstar.R.string.str_regist));
		waitFor(() -> register.isFinishing());
		// After registering, the application holds the new user, read through getUser_2.
		assertEquals("player4", app.getUser_2().getPassport());

		app.setUser(null); // as after a restart: the user is kept in memory only
		final MeActivity login = Robolectric.buildActivity(MeActivity.class, new Intent()).setup().get();
		submit(login, "player4", "wrong", app.getString(com.android.loadstar.R.string.str_login));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
		// A wrong password is toasted and the screen stays open; the right password finishes it
		// and sets the user again.
		submit(login, "player4", "secret4", app.getString(com.android.loadstar.R.string.str_login));
		waitFor(() -> login.isFinishing());
		assertNotNull(app.getUser_2());
		assertEquals("player4", app.getUser_2().getPassport());
	}
}
