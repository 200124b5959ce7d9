/*
 * Drives the login, register and password-reset screens against the stub server. Each test resets
 * the server, fills fields, clicks and runs the main looper until a new toast shows, then checks
 * the toast text, whether the screen is finishing, and what the server store or shared preferences
 * now hold.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.lanromex.application.XApplication;
import cc.lanromex.constant.ConstantSP;
import stubserver.Store;
import stubserver.StubServer;

/** Login, register and password reset against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Phone of the account in the server's seed data, whose password these tests take as 123456.
	 */
	static final String SEED = "13800000000";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the latest toast, custom (showToastView) or plain. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView();
		// A custom toast carries its text in toast_view_text; a plain one is read through the
		// shadow.
		return v != null ? ((TextView) v.findViewById(R.id.toast_view_text)).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static void clickAndWaitToast(View v) throws Exception {
		// Counting shown toasts, rather than reading the latest, still notices a repeat of the
		// same message.
		final int before = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > before);
	}

	/**
	 * Returns after the toast, so callers use isFinishing to tell whether the login worked.
	 */
	static LoginActivity login(String tel, String password) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.loging_phonoNumber, tel);
		type(a, R.id.loging_passwod, password);
		clickAndWaitToast(a.findViewById(R.id.loging));
		return a;
	}

	@Test
	public void loginChecksPasswordOnServerThenSavesUserAndCloses() throws Exception {
		StubServer s = server();
		// Cleared first so the final assert shows that this login set it.
		XApplication.isRefreshOutUserState = false;
		// Wrong password first: the screen must stay open.
		LoginActivity a = login(SEED, "654321");
		assertEquals("密码错误", toast());
		assertFalse(a.isFinishing());

		type(a, R.id.loging_passwod, "123456");
		clickAndWaitToast(a.findViewById(R.id.loging));
		assertTrue(a.isFinishing());
		Store.User u = s.store().userByTel(SEED);
		assertEquals(String.valueOf(u.id), a.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		assertEquals(u.token, a.getSharedPreferences(ConstantSP.SP_KEY_Token));
		assertTrue(XApplication.isRefreshOutUserState);
	}

	@Test
	public void loginRefusesEmptyOrMalformedPhoneWithoutClosing() throws Exception {
		server();
		LoginActivity a = login("", "123456");
		assertEquals("请输入手机号", toast());
		type(a, R.id.loging_phonoNumber, "12345");
		clickAndWaitToast(a.findViewById(R.id.loging));
		assertEquals("手机号码不正确", toast());
		assertFalse(a.isFinishing());
		assertEquals("", a.getSharedPreferences(ConstantSP.SP_KEY_UserId));
	}

	/**
	 * Fills phone, password and nickname and asks for a code, which the stub keeps and
	 * Store.lastCode reads back.
	 */
	static CreateUserActivity fillRegister(String tel) throws Exception {
		CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		type(a, R.id.user_new_phononum, tel);
		type(a, R.id.x_user_passwod, "abcdef");
		type(a, R.id.user_new_nickname, "小明");
		clickAndWaitToast(a.findViewById(R.id.get_code));
		assertEquals("验证码已发送，请注意查收", toast());
		return a;
	}

	@Test
	public void registerWithSmsCodeCreatesUserWhoCanLogIn() throws Exception {
		StubServer s = server();
		String tel = "13900000001";
		CreateUserActivity a = fillRegister(tel);
		String code = Store.lastCode(tel);
		TextView submit = (TextView) a.findViewById(R.id.x_top_right_text);

		// Chooses a code sure to differ from the real one.
		type(a, R.id.user_input_code, code.equals("000000") ? "111111" : "000000");
		clickAndWaitToast(submit);
		assertEquals("验证码错误", toast());
		assertFalse(a.isFinishing());

		type(a, R.id.user_input_code, code);
		// The submit text appears only once the form is ready to send.
		assertEquals("注册", submit.getText().toString());
		clickAndWaitToast(submit);
		assertEquals("注册成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("小明", s.store().userByTel(tel).username);
		// The new account logs in with the password it registered.
		assertTrue(login(tel, "abcdef").isFinishing());
	}

	@Test
	public void registerStaysUnarmedWhileTheAgreementIsUnticked() throws Exception {
		server();
		String tel = "13900000003";
		CreateUserActivity a = fillRegister(tel);
		((CheckBox) a.findViewById(R.id.x_create_agrees)).setChecked(false);
		type(a, R.id.user_input_code, Store.lastCode(tel));
		TextView submit = (TextView) a.findViewById(R.id.x_top_right_text);
		assertEquals("", submit.getText().toString());
		assertFalse(submit.isClickable());
	}

	@Test
	public void registerRefusesPhoneAlreadyRegistered() throws Exception {
		server();
		CreateUserActivity a = fillRegister(SEED);
		type(a, R.id.user_input_code, Store.lastCode(SEED));
		clickAndWaitToast(a.findViewById(R.id.x_top_right_text));
		assertEquals("该手机号已注册", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerNicknameMayTakeTwentyFourGbBytes() throws Exception {
		server();
		CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		type(a, R.id.user_new_phononum, "13900000002");
		type(a, R.id.x_user_passwod, "abcdef");
		// Thirteen characters at two GB2312 bytes each make 26 bytes and are refused; the twelve
		// below make 24 and pass.
		type(a, R.id.user_new_nickname, "一二三四五六七八九十一二三");
		clickAndWaitToast(a.findViewById(R.id.get_code));
		assertEquals("昵称过长", toast());
		type(a, R.id.user_new_nickname, "一二三四五六七八九十一二");
		clickAndWaitToast(a.findViewById(R.id.get_code));
		assertEquals("验证码已发送，请注意查收", toast());
	}

	@Test
	public void passwordResetVerifiesCodeThenSavesNewPassword() throws Exception {
		server();
		ForgetPswActivity f = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
		type(f, R.id.forget_phononumber, SEED);
		clickAndWaitToast(f.findViewById(R.id.forger_getcode));
		String code = Store.lastCode(SEED);
		assertNotNull(code);
		type(f, R.id.forger_code, code);
		// Verification starts the next screen instead of showing a toast, so the wait watches for
		// a started activity.
		f.findViewById(R.id.x_top_right_text).performClick();
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals(SetPswActivity.class.getName(), next.getComponent().getClassName());
		// The verified code is handed on as the userCode extra.
		assertEquals(code, next.getStringExtra("userCode"));

		SetPswActivity p = Robolectric.buildActivity(SetPswActivity.class, next).setup().get();
		View save = p.findViewById(R.id.x_top_right_text);
		type(p, R.id.user_new_password, "newpass1");
		type(p, R.id.user_new_password_again, "newpass2");
		// Not waited on: the mismatch toast is checked right after the click.
		save.performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(p, R.id.user_new_password_again, "newpass1");
		clickAndWaitToast(save);
		assertEquals("密码修改成功", toast());
		assertTrue(p.isFinishing());
		// Saving also finishes the earlier reset screen.
		assertTrue(f.isFinishing());

		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {// neither the number nor the code is logged
			assertFalse(l.msg, l.msg.contains(SEED) || l.msg.contains(code));
		}

		// After the reset the old password fails and the new one works.
		assertFalse(login(SEED, "123456").isFinishing());
		assertTrue(login(SEED, "newpass1").isFinishing());
	}
}
