/*
 * Covers the app's start, log-in, registration and forced logout against Host's local servers.
 * start resets AppContext's static login state and launches the manifest's launcher activity,
 * reconnecting the engine when StockService is already running from an earlier test. Each test
 * then follows the screens the app starts, through Host.launchNext, and checks which activity
 * comes next. Preferences written through PreferencesUtil before start set up the not-first-run
 * and remembered-password cases.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.stock.EComm;
import com.pelvania.hq.activity.HelpActivity;
import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.MainActivity;
import com.pelvania.hq.activity.RegisterActivity;
import com.pelvania.hq.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start, log-in, registration and forced logout, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Launches the manifest's launcher activity as a fresh process. The engine is process-wide: when an
	 * earlier test of this class started it, it reconnects so StockService reports to the new StartActivity.
	 */
	@SuppressWarnings("unchecked")
	static StartActivity start() throws Exception {
		Host.startServers();
		AppContext.isLogin = false;
		AppContext.userLoginRsp = null;
		AppContext.unique = 1; // the session check every second instead of every 60 s
		// Checked before the launch, since the launch itself may start the service. Host.runSystem
		// keeps StockService running once it has started, so the engine persists from earlier
		// tests.
		boolean running = Host.services.containsKey(StockService.class);
		Intent i = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		StartActivity s = Host.launch((Class<StartActivity>) Class.forName(i.getComponent().getClassName()), i);
		if (running) {
			// Without reconnecting, the running engine would not report to this new StartActivity.
			EComm.reConnect();
		}
		return s;
	}

	static Activity login(Activity login, String user, String pass) throws Exception {
		((EditText) login.findViewById(R.id.account_text)).setText(user);
		((EditText) login.findViewById(R.id.pass_text)).setText(pass);
		login.findViewById(R.id.login_btn).performClick();
		// Returns whatever activity the login started, from the app's queue or the login
		// activity's own.
		return Host.launchNext(login);
	}

	static void notFirstRun() {
		// With this flag false, the tests that call this expect the login screen (or the main
		// screen) after start, not the guide.
		PreferencesUtil.setPreferenceBooleanData("APP_VERSION_CODE_5", false);
	}

	@Test
	public void firstStartDownloadsCodesShowsGuideThenLoginThenMainScreen() throws Exception {
		StartActivity start = start();
		HelpActivity help = Host.launchNext(start);
		ProgressBar bar = start.findViewById(R.id.loading_bar);
		// The download is done only when the bar is full and its maximum is above zero.
		assertTrue(bar.getMax() > 0 && bar.getProgress() == bar.getMax());
		assertEquals("100%", ((TextView) start.findViewById(R.id.load_text)).getText().toString());
		((ViewPager) help.findViewById(R.id.guidePages)).setCurrentItem(2);
		help.findViewById(R.id.go_btn).performClick();
		LoginActivity login = Host.launchNext(help);
		assertTrue(login(login, "stockuser", "123456") instanceof MainActivity);
		assertEquals("stockuser", AppContext.userLoginRsp.getName());
	}

	@Test
	public void rememberedPasswordLogsInAtTheNextStart() throws Exception {
		notFirstRun();
		Activity login = Host.launchNext(start());
		((CheckBox) login.findViewById(R.id.rem_box)).setChecked(true);
		assertTrue(login(login, "guest01", "654321") instanceof MainActivity);
		// A second start with the password remembered must go straight to the main screen.
		assertTrue(Host.launchNext(start()) instanceof MainActivity);
		assertTrue(AppContext.isLogin);
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
		notFirstRun();
		PreferencesUtil.setPreferenceBooleanData("REMEMBER_PASS_KEY", true);
		PreferencesUtil.setPreferenceStringData("USER_NAME_KEY", "stockuser");
		// The stored password is the encoded "000000", which does not match, so start stops at the
		// login screen.
		PreferencesUtil.setPreferenceStringData("USER_PASS_KEY", com.pelvania.hq.utils.Base64.encode("000000".getBytes()));
		Activity login = Host.launchNext(start());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.pass_text)).setText("1234567");
		login.findViewById(R.id.login_btn).performClick();
		// The only sign that the login was refused is the toast's text.
		Host.waitFor("the login answer", () -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing() || AppContext.isLogin);
	}

	@Test
	public void registeredAccountCanLogIn() throws Exception {
		Host.startServers();
		LoginActivity login = Host.launch(LoginActivity.class, new Intent(Host.app(), LoginActivity.class));
		login.findViewById(R.id.regist_btn).performClick();
		RegisterActivity reg = Host.launchNext(login);
		((EditText) reg.findViewById(R.id.account_text)).setText("newuser1");
		((EditText) reg.findViewById(R.id.pass_text)).setText("pass99");
		((EditText) reg.findViewById(R.id.sure_pass_text)).setText("pass99");
		((EditText) reg.findViewById(R.id.number_text)).setText("13900000009");
		((CheckBox) reg.findViewById(R.id.aggree_box)).setChecked(true);
		reg.findViewById(R.id.regist_btn).performClick();
		Host.waitFor("registration", reg::isFinishing);
		assertTrue(login(login, "newuser1", "pass99") instanceof MainActivity);
	}

	@Test
	public void failedSessionCheckLogsOutToTheLoginScreen() throws Exception {
		notFirstRun();
		Activity main = login(Host.launchNext(start()), "guest01", "654321");
		// The server ends the session; with unique set to 1 in start, the app's next check comes
		// within about a second.
		Host.web.endSession("guest01");
		Dialog[] alert = new Dialog[1];
		// Waits for a dialog that is showing and has the confirm button, not just any dialog.
		Host.waitFor("the forced logout", () -> (alert[0] = ShadowDialog.getLatestDialog()) != null
				&& alert[0].isShowing() && alert[0].findViewById(R.id.sure_btn) != null);
		assertFalse(AppContext.isLogin);
		alert[0].findViewById(R.id.sure_btn).performClick();
		// Confirming opens the login screen and finishes the main screen.
		assertTrue(Host.launchNext(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
	}
}
