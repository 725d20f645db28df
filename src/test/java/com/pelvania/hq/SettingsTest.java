/*
 * Drives the account screens of the running app under Robolectric. settings() starts the servers,
 * logs in through LoginActivity, taps MainActivity's fifth tab and launches SettingActivity from
 * that tab's intent; click() taps a view and returns the activity that tap started, so tests chain
 * screens in a single expression. Server state such as a user's class is set on Host.web before
 * logging in, and what the app sent is checked afterwards from Host.web's recorded requests by
 * path. Toasts are awaited by their exact text, and the logout test catches the app's process exit
 * so it can inspect the state it leaves.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrovel.hq.service.CommonService;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.pelvania.hq.activity.BankInfoActivity;
import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.MainActivity;
import com.pelvania.hq.activity.PictureSelectActivity;
import com.pelvania.hq.activity.SettingActivity;
import com.pelvania.hq.service.DetectionService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and account: the "me" tab, profile, avatar, password, package, feedback, logout, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Logs in through LoginActivity (opened as StartActivity opens it) and opens MainActivity's fifth tab. */
	static SettingActivity settings(String user, String pass) throws Exception {
		// Each call starts the servers, so every test can begin with settings().
		Host.startServers();
		LoginActivity login = Host.launch(LoginActivity.class, new Intent(Host.app(), LoginActivity.class));
		type(login, R.id.account_text, user);
		type(login, R.id.pass_text, pass);
		login.findViewById(R.id.login_btn).performClick();
		// A successful login starts MainActivity, which launchNext returns.
		MainActivity main = Host.launchNext(login);
		// Tapping this layout makes the fifth tab current, whose content intent is read next.
		main.findViewById(R.id.tab_layout5).performClick();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		return Host.launch(SettingActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/**
	 * The type parameter lets callers assign the started activity to the type they expect; a wrong
	 * type fails with ClassCastException at that assignment.
	 */
	static <T extends Activity> T click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return Host.launchNext(a);
	}

	static void toast(String text) throws Exception {
		// Ends once the latest toast has exactly this text.
		Host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowsLoggedInUserAndClass() throws Exception {
		Host.startServers();
		// The class is granted before login, so the settings screen shows its label.
		Host.web.grant("stockuser", "21,2000-01-01,2099-12-31");
		SettingActivity s = settings("stockuser", "123456");
		// login_text is hidden once a user is logged in.
		assertEquals(View.GONE, s.findViewById(R.id.login_text).getVisibility());
		assertEquals("stockuser", text(s, R.id.username_text));
		assertEquals("权威用户", text(s, R.id.auth_text));
	}

	@Test
	public void choosingAPictureUploadsTheAvatar() throws Exception {
		SettingActivity s = settings("stockuser", "123456");
		// The upload server is started only here, before the picture is chosen.
		Host.web.startFtp();
		Activity info = click(s, R.id.user_layout);
		// a picture that is gone when it uploads: the upload fails and its dialog closes
		info.findViewById(R.id.head_image).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("imgPath", new File("gone.png").getAbsolutePath()));
		toast("头像成功失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The second pick goes through PictureSelectActivity and its album button, as a user
		// would.
		Activity pick = click(info, R.id.head_image);
		pick.findViewById(R.id.photoalbum_btn).performClick();
		File image = new File("stubs/data/www/uploadfiles/images/news1.png").getAbsoluteFile();
		// the gallery answers with the chosen file
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		// The picker finishes itself after the gallery answers; its result is then passed on to
		// the info screen by hand.
		assertTrue(pick.isFinishing());
		shadowOf(info).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// Ends once the stored avatar is a .png address.
		Host.waitFor("avatar", () -> AppContext.userHead != null && AppContext.userHead.endsWith(".png"));
		assertTrue(AppContext.userHead.startsWith("http://127.0.0.1:8088/uploadfiles/images/"));
		// Downloads the avatar from the address the app stored and compares it byte for byte with
		// the chosen file.
		try (InputStream in = new URL(AppContext.userHead).openStream()) {
			assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aPhotoTakenWhileThePickerWasRecreatedComesBack() throws Exception {
		ActivityController<PictureSelectActivity> pick = Robolectric.buildActivity(PictureSelectActivity.class).setup();
		pick.get().findViewById(R.id.photograph_btn).performClick();
		// The camera intent is taken before the recreate; its EXTRA_OUTPUT address is where the
		// photo is meant to go.
		Intent camera = shadowOf(pick.get()).getNextStartedActivityForResult().intent;
		// the system recreates the picker, from its saved state, while the camera is in front
		pick.recreate();
		// The result reaches the recreated picker, which must still know the output address to
		// return its path as imgPath.
		shadowOf(pick.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(photo.getPath(), shadowOf(pick.get()).getResultIntent().getStringExtra("imgPath"));
	}

	@Test
	public void passwordChangeThenLoginWithTheNewPassword() throws Exception {
		Activity info = click(settings("guest01", "654321"), R.id.user_layout);
		Activity pass = click(info, R.id.update_pass);
		type(pass, R.id.oldpass_text, "654321");
		type(pass, R.id.newpass_text, "new78~"); // its Base64 form holds a "+"
		type(pass, R.id.surepass_text, "new78~");
		pass.findViewById(R.id.submit_btn).performClick();
		Host.waitFor("password changed", pass::isFinishing);
		// Logging in again with the new password must succeed, leaving login_text hidden.
		assertEquals(View.GONE, settings("guest01", "new78~").findViewById(R.id.login_text).getVisibility());
	}

	@Test
	public void feedbackSentAndTooShortRefused() throws Exception {
		Activity fb = click(settings("stockuser", "123456"), R.id.feedback_layout);
		// Content this short is refused with a toast, then a longer text is accepted.
		type(fb, R.id.umeng_fb_reply_content, "太短了");
		type(fb, R.id.umeng_fb_reply_phone, "13800000001");
		fb.findViewById(R.id.umeng_fb_send).performClick();
		toast("输入的信息太少!");
		type(fb, R.id.umeng_fb_reply_content, "行情刷新很快，希望增加提醒功能");
		fb.findViewById(R.id.umeng_fb_send).performClick();
		toast("感谢您的意见反馈，您的支持是我的动力！");
		List<Map<String, String>> sent = Host.web.requests("/servlet/PageOpinionServlet");
		// Only one request reached the servlet, so the refused feedback was never sent.
		assertEquals(1, sent.size());
		assertEquals("行情刷新很快，希望增加提醒功能", sent.get(0).get("content"));
	}

	@Test
	public void packageAppliesAndPaymentLeadsToBankDetails() throws Exception {
		Activity open = click(click(settings("stockuser", "123456"), R.id.user_layout), R.id.open_text);
		type(open, R.id.apply_text, "13800000001");
		open.findViewById(R.id.apply_btn).performClick();
		toast("申请成功！请静待客服人员联系！");
		// The first apply request names package 6.
		assertEquals("6", Host.web.requests("/servlet/PageApplyServlet").get(0).get("packageId"));
		// The payment screen's third bank row opens BankInfoActivity with that bank's name.
		Activity bank = click(click(open, R.id.apply_layout), R.id.bank3_layout);
		assertTrue(bank instanceof BankInfoActivity);
		assertEquals("中国工商银行北京北太平庄支行", text(bank, R.id.bank_title));
	}

	@Test
	public void logoutReturnsToLoggedOutState() throws Exception {
		SettingActivity s = settings("stockuser", "123456");
		Activity info = click(s, R.id.user_layout);
		info.findViewById(R.id.loginout_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Grants every permission but turns System.exit into a SecurityException carrying the
		// status, so the test survives the process ending.
		SecurityManager none = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(none); // the app ends its process after logging out
		try {
			// The click may end by throwing from the exit; the status must then be 0, and finally
			// removes the manager again.
			dialog.getWindow().findViewById(R.id.sure_btn).performClick();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(AppContext.isLogin);
		// The default passed is true, so false means the app wrote false on logout.
		assertFalse(PreferencesUtil.getPreferenceBooleanData("REMEMBER_PASS_KEY", true));
		Set<String> stopped = new HashSet<String>();
		Intent i;
		// Drains the queue of stopped services into a set of class names.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			stopped.add(i.getComponent().getClassName());
		}
		// All three services must be stopped, and both screens finishing.
		assertTrue(stopped.contains(StockService.class.getName()) && stopped.contains(CommonService.class.getName())
				&& stopped.contains(DetectionService.class.getName()));
		assertTrue(s.isFinishing() && info.isFinishing());
		// Ends once a request to /auth.do with cmd logout has arrived.
		Host.waitFor("logout request", () -> Host.web.requests("/auth.do").stream().anyMatch(q -> "logout".equals(q.get("cmd"))));
	}

	@Test
	public void updateCheckReportsNoUpdate() throws Exception {
		// The update check against the server answers that the version is current.
		settings("stockuser", "123456").findViewById(R.id.update_layout).performClick();
		toast("当前版本为最新版本");
	}
}
