/*
 * Robolectric tests that drive the ask-and-answer screens against the stub server: the
 * my-questions list, the answer detail, the big-image pager, and the ask form with camera and
 * gallery photos. Each test starts the server with server() and, except where the login redirect
 * itself is checked, logs in through ProductTest.logIn() before building activities. Screens are
 * chained by reading the intent the previous activity started and building the next activity from
 * it. waitFor blocks until asynchronous replies have filled a view. The Media provider and photo()
 * supply the image files the ask form reads back.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static cc.lanromex.activity.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.constant.ConstantSP;
import stubserver.Store;
import stubserver.StubServer;

/** Asking questions with photos, the list of my questions, their answers and images. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

	/** The gallery: one picture whose file path is column 1, as the media provider has it. */
	public static class Media extends ContentProvider {
		/**
		 * Absolute path reported in the _data column. It is static because Robolectric creates the
		 * provider instance itself, so the test sets it before a gallery pick.
		 */
		public static String path;
		public boolean onCreate() { return true; }
		/** The asked-for columns, or with none asked all three in this provider's own order. */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// A null projection yields all three columns. A query for {_data} returns one row
			// holding just path.
			String[] cols = p != null ? p : new String[] {"_id", "_display_name", "_data"};
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				// Values are chosen by column name, not position: _data gets path, _id gets 7 (the
				// id the test appends to the pick URI), and any other column gets the display
				// name.
				row[i] = "_data".equals(cols[i]) ? path : "_id".equals(cols[i]) ? (Object) 7 : "gallery.jpg";
			}
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(row);
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a 60x40 solid-colour JPEG at quality 90, creating parent directories first so output
	 * paths under new directories work. JPEG is lossy, so readers compare colours with a
	 * tolerance.
	 */
	public static void photo(String path, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Builds a fresh my-questions screen and blocks until its adapter holds exactly rows entries,
	 * so callers see the server's full reply rather than an empty list.
	 */
	static ListView myQuestions(int rows) throws Exception {
		final ListView lv = (ListView) Robolectric.buildActivity(AskAnswerActivity.class).setup().get().findViewById(R.id.ask_listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * The answer-count text starts empty and is filled from the reply, so a non-empty value marks
	 * the detail as loaded.
	 */
	static AskAnswerDetailActivity answers(Intent in) throws Exception {
		final AskAnswerDetailActivity a = Robolectric.buildActivity(AskAnswerDetailActivity.class, in).setup().get();
		waitFor(() -> !text(a, R.id.aa_answernumber_textview).isEmpty());
		return a;
	}

	@Test
	public void myQuestionsListOpensAnswersOrConsultationByType() throws Exception {
		server();
		ProductTest.logIn();
		ListView lv = myQuestions(3);
		// Row 0 is a consultation and row 2 a question with two answers, both answers unread until
		// the detail is opened.
		View consult = lv.getAdapter().getView(0, null, lv);
		assertEquals("这款沙发有灰色吗？", text(consult, R.id.askitem_asktext));
		View q = lv.getAdapter().getView(2, null, lv);
		assertEquals("2", text(q, R.id.askitem_answer_num));
		assertEquals("(2条未查看）", text(q, R.id.askitem_not_reds));

		Activity a = (Activity) lv.getContext();
		// performItemClick with a null view goes straight to the list's item listener. The started
		// intent shows which screen each row type opens.
		lv.performItemClick(null, 0, 0);
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("ask", c.getStringExtra("ask"));
		lv.performItemClick(null, 2, 2);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(AskAnswerDetailActivity.class.getName(), in.getComponent().getClassName());

		AskAnswerDetailActivity d = answers(in);
		assertEquals("客厅想做北欧风，预算10万够吗？", text(d, R.id.aa_detail_test));
		assertEquals("2", text(d, R.id.aa_answernumber_textview));
		ListView list = (ListView) d.findViewById(R.id.answer_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("木语家居", text(row, R.id.x_answer_name));
		// Before expansion the answer text is cut to 51 characters. The show_alll toggle reveals
		// the full text and relabels itself.
		assertEquals(51, text(row, R.id.x_answer_text).length());
		row.findViewById(R.id.show_alll).performClick();
		assertEquals("收起", text(row, R.id.show_alll));
		assertTrue(text(row, R.id.x_answer_text).endsWith("方案。"));
		// opened answers are read
		lv = myQuestions(3);
		assertEquals("(0条未查看）", text(lv.getAdapter().getView(2, null, lv), R.id.askitem_not_reds));
	}

	@Test
	public void tappingAQuestionImageOpensTheBigImagesAtIt() throws Exception {
		server();
		ProductTest.logIn();
		AskAnswerDetailActivity d = answers(new Intent(RuntimeEnvironment.getApplication(), AskAnswerDetailActivity.class).putExtra("rid", "1"));
		// The question has two images: slot 2 is shown, and slot 3 is hidden but still takes space
		// (INVISIBLE, not GONE).
		assertEquals(View.VISIBLE, d.findViewById(R.id.ask_image2).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ask_image3).getVisibility());
		d.findViewById(R.id.ask_image2).performClick();

		// The tapped image is the second, so the pager opens at index 1 and counts 2/2.
		ImageBigActivity b = Robolectric.buildActivity(ImageBigActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) b.findViewById(R.id.scan_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(b, R.id.item_viewpage_count));
		pager.setCurrentItem(0);
		// Idling the main looper runs the queued page-change work, so the counter updates to 1/2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/2", text(b, R.id.item_viewpage_count));
		final ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.item_viewpage_photoview);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		// Once loaded, the first page's bitmap must carry exactly this ARGB value at pixel (0,0).
		assertEquals(0xFFE8E0D0, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void askFromMainPostsTextAndPhotosThenShowsInMyQuestions() throws Exception {
		StubServer s = server();
		// The guide starts MainActivity; the masking flag is saved before MainActivity is built
		// from that intent.
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		g.findViewById(R.id.guide_close1).performClick();
		g.saveSharedPreferences(ConstantSP.SP_KEY_Masking_1, "ture");
		MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(g).getNextStartedActivity()).setup().get();
		m.findViewById(R.id.tab_ask).performClick();
		// While logged out, the ask tab leads to login; after logIn() the same tab opens the ask
		// form.
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		Store.User me = ProductTest.logIn();
		m.findViewById(R.id.tab_ask).performClick();
		MeAskActivity a = Robolectric.buildActivity(MeAskActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.me_ask_asktext)).setText("卫生间用什么瓷砖好？");
		// The counter shows typed characters over the 200 limit; the question is 10 characters,
		// counting its full-width question mark.
		assertEquals("10/200", text(a, R.id.ask_textlenght));

		// slot 1 from the camera
		a.findViewById(R.id.ask_image1).performClick();
		// Item 0 of the source dialog chooses the camera; item 1 chooses the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The red photo is written at the EXTRA_OUTPUT path before the RESULT_OK result is
		// delivered with null data, so the form finds the file there.
		photo(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		// slot 3 from the gallery
		Media.path = a.getCacheDir() + "/gallery.jpg";
		photo(Media.path, Color.BLUE);
		// Registers Media under the authority media, the one MediaStore URIs use, so the gallery
		// result resolves to Media.query.
		Robolectric.setupContentProvider(Media.class, "media");
		a.findViewById(R.id.ask_image3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The returned URI is the pick URI plus /7, the _id that Media reports.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		Bitmap third = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ask_image3)).getDrawable()).getBitmap();
		// The centre pixel is checked against a threshold because the blue JPEG is decoded and may
		// be scaled.
		assertTrue(Color.blue(third.getPixel(third.getWidth() / 2, third.getHeight() / 2)) > 200);

		// Cleared first, so the assertion after submission proves the post sets it.
		XApplication.refreshState = false;
		a.findViewById(R.id.x_top_right_text).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(AskAnswerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(XApplication.refreshState);
		// The newest ask is the last in the store. It must carry the logged-in user, the text, and
		// both photos from slots 1 and 3.
		Store.Ask asked = s.store().askList().get(s.store().askList().size() - 1);
		assertEquals(me.id, asked.user);
		assertEquals("卫生间用什么瓷砖好？", asked.content);
		assertEquals(2, asked.images.size());
		// The list grows from three to four, with the new question first and no answers.
		ListView lv = myQuestions(4);
		assertEquals("卫生间用什么瓷砖好？", text(lv.getAdapter().getView(0, null, lv), R.id.askitem_asktext));
		assertEquals("0", text(lv.getAdapter().getView(0, null, lv), R.id.askitem_answer_num));
	}
}
