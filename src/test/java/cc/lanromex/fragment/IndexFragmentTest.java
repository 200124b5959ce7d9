/*
 * Robolectric tests that drive MainActivity's home feed against a StubServer and compare the list
 * with the photo ids the server's Store holds. Each test starts through openMain, which resets
 * XApplication's static refresh flags, runs the guide, starts MainActivity from the guide's intent
 * and taps away the first-use mask before waiting for a first page. ids() and item() read data
 * rows from indexFragment.mList, and expected() filters the Store by city and tags in newest-first
 * order, so assertions follow the seed data. Filter, city and update flows capture started intents
 * and hand results back with receiveResult, and the main looper is advanced explicitly with idle
 * or waitFor.
 */
package cc.lanromex.fragment;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.lanromex.activity.CitySelActivity;
import cc.lanromex.activity.GuideActivity;
import cc.lanromex.activity.HighSelActivity;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.activity.LoginActivity;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.activity.PersonCareActivity;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.CityCurBean;
import cc.lanromex.bean.IndexBean.IndexBean1.InfoBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;
import cc.lanromex.service.UpdateService;
import cc.lanromex.tag.view.TagItemView;
import cc.lanromex.util.apk.UpdateUtils;
import cc.lanromex.view.MaskingDialog;
import cc.lanromex.view.MyDialog;
import stubserver.Store;
import stubserver.StubServer;

