/*
 * Robolectric tests drive MainActivity's side menu with real clicks and check both the screen and
 * the values stored through SharedPreferenceHelper. Each test seeds "UPDATA_TIME" before building
 * a fresh activity with main(), because that timestamp decides whether start-up runs its own
 * version check and shows a dialog. Background answers come from the inherited server and
 * catalogue, so results are awaited with waitFor. The helpers at the end find the single queued
 * download, the next started activity and the featured list's rows, and tap sends a full touch
 * press.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.AboutUsActivity;
import com.android.haoyouduo.activity.FeedBackActivity;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.view.MenuView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvavia.suileyoo.gamecenter.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu of MainActivity: update check, update frequency, the two switches, about, feedback. */
public class MenuTest extends AppTest {

	/**
	 * Seeds and reads preferences through the same helper and application context that the app
	 * uses. Values saved here before main() are the ones the next activity reads.
	 */
	static SharedPreferenceHelper settings() {
		return SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup() takes a new activity through create, start and resume. A second call builds a
	 * separate instance that picks up any settings the first one changed.
	 */
	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The update dialog (view_dialog) once the version check has answered. */
	static AlertDialog updateDialog() {
		// The latest alert dialog may be stale or a different dialog, so it counts only if it is
		// showing and has a title view. Otherwise this returns null, which lets waitFor poll it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_title) != null ? d : null;
	}

	static JsonObject self() {
		// Finds the catalogue entry whose resPkgName is this app's own package. Returns null if
		// there is none, and callers that chain get() on the result would then throw.
		for (JsonElement e : catalogue.getAsJsonArray("apps"))
			if (e.getAsJsonObject().get("resPkgName").getAsString().equals(RuntimeEnvironment.getApplication().getPackageName()))
				return e.getAsJsonObject();
		return null;
	}

	@Test
	public void checkFromMenuFindsTheNewVersionAndUpdateQueuesIt() throws Exception {
		settings().saveLong("UPDATA_TIME", System.currentTimeMillis()); // just checked: no automatic check
		MainActivity main = main();
		main.findViewById(R.id.id_left_menu_check_version).performClick();
		// The version check answers asynchronously, so the test polls until the dialog shows.
		waitFor(() -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		// The title and the introduction come from the catalogue entry for this very package.
		assertEquals(self().get("resViewName").getAsString(), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText());
		assertEquals(self().get("resIntroduce").getAsString(), ((TextView) dialog.findViewById(R.id.tv_dialog_info)).getText());
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText());
		// Clicking "更新" must both close the dialog and hand the app to the download manager.
		TestViews.clickText(dialog.getWindow().getDecorView(), "更新");
		assertFalse(dialog.isShowing());
		// queued also proves that exactly one download was created by the click.
		DownloadItemModel queued = queued(main);
		assertEquals(main.getPackageName(), queued.getPackageName());
		assertEquals(self().get("resViewName").getAsString(), queued.getAppName());

		// once this version is installed the check finds nothing new and says so
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode =
				self().get("resVersionCode").getAsInt();
		// Once the installed versionCode equals the catalogue's resVersionCode, nothing is newer.
		// The answer is then a toast rather than a dialog, so the test waits on the toast text.
		main.findViewById(R.id.id_left_menu_check_version).performClick();
		waitFor(() -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void frequencyDialogSavesTheDaysTheAutomaticCheckWaits() throws Exception {
		// 2 × 24 × 3600 × 1000 = 172,800,000 ms, which is two days in milliseconds.
		long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		settings().saveLong("UPDATA_TIME", twoDaysAgo);
		MainActivity main = main(); // every day by default: checks at once and shows what it found
		// The daily default counts two days as overdue, so start-up checks at once and stores a
		// newer timestamp.
		assertTrue(settings().getLong("UPDATA_TIME", 0) > twoDaysAgo);
		waitFor(() -> updateDialog() != null);
		updateDialog().dismiss();

		main.findViewById(R.id.id_left_menu_update_frequency).performClick();
		Dialog frequency = ShadowDialog.getLatestDialog();
		assertTrue(frequency.isShowing());
		// The week option stores 7 under "UPDATA_FREQUENCY" and closes the dialog itself.
		frequency.findViewById(R.id.id_setting_update_frequence_week).performClick();
		assertEquals(7, settings().getInt("UPDATA_FREQUENCY", 1));
		assertFalse(frequency.isShowing());

		// With a 7-day interval, two days is too soon. The new activity leaves the timestamp
		// untouched, which shows no check ran.
		settings().saveLong("UPDATA_TIME", twoDaysAgo);
		main();
		assertEquals(twoDaysAgo, settings().getLong("UPDATA_TIME", 0));
	}

	@Test
	public void saveFlowSwitchKeepsIconsFromLoadingWithoutWifi() throws Exception {
		MainActivity main = main(); // on a mobile network, as the host starts
		// Before the switch is on, the first row's icon has no background set.
		ImageView icon = firstIcon(main);
		assertNull(icon.getBackground());
		// One click both persists SAVE_FLOW_MODLE as true and swaps the switch to its "on" image.
		main.findViewById(R.id.id_save_flow_modle).performClick();
		assertTrue(settings().getBolean(MenuView.SAVE_FLOW_MODLE, false));
		assertEquals(R.drawable.ic_menu_net_model_on, shadowOf(((ImageView) main.findViewById(R.id.ic_menu_network_switch)).getDrawable()).getCreatedFromResId());

		// A new activity reads the saved mode, so the first icon shows default_gray_bg instead of
		// a loaded picture.
		main = main();
		icon = firstIcon(main);
		assertEquals(R.drawable.default_gray_bg, shadowOf(icon.getBackground()).getCreatedFromResId());
		// the new menu's switch follows the setting when the pane opens
		SlidingPaneLayout pane = (SlidingPaneLayout) main.findViewById(R.id.sliding_pane_layout);
		// The head icon opens the pane, but SlidingPaneLayout moves by scroller. Forty steps of 16
		// ms plus computeScroll (640 ms in all) carry the slide to its end.
		main.findViewById(R.id.id_main_head_image_icon).performClick();
		for (int frame = 0; frame < 40; frame++) { // the slide, frame by frame
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pane.computeScroll();
		}
		assertTrue(pane.isOpen());
		// The switch in the new menu is refreshed from the setting once the pane is open.
		assertEquals(R.drawable.ic_menu_net_model_on, shadowOf(((ImageView) main.findViewById(R.id.ic_menu_network_switch)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void downloadRemindSwitchDecidesWhetherDownloadsAskFirst() throws Exception {
		settings().saveLong("UPDATA_TIME", System.currentTimeMillis()); // no automatic check's dialog
		MainActivity main = main();
		ListView list = featured(main);
		tap(list.getChildAt(0).findViewById(R.id.details_download_btn)); // not on Wi-Fi
		// With the reminder on, the tap only asks a question (str_save_flow_modle_tip) and queues
		// nothing yet.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.str_save_flow_modle_tip), ((TextView) ask.findViewById(R.id.tv_dialog_info)).getText());
		assertTrue(DownloadManager.getInstance(main).getDownloadItem().isEmpty());

		// The stored default is true, so reading false proves the click switched the reminder off.
		main.findViewById(R.id.layout_download_remind).performClick();
		assertFalse(settings().getBolean(MenuView.DOWNLOAD_REMIND, true));
		assertEquals(R.drawable.ic_menu_net_model_off, shadowOf(((ImageView) main.findViewById(R.id.iv_download_switch)).getDrawable()).getCreatedFromResId());
		// Resetting the recorded dialogs makes the later null mean that no new question appeared.
		ShadowAlertDialog.reset();
		tap(list.getChildAt(1).findViewById(R.id.details_download_btn));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The second row's button shows "  0%" (two leading spaces) straight away. queued then
		// confirms that only this download exists, since the first row's never started.
		assertEquals("  0%", ((TextView) list.getChildAt(1).findViewById(R.id.details_download_btn)).getText());
		queued(main);
	}

	@Test
	public void tickingNotAgainInTheDownloadQuestionStopsIt() throws Exception {
		settings().saveLong("UPDATA_TIME", System.currentTimeMillis()); // no automatic check's dialog
		ListView list = featured(main());
		tap(list.getChildAt(0).findViewById(R.id.details_download_btn)); // not on Wi-Fi
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ask.findViewById(R.id.checkbox)).performClick();
		TestViews.clickText(ask.getWindow().getDecorView(), "取消");
		ShadowAlertDialog.reset();
		tap(list.getChildAt(1).findViewById(R.id.details_download_btn));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.id_left_menu_about_us).performClick();
		AboutUsActivity about = next(main, AboutUsActivity.class);
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		// The version label is "版本号：" followed by the versionName the package manager reports.
		assertEquals("版本号：" + version, ((TextView) about.findViewById(R.id.about_us_version)).getText());
	}

	@Test
	public void feedbackRefusesBadInputAndPostsWhatWasTyped() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.id_left_feedback).performClick();
		FeedBackActivity feedback = next(main, FeedBackActivity.class);
		// Only the submission this test makes is checked, counted from the server's earlier total.
		final int before = server.feedback().size();
		EditText description = (EditText) feedback.findViewById(R.id.edit_suguestion);
		EditText contact = (EditText) feedback.findViewById(R.id.edit_contact);
		View commit = feedback.findViewById(R.id.btn_commit);
		// Empty input is refused with a toast before any contact check.
		commit.performClick();
		assertEquals(feedback.getString(R.string.feed_back_suguestion_toast), ShadowToast.getTextOfLatestToast());
		description.setText("下载到一半就停了");
		// The contact text is checked against the selected contact type, and "qq12345" is refused.
		contact.setText("qq12345"); // QQ is the default contact type
		commit.performClick();
		assertEquals(feedback.getString(R.string.feed_back_suguestion_avaliable_QQ_no), ShadowToast.getTextOfLatestToast());
		// Switching to the phone type and typing "12345" is refused too, and none of the refusals
		// finish the screen.
		feedback.findViewById(R.id.text_contact_phone).performClick();
		contact.setText("12345");
		commit.performClick();
		assertEquals(feedback.getString(R.string.feed_back_suguestion_avaliable_phone_no), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// The question type chosen here is the one posted as qtype "2".
		feedback.findViewById(R.id.text_product_function).performClick();
		contact.setText("13800138000");
		commit.performClick();
		assertTrue(feedback.isFinishing());
		// The activity finishes on commit, but the success toast appears only after the server
		// answers.
		waitFor(() -> feedback.getString(R.string.feed_back_commit_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, server.feedback().size()); // the refused ones sent nothing
		Map<String, String> sent = server.feedback().get(before);
		assertEquals("2", sent.get("qtype"));
		assertEquals("下载到一半就停了", sent.get("qdescription"));
		// The contact is sent with the "手机:" prefix of the phone type, and remark carries
		// Build.BRAND.
		assertEquals("手机:13800138000", sent.get("contact"));
		assertEquals(Build.BRAND, sent.get("remark"));
	}

	/** The activity the last click started, made and shown. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the recorded intent. Building the activity from that
		// same intent hands over its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The one item given to the download manager, waiting, loading or done. */
	static DownloadItemModel queued(Context c) {
		// Pending items and completed ones are merged, since a fast download may already have
		// moved to the succeeded map. Exactly one item is required across both.
		List<DownloadItemModel> items = new ArrayList<DownloadItemModel>(DownloadManager.getInstance(c).getDownloadItem());
		items.addAll(DownloadManager.getInstance(c).getDownloadSuccedItems().values());
		assertEquals(1, items.size());
		return items.get(0);
	}

	static void tap(View v) {
		// The down and up events land at (1, 1), inside the view, so the touch handling behind the
		// button sees a whole press rather than a bare performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static ListView featured(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		// Rows load asynchronously, so the test waits for a non-empty adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Without this idle, getChildAt(0) would still be null because the list has not laid out
		// its children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the rows out
		return list;
	}

	static ImageView firstIcon(MainActivity main) throws Exception {
		return (ImageView) featured(main).getChildAt(0).findViewById(R.id.id_listview_app_icon);
	}
}
