/*
 * Robolectric tests check MainActivity's category and ranking tabs against expectations computed
 * from the catalogue. categories() filters categories by a key, ranked() turns them into app names
 * sorted by resDwCount from highest to lowest, and names() reads the App items a list shows.
 * Rankings are found by walking the view tree for RankingView instances, the game ranking first
 * and the app ranking second. Failure tests point the "appstore.server" property at a bad address
 * and always restore server.url() in finally, so later tests still reach the server.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.AppListActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Category;
import com.android.haoyouduo.view.category.CategoryListItemViewV2;
import com.android.haoyouduo.view.ranking.RankingView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvavia.suileyoo.gamecenter.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bottom tabs 分类 (CategoryView_V2 → AppListActivity) and 排行 (RankingView TYPE_GAME/TYPE_APP). */
public class RankingTest extends AppTest {

	/** The stand-in's categories whose key ("kind", "typeId") has the value. */
	private static List<JsonObject> categories(String key, String value) {
		// Keeps the categories whose key holds exactly the given string, in catalogue order.
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement c : catalogue.getAsJsonArray("categories"))
			if (c.getAsJsonObject().get(key).getAsString().equals(value))
				out.add(c.getAsJsonObject());
		return out;
	}

	/** The names of the apps of those categories, most downloaded first (the stand-in's rank). */
	private static List<String> ranked(String key, String value) {
		// The typeIds of the matching categories select the apps whose resType is one of them.
		List<String> types = new ArrayList<String>();
		for (JsonObject c : categories(key, value))
			types.add(c.get("typeId").getAsString());
		List<JsonObject> apps = new ArrayList<JsonObject>();
		for (JsonElement a : catalogue.getAsJsonArray("apps"))
			if (types.contains(a.getAsJsonObject().get("resType").getAsString()))
				apps.add(a.getAsJsonObject());
		Collections.sort(apps, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				// b is compared before a, which puts the higher resDwCount first. Collections.sort
				// is stable, so equal counts keep catalogue order.
				return Long.compare(b.get("resDwCount").getAsLong(), a.get("resDwCount").getAsLong());
			}
		});
		List<String> names = new ArrayList<String>();
		for (JsonObject a : apps)
			names.add(a.get("resViewName").getAsString());
		return names;
	}

	/** The names the list holds, in its order (the pull header is item 0). */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// getCount includes the pull header and the footer, so only App items are kept.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof App)
				names.add(((App) list.getItemAtPosition(i)).getResViewName());
		return names;
	}

	private static List<RankingView> rankings(View v, List<RankingView> out) {
		// A RankingView is collected without being searched inside, and the views are listed in
		// tree order.
		if (v instanceof RankingView)
			out.add((RankingView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rankings(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Scrolls to the bottom and taps the footer; the view asks for the next page 2 s later. */
	private static void loadMore(ListView list) {
		// The last position is the footer. A 100 ms idle lays it out before its hint text is
		// tapped.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		FeaturedTest.tap(list, list.getContext().getString(R.string.xlistview_footer_hint_normal));
		idle(2);
	}

	/** The game ranking's list on the main screen, with its first page shown. */
	private static ListView gameRanking(MainActivity main) throws Exception {
		main.findViewById(R.id.id_tab_btn_ranking).performClick();
		final ListView list = (ListView) rankings(main.getWindow().getDecorView(), new ArrayList<RankingView>())
				.get(0).findViewById(R.id.id_xlist);
		waitFor(() -> names(list).size() > 0);
		return list;
	}

	private static int badge(ListView list, int row) {
		// Position 0 is the pull header, hence row + 1. A fresh row is built, and a hidden badge
		// is reported as 0.
		ImageView b = (ImageView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.ranking_subimage);
		return b.getVisibility() == View.VISIBLE ? shadowOf(b.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void aCategoryOpensItsApps() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_btn_category).performClick();
		final ListView rows = (ListView) main.findViewById(R.id.id_listview);
		waitFor(() -> rows.getChildCount() > 0);
		List<JsonObject> games = categories("kind", "game");
		String second = games.get(1).get("typeName").getAsString(), type = games.get(1).get("typeId").getAsString();
		// Each row holds two categories, so 5 categories give (5 + 1) / 2 = 3 rows, the last with
		// an empty right half.
		assertEquals((games.size() + 1) / 2, rows.getCount());
		List<String> shown = TestViews.texts(rows);
		// A row's texts run left name, left count, right name, right count, so index 2 is the
		// second category and index 3 its "N款" count.
		assertEquals(second, shown.get(2));
		assertEquals(ranked("typeId", type).size() + "款", shown.get(3));

		// the right half of the first row is the second category; the empty half of an odd last row opens nothing
		rows.getChildAt(rows.getCount() - 1).findViewById(R.id.right_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		rows.getChildAt(0).findViewById(R.id.right_layout).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), open.getComponent().getClassName());

		AppListActivity list = Robolectric.buildActivity(AppListActivity.class, open).setup().get();
		assertTrue(TestViews.texts(list.findViewById(R.id.id_head_view)).contains(second));
		final ListView apps = (ListView) list.findViewById(R.id.id_xlist);
		waitFor(() -> names(apps).size() > 0);
		// The category's list shows exactly its apps in the same download order.
		assertEquals(ranked("typeId", type), names(apps));
		list.findViewById(R.id.id_head_btn).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theGameRankingListsGamesInRankOrderAndLoadsMorePages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_btn_ranking).performClick();
		final ListView list = (ListView) rankings(main.getWindow().getDecorView(), new ArrayList<RankingView>())
				.get(0).findViewById(R.id.id_xlist);
		waitFor(() -> names(list).size() > 0);
		List<String> games = ranked("kind", "game");
		// The first page holds 20 apps.
		assertEquals(games.subList(0, 20), names(list));
		// Only the top three rows show a badge.
		assertEquals(R.drawable.ranking_one, badge(list, 0));
		assertEquals(R.drawable.ranking_two, badge(list, 1));
		assertEquals(R.drawable.ranking_three, badge(list, 2));
		assertEquals(0, badge(list, 3));

		// the footer loads the next page two seconds later, until the server says state 4
		for (int page = 2; page <= 3; page++) {
			loadMore(list);
			final int n = Math.min(games.size(), page * 20);
			waitFor(() -> names(list).size() == n);
		}
		assertEquals(games, names(list));
		// One request past the end answers with a toast and adds nothing.
		loadMore(list);
		waitFor(() -> "已经是最后一页啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(games.size(), names(list).size());

		// List position 2 is the second app, since the header takes position 0. Its id travels as
		// "key_id_resource".
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((App) list.getItemAtPosition(2)).getId(), detail.getLongExtra("key_id_resource", -1));
	}

	@Test
	public void theAppRankingPullsDownToStartAgainFromPageOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_btn_ranking).performClick();
		// Tapping the "应用排行" text switches tabs, and the app ranking is the second RankingView
		// found.
		FeaturedTest.tap(main.getWindow().getDecorView(), "应用排行");
		final ListView list = (ListView) rankings(main.getWindow().getDecorView(), new ArrayList<RankingView>())
				.get(1).findViewById(R.id.id_xlist);
		waitFor(() -> names(list).size() > 0);
		final List<String> apps = ranked("kind", "app");
		assertEquals(apps.subList(0, 20), names(list));
		loadMore(list);
		// A single extra page must bring every app, so this expects at most 40 app-kind entries.
		waitFor(() -> names(list).size() == apps.size());

		// a finger pulls the list down from its top and lets go: two seconds later page 1 replaces the list
		list.setSelection(0);
		idle(1);
		// Six events at x 100 run y from 20 to 320 in steps of 60: a down, four moves, then an up.
		// That is a 300-pixel pull from the top.
		for (int i = 0; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 20 + i * 60, 0));
		// while it waits, a tap on the pulled header or on a row opens nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		// The refresh fires 2 s after release, and page 1's 20 names replace the longer list.
		idle(2);
		waitFor(() -> names(list).size() == 20);
		assertEquals(apps.subList(0, 20), names(list));
	}

	@Test
	public void aFailedRankingLoadShowsTheTipAndATapOnItRetries() throws Exception {
		// Port 1 on the loopback address gets no answer, so the first ranking load fails and shows
		// the reload tip.
		System.setProperty("appstore.server", "http://127.0.0.1:1");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.id_tab_btn_ranking).performClick();
			final View page = rankings(main.getWindow().getDecorView(), new ArrayList<RankingView>()).get(0);
			final String reload = main.getString(R.string.reload);
			waitFor(() -> TestViews.findText(page, reload) != null);
			System.setProperty("appstore.server", server.url());
			((View) TestViews.findText(page, reload).getParent()).performClick();
			final ListView list = (ListView) page.findViewById(R.id.id_xlist);
			waitFor(() -> names(list).size() > 0);
			assertEquals(ranked("kind", "game").subList(0, 20), names(list));
		} finally {
			System.setProperty("appstore.server", server.url());
		}
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainByTheNextOrOnReturn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = gameRanking(main);
		final View page = rankings(main.getWindow().getDecorView(), new ArrayList<RankingView>()).get(0);
		final String reload = main.getString(R.string.reload);
		// The "/page" suffix makes the next page request fail, so the reload tip shows and the
		// list keeps its 20 names.
		System.setProperty("appstore.server", server.url() + "/page");
		try {
			loadMore(list);
			waitFor(() -> TestViews.findText(page, reload) != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
		assertEquals(20, names(list).size());
		// The next footer tap asks for page 2 again, bringing 40.
		loadMore(list);
		waitFor(() -> names(list).size() > 20);
		assertEquals(ranked("kind", "game").subList(0, 40), names(list));
		// a failed last page comes on a return to this ranking
		System.setProperty("appstore.server", server.url() + "/page");
		try {
			loadMore(list);
			waitFor(() -> TestViews.findText(list, main.getString(R.string.xlistview_footer_hint_normal)) != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
		// Leaving this ranking and coming back makes it request the page it is missing.
		FeaturedTest.tap(main.getWindow().getDecorView(), "应用排行");
		FeaturedTest.tap(main.getWindow().getDecorView(), "游戏排行");
		waitFor(() -> names(list).size() > 40);
		assertEquals(ranked("kind", "game"), names(list));
	}

	@Test
	public void aRowBuiltWhileItsAppDownloadsInstallsItAndAClosedScreenLetsGoOfItsRows() throws Exception {
		// Holding files keeps the download in progress, so rows show a percentage rather than
		// "安装".
		server.holdFiles();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		View row = gameRanking(first.get()).getChildAt(1);
		row.findViewById(R.id.id_ranking_listview_item_button).performClick();
		DetailTest.acceptReminder();
		// While its download runs, the tapped row is registered as a download listener.
		assertTrue(DetailTest.listeners().contains(row));

		// A second screen's row for the same app picks up the download already in progress.
		final TextView label = (TextView) gameRanking(Robolectric.buildActivity(MainActivity.class).setup().get())
				.getChildAt(1).findViewById(R.id.id_ranking_listview_item_button);
		assertTrue(label.getText().toString().endsWith("%"));
		// Destroying the first screen removes its rows from the listeners.
		first.pause().stop().destroy();
		assertFalse(DetailTest.listeners().contains(row));

		server.releaseFiles();
		waitFor(() -> label.getText().toString().equals("安装"));
		// The install intent raised when the download finishes is consumed first, so the label's
		// click must raise a second one with the same data.
		Intent installer = DownloadTest.nextInstall();
		label.performClick();
		assertEquals(installer.getData(), DownloadTest.nextInstall().getData());
	}

	@Test
	public void aCategoryRowWithoutItsCategoryWaitsForOne() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// A row can be built without a category and filled later through setData.
		CategoryListItemViewV2 row = new CategoryListItemViewV2(screen, (Category) null);
		row.setData(new Gson().fromJson(categories("kind", "game").get(0), Category.class));
		assertTrue(TestViews.texts(row).contains(categories("kind", "game").get(0).get("typeName").getAsString()));
	}
}
