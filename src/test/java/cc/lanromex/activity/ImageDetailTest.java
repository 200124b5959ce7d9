/*
 * Robolectric tests of the photo detail and its related screens against the stub server: the
 * describe, goods and publisher tabs, comments and replies, collecting, tag-placed goods, the
 * owner's view, the big-image pager with saving and paging, and sharing through the WeChat entry
 * activity. Static helpers build the IntentImgBean launch intent, wait for the describe list, and
 * read views back as text. texts() flattens visible text so that whole rows, tab strips and toasts
 * compare as one string. The default EventBus is dropped before each test, because the detail
 * reloads when an IntentImgBean is posted. Tests that need a server reply to arrive late hold the
 * store's lock around the steps that must come first.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cc.android.lanromex.R;
import cc.android.utils.CcJsonUtil;
import cc.lanromex.adapter.ImageDescribeAdapter;
import cc.lanromex.adapter.ImageInfoAdapter;
import cc.lanromex.bean.ImgDecCommentBean;
import cc.lanromex.bean.ImgInfoBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.tag.view.TagItemView;
import cc.lanromex.tag.view.TagViewLeft;
import cc.lanromex.tag.view.TagViewRight;
import cc.android.lanromex.wxapi.WXEntryActivity;
import de.greenrobot.event.EventBus;
import stubserver.Store;
import stubserver.StubServer;

/** Photo detail: tabs, comments, collect, goods, my photo, big image, share. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

	/** A new event bus for each test, so the detail screens of earlier tests get no events. */
	@Before
	public void newEventBus() throws Exception {
		// Nulls the static singleton by reflection, so the next EventBus.getDefault() builds a new
		// bus with no subscribers.
		java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	static Intent intent(Class<?> c, String id, String author) {
		IntentImgBean b = new IntentImgBean();
		b.setImgeID(id);
		b.setAuthorID(author);
		// Type 1 with empty tags and a fixed address. Tests change the type, tags or page on the
		// returned extra when they need another source list.
		b.setType(1);
		b.setPassTags("");
		b.setPassAddress("上海");
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("IntImgBean", b);
	}

	/** Opens the detail of a photo and waits for its describe tab and comments. */
	static ImageDetailActivity open(String id, String author) throws Exception {
		final ImageDetailActivity a = Robolectric.buildActivity(ImageDetailActivity.class,
				intent(ImageDetailActivity.class, id, author)).setup().get();
		// The describe list appears with its fragment, so the view is null-checked before its
		// adapter is read.
		waitFor(() -> a.findViewById(R.id.x_img_des_lv) != null
				&& ((ListView) a.findViewById(R.id.x_img_des_lv)).getAdapter() != null);
		return a;
	}

	/** All shown texts under a view, space separated. */
	static String texts(View v) {
		// GONE and INVISIBLE subtrees add nothing, so hidden tabs drop out of the joined string.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (!t.isEmpty()) {
					// Empty children are skipped, so spaces never double: visible tabs A and C
					// with B hidden give "A C".
					sb.append(sb.length() == 0 ? "" : " ").append(t);
				}
			}
		}
		return sb.toString();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row view the list shows at a position (0 is the header). */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** The view under root showing exactly this text. */
	static View find(View root, String text) {
		// Searches depth-first in child order; the first exact match wins, and null means no view
		// matched.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	static Intent next(android.app.Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static String toast() {
		// Reads the text from the latest toast's view tree rather than from a plain toast text.
		return texts(ShadowToast.getLatestToast().getView());
	}

	@Test
	public void detailShowsTabsByMarkAndServerMessageForBadId() throws Exception {
		server();
		ImageDetailActivity a = open("1", "2");
		// Photo 1 by author 2 has goods, so it shows three tabs; photo 5 by author 3 shows two.
		assertEquals("图片描述 商品信息 发布者信息", texts(a.findViewById(R.id.imagedetail_tabs)));
		assertEquals("两居室的北欧客厅，白墙加原木，采光很好。", text(a, R.id.imgdetail_dec_head_introduce));
		assertEquals("#二居 #客厅 #北欧 #白色 #60-90㎡", text(a, R.id.imgdetail_dec_head_tags));
		assertEquals("图片描述 发布者信息", texts(open("5", "3").findViewById(R.id.imagedetail_tabs)));

		final ImageDetailActivity bad = Robolectric.buildActivity(ImageDetailActivity.class,
				intent(ImageDetailActivity.class, "999", "2")).setup().get();
		// An unknown id shows the server's message in the content frame and hides the pager.
		waitFor(() -> "图片不存在或已被删除".equals(text(bad, R.id.default_tv)));
		assertEquals(View.GONE, bad.findViewById(R.id.imagedetail_pager).getVisibility());
		assertEquals(View.VISIBLE, bad.findViewById(R.id.imagedetail_content_frame).getVisibility());

		// a later photo that loads shows its tabs again
		IntentImgBean good = new IntentImgBean();
		good.setImgeID("1");
		good.setAuthorID("2");
		// Posting a loadable bean reloads the failed screen in place. The bus is the one made for
		// this test, so screens from earlier tests don't react.
		EventBus.getDefault().post(good);
		waitFor(() -> bad.findViewById(R.id.imagedetail_pager).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bad.findViewById(R.id.imagedetail_content_frame).getVisibility());
		assertEquals("图片描述 商品信息 发布者信息", texts(bad.findViewById(R.id.imagedetail_tabs)));
	}

	@Test
	public void commentAndReplyAreSubmittedAndAvatarOpensAuthor() throws Exception {
		server();
		ProductTest.logIn();
		final ImageDetailActivity a = open("1", "2");
		final ListView lv = (ListView) a.findViewById(R.id.x_img_des_lv);
		EditText edit = (EditText) a.findViewById(R.id.x_img_des_comments_edit);
		assertEquals("共3条评论", text(a, R.id.imgdetail_dec_head_count));
		// Row 0 is the header, and row 2 is an existing reply, shown as replier, reply word,
		// target, colon.
		assertTrue(texts(row(lv, 2)).startsWith("设计师阿木 回复 北欧小屋 ："));

		edit.setText("好看");
		a.findViewById(R.id.x_img_des_comments_submit).performClick();
		waitFor(() -> text(a, R.id.imgdetail_dec_head_count).equals("共4条评论"));
		assertEquals("评论成功", toast());
		// The new comment goes first, at row 1. The pattern allows two non-space tokens between
		// the name and the text.
		assertTrue(texts(row(lv, 1)).matches("小蓝 \\S+ \\S+ 好看"));

		// Tapping a comment makes it the reply target, shown in the hint. After the submit, the
		// hint returns to the plain prompt.
		lv.performItemClick(row(lv, 4), 4, 4);
		assertEquals("回复北欧小屋", edit.getHint().toString());
		edit.setText("谢谢");
		a.findViewById(R.id.x_img_des_comments_submit).performClick();
		waitFor(() -> text(a, R.id.imgdetail_dec_head_count).equals("共5条评论"));
		View reply = row(lv, 1);
		assertTrue(texts(reply).startsWith("小蓝 回复 北欧小屋 ："));
		assertTrue(texts(reply).endsWith("谢谢"));
		assertEquals("添加评论", edit.getHint().toString());

		// The avatar on the user's own reply opens the author screen with user 1's id and name.
		reply.findViewById(R.id.item_img_des_img).performClick();
		Intent author = next(a, PersonCareActivity.class);
		assertEquals("1", author.getStringExtra("author_id"));
		assertEquals("小蓝", author.getStringExtra("author_name"));
	}

	@Test
	public void heartCollectsAndUncollectsWithCount() throws Exception {
		server();
		ProductTest.logIn();
		final ImageDetailActivity a = open("1", "2");
		final TextView heart = (TextView) a.findViewById(R.id.imgdetail_dec_head_collection);
		// Collecting adds one to the count and uncollecting removes it, each confirmed by the
		// shown count and a toast.
		assertEquals("12", heart.getText().toString());
		heart.performClick();
		waitFor(() -> heart.getText().toString().equals("13"));
		assertEquals("收藏到用户中心", toast());
		heart.performClick();
		waitFor(() -> heart.getText().toString().equals("12"));
		assertEquals("取消收藏成功", toast());
	}

	@Test
	public void loggedOutCollectAndCommentAreRefused() throws Exception {
		server();
		final ImageDetailActivity a = open("1", "2");
		a.findViewById(R.id.imgdetail_dec_head_collection).performClick();
		// Collecting is refused locally with no request, so the toast is checked at once. An empty
		// comment is refused the same way, while a non-empty one reaches the server and gets its
		// need-login message.
		assertEquals("您当前未登录,请登录后再收藏!", toast());
		a.findViewById(R.id.x_img_des_comments_submit).performClick();
		assertEquals("输入评论内容不能为空", toast());
		((EditText) a.findViewById(R.id.x_img_des_comments_edit)).setText("好");
		a.findViewById(R.id.x_img_des_comments_submit).performClick();
		waitFor(() -> toast().equals(Store.NEED_LOGIN));
		// Neither count changes after the refusals.
		assertEquals("12", text(a, R.id.imgdetail_dec_head_collection));
		assertEquals("共3条评论", text(a, R.id.imgdetail_dec_head_count));
	}

	@Test
	public void goodsTabListsGoodsAndTagsThatOpenProducts() throws Exception {
		server();
		final ImageDetailActivity a = open("1", "2");
		final ListView lv = (ListView) a.findViewById(R.id.x_img_info_lv);
		waitFor(() -> lv.getAdapter() != null);
		// Three entries: the tag header at 0 and two goods rows.
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(texts(row(lv, 1)).matches("沙发 ¥ 3999 相似产品:\\d+"));

		TagItemView tags = (TagItemView) row(lv, 0);
		// rootView holds three children; children 1 and 2 are the tags for the two goods, the
		// first anchored right and the second left.
		assertEquals(3, tags.rootView.getChildCount());
		View sofa = tags.rootView.getChildAt(1);
		View lamp = tags.rootView.getChildAt(2);
		assertTrue(sofa instanceof TagViewRight && lamp instanceof TagViewLeft);
		assertEquals("沙发", texts(sofa));
		int w = a.getResources().getDisplayMetrics().widthPixels;
		android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) sofa.getLayoutParams();
		// Margins scale with screen width w, and the top margin also with a 600/800 ratio. For
		// w=480, topMargin is (int)(480*600/800*0.62f) = (int)(360*0.62f) = 223, and leftMargin is
		// (int)(480*0.55f) = 264.
		assertEquals((int) (w * (1 - 0.35f)), p.rightMargin);
		assertEquals((int) (w * 600L / 800 * 0.62f), p.topMargin);
		assertEquals((int) (w * 0.55f), ((android.widget.RelativeLayout.LayoutParams) lamp.getLayoutParams()).leftMargin);

		// Reset so that the assertion below shows the tag tap stores the current photo id.
		ConstantSP.mID_Image = "";
		sofa.performClick();
		Intent goods = next(a, ProductListActivity.class);
		assertEquals("1", goods.getStringExtra("GoodsID"));
		assertEquals("沙发", goods.getStringExtra("GoodsName"));
		assertEquals("1", ConstantSP.mID_Image);
		// Row 2 opens the list for the second goods item, id 9.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals("9", next(a, ProductListActivity.class).getStringExtra("GoodsID"));
	}

	@Test
	public void myImageDetailShowsDescribeTab() throws Exception {
		server();
		ProductTest.logIn();
		ActivityController<MyImageDetailActivity> c;
		synchronized (StubServer.shared().store()) {// left before the detail arrives, it shows on the way back
			c = Robolectric.buildActivity(MyImageDetailActivity.class,
					intent(MyImageDetailActivity.class, "10", "1")).setup();
			c.pause().saveInstanceState(new android.os.Bundle()).stop();
		}
		final MyImageDetailActivity a = c.get();
		// The fragment is attached while stopped; waiting for it before restart makes the reply
		// land in the stopped state.
		waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		c.restart().resume();
		waitFor(() -> a.findViewById(R.id.imgdetail_dec_head_introduce) != null);
		assertEquals("把阳台改成了小书房。", text(a, R.id.imgdetail_dec_head_introduce));
		// On the user's own photo, the collect heart is hidden and the top-right action's
		// container is shown.
		assertEquals(View.GONE, a.findViewById(R.id.imgdetail_dec_head_collection).getVisibility());
		assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.x_top_right_image).getParent()).getVisibility());
	}

	@Test
	public void bigImagePagesSavesAndBackShowsLastPhoto() throws Exception {
		server();
		final ImageDetailActivity a = open("21", "3");
		a.findViewById(R.id.imgdetail_dec_head_img).performClick();
		Intent in = next(a, ImageBigActivity.class);
		// The URL of the opened image, used below to find its disk-cache file.
		String url = ((IntentImgBean) in.getSerializableExtra("bigImgBean")).getImgUrl();
		final ImageBigActivity big;
		synchronized (StubServer.shared().store()) {// the server answers after the tap
			big = Robolectric.buildActivity(ImageBigActivity.class, in).setup().get();
			big.findViewById(R.id.scan_save).performClick();// before the images arrive: nothing to save
		}
		// After the reply, the pager sits on the tapped photo, the third of ten loaded.
		waitFor(() -> text(big, R.id.item_viewpage_count).equals("3/10"));

		// Saving needs mounted external storage and an existing camera folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		final File cached = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(url);
		waitFor(() -> cached.exists());
		big.findViewById(R.id.scan_save).performClick();
		assertEquals("图片保存到相册成功!", toast());
		// The saved copy has the cache file's length under its cache name plus .jpg, and a
		// media-scanner broadcast follows.
		assertEquals(cached.length(), new File(camera, cached.getName() + ".jpg").length());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		ViewPager pager = (ViewPager) big.findViewById(R.id.scan_viewpager);
		pager.setCurrentItem(9);
		// Reaching the last page loads more photos, growing the count from 10 to 18.
		waitFor(() -> text(big, R.id.item_viewpage_count).equals("10/18"));
		pager.setCurrentItem(0);
		big.findViewById(R.id.scan_close).performClick();
		assertTrue(big.isFinishing());
		// Closing on page 0 makes the detail show that page's photo.
		waitFor(() -> "一字型厨房的收纳。".equals(text(a, R.id.imgdetail_dec_head_introduce)));
	}

	/** Taps the detail's photo and waits for the big image's counter. */
	static ImageBigActivity big(android.app.Activity a, String count) throws Exception {
		// The head image view is rebuilt on reload, so it can be briefly absent.
		waitFor(() -> a.findViewById(R.id.imgdetail_dec_head_img) != null);
		a.findViewById(R.id.imgdetail_dec_head_img).performClick();
		final ImageBigActivity big = Robolectric.buildActivity(ImageBigActivity.class,
				next(a, ImageBigActivity.class)).setup().get();
		waitFor(() -> text(big, R.id.item_viewpage_count).equals(count));
		return big;
	}

	/** Back from the big image reloads the detail; opened again it shows the same list. */
	static void bigAgain(final android.app.Activity a, String count) throws Exception {
		ImageBigActivity big = big(a, count);
		final View old = a.findViewById(R.id.imgdetail_dec_head_img);
		big.findViewById(R.id.scan_close).performClick();
		// A different view object means the detail was rebuilt after the big image closed.
		waitFor(() -> a.findViewById(R.id.imgdetail_dec_head_img) != null
				&& a.findViewById(R.id.imgdetail_dec_head_img) != old);
		big(a, count);
	}

	@Test
	public void bigImageOpenedAgainFromFilteredFeedKeepsItsTags() throws Exception {
		server();
		Intent feed = intent(ImageDetailActivity.class, "13", "3");
		((IntentImgBean) feed.getSerializableExtra("IntImgBean")).setPassTags("北欧"); // 20, 13, 10, 5, 1
		// Photo 13 is second of the five in the filtered list, hence 2/5.
		bigAgain(Robolectric.buildActivity(ImageDetailActivity.class, feed).setup().get(), "2/5");
	}

	@Test
	public void bigImageOpenedAgainFromMyPhotoKeepsItsPage() throws Exception {
		Store s = server().store();
		synchronized (s) {
			for (Store.Photo p : s.photosNewestFirst()) {
				if (p.author == 2) {
					p.author = 1; // 11 photos: photo 1 is alone on page 1 of my issues
				}
			}
		}
		ProductTest.logIn();
		Intent mine = intent(MyImageDetailActivity.class, "1", "1");
		((IntentImgBean) mine.getSerializableExtra("IntImgBean")).setType(3);
		((IntentImgBean) mine.getSerializableExtra("IntImgBean")).setPageNow(1);
		bigAgain(Robolectric.buildActivity(MyImageDetailActivity.class, mine).setup().get(), "1/1");
	}

	@Test
	public void shareOpensPanelAndWeChatResultShowsToast() throws Exception {
		server();
		final ImageDetailActivity a = Robolectric.buildActivity(ImageDetailActivity.class,
				intent(ImageDetailActivity.class, "1", "2")).setup().get();
		View share = a.findViewById(R.id.x_top_right_image);
		// Waits for the share button's container to become visible before tapping.
		waitFor(() -> ((View) share.getParent()).getVisibility() == View.VISIBLE);
		share.performClick();
		// The panel text joins the description, tags and a details link by commas, then repeats
		// the link and the image host path.
		String link = ConstantUrl.ShareUrl + "1";
		String panel = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(panel, panel.contains("两居室的北欧客厅，白墙加原木，采光很好。,#二居 #客厅 #北欧 #白色 #60-90㎡,详情：" + link
				+ " " + link + " " + ConstantUrl.HOST + "/img/"));
		// The link is fetched over HTTP; the whole page, read with the \A delimiter, must contain
		// the description.
		try (InputStream page = new URL(link).openStream()) {
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("两居室的北欧客厅"));
		}

		// Tapping the WeChat entry starts WXEntryActivity, and building it from that intent yields
		// the success toast.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信").performClick();
		Robolectric.buildActivity(WXEntryActivity.class, next(a, WXEntryActivity.class)).setup();
		assertEquals("分享成功", toast());
	}

	@Test
	public void failedShareShowsFailure() {
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WXEntryActivity.class).putExtra("errCode", -3)).setup();// sending failed
		assertEquals("分享失败", toast());
	}

	@Test
	public void emptyCommentAndGoodsListsShowRowsAddedLater() {
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		List<ImgDecCommentBean.ImgDecCommentBeanData.ImgDecCommentBeanDataComments> comments = new ArrayList<>();
		ImageDescribeAdapter des = new ImageDescribeAdapter(lv.getContext(), comments);
		// With an empty list, position 0 still returns a view, used below as convertView.
		View placeholder = des.getView(0, null, lv);
		comments.addAll(CcJsonUtil.json2Bean("{\"status\":1,\"data\":{\"comments\":[{\"author_name\":\"小蓝\",\"rcomment\":\"好看\"}]}}",
				ImgDecCommentBean.class).getData().getComments());
		// The adapter reads the list it was given, so rows added later show. Passing the earlier
		// view as convertView checks that a real row is still built.
		assertEquals("好看", text(des.getView(0, placeholder, lv), R.id.item_img_des_content));

		List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> goods = new ArrayList<>();
		ImageInfoAdapter info = new ImageInfoAdapter(lv.getContext(), goods);
		// The same check for goods: the empty-list view must give way to a real row once goods
		// exist.
		View message = info.getView(0, null, lv);
		goods.addAll(CcJsonUtil.json2Bean("{\"status\":1,\"data\":{\"goods\":[{\"marksname\":\"沙发\",\"price\":\"3999\"}]}}",
				ImgInfoBean.class).getData().getGoods());
		assertEquals("沙发", text(info.getView(0, message, lv), R.id.item_img_info_title));
	}

	/**
	 * View-scoped twin of text(Activity, int), for reading inside rows.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
