/*
 * Robolectric tests of the goods consultation screens against the stub server: the consult list
 * under a product, submitting a question, the merchant-reply detail, and refusals. In the consult
 * list, position 0 is a header holding the product and the input field, questions follow newest
 * first, and the title bar's right text acts as the submit button. Screens are chained from the
 * product detail by building each activity from the intent the previous one started.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static cc.lanromex.activity.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantSP;
import stubserver.Store;
import stubserver.StubServer;

/** Consulting about a goods item and reading the merchant's replies. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	@Test
	public void consultListsUsersQuestionsSubmitsANewOneAndOpensReplies() throws Exception {
		StubServer s = server();
		Store.User me = ProductTest.logIn();
		ProductDetailActivity d = ProductTest.detail("1");
		d.saveSharedPreferences(ConstantSP.SP_KEY_Masking_3, "ture");
		d.findViewById(R.id.x_consult_detail_consult).performClick();
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.x_consult_lv);
		// Two entries: the header and the one existing question on goods 1.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("布艺三人沙发", text(lv.getAdapter().getView(0, null, lv), R.id.item_product_title));
		assertEquals("这款沙发有灰色吗？", text(lv.getAdapter().getView(1, null, lv), R.id.item_consult_content));

		TextView submit = (TextView) a.findViewById(R.id.x_top_right_text);
		EditText edit = (EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.x_consult_edit);
		edit.setText("   ");
		// Whitespace-only input keeps submit unclickable; any non-blank text makes it clickable.
		assertFalse(submit.isClickable());
		edit.setText("可以分期付款吗");
		assertTrue(submit.isClickable());
		submit.performClick();
		// Success adds a row, clears the input, and puts the new question at position 1, right
		// under the header.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("提交成功", AccountTest.toast());
		assertEquals("", edit.getText().toString());
		assertEquals("可以分期付款吗", text(lv.getAdapter().getView(1, null, lv), R.id.item_consult_content));
		Store.Ask added = s.store().askList().get(s.store().askList().size() - 1);
		assertEquals("可以分期付款吗", added.content);
		assertEquals(me.id, added.user);
		// The stored ask is tied to goods 1, the product whose detail was opened.
		assertEquals(1, added.goods);

		assertFalse(lv.getAdapter().isEnabled(0));// the product and input header is no row to tap
		// Position 2 is now the earlier question, rid 3. Its detail titles itself with the asker's
		// name plus a fixed suffix.
		lv.performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("rid"));
		ConsultDetailActivity c = Robolectric.buildActivity(ConsultDetailActivity.class, next).setup().get();
		assertEquals("小蓝的咨询", c.getTitleBar().getTitleTextButton().getText().toString());
		final ListView replies = (ListView) c.findViewById(R.id.x_consult_detail_lv);
		// Two entries: the question as header and the merchant's one reply.
		waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals("这款沙发有灰色吗？", text(replies.getAdapter().getView(0, null, replies), R.id.x_consult_detail_title));
		assertEquals("有的，灰色和米白两款。", text(replies.getAdapter().getView(1, null, replies), R.id.item_consultdetail_content));
		assertEquals("木语家居", text(replies.getAdapter().getView(1, null, replies), R.id.item_consultdetail_name));
	}

	@Test
	public void questionRefusedByTheServerIsKept() throws Exception {
		server();
		ProductTest.logIn();
		// Overwrites the token in the app's preferences after login, so the server rejects the
		// submit; mode 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanromex", 0).edit()
				.putString(ConstantSP.SP_KEY_Token, "expired").commit();
		ProductDetailActivity d = ProductTest.detail("1");
		d.findViewById(R.id.x_consult_detail_consult).performClick();
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.x_consult_lv);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		EditText edit = (EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.x_consult_edit);
		edit.setText("可以分期付款吗");
		a.findViewById(R.id.x_top_right_text).performClick();
		// On refusal the input keeps its text, unlike the success path, which clears it.
		waitFor(() -> Store.NEED_LOGIN.equals(AccountTest.toast()));
		assertEquals("可以分期付款吗", edit.getText().toString());
	}

	@Test
	public void consultDetailCutsLongNamesAndRefusesAnotherUsersQuestion() throws Exception {
		server();
		ProductTest.logIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class);
		// The same intent object is reused below with one more extra, so the second screen also
		// carries rid 5 and the long name.
		ConsultDetailActivity c = Robolectric.buildActivity(ConsultDetailActivity.class,
				in.putExtra("rid", "5").putExtra("userName", "一二三四五六七八九")).setup().get();
		// Names longer than six characters are cut to six plus an ellipsis: the nine-character
		// name becomes its first six characters, then ..., then the suffix.
		assertEquals("一二三四五六...的咨询", c.getTitleBar().getTitleTextButton().getText().toString());
		// rid 5 is another user's question, so the server refuses it and the list keeps only its
		// header entry.
		waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((ListView) c.findViewById(R.id.x_consult_detail_lv)).getAdapter().getCount());

		c = Robolectric.buildActivity(ConsultDetailActivity.class, in.putExtra("ask", "ask")).setup().get();
		// With the ask extra, the title is a fixed text instead of the name-based one.
		assertEquals("咨询详情", c.getTitleBar().getTitleTextButton().getText().toString());
	}
}
