/*
 * Tests the home page, push messages and the message box in the running app under Robolectric.
 * Before each test setUp starts the servers through Host and logs in through LoginActivity, so
 * every test works with a logged-in user's box. A message enters as a broadcast of the push action
 * carrying a JSON string; the tests follow it to the notification, the home page dialog, the
 * MessageActivity list and MsgDetailActivity, and check deletion and that a second user sees none
 * of the first user's messages. Other tests check the banner pager, the shortcut buttons that
 * switch MainActivity's tabs, and that a destroyed home page stops listening and paging.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvania.hq.activity.AdvertiseDetailActivity;
import com.pelvania.hq.activity.AuthorityActivity;
import com.pelvania.hq.activity.HomePageActivity;
import com.pelvania.hq.activity.HqStockActivity;
import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.MainActivity;
import com.pelvania.hq.activity.MessageActivity;
import com.pelvania.hq.activity.MsgDetailActivity;
import com.pelvania.hq.activity.NotificationActivity;
import com.pelvania.hq.activity.TechActivity;
import com.pelvania.hq.dao.MessageDao;
import com.pelvania.hq.entity.MessageData;
import com.pelvania.hq.fragment.TVipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home page banners and shortcuts, push messages, the message box. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessagesTest {

	@Before
	public void setUp() throws Exception {
		// The servers must be up before the login below, which waits for the server's reply.
		Host.startServers();
		// each test has a fresh app (preferences), so the user logs in each time
		login("stockuser", "123456");
	}

	private static void login(String user, String pass) throws Exception {
		// Clearing the stored response first makes the wait below end on this login's reply, not
		// on one left from an earlier login.
		AppContext.userLoginRsp = null;
		LoginActivity login = Host.launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.account_text)).setText(user);
		((EditText) login.findViewById(R.id.pass_text)).setText(pass);
		login.findViewById(R.id.login_btn).performClick();
		// Ends once the login screen has stored a response in AppContext.userLoginRsp.
		Host.waitFor("login", () -> AppContext.userLoginRsp != null);
	}

	/** MainActivity's first tab, launched as its TabHost would. */
	private static HomePageActivity home(MainActivity main) {
		// MainActivity shows its first tab right after starting, so the current tab spec's intent
		// is the home page's.
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		return Host.launch(HomePageActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** A message as the push service broadcasts it to the app. */
	private static void push(String json) {
		// Idling the main looper afterwards lets every receiver handle the message before the test
		// goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", json));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void homePageShowsBannersAndTapOpensLink() throws Exception {
		HomePageActivity home = home(Host.launch(MainActivity.class, new Intent()));
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_page);
		// Waits until the adapter is set, a page exists and its image has a drawable, that is, the
		// first banner has loaded.
		Host.waitFor("banners", () -> pager.getAdapter() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// Two banners in the pager and two children in viewGroup, one for each banner.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		// Tapping the first banner starts AdvertiseDetailActivity, whose WebView must have loaded
		// that banner's page.
		pager.getChildAt(0).performClick();
		AdvertiseDetailActivity detail = Host.launchNext(home);
		WebView web = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The message of the assert is the loaded URL itself, so a failure shows what was loaded.
		assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), shadowOf(web).getLastLoadedUrl().endsWith("/pages/banner1.html"));
	}

	@Test
	public void shortcutsOpenScreenAndSwitchMainTab() throws Exception {
		MainActivity main = Host.launch(MainActivity.class, new Intent());
		HomePageActivity home = home(main);
		home.findViewById(R.id.hq_btn).performClick();
		// The market button only starts HqStockActivity; this checks the next started intent and
		// nothing more.
		assertEquals(HqStockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The rest button instead switches MainActivity's tabs to index 2 and broadcasts which
		// column to show there.
		home.findViewById(R.id.rest_btn).performClick();
		ShadowLooper.idleMainLooper();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(AuthorityActivity.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		Intent column = null;
		// The loop keeps the last broadcast with the column action; with none sent, column stays
		// null and the assert below throws.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("COLUMN_INDEX_RECEIVER_2".equals(i.getAction())) {
				column = i;
			}
		}
		// The column index is carried in an extra named like the action; -1 is only the default
		// when it is absent.
		assertEquals(1, column.getIntExtra("COLUMN_INDEX_RECEIVER_2", -1));
		// VIP opens the 高端 tab (TechActivity, started by the TabHost) on its VIP专家 column
		TechActivity tech = Host.launch(TechActivity.class, new Intent());
		home.findViewById(R.id.vip_btn).performClick();
		ShadowLooper.idleMainLooper();
		// VIP switches to tab 3, and TechActivity must then show a visible TVipFragment.
		assertEquals(3, tabs.getCurrentTab());
		Fragment shown = tech.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals(TVipFragment.class, shown.getClass());
		assertTrue(shown.isVisible());
	}

	@Test
	public void aClosedHomePageNoLongerShowsMessagesOrTurnsItsBanners() throws Exception {
		// setup() runs the activity through create, start and resume, as a shown screen.
		ActivityController<HomePageActivity> closed = Robolectric.buildActivity(HomePageActivity.class).setup();
		ViewPager pager = (ViewPager) closed.get().findViewById(R.id.home_page);
		Host.waitFor("banners", () -> pager.getAdapter() != null);
		closed.pause().stop().destroy();
		// After destroy no receiver for MESSAGE_RECEIVER may stay registered for this activity.
		shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(closed.get(), "MESSAGE_RECEIVER");
		int page = pager.getCurrentItem();
		// Sleeping past one five-second turn and then idling lets any timer still running move the
		// page; the page must not change.
		Thread.sleep(5500); // the banners turn every five seconds
		ShadowLooper.idleMainLooper();
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void pushMessageLandsInBoxNotificationAndDetail() throws Exception {
		HomePageActivity home = home(Host.launch(MainActivity.class, new Intent()));
		Context app = RuntimeEnvironment.getApplication();
		// The payload carries title, content, createTime and type.
		push("{\"title\":\"开盘提示\",\"content\":\"今日沪指高开\",\"createTime\":\"2026-12-13 09:30\",\"type\":1}");
		// The message is shown as notification 0, titled with the message title.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("开盘提示", shadowOf(n).getContentTitle());
		// The notification's pending intent opens NotificationActivity.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// the running home page shows the message and its red dot
		assertEquals(View.VISIBLE, home.findViewById(R.id.msg_img).getVisibility());
		// The running home page also opens a dialog with the content; its confirm button leads to
		// the box.
		assertEquals("今日沪指高开", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		MessageActivity box = Host.launchNext(home);
		ListView list = (ListView) box.findViewById(R.id.msg_list);
		// The pushed message is read at list position 1, with row 0 holding something else.
		assertEquals("开盘提示", ((MessageData) list.getAdapter().getItem(1)).getTitle());
		shadowOf(list).performItemClick(1);
		MsgDetailActivity detail = Host.launchNext(box);
		assertEquals("今日沪指高开", ((TextView) detail.findViewById(R.id.content_text)).getText().toString());
		// The detail shows createTime as it came in the payload.
		assertEquals("2026-12-13 09:30", ((TextView) detail.findViewById(R.id.time_text)).getText().toString());
	}

	@Test
	public void longPressAndConfirmDeletesMessage() throws Exception {
		// Pushed before the box opens, this becomes the newest message.
		push("{\"title\":\"收盘提示\",\"content\":\"沪指收涨\",\"createTime\":\"2026-12-13 15:00\",\"type\":1}");
		MessageActivity box = Host.launch(MessageActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.msg_list);
		// Lays out the rows so getChildAt returns row views.
		shadowOf(list).populateItems();
		int before = list.getAdapter().getCount();
		// A long press asks for confirmation, and confirming deletes the row.
		list.getChildAt(1).performLongClick(); // the newest message
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		// The list loses one row, and the stored box of the logged-in user (first 30 entries) no
		// longer holds the title.
		assertEquals(before - 1, list.getAdapter().getCount());
		for (MessageData m : new MessageDao("stockuser").getList(0, 30)) {
			assertNotEquals("收盘提示", m.getTitle());
		}
	}

	@Test
	public void anotherUserLoggedInLaterHasTheirOwnBox() throws Exception {
		push("{\"title\":\"午间提示\",\"content\":\"沪指震荡\",\"createTime\":\"2026-12-13 11:30\",\"type\":1}");
		// The second login comes after the push, so the new user's box must hold none of it.
		login("guest01", "654321");
		MessageActivity box = Host.launch(MessageActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.msg_list);
		// Every item is checked, so rows that are not messages may stay.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(list.getAdapter().getItem(i) instanceof MessageData);
		}
	}
}
