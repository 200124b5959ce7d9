/*
 * Tests the product list and product detail screens against the stub server and holds helpers that
 * other tests share. logIn writes a server-side login for the seeded user into the preferences the
 * app reads. text reads a label from a view or a screen, detail opens a product page and waits for
 * its data, and sofas opens the list of goods similar to goods 1. The tests cover paging by
 * pull-up, a failed pull-up that is retried, and the detail screen's coach mark, image size, dial
 * and consult buttons with and without login.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.android.lanromex.R;
import cc.lanromex.bean.GoodsDetailBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.view.MaskingDialog;
import stubserver.Store;
import stubserver.StubServer;

/** Product list and product detail against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/** Logs the seeded user in on the server and saves id and token as the login screen does. */
	static Store.User logIn() {
		// Uses the shared server without starting it, so callers start it first with server().
		Store s = StubServer.shared().store();
		Store.User u = s.userByTel(AccountTest.SEED);
		String token;
		synchronized (s) {
			token = s.login(u);
		}
		// commit writes synchronously, so a screen built or clicked right after sees the id and
		// token.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanromex", 0).edit()
				.putString(ConstantSP.SP_KEY_UserId, String.valueOf(u.id))
				.putString(ConstantSP.SP_KEY_Token, token).commit();
		return u;
	}

	static String text(Object root, int id) {
		// A root that is neither a View nor an Activity fails with a ClassCastException, as does
		// an id whose view is not a TextView.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static ProductDetailActivity detail(String goodsId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				in.putExtra("SimilarGoodsId", goodsId)).setup().get();
		// The phone label stays empty until the goods reply fills it, so a non-empty label marks
		// the data as loaded.
		waitFor(() -> !text(a, R.id.tv_phone).isEmpty());
		return a;
	}

	/** The goods similar to sofa 1 in 上海, as the goods tab opens them. */
	static ProductListActivity sofas() {
		server();
		// Both are static fields the list screen reads, so they are set before the screen is
		// built.
		ConstantApp.MCity = "上海";
		ConstantSP.mID_Image = "";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("GoodsID", "1").putExtra("GoodsName", "沙发");
		return Robolectric.buildActivity(ProductListActivity.class, in).setup().get();
	}

	@Test
	public void productListShowsSimilarGoodsLoadsPagesOnPullUpAndOpensDetail() throws Exception {
		ProductListActivity a = sofas();
		assertEquals("沙发", a.getTitleBar().getTitleTextButton().getText().toString());
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.x_product_lv);
		final ListView lv = p.getRefreshableView();
		// The first page holds five goods; the second page, fetched on pull-up, adds one.
		waitFor(() -> lv.getAdapter().getCount() == 5);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("布艺三人沙发", text(row, R.id.item_product_title));
		assertEquals("¥3999", text(row, R.id.item_product_price));
		assertEquals("木语家居", text(row, R.id.item_product_address));

		PersonCareTest.pullUp(p);
		waitFor(() -> lv.getAdapter().getCount() == 6);
		assertEquals("真皮功能沙发", text(lv.getAdapter().getView(5, null, lv), R.id.item_product_title));
		PersonCareTest.pullUp(p);
		// A further pull-up gets no new goods, shows the no-content notice and leaves the count at
		// six.
		waitFor(() -> "没有可更新内容".equals(AccountTest.toast()));
		assertEquals(6, lv.getAdapter().getCount());

		// Tapping position 5, the sixth goods, opens its detail with goods id 6.
		lv.performItemClick(null, 5, 5);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("SimilarGoodsId"));
	}

	@Test
	public void pullUpThatFailsEndsAndAsksForTheSamePageAgain() throws Exception {
		final PullToRefreshListView p = (PullToRefreshListView) sofas().findViewById(R.id.x_product_lv);
		final ListView lv = p.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 5);
		// Stopping the server makes the pull-up's request fail; the test then waits until the list
		// leaves its refreshing state.
		StubServer.shared().stop();// the network is gone
		PersonCareTest.pullUp(p);
		waitFor(() -> !p.isRefreshing());
		server();
		// After a restart the same pull-up must fetch the second page, which shows the failed
		// attempt did not move the page on.
		PersonCareTest.pullUp(p);
		waitFor(() -> lv.getAdapter().getCount() == 6);
	}

	@Test
	public void productDetailShowsGoodsCallsMerchantAndConsultNeedsLogin() throws Exception {
		server();
		ProductDetailActivity a = detail("2");
		// first visit: the coach mark, closed by a tap that is remembered
		Dialog mask = null;
		// Keeps the last shown MaskingDialog. If none was shown, mask stays null and the click
		// below throws.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			mask = shown instanceof MaskingDialog ? shown : mask;
		}
		mask.findViewById(R.id.mask_lay).performClick();
		// The remembered value is the exact string "ture"; the last test writes it up front so the
		// coach mark counts as seen.
		assertEquals("ture", a.getSharedPreferences(ConstantSP.SP_KEY_Masking_3));

		assertEquals("北欧皮艺沙发", text(a, R.id.x_consult_detail_title));
		assertEquals("￥5699", text(a, R.id.x_consult_detail_price));
		assertEquals("木语家居", text(a, R.id.shopName));
		View img = a.findViewById(R.id.x_consult_detail_img);
		// The image keeps a 600 by 450 shape: a 480-pixel-wide screen gives 480 * 450 / 600 = 360
		// pixels, using integer division.
		assertEquals(a.displayMetrics.widthPixels * 450 / 600, img.getLayoutParams().height);

		a.findViewById(R.id.x_consult_detail_phone).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The question is read through the dialog's decor view.
		assertEquals("是否要拨打电话?", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_positive).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13900000005"), dial.getData());

		a.findViewById(R.id.x_consult_detail_consult).performClick();
		// Without a saved user id and token, the consult button opens login instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		logIn();
		a.findViewById(R.id.x_consult_detail_consult).performClick();
		Intent consult = shadowOf(a).getNextStartedActivity();
		assertEquals(ConsultActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals("2", ((GoodsDetailBean) consult.getSerializableExtra("SimilarGoodsDetail")).getData().getId());
	}

	@Test
	public void detailButtonsWaitForTheGoodsAndUnknownGoodsShowNone() throws Exception {
		server();
		// Marks the coach mark as seen before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("lanromex", 0).edit()
				.putString(ConstantSP.SP_KEY_Masking_3, "ture").commit();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				in.putExtra("SimilarGoodsId", "999")).setup().get();
		// Clicked before the reply arrives, the phone button shows a loading dialog rather than a
		// call prompt.
		a.findViewById(R.id.x_consult_detail_phone).performClick();// before the reply
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Goods 999 is unknown, so after the reply neither button shows a dialog or starts a
		// screen, and the latest dialog is still the loading one.
		a.findViewById(R.id.x_consult_detail_phone).performClick();// the goods is not there
		a.findViewById(R.id.x_consult_detail_consult).performClick();
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