/** The home feed in MainActivity, its filters, city, favourites and startup checks. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

	/**
	 * Server for the current test, used by expected() and for store edits; a test that stops it
	 * reassigns it from StubServer.shared() before touching the store again.
	 */
	private StubServer s;
	/**
	 * Kept so tests can drive MainActivity's lifecycle (pause, resume) after openMain returns.
	 */
	private ActivityController<MainActivity> c;

	/** First launch: the guide caches tags and cities and opens MainActivity; the first-use mask is tapped away. */
	private MainActivity openMain() throws Exception {
		// These are static fields and outlive a single test in the same process, so they are reset
		// here to keep a value set by an earlier test from carrying into this launch.
		XApplication.isRefreshBackIndexState = false;
		XApplication.refreshState = false;
		s = server();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_close1).performClick();
		// MainActivity is built from the intent the guide started, so it receives whatever the
		// guide put into it.
		c = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
		final MainActivity main = c.get();
		// Every dialog shown so far is checked and any MaskingDialog still showing has its mask
		// layout tapped; the assertion below confirms the tap stored the first-use preference.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MaskingDialog && d.isShowing()) {
				d.findViewById(R.id.mask_lay).performClick();
			}
		}
		assertEquals("ture", main.getSharedPreferences(ConstantSP.SP_KEY_Masking_1));
		// Returns only once at least one row is bound, so every test begins from a loaded feed.
		waitFor(() -> ids(main).size() > 0);
		return main;
	}

	private static List<String> ids(MainActivity main) {
		List<String> ids = new ArrayList<String>();
		ListView lv = main.indexFragment.mList;
		// getCount includes footer views, so subtracting them leaves only data rows; with 10
		// photos and one footer the count is 11 and the loop runs over positions 0 to 9.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			ids.add(item(main, i).getId());
		}
		return ids;
	}

	/** Waits until the feed shows these photos and its pull indicator has closed. */
	private static void shows(final MainActivity main, final List<String> ids) throws Exception {
		// Both parts are needed: the ids can already match while the pull indicator is still open,
		// and the next step could then run during a refresh.
		waitFor(() -> ids(main).equals(ids) && !main.indexFragment.mPullRefreshListView.isRefreshing());
	}

	private static InfoBean item(MainActivity main, int i) {
		return (InfoBean) main.indexFragment.mList.getItemAtPosition(i);
	}

	/** Photo ids of the city having the tags, newest first, as the server holds them. */
	private List<String> expected(String city, String... tags) {
		List<String> ids = new ArrayList<String>();
		// Walks photos newest first so the order matches the feed; a photo is kept only if its
		// city matches and it has every tag, and with no tags only the city test applies.
		for (Store.Photo p : s.store().photosNewestFirst()) {
			boolean all = p.city.equals(city);
			for (String t : tags) {
				all &= p.tags.contains(t);
			}
			if (all) {
				ids.add(String.valueOf(p.id));
			}
		}
		return ids;
	}

	private static View row(MainActivity main, int i) {
		ListView lv = main.indexFragment.mList;
		// A fresh view with a null convertView reflects the adapter's current data rather than
		// what happens to be on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void toBottom(MainActivity main) {
		ListView lv = main.indexFragment.mList;
		// Selecting the last position moves the list to its end; the 100 ms idle lets the scroll
		// callbacks run, which is what these tests use to make the feed load its next page.
		lv.setSelection(lv.getCount() - 1);
		idle(100);
	}

	private static String toastText() {
		// Reads the text view inside the toast's own layout; fails with a NullPointerException if
		// no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_view_text)).getText().toString();
	}

	/** Tag button in a quick-filter panel (tab 0..2), by its name. */
	private static void pickQuickTag(MainActivity main, int tab, String name) {
		// tab indexes both arrays, so 0 clicks index_tab1 and searches tab1_select, 1 uses the
		// second pair, and 2 the third.
		main.findViewById(new int[] { R.id.index_tab1, R.id.index_tab2, R.id.index_tab3 }[tab]).performClick();
		ViewGroup panel = (ViewGroup) main.findViewById(new int[] { R.id.tab1_select, R.id.tab2_select, R.id.tab3_select }[tab]);
		ListView grid = (ListView) panel.findViewById(R.id.x_gridTextview);
		// Each row of x_gridTextview holds up to three tag cells; fresh row views are built and
		// the first cell whose text equals name is clicked.
		for (int r = 0; r < grid.getAdapter().getCount(); r++) {
			View row = grid.getAdapter().getView(r, null, grid);
			for (int id : new int[] { R.id.girdTextItem1, R.id.girdTextItem2, R.id.girdTextItem3 }) {
				if (text(row, id).equals(name)) {
					row.findViewById(id).performClick();
					return;
				}
			}
		}
		// Reached only when no cell matches, so a missing tag fails the test instead of leaving
		// the feed unfiltered.
		throw new AssertionError("no tag " + name);
	}

	@Test
	public void feedShowsCityPagesReloadsAndOpensCards() throws Exception {
		final MainActivity main = openMain();
		// Every 上海 photo in feed order; the first page is expected to be its first 10.
		List<String> all = expected("上海");
		assertEquals("上海", text(main.findViewById(R.id.index_top_lay), R.id.Location_city));
		assertEquals(all.subList(0, 10), ids(main));

		// The first scroll to the end loads the remaining pages until the row count equals
		// all.size().
		toBottom(main);
		waitFor(() -> ids(main).size() == all.size());
		assertEquals(all, ids(main));
		ListView lv = main.indexFragment.mList;
		// The footer row's layout is captured before the second scroll so its visibility can be
		// polled after the feed finds no more data.
		final View foot = lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.list_foot_lay);
		toBottom(main);
		waitFor(() -> foot.getVisibility() == View.GONE);
		assertEquals("没有更多数据", toastText());

		// pull down at the top: page 0 again
		main.indexFragment.mList.setSelection(0);
		idle(100);
		View ptr = main.indexFragment.mPullRefreshListView;
		// Each pair is an action and a y position: a drag at x 100 from y 20 down to 300, then
		// release; the wait for 10 rows shows the list went back to its first page.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		waitFor(() -> ids(main).size() == 10);

		// A freshly bound first card; its image opens the detail screen and its head opens the
		// author's page.
		View card = row(main, 0);
		((ViewGroup) card.findViewById(R.id.index_image_item_image)).findViewById(R.id.backImage).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The IntImgBean extra carries the photo id and the city the feed was showing.
		IntentImgBean bean = (IntentImgBean) detail.getSerializableExtra("IntImgBean");
		assertEquals(all.get(0), bean.getImgeID());
		assertEquals("上海", bean.getPassAddress());
		card.findViewById(R.id.index_image_item_head).performClick();
		Intent author = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonCareActivity.class.getName(), author.getComponent().getClassName());
		// author_id must be the row's add_author value, so the author page is opened for the
		// photo's poster.
		assertEquals(item(main, 0).getAdd_author(), author.getStringExtra("author_id"));
	}

	/**
	 * Resource id the current drawable was created from, which tells a placeholder apart from a
	 * loaded image.
	 */
	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void failedNextPageLoadsAgainAndRowWithoutImagesIsReset() throws Exception {
		final MainActivity main = openMain();
		final List<String> all = expected("上海");
		// With the server down the next-page request fails; waiting for pageNow to return to 0
		// shows the failed page was not counted, so the same page is requested again later.
		s.stop();// a brief network error while the next page loads
		toBottom(main);
		waitFor(() -> main.indexFragment.pageNow == 0);
		// Reconnects to the shared server so the store edits below go to the instance now running.
		s = StubServer.shared();
		// all.get(10) is the first photo of the second page; its image and its author's head are
		// emptied under the store's lock, as morePosts does in the user tests.
		synchronized (s.store()) {
			for (Store.Photo p : s.store().photosNewestFirst()) {
				if (String.valueOf(p.id).equals(all.get(10))) {
					p.image = "";
					s.store().user(p.author).head = "";
				}
			}
		}
		// Going to the top and back to the end produces a new scroll to the bottom, which retries
		// the failed page.
		main.indexFragment.mList.setSelection(0);
		idle(100);
		toBottom(main);
		waitFor(() -> ids(main).equals(all));

		View card = row(main, 0);
		final ImageView image = ((TagItemView) card.findViewById(R.id.index_image_item_image)).backImage;
		final ImageView head = (ImageView) card.findViewById(R.id.index_image_item_head);
		// Waits until row 0 shows a loaded image and head, so that resetting them below is
		// observable.
		waitFor(() -> resId(image) != R.drawable.index_image_load_bg && resId(head) != R.drawable.x_image_head);
		// Rebinding the same view for position 10, whose image and head are empty, must bring back
		// both placeholder drawables instead of keeping row 0's images.
		main.indexFragment.mList.getAdapter().getView(10, card, main.indexFragment.mList);
		assertEquals(R.drawable.index_image_load_bg, resId(image));
		assertEquals(R.drawable.x_image_head, resId(head));
	}

	@Test
	public void shortLastFilterRowKeepsNoTagsOfAReusedRow() throws Exception {
		final MainActivity main = openMain();
		ListView grid = (ListView) main.findViewById(R.id.tab1_select).findViewById(R.id.x_gridTextview);
		View row = grid.getAdapter().getView(0, null, grid);// 所有 一居 二居
		// Rebinding a three-tag row for the one-tag last row must empty the unused cells.
		grid.getAdapter().getView(2, row, grid);// 别墅 alone
		assertEquals("", text(row, R.id.girdTextItem2));
		// Clicking a cell that is now empty must not set a filter, so the tab title keeps its
		// default 户型.
		row.findViewById(R.id.girdTextItem3).performClick();
		assertEquals("户型", text(main.findViewById(R.id.index_top_lay), R.id.index_tab1));
	}

	@Test
	public void quickFiltersNarrowTheFeedAndEmptyShowsEmptyView() throws Exception {
		final MainActivity main = openMain();
		pickQuickTag(main, 0, "二居");
		// The 500 ms idle lets the filtered request start before shows() polls for the narrowed
		// list.
		idle(500);
		final List<String> two = expected("上海", "二居");
		shows(main, two);
		assertEquals("二居", text(main.findViewById(R.id.index_top_lay), R.id.index_tab1));

		// The 书房 pick in tab 1 is added to 二居; no 上海 photo in the seed has both, so the list
		// empties and empty_lay4 is shown in the empty view.
		pickQuickTag(main, 1, "书房");
		idle(500);
		waitFor(() -> ids(main).isEmpty());
		View empty = main.indexFragment.mList.getEmptyView();
		assertTrue(empty.isShown());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_lay4).getVisibility());
	}

	@Test
	public void advancedFilterComesBackThroughMainAndClears() throws Exception {
		final MainActivity main = openMain();
		// The top-left button starts HighSelActivity for a result with request code 103.
		main.findViewById(R.id.x_index_top_left_btn).performClick();
		IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(103, sent.requestCode);
		// Built from the intent main sent, exactly as the launch would deliver it.
		HighSelActivity hs = Robolectric.buildActivity(HighSelActivity.class, sent.intent).setup().get();
		ListView groups = (ListView) hs.findViewById(R.id.high_lv);
		View colours = groups.getAdapter().getView(0, null, groups);
		assertEquals("色系", text(colours, R.id.high_grid_title_left));
		// Clicking the group title and rebinding the same view with getView makes the row show its
		// grid of colour cells.
		colours.findViewById(R.id.high_expandablelistitem_title).performClick();
		colours = groups.getAdapter().getView(0, colours, groups);
		GridView grid = (GridView) colours.findViewById(R.id.high_item_grid);
		// Cell 0 of the colour group is 白色; picking it finishes HighSelActivity with that tag in
		// the result intent.
		grid.performItemClick(null, 0, 0);
		assertTrue(hs.isFinishing());
		assertEquals("白色", shadowOf(hs).getResultIntent().getStringExtra("tag"));

		// The result is handed to main by hand with receiveResult, which runs main's result
		// handling and triggers the filtered reload.
		shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(hs).getResultIntent());
		idle(500);
		final List<String> white = expected("上海", "白色");
		shows(main, white);

		// reopened, the pick is shown; 清空 clears it and back returns no tag
		hs = Robolectric.buildActivity(HighSelActivity.class, sent.intent).setup().get();
		groups = (ListView) hs.findViewById(R.id.high_lv);
		// The middle title shows the pick restored from preferences when the screen reopens.
		assertEquals("白色", text(groups.getAdapter().getView(0, null, groups), R.id.high_grid_title_middle));
		// The clear button resets the saved position to "-1"; going back then returns a result
		// with no tag.
		hs.getTitleBar().findViewById(R.id.x_top_right_text).performClick();
		assertEquals("-1", hs.getSharedPreferences(ConstantSP.SP_KEY_HighSelP));
		hs.onBackPressed();
		shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(hs).getResultIntent());
		idle(500);
		// With no tag the feed returns to the unfiltered first page of 10 photos.
		waitFor(() -> ids(main).size() == 10);
		assertEquals(expected("上海").subList(0, 10), ids(main));

		// a pick saved against a longer tag list is not restored
		hs.saveSharedPreferences(ConstantSP.SP_KEY_HighSelP, "99");
		hs.saveSharedPreferences(ConstantSP.SP_KEY_HighSelS, "0");
		hs = Robolectric.buildActivity(HighSelActivity.class, sent.intent).setup().get();
		// A saved position of 99 in group 0 is not restored, so the clear button stays
		// unclickable.
		assertFalse(hs.getTitleBar().findViewById(R.id.x_top_right_text).isClickable());
	}

	@Test
	public void cityPickComesBackAndFeedIsForThatCity() throws Exception {
		final MainActivity main = openMain();
		main.findViewById(R.id.x_index_top_right_btn).performClick();
		IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
		// The top-right button starts CitySelActivity for a result with request code 102.
		assertEquals(102, sent.requestCode);
		CitySelActivity city = Robolectric.buildActivity(CitySelActivity.class, sent.intent).setup().get();
		ListView list = (ListView) city.findViewById(R.id.city_list);
		idle(100);
		View bar = city.findViewById(R.id.sideBar);
		// y at 18.5/26 of the bar height is the middle of slot 18 when the bar holds 26 letters A
		// to Z, and slot 18 counting from 0 is S.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 26, 0));
		assertEquals("S", ((TextView) city.findViewById(R.id.show)).getText().toString());
		idle(100);
		assertTrue(list.getFirstVisiblePosition() > 0);// towards 上海
		assertEquals(View.GONE, city.findViewById(R.id.show).getVisibility());
		// Position 0 holds the located city, ahead of the selectable cities.
		CityCurBean located = (CityCurBean) list.getItemAtPosition(0);
		assertEquals("定位城市 上海", located.Key + " " + located.Name);// the stand-in's city heads the list
		list.performItemClick(null, 1, 1);// 北京
		// The chosen city is stored in the static MCity at once, before the result reaches main.
		assertEquals("北京", ConstantApp.MCity);
		// CitySelActivity's own result code and intent are forwarded to main, which then reloads
		// for 北京.
		shadowOf(main).receiveResult(sent.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		idle(500);
		final List<String> bj = expected("北京");
		shows(main, bj);
		assertEquals("北京", text(main.findViewById(R.id.index_top_lay), R.id.Location_city));
	}

	@Test
	public void favouriteNeedsLoginThenFavouritesAndUnfavourites() throws Exception {
		final MainActivity main = openMain();
		// With no user id saved, favouriting a card starts LoginActivity instead.
		row(main, 0).findViewById(R.id.index_image_item_sc).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// logging in sets the flag; back on the feed it reloads as user 1
		main.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "1");
		// A token issued by the store for user 1 is saved, as a login would do.
		main.saveSharedPreferences(ConstantSP.SP_KEY_Token, s.store().login(s.store().user(1)));
		XApplication.isRefreshBackIndexState = true;
		// Pausing and resuming stands in for coming back from login; the raised flag makes the
		// feed reload as user 1 and is cleared afterwards, as the later assertion checks.
		c.pause().resume();
		idle(500);
		final int seen = ids(main).indexOf("13");// collected by user 1 in the seed
		waitFor(() -> item(main, seen).getFollow().equals("1"));
		assertFalse(XApplication.isRefreshBackIndexState);

		final InfoBean first = item(main, 0);
		// The favourite button shows this count; favouriting adds one and unfavouriting takes it
		// back, so 5 would become 6 and then 5 again.
		int count = Integer.parseInt(first.getBrowse_real_cnt());
		row(main, 0).findViewById(R.id.index_image_item_sc).performClick();
		waitFor(() -> first.getFollow().equals("1"));
		assertEquals(String.valueOf(count + 1), text(row(main, 0), R.id.index_image_item_sc));
		assertEquals("收藏到用户中心", toastText());
		assertTrue(s.store().collectionsOf(1).containsKey(Integer.parseInt(first.getId())));

		row(main, 0).findViewById(R.id.index_image_item_sc).performClick();
		waitFor(() -> first.getFollow().equals("0"));
		assertEquals(String.valueOf(count), text(row(main, 0), R.id.index_image_item_sc));
		assertFalse(s.store().collectionsOf(1).containsKey(Integer.parseInt(first.getId())));
	}

	@Test
	public void startupRefreshesCachesAndShowsUrgentNotice() throws Exception {
		openMain();
		// Startup refreshes both caches; 预算 in the tags file and 西安 in the cities file show fresh
		// server data was written.
		waitFor(() -> CacheJsonData.read(ConstantApp.TAGS_FIlE).contains("预算")
				&& CacheJsonData.read(ConstantApp.CITYS_FIlE).contains("西安"));
		// Notification 100 carries the urgent notice text and an immutable PendingIntent.
		waitFor(() -> shadowOf(nm()).getNotification(100) != null);
		assertTrue(shadowOf(shadowOf(nm()).getNotification(100)).getContentText().toString().contains("维护"));
		assertTrue(shadowOf(shadowOf(nm()).getNotification(100).contentIntent).isImmutable());
	}

	@Test
	public void locatedCityIsTheFeedCityOnNextStart() throws Exception {
		// With this property set to 北京 the first start still shows 上海, the located city is then
		// saved under the BDLocation preferences, and the next start uses it; finally clears the
		// property so other tests are unaffected.
		System.setProperty("lanromex.location.city", "北京");
		try {
			final MainActivity main = openMain();
			assertEquals("上海", text(main.findViewById(R.id.index_top_lay), R.id.Location_city));
			waitFor(() -> "北京".equals(main.getSharedPreferences("BDLocation", Context.MODE_PRIVATE).getString("city", "")));
			// Built without any intent, so the city can only come from what the first start saved.
			final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals("北京", text(again.findViewById(R.id.index_top_lay), R.id.Location_city));
			final List<String> bj = expected("北京");
			waitFor(() -> ids(again).equals(bj));
		} finally {
			System.clearProperty("lanromex.location.city");
		}
	}

	@Test
	public void newerVersionOffersUpdateAndServiceDownloadsAndInstalls() throws Exception {
		// Reset because the flag is static and may be left set by an earlier update.
		UpdateUtils.isUpdate = false;
		// A server version of 9.0 makes the startup check offer an update dialog; finally clears
		// it again.
		System.setProperty("lanromex.server.version", "9.0");
		try {
			final MainActivity main = openMain();
			waitFor(() -> dialog() != null);
			assertEquals("更新提示", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
			assertEquals("新版本 9.0：修复了一些问题，提升了稳定性。", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
			dialog().findViewById(R.id.btn_negative).performClick();// 确定
			Intent start = shadowOf(main).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

			// Starts the service with flags 0 and start id 1; notification 123 holds a content
			// view while the download runs.
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			assertTrue(shadowOf(nm()).getNotification(123).contentView != null);// progress
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file named by the install intent must match the server's app.apk byte
			// for byte, and notification 123 is removed once it is done.
			assertArrayEquals(s.store().file("app.apk").data, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertEquals(null, shadowOf(nm()).getNotification(123));
		} finally {
			System.clearProperty("lanromex.server.version");
		}
	}

	@Test
	public void failedDownloadToastsAndInstallsNothing() throws Exception {
		UpdateUtils.isUpdate = false;
		// No MainActivity here; the service is started directly with a download URL.
		s = server();
		// The Url extra names a file the server does not hold, so the download fails.
		Intent start = new Intent().putExtra("Url", s.baseUrl() + "/files/none.apk");
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		waitFor(() -> "网络异常，无法下载更新".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure there is no progress notification, no install activity and isUpdate
		// stays false.
		assertEquals(null, shadowOf(nm()).getNotification(123));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(UpdateUtils.isUpdate);
	}

	/**
	 * Returns the first MyDialog still showing, or null so waitFor can keep polling until one
	 * appears.
	 */
	private static MyDialog dialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDialog && d.isShowing()) {
				return (MyDialog) d;
			}
		}
		return null;
	}

	private static NotificationManager nm() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
