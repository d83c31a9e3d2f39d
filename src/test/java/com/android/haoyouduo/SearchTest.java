/*
 * Drives the search screen end to end through Robolectric and checks what its requests against the
 * test server produce. Each test types a keyword into the main screen's head, checks the intent
 * that search fires and builds a SearchActivity from it. Expected results are never written into
 * the tests: catalogueNames recomputes them from the catalogue JSON, and names reads the rows the
 * list shows. Both are sorted before comparing, so only the set of apps is checked and not their
 * order. Failures are produced by moving the "appstore.server" system property under "/page", and
 * each test that does so puts it back in a finally block so later code sees the working address.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.SearchActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.HotWord;
import com.android.haoyouduo.view.hotword.HotWordView;
import com.android.haoyouduo.view.hotword.HotwordListItemView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvavia.suileyoo.gamecenter.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/** Types the keyword into the main screen's head and taps search: the SearchActivity it starts. */
	private static SearchActivity searchFromMain(String keyword) {
		// The main screen is built through its whole lifecycle so that its head views exist. Only
		// the intent it fires is used afterwards.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.id_search_text)).setText(keyword);
		main.findViewById(R.id.id_search_btn).performClick();
		// In Robolectric, clicking search does not start the next screen; the shadow only records
		// the intent. The intent is checked and then used to build the real SearchActivity, so
		// that screen receives whatever the main screen put into it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
	}

	private static List<String> names(ListView list) {
		// The list carries a header and a footer, so its adapter is a HeaderViewListAdapter.
		// Unwrapping it leaves only App rows with zero-based positions. The wrapped adapter is
		// offset by the header, which is why the tests click position 1 to reach the first name.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			out.add(((App) rows.getItem(i)).getResViewName());
		return out;
	}

	private static List<String> sorted(List<String> names) {
		// Sorts a copy, so the caller's list is left untouched and comparisons ignore the order in
		// which the server answers or the list shows its rows.
		List<String> out = new ArrayList<String>(names);
		Collections.sort(out);
		return out;
	}

	/** The catalogue's apps whose name or introduction holds the keyword, by name. */
	private static List<String> catalogueNames(String keyword) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : catalogue.getAsJsonArray("apps")) {
			JsonObject a = e.getAsJsonObject();
			// The three fields are joined and searched as one string. A keyword that runs across
			// the end of one field and the start of the next therefore also counts, and an empty
			// keyword matches every app.
			if ((a.get("resViewName").getAsString() + a.get("resName").getAsString() + a.get("resIntroduce").getAsString())
					.contains(keyword))
				out.add(a.get("resViewName").getAsString());
		}
		// Sorted so the result can be compared directly with sorted(names(list)).
		return sorted(out);
	}

	@Test
	public void hotWordsInRowsAndATapSearchesIt() throws Exception {
		// An empty keyword opens search on the hot-word panel rather than on results. The
		// back-press checks at the end of this test rely on that panel being there to return to.
		final SearchActivity search = searchFromMain("");
		final LinearLayout rows = (LinearLayout) search.findViewById(R.id.hot_word_container);
		// Hot words arrive from the server asynchronously, so the container is still empty right
		// after setup.
		waitFor(() -> rows.getChildCount() > 0);
		List<String> words = new ArrayList<String>();
		for (JsonElement e : catalogue.getAsJsonArray("hotWords"))
			words.add(e.getAsString());
		// Unlike the results, hot words are compared in order: the rows' texts must equal the
		// catalogue's hotWords array exactly. The next check requires them to be spread over more
		// than one child row.
		assertEquals(words, TestViews.texts(rows));
		assertTrue(rows.getChildCount() > 1);

		TestViews.clickText(rows, "三国");
		// Idling the main looper runs the main-thread work that the tap posted, before the results
		// list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) search.findViewById(R.id.search_results_list);
		waitFor(() -> names(list).size() > 0);
		assertEquals(catalogueNames("三国"), sorted(names(list)));
		// The keyword label wraps the tapped word in ASCII double quotes, and the word is also
		// copied into the search box.
		assertEquals("\"三国\"", ((TextView) search.findViewById(R.id.search_result_keyword)).getText().toString());
		assertEquals("三国", ((EditText) search.findViewById(R.id.id_search_text)).getText().toString());

		// another keyword replaces the list; an empty one gets the toast and leaves it
		((EditText) search.findViewById(R.id.id_search_text)).setText("飞车");
		search.findViewById(R.id.id_search_btn).performClick();
		// The wait ends only when the list holds exactly the "飞车" matches, so any "三国" rows left
		// behind would keep it waiting.
		waitFor(() -> sorted(names(list)).equals(catalogueNames("飞车")));
		((EditText) search.findViewById(R.id.id_search_text)).setText("");
		search.findViewById(R.id.id_search_btn).performClick();
		// Idling a second of main-looper time lets delayed work run. Only then are the toast and
		// the unchanged "飞车" list checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(catalogueNames("飞车"), sorted(names(list)));

		// back: results -> hot words -> closed
		search.onBackPressed();
		LinearLayout container = (LinearLayout) search.findViewById(R.id.id_search_view_container);
		// The first back swaps the results for a HotWordView in the container's first slot and
		// keeps the screen open. Only the second back finishes it.
		assertTrue(container.getChildAt(0) instanceof HotWordView);
		assertTrue(!search.isFinishing());
		search.onBackPressed();
		assertTrue(search.isFinishing());
	}

	@Test
	public void aKeywordListsTheMatchingAppsWithTheirCountTwentyAPage() throws Exception {
		SearchActivity search = searchFromMain("游戏");
		final ListView list = (ListView) search.findViewById(R.id.search_results_list);
		TextView count = (TextView) search.findViewById(R.id.search_result_count);
		List<String> expected = catalogueNames("游戏");
		waitFor(() -> names(list).size() > 0);
		// The first page holds exactly 20 rows, yet the count label shows the total number of
		// matches. With 47 matches, for example, it reads "搜索结果 ( 47 ) " with the trailing space.
		assertEquals(20, names(list).size());
		assertEquals("搜索结果 ( " + expected.size() + " ) ", count.getText().toString());

		// Assumes that "游戏" matches more than 40 catalogue apps and no more than 60. With 47
		// matches the footer clicks take the list from 20 to 40 and then to 47.
		for (int loaded : new int[] { 40, expected.size() }) {
			// The last position of the wrapping adapter is the footer; clicking its view asks for
			// the next page. Two seconds of idle time let delayed work run.
			View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			footer.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor(() -> names(list).size() >= loaded);
			// The wait accepts any count of at least the target, and the exact check then catches
			// a page that added too many rows.
			assertEquals(loaded, names(list).size());
		}
		// Once the last page is in, the list holds every match exactly once, since sorted lists
		// compare equal only with the same multiset of names.
		assertEquals(expected, sorted(names(list)));

		// Position 1 is the first app because position 0 is the header. The row's first text must
		// be that app's name.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(names(list).get(0), TestViews.texts(row).get(0));
		list.performItemClick(row, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the clicked App as a serializable extra under "data_app".
		assertEquals(names(list).get(0), ((App) detail.getSerializableExtra("data_app")).getResViewName());

		// opened with a keyword there are no hot words to go back to
		search.onBackPressed();
		assertTrue(search.isFinishing());
	}

	@Test
	public void noMatchSaysSoAndAFailedSearchOffersRetry() throws Exception {
		// A keyword that matches nothing. The list's empty view shows the not-found text, the
		// count reads 0, and the empty view's progress indicator is INVISIBLE rather than GONE.
		SearchActivity none = searchFromMain("没有这个词");
		final View empty = ((ListView) none.findViewById(R.id.search_results_list)).getEmptyView();
		waitFor(() -> TestViews.findText(empty, "没有找到相关应用") != null);
		assertEquals("搜索结果 ( 0 ) ", ((TextView) none.findViewById(R.id.search_result_count)).getText().toString());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.id_error_progress).getVisibility());

		// the stand-in answers 404 under /page/
		System.setProperty("appstore.server", server.url() + "/page");
		// Declared final outside the try so that the lambdas and the code after finally can use
		// it. It is assigned only inside the try.
		final SearchActivity search;
		try {
			search = searchFromMain("三国");
			// The failure text lives in the list's empty view, so the search covers the whole
			// container.
			waitFor(() -> TestViews.findText(search.findViewById(R.id.id_search_view_container), "加载失败，点击重试") != null);
		} finally {
			// Restored before the retry so that the retry reaches the working address; it is also
			// restored if the wait throws.
			System.setProperty("appstore.server", server.url());
		}
		final ListView list = (ListView) search.findViewById(R.id.search_results_list);
		// Clicking the empty view repeats the same keyword, now against the working address.
		list.getEmptyView().performClick();
		waitFor(() -> sorted(names(list)).equals(catalogueNames("三国")));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainByTheNext() throws Exception {
		final SearchActivity search = searchFromMain("游戏");
		final ListView list = (ListView) search.findViewById(R.id.search_results_list);
		waitFor(() -> names(list).size() > 0);
		// The retry label is read from resources, so it matches the footer whatever the string
		// holds.
		final String reload = search.getString(R.string.reload);
		// the stand-in answers 404 under /page/
		System.setProperty("appstore.server", server.url() + "/page");
		try {
			// The footer is clicked while requests fail. The wait below ends when the reload label
			// appears anywhere in the container.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor(() -> TestViews.findText(search.findViewById(R.id.id_search_view_container), reload) != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
		// The failed page leaves the first 20 rows as they were, with none added or lost.
		assertEquals(20, names(list).size());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> names(list).size() > 20);
		// The same footer, clicked once the address is back, loads exactly 40 rows. This shows the
		// failed page was asked for again rather than skipped.
		assertEquals(40, names(list).size());
	}

	@Test
	public void aHotWordTakesItsColour() throws Exception {
		HotWord word = new HotWord();
		word.setTextLink("三国");
		word.setTextColor("#FF3300");
		// The row is built directly on a bare Activity, so no server is involved. The text colour
		// must equal the parsed value of the hex string.
		HotwordListItemView row = new HotwordListItemView(Robolectric.buildActivity(Activity.class).setup().get(), word);
		assertEquals(Color.parseColor("#FF3300"), ((TextView) row.findViewById(R.id.id_hotword_item_text)).getCurrentTextColor());
	}

	@Test
	public void aScannedAddressLeavesTheScreenFreeWhileItsServerIsSlow() throws Exception {
		final SearchActivity search = searchFromMain("");
		search.findViewById(R.id.id_head_downloadmanager_img).performClick();
		// The head's download-manager image starts an activity for a result. Its recorded intent
		// is needed so that a result can be delivered back to it.
		Intent scanner = shadowOf(search).getNextStartedActivityForResult().intent;
		String address;
		// a server that takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			address = "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/page/101";
			long start = System.currentTimeMillis();
			shadowOf(search).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", address));
			// receiveResult must return within 3 seconds, so handling the scanned address may not
			// hold the main thread while waiting on that server.
			assertTrue(System.currentTimeMillis() - start < 3000);
		}
		// once it is gone, the address opens in the browser
		final Intent[] browser = new Intent[1];
		// The one-element array lets the lambda hand back the intent it polled.
		// getNextStartedActivity consumes each intent, so intents that are not views are skipped.
		waitFor(() -> (browser[0] = shadowOf(search).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(browser[0].getAction()));
		assertEquals(address, browser[0].getDataString());
	}
}
