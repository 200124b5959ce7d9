/*
 * Robolectric tests for MainActivity's user tab against a StubServer, logged in as user 1 by
 * writing an id and a token into preferences before the tab is clicked. openMain resets
 * XApplication's static flags, seeds the tags cache from a raw resource and starts MainActivity
 * directly. The tab's list swaps adapters: UserImageViewListAdapter1 for posts, 3 for comments, 2
 * for favourites and 4 for an empty list, so the helpers unwrap the header adapter and wait on the
 * adapter's type. settle() advances the looper until the refresh header closes, so each step runs
 * after the previous load.
 */
package cc.lanromex.fragment;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.android.utils.CcFileUtil;
import cc.lanromex.activity.AskAnswerActivity;
import cc.lanromex.activity.AttentionActivity;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.activity.LoginActivity;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.activity.MyImageDetailActivity;
import cc.lanromex.activity.SetActivity;
import cc.lanromex.activity.TagLabelActivity;
import cc.lanromex.activity.UserInfoEditActivity;
import cc.lanromex.adapter.UserImageViewListAdapter1;
import cc.lanromex.adapter.UserImageViewListAdapter2;
import cc.lanromex.adapter.UserImageViewListAdapter3;
import cc.lanromex.adapter.UserImageViewListAdapter4;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.bean.MyCollectBean;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.bean.UserInfoBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;
import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/** The user centre in MainActivity's user tab, logged in as the seeded user 1. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

	/**
	 * Server for the current test; reassigned from StubServer.shared() after a test stops it.
	 */
	private StubServer s;
	private ActivityController<MainActivity> c;
	private MainActivity main;
	/**
	 * The user fragment, set only by openUser once its posts are shown.
	 */
	private UserFragment uf;

	@Before
	public void openMain() {
		XApplication.isRefreshBackIndexState = false;
		XApplication.isRefreshOutUserState = false;
		XApplication.refreshState = false;
		s = server();
		// The tags cache is filled from the raw resource here, since these tests start
		// MainActivity without the guide.
		CacheJsonData.Save(ConstantApp.TAGS_FIlE, CcFileUtil.readRawByName(RuntimeEnvironment.getApplication(), R.raw.tags, "UTF-8"));
		c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
	}

	private void openUser(String token) throws Exception {
		main.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "1");
		main.saveSharedPreferences(ConstantSP.SP_KEY_Token, token);
		// With an id saved the tab click shows the user fragment; the wait ends once the fragment
		// exists and shows the posts adapter.
		main.findViewById(R.id.tab_user).performClick();
		waitFor(() -> main.userFragment != null && shown() instanceof UserImageViewListAdapter1);
		uf = main.userFragment;
	}

	private void openUser() throws Exception {
		// A token issued by the store for user 1, so requests are accepted.
		openUser(s.store().login(s.store().user(1)));
	}

	private ListAdapter shown() {
		ListAdapter a = main.userFragment.mListView.getAdapter();
		// With header views added the list's adapter is a HeaderViewListAdapter; unwrapping gives
		// the data adapter whose type and count the tests check.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private View row(int i) {
		// A fresh row with a null convertView, bound to the adapter's current data.
		return shown().getView(i, null, uf.mListView);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private IntentImgBean started(Class<?> cls) {
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Consumes the next started intent, checks its target class and returns its IntImgBean
		// extra.
		return (IntentImgBean) i.getSerializableExtra("IntImgBean");
	}

	private void tab(int id, final Class<?> adapter) throws Exception {
		main.findViewById(id).performClick();
		// Waits for the adapter type first, then for the header to close, so the next click does
		// not land during a refresh.
		waitFor(() -> adapter.isInstance(shown()));
		settle();
	}

	/** The refresh header closes 100 ms after a load (plus a background wait). */
	private void settle() throws Exception {
		// Each poll idles the main looper 100 ms so the delayed close can run; without it
		// isRefreshing would stay true.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !uf.mPullRefreshListView.isRefreshing();
		});
	}

	@Test
	public void userTabShowsProfileListsTabsPagingAndEmptyViewOrLogin() throws Exception {
		// Without a saved user id the tab starts LoginActivity and no user fragment is created.
		main.findViewById(R.id.tab_user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(main.userFragment);

		// User 1's favourites are cleared so the favourites tab shows its empty layout.
		s.store().collectionsOf(1).clear();
		openUser();
		assertFalse(uf.isHidden());
		assertTrue(main.indexFragment.isHidden());
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.user_head_lay_name).equals("小蓝"));
		View head = main.getWindow().getDecorView();
		assertEquals("上海 浦东新区", text(head, R.id.user_head_lay_city));
		assertEquals("1", text(head, R.id.user_care_num));
		assertEquals(View.INVISIBLE, head.findViewById(R.id.user_v).getVisibility());
		assertEquals(2, shown().getCount());// 发布: photos 19 and 10

		tab(R.id.user_dianping_btn, UserImageViewListAdapter3.class);
		// Five comments by user 1 in the seed data.
		assertEquals(5, shown().getCount());

		tab(R.id.user_shoucang_btn, UserImageViewListAdapter4.class);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.empty_lay2).getVisibility());

		// 25 favourites: a pull-down loads the first page, reaching the bottom the next.
		for (int id = 1; id <= 25; id++) {
			// Ids 1 to 25 are stored with their own id as value; the pages come back from the
			// highest down, so page one holds 25 to 16 and item 10 of the second page is 15.
			s.store().collectionsOf(1).put(id, (long) id);
		}
		uf.mPullRefreshListView.setRefreshing();
		waitFor(() -> shown() instanceof UserImageViewListAdapter2 && shown().getCount() == 10);
		uf.mListView.setSelection(uf.mListView.getCount() - 1);
		waitFor(() -> shown().getCount() == 20);
		assertEquals("15", ((MyCollectBean.MyCollectDataBean.FavorList) shown().getItem(10)).getId());
		// Pulling down again starts paging over from the first page.
		settle();
		uf.mPullRefreshListView.setRefreshing();
		waitFor(() -> shown().getCount() == 10);
		uf.mListView.setSelection(uf.mListView.getCount() - 1);
		waitFor(() -> shown().getCount() > 10);
		// Still 15 rather than 5, which the next page would give if the page counter had not been
		// reset by the pull.
		assertEquals("15", ((MyCollectBean.MyCollectDataBean.FavorList) shown().getItem(10)).getId());
	}

	/** Gives user 1 the photos of user 2 too (11 posts, two pages); returns the oldest. */
	private static Store.Photo morePosts(Store st) {
		Store.Photo oldest = null;
		synchronized (st) {
			for (Store.Photo p : st.photosNewestFirst()) {
				if (p.author == 2) {
					p.author = 1;
				}
				// Overwritten at each match, so the last author-1 photo in newest-first order, the
				// oldest, is kept.
				oldest = p.author == 1 ? p : oldest;
			}
		}
		return oldest;
	}

	@Test
	public void failedNextPageOfMyPostsLoadsAgainAndRowWithoutImageIsReset() throws Exception {
		// User 1 now has 11 posts, so the first page holds 10 and the second one.
		morePosts(s.store());
		openUser();
		waitFor(() -> shown().getCount() == 10);
		s.stop();// a brief network error while the next page loads
		uf.mListView.setSelection(uf.mListView.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// pageIssue back at 0 shows the failed page was not counted and will be requested again.
		waitFor(() -> uf.pageIssue == 0);
		s = StubServer.shared();
		// The oldest post, which lands at position 10, loses its image on the now running server.
		morePosts(s.store()).image = "";
		// Going to the top and back to the end makes a new scroll to the bottom, which retries the
		// page.
		uf.mListView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		uf.mListView.setSelection(uf.mListView.getCount() - 1);
		waitFor(() -> shown().getCount() == 11);

		View r = row(0);
		final ImageView image = (ImageView) r.findViewById(R.id.user_fabu_image);
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.index_image_load_bg);
		// Rebinding row 0's view for position 10, whose image is empty, must restore the
		// placeholder instead of keeping photo 19's image.
		shown().getView(10, r, uf.mListView);
		assertEquals(R.drawable.index_image_load_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myPostOpensDetailEditAndDeleteRemovesIt() throws Exception {
		openUser();
		View r = row(0);
		r.findViewById(R.id.user_fabu_image).performClick();
		IntentImgBean b = started(MyImageDetailActivity.class);
		assertEquals("19", b.getImgeID());
		// Type 3 marks a detail opened from my posts; favourites use 4 and comments 5, as the
		// later test asserts.
		assertEquals(3, b.getType());

		r.findViewById(R.id.user_fabu_bj_btn).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(TagLabelActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("19", ((MyIssueBean.MyIssueDataBean.PublishList) edit.getSerializableExtra("PublishList")).getId());

		r.findViewById(R.id.user_fabu_del_btn).performClick();// deletes at once
		// Photo 19 is gone from both the list and the store, which drops from 25 to 24 photos.
		waitFor(() -> shown().getCount() == 1);
		assertEquals("10", ((MyIssueBean.MyIssueDataBean.PublishList) shown().getItem(0)).getId());
		assertEquals(24, s.store().photosNewestFirst().size());

		// Deleting the last post swaps in UserImageViewListAdapter4 with its empty_lay1 layout.
		row(0).findViewById(R.id.user_fabu_del_btn).performClick();
		waitFor(() -> shown() instanceof UserImageViewListAdapter4);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.empty_lay1).getVisibility());
	}

	@Test
	public void deleteWithStaleTokenKeepsThePost() throws Exception {
		// The token "stale" is not one the store issued, so the delete is refused.
		openUser("stale");
		row(0).findViewById(R.id.user_fabu_del_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("删除失败", text(ShadowToast.getLatestToast().getView(), R.id.toast_view_text));
		// After the refusal the list still has both posts and the store all 25 photos.
		assertEquals(2, shown().getCount());
		assertEquals(25, s.store().photosNewestFirst().size());
	}

	@Test
	public void collectedAndCommentedPhotosOpenDetailAndCountUncollects() throws Exception {
		openUser();
		tab(R.id.user_shoucang_btn, UserImageViewListAdapter2.class);
		assertEquals(4, shown().getCount());
		View r = row(0);// photo 13, collected last
		r.findViewById(R.id.user_shouchang_image).performClick();
		IntentImgBean b = started(ImageDetailActivity.class);
		assertEquals("13", b.getImgeID());
		assertEquals(4, b.getType());

		// Clicking the count on a favourite row uncollects it, removing the row and the store
		// entry.
		r.findViewById(R.id.user_shouchang_count).performClick();
		waitFor(() -> shown().getCount() == 3);
		assertFalse(s.store().collectionsOf(1).containsKey(13));

		tab(R.id.user_dianping_btn, UserImageViewListAdapter3.class);
		r = row(0);
		r.findViewById(R.id.user_dianping_image).performClick();
		b = started(ImageDetailActivity.class);
		assertEquals(5, b.getType());
		assertFalse(b.isComment());
		// On a comment row the image opens the detail without isComment, the count opens it with
		// isComment true.
		r.findViewById(R.id.user_dianping_count).performClick();
		assertTrue(started(ImageDetailActivity.class).isComment());
	}

	@Test
	public void headerButtonsOpenSettingsEditorQuestionsAndFollows() throws Exception {
		openUser();
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.user_head_lay_name).equals("小蓝"));
		main.findViewById(R.id.x_set_btn).performClick();
		assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.x_user_mod).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoEditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor receives the loaded profile in the userInfo extra.
		assertEquals("小蓝", ((UserInfoBean.UserInfoDataBean) edit.getSerializableExtra("userInfo")).getUsername());
		main.findViewById(R.id.user_ask_btn).performClick();
		assertEquals(AskAnswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.user_care_btn).performClick();
		assertEquals(AttentionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void publishShowsMyPostsAndLogoutGoesBackToTheFeed() throws Exception {
		openUser();
		tab(R.id.user_shoucang_btn, UserImageViewListAdapter2.class);
		// Switches to the feed and stops main, so the event below arrives while main is stopped.
		main.findViewById(R.id.tab_index).performClick();
		c.pause().stop();
		EventBus.getDefault().post("showPublish");// as LabelDesActivity does after a publish
		// On restart main shows the user tab again with the posts adapter.
		c.restart().resume();
		waitFor(() -> shown() instanceof UserImageViewListAdapter1);
		settle();
		assertFalse(uf.isHidden());

		// Logging out in the settings raises the flags read on return.
		main.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "");
		XApplication.isRefreshBackIndexState = true;
		XApplication.isRefreshOutUserState = true;
		// A full stop and restart with both flags raised makes main hide the user fragment and
		// show the feed.
		c.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(uf.isHidden());
		assertFalse(main.indexFragment.isHidden());
	}
}
