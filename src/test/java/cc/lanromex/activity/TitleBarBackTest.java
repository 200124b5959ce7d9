/*
 * Opens seven screens, each built from its intent, and checks that the title bar's back control
 * reads "返回" and that clicking it finishes the screen. A login is saved first, and the author
 * page, detail and nickname screens get the extras they need.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The title bar's back control on the screens that leave its click to the title bar. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarBackTest {

	@Test
	public void backShowsItsWordAndClosesTheScreen() throws Exception {
		server();
		ProductTest.logIn();
		Context app = RuntimeEnvironment.getApplication();
		Intent[] screens = {
				new Intent(app, AboutUsActivity.class),
				new Intent(app, AttentionActivity.class),
				new Intent(app, PersonCareActivity.class).putExtra("author_id", "2").putExtra("author_name", "设计师阿木"),
				ImageDetailTest.intent(MyImageDetailActivity.class, "10", "1"),
				new Intent(app, SetPswActivity.class),
				new Intent(app, ToolTestActivity.class),
				new Intent(app, UserNicknameEditeActivity.class).putExtra("nickname", "小蓝") };
		for (Intent in : screens) {
			String name = in.getComponent().getClassName();
			// The class comes from the intent's component; asSubclass throws if it is not a
			// BaseActivity.
			BaseActivity a = Robolectric.buildActivity(Class.forName(name).asSubclass(BaseActivity.class), in).setup().get();
			TextView back = (TextView) a.getTitleBar().getLogoView();
			assertEquals("返回", back.getText().toString());
			back.performClick();
			// The class name is the failure message, so a failure shows which screen stayed open.
			assertTrue(name, a.isFinishing());
		}
	}
}
