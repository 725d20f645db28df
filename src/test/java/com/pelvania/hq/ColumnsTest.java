/*
 * Drives the app's column screens end to end under Robolectric. tab() logs in through the real
 * login screen and opens the activity behind one of MainActivity's four bottom tabs. Each test
 * then picks a column, waits for the servers' data and follows taps into detail, image, PDF or
 * pool screens. The first tab() call also goes through the launcher and guide pages and sets
 * process-wide state: started and the URL content handler factory. The helpers read from the
 * visible column only, because hidden fragments stay in the container.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvania.hq.activity.AuthorityActivity;
import com.pelvania.hq.activity.CommonActivity;
import com.pelvania.hq.activity.CommonDetailActivity;
import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.NewsDetailActivity;
import com.pelvania.hq.activity.PDFActivity;
import com.pelvania.hq.activity.PDFReadActivity;
import com.pelvania.hq.activity.StartActivity;
import com.pelvania.hq.activity.TechActivity;
import com.pelvania.hq.down.SystemUtil;
import com.pelvania.hq.photoview.ImagePagerActivity;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The column tabs of MainActivity, logged in through the app, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {
	/**
	 * Bottom-tab ids of MainActivity, indexed by tab()'s tab argument.
	 */
	static final int[] TABS = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3, R.id.tab_layout4 };
	/**
	 * Once true, later tab() calls skip the launcher path and open LoginActivity directly.
	 */
	static boolean started;

	/** Logs in through LoginActivity (the first time from the launcher, through the guide pages) and opens MainActivity's tab. */
	static Activity tab(String user, String pass, int tab) throws Exception {
		Activity login;
		if (!started) {
			started = true;
			// as on Android, URLConnection.getContent() of an image is its stream (the JVM's own image handler is not there)
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
			Host.startServers();
			// launchNext is used after each tap to obtain the screen that tap started.
			Activity help = Host.launchNext(Host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
			((ViewPager) help.findViewById(R.id.guidePages)).setCurrentItem(2);
			// Runs pending main-looper work so the page change settles before go_btn is clicked.
			idle();
			help.findViewById(R.id.go_btn).performClick();
			login = Host.launchNext(help);
		} else {
			login = Host.launch(LoginActivity.class, new Intent());
		}
		// the paid columns are checked against the network clock StockService keeps (offline: device time)
		Host.waitFor("network clock", () -> com.jalrovel.hq.AppContext.date != null);
		((EditText) login.findViewById(R.id.account_text)).setText(user);
		((EditText) login.findViewById(R.id.pass_text)).setText(pass);
		// The click leads to MainActivity, which the next line obtains.
		login.findViewById(R.id.login_btn).performClick();
		Activity main = Host.launchNext(login);
		main.findViewById(TABS[tab]).performClick();
		// The selected tab's content is an intent. Its component names the column screen, which is
		// launched with that same intent and returned.
		Intent intent = shadowOf(shadowOf((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabSpec()).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Host.launch(screen, intent);
	}

	static void idle() {
		// Runs every task queued on the main looper, including posted runnables.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects a column by its tab in the column bar. */
	static void column(Activity a, int index) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.slide_bar_period)).getChildAt(0)).getChildAt(index).performClick();
		// Lets the click's fragment switch finish before callers look for the shown list.
		idle();
	}

	/** The list of the shown column (fragments are hidden, not removed). */
	static ListView shownList(Activity a) {
		// The lookup goes through the visible fragment, so the same id in hidden fragments is
		// never picked.
		return (ListView) shownView(a, R.id.expert_list);
	}

	static View shownView(Activity a, int id) {
		ViewGroup c = a.findViewById(R.id.fragment_container);
		for (int i = 0; i < c.getChildCount(); i++) {
			// Returns from the first visible child. The result is null if no child is visible or
			// if that child lacks the id.
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
				return c.getChildAt(i).findViewById(id);
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a view id in the rows of a list, as its adapter shows them. */
	static String rows(ListView l, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so rows off screen
			// count too. Rows without the id are skipped.
			View row = l.getAdapter().getView(i, null, l).findViewById(id);
			if (row != null) {
				sb.append(((TextView) row).getText()).append(' ');
			}
		}
		// Texts are joined by single spaces with the trailing space removed.
		return sb.toString().trim();
	}

	@Test
	public void freeColumnListsArticlesAndATapShowsTheArticleAndItsImage() throws Exception {
		Activity common = tab("guest01", "654321", 1);
		column(common, 1);
		ListView l = shownList(common);
		// getAdapter() counts header and footer rows when the list has them, and performItemClick
		// positions count them too. In the trader test a count of 4 yields two titles.
		Host.waitFor("rest-assured list", () -> l.getAdapter().getCount() == 4);
		shadowOf(l).performItemClick(1);
		NewsDetailActivity detail = Host.launchNext(common);
		TextView content = detail.findViewById(R.id.content_text);
		Host.waitFor("article", () -> content.getText().toString().contains("建议关注分红稳定的大型银行"));
		assertEquals("放心股：银行板块估值修复", text(detail, R.id.title_text));
		Spanned html = (Spanned) content.getText();
		ImageSpan image = html.getSpans(0, html.length(), ImageSpan.class)[0];
		// The article image is expected scaled to the screen width less 10 pixels.
		assertEquals(detail.getResources().getDisplayMetrics().widthPixels - 10, image.getDrawable().getBounds().width());
		Layout layout = content.getLayout();
		int start = html.getSpanStart(image);
		// One pixel right of the span's start and one pixel above its line's bottom, so the touch
		// falls on the image.
		float x = content.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start) + 1;
		float y = content.getTotalPaddingTop() + layout.getLineBottom(layout.getLineForOffset(start)) - 1;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A down then an up at the same point make a tap on the span.
			content.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		}
		idle();
		ImagePagerActivity pager = Host.launchNext(detail);
		assertEquals("1/1", text(pager, R.id.indicator));
		// The pager receives the span's source as its only image.
		assertEquals(image.getSource(), ((List<?>) pager.getIntent().getSerializableExtra("image_urls")).get(0));
	}

	@Test
	public void marketInfoColumnShowsItsDetail() throws Exception {
		Activity common = tab("guest01", "654321", 1);
		column(common, 3);
		ListView l = shownList(common);
		Host.waitFor("market-info list", () -> l.getAdapter().getCount() == 4);
		shadowOf(l).performItemClick(1);
		CommonDetailActivity detail = Host.launchNext(common);
		Host.waitFor("detail", () -> text(detail, R.id.fund_text).contains("北向资金"));
		// The four fields are joined with spaces so one comparison checks them all.
		assertEquals("震荡 看多 五成仓 2024-05-08", text(detail, R.id.short_text) + " " + text(detail, R.id.mid_text) + " "
				+ text(detail, R.id.cangwei_text) + " " + text(detail, R.id.time_text));
		assertTrue(text(detail, R.id.selectInfo_text).contains("隔夜外盘"));
		assertTrue(text(detail, R.id.theme_hot_text).contains("人工智能") && text(detail, R.id.theme_hot_text).contains("高股息"));
		assertTrue(text(detail, R.id.strategy_text).contains("私募"));
	}

	@Test
	public void paidColumnShowsTheApplyFormToAUserWithoutTheRightAndApplyingSucceeds() throws Exception {
		Host.startServers();
		// Counts requests for column 5 beforehand, so the last check proves that applying sends no
		// list request.
		long trader = traderRequests();
		Activity auth = tab("guest01", "654321", 2);
		// Without the right, the apply form is shown and the list is hidden.
		assertEquals(View.VISIBLE, shownView(auth, R.id.no_permission_layout).getVisibility());
		assertEquals(View.GONE, shownList(auth).getVisibility());
		((EditText) shownView(auth, R.id.apply_text)).setText("13912345678");
		shownView(auth, R.id.apply_btn).performClick();
		Host.waitFor("apply answer", () -> "申请成功！请静待客服人员联系！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> apply = Host.web.requests("/servlet/PageApplyServlet").get(0);
		// The apply request carries the login name as phone, the typed number as telephone, and
		// the column's package id.
		assertEquals("{phone=guest01, telephone=13912345678, packageId=2}", apply.toString());
		assertEquals(trader, traderRequests());
	}

	static long traderRequests() {
		// Trader-column list requests, picked out by columnId 5.
		return Host.web.requests("/servlet/PageServlet").stream().filter(q -> "5".equals(q.get("columnId"))).count();
	}

	@Test
	public void grantedPaidColumnListsItsArticlesAndNoOther() throws Exception {
		Host.startServers();
		// Each grant is an id, a start and an end. Column 21 is open until far ahead, and column
		// 31 ended long ago.
		Host.web.grant("stockuser", "21,2000-01-01,2099-12-31|31,2000-01-01,2001-01-01");
		Activity auth = tab("stockuser", "123456", 2);
		ListView l = shownList(auth);
		Host.waitFor("trader list", () -> l.getAdapter().getCount() == 4);
		assertEquals(View.GONE, shownView(auth, R.id.no_permission_layout).getVisibility());
		assertEquals("操盘手：今日关注个股 操盘手：减仓规避风险", rows(l, R.id.expert_title));
		column(auth, 1); // 31 has run out
		assertEquals(View.VISIBLE, shownView(auth, R.id.no_permission_layout).getVisibility());
	}

	@Test
	public void pdfColumnDownloadsAndShowsItsReport() throws Exception {
		// Reports external storage as mounted for the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.startServers();
		Host.web.grant("stockuser", "52,2000-01-01,2099-12-31");
		Activity tech = tab("stockuser", "123456", 3);
		column(tech, 3);
		ListView l = shownList(tech);
		Host.waitFor("report list", () -> l.getAdapter().getCount() == 3);
		shadowOf(l).performItemClick(1);
		PDFActivity pdf = Host.launchNext(tech);
		// Size of the served file, read from disk and formatted with SystemUtil, the same way as
		// the label being checked.
		long size = new File("stubs/data/www/uploadfiles/pdf/report.pdf").length();
		Host.waitFor("file size", () -> text(pdf, R.id.loading_text).equals("下载PDF(" + SystemUtil.convertFileSize(size) + ")"));
		pdf.findViewById(R.id.down_btn).performClick();
		Host.waitFor("download", () -> pdf.findViewById(R.id.read_btn).getVisibility() == View.VISIBLE);
		assertEquals("下载PDF(100%)", text(pdf, R.id.loading_text));
		pdf.findViewById(R.id.read_btn).performClick();
		PDFReadActivity read = Host.launchNext(pdf);
		// The reader's content description gives the file name and byte count, showing that the
		// whole file arrived.
		assertEquals("report.pdf (" + size + " bytes)", read.findViewById(R.id.pdfView).getContentDescription());
	}

	@Test
	public void stockPoolPagesBackAndForth() throws Exception {
		Host.startServers();
		Host.web.grant("stockuser", "71,2000-01-01,2099-12-31");
		Activity auth = tab("stockuser", "123456", 2);
		column(auth, 4);
		ListView l = shownList(auth);
		TextView time = (TextView) shownView(auth, R.id.time_text);
		Host.waitFor("latest pool", () -> "2024-05-08".equals(time.getText().toString()));
		assertEquals("000858 601318", rows(l, R.id.stock_code));
		View ago = shownView(auth, R.id.ago_btn), later = shownView(auth, R.id.later_btn);
		// On the newest pool only the back button is clickable. After going back, both are.
		assertTrue(ago.isClickable() && !later.isClickable());
		ago.performClick();
		Host.waitFor("previous pool", () -> "2024-05-07".equals(time.getText().toString()));
		assertEquals("600519", rows(l, R.id.stock_code));
		assertTrue(ago.isClickable() && later.isClickable());
		later.performClick();
		Host.waitFor("next pool", () -> "2024-05-08".equals(time.getText().toString()));
		assertEquals("000858 601318", rows(l, R.id.stock_code));
	}

	@Test
	public void aColumnScreenRecreatedFromItsSavedStateShowsOneColumn() throws Exception {
		// Opens a column screen through login once. Each screen is then built directly and
		// recreated from its saved state.
		tab("guest01", "654321", 1);
		for (Class<? extends Activity> screen : Arrays.asList(CommonActivity.class, AuthorityActivity.class, TechActivity.class)) {
			Activity again = Robolectric.buildActivity(screen).setup().recreate().get();
			idle();
			// Recreation restores saved fragments, so the container must hold exactly one child,
			// not a restored one plus a new one.
			assertEquals(screen.getSimpleName(), 1, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
		}
	}
}
