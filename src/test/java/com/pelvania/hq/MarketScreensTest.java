/*
 * Drives the market screens through Robolectric against the local quote and web servers that Host
 * starts. The first test to run launches the launcher activity once for the whole class and waits
 * until the code table is saved and loaded. Each test then opens the overview, follows its buttons
 * and taps into the ranking, plate and search activities with Host.launchNext, and polls with
 * Host.waitFor until rows arrive. The static helpers read the stock codes the adapters hold, the
 * visible texts their rows draw, and the sort arrows held as ImageSpans in the header texts. After
 * each test, the activities it added to Host.screens are paused and destroyed.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.pelvania.hq.activity.AmountActivity;
import com.pelvania.hq.activity.BkPlateActivity;
import com.pelvania.hq.activity.HqStockActivity;
import com.pelvania.hq.activity.SearchActivity;
import com.pelvania.hq.activity.StartActivity;
import com.pelvania.hq.activity.StockPlateRankActivity;
import com.pelvania.hq.activity.StockPortraitActivity;
import com.pelvania.hq.activity.ZSPortraitActivity;
import com.pelvania.hq.activity.ZSRankActivity;
import com.pelvania.hq.activity.ZdActivity;
import com.pelvania.hq.views.PullDownListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Market overview, rankings, plates and search against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {
	/**
	 * Static, so it outlives a single test instance. It is set only after both of startOnce's
	 * waits succeed, so a start that fails is tried again by the next test.
	 */
	static boolean started;
	int opened;

	/** Starts the app once for the class: the launcher downloads the code table; a second start reads it back. */
	@Before
	public void startApp() throws Exception {
		if (!started) {
			startOnce();
		}
		// The size of Host.screens when this test began; closeScreens closes only the activities
		// added after this index.
		opened = Host.screens.size();
	}

	static void startOnce() throws Exception {
		Host.startServers();
		final StartActivity start = Host.launch(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// Requires both the launcher finishing and the file named data_file plus "_1.dat"
		// existing, so the wait ends only once the table is on disk.
		Host.waitFor("code table saved", () -> start.isFinishing()
				&& Host.app().getFileStreamPath(com.jalrovel.hq.AppContext.data_file + "_1.dat").exists());
		// Polls the in-memory table: the record for set code 1 and code 600036 must have initials
		// starting with 'Z', the same initials the search test later types as "ZYYX".
		Host.waitFor("initials", () -> new EGetData().GetMemStkInfo((short) 1, "600036").SpellCode[0] == 'Z');
		started = true;
	}

	/** Closes the screens a test opened, so their refresh timers stop. */
	@After
	public void closeScreens() {
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// For example, if 3 screens existed before the test and it launched 2, indices 3 and 4 are
		// closed. They stay in Host.screens, and pause comes before destroy as on a device.
		for (Activity a : Host.screens.subList(opened, Host.screens.size())) {
			in.callActivityOnPause(a);
			in.callActivityOnDestroy(a);
		}
	}

	@Test
	public void overviewShowsIndicesPlatesWithLeadersTopListsAndRefreshes() throws Exception {
		final HqStockActivity hq = overview();
		GridView zs = (GridView) hq.findViewById(R.id.gridview);
		// cell joins a cell's visible, non-blank texts with single spaces, so an index cell reads
		// as name, price, change and percentage.
		assertEquals("上证指数 3071.45 21.33 0.70%", cell(zs, 0));
		assertEquals("深证成指 9901.20 80.65 0.82%", cell(zs, 1));
		assertEquals("创业板指 1962.88 27.48 1.42%", cell(zs, 2));
		// A selector alpha of 0 means tapping the index grid shows no highlight.
		assertEquals(0, ((ColorDrawable) zs.getSelector()).getAlpha());
		assertEquals("电子行业 2.70% 兆芯微电 101.20 4.98%", cell(hq.findViewById(R.id.hybk_view), 0));
		assertEquals("酿酒行业 0.59% 黔台酒业 1712.50 1.93%", cell(hq.findViewById(R.id.hybk_view), 1));
		assertEquals("金融行业 0.18% 深华银行 11.42 1.96%", cell(hq.findViewById(R.id.hybk_view), 2));
		assertEquals("新能源 4.19% 宁川能源 196.30 4.41%", cell(hq.findViewById(R.id.gnbk_view), 0));
		assertEquals("西南板块 -0.26% 黔台酒业 1712.50 1.93%", cell(hq.findViewById(R.id.dybk_view), 2));
		// codes lists only the sim_hqinfo items, in adapter order, so any header or separator
		// items are skipped.
		assertEquals("603986 300750 002415 000001 600519", codes(list(hq, R.id.zfb_list)));
		assertEquals("000858 601318 600036 600000 600519", codes(list(hq, R.id.dfb_list)));
		assertEquals("300750 600519 002415 000858 603986", codes(list(hq, R.id.cje_list)));
		assertEquals("宁川能源 300750 196.30 68.84亿", cell(hq.findViewById(R.id.cje_list), 0));

		final Object shown = list(hq, R.id.zfb_list).getItem(0);
		// Compares object identity, so a refresh passes once the first item is a new object, even
		// if it carries the same values.
		Host.waitFor("timed refresh", () -> list(hq, R.id.zfb_list).getItem(0) != shown);
		// a plate cell opens the plate's stocks
		GridView hy = (GridView) hq.findViewById(R.id.hybk_view);
		// Taps position 1, the second industry plate, with a freshly built row view.
		hy.performItemClick(hy.getAdapter().getView(1, null, hy), 1, 1);
		StockPlateRankActivity plate = Host.launchNext(hq);
		waitRows(plate);
		// Name, change and index value of the plate are read from the header of the plate screen.
		assertEquals("酿酒行业 0.59% 3038.10", text(plate, R.id.plate_name) + " " + text(plate, R.id.plate_zf) + " " + text(plate, R.id.plate_zs));
		assertEquals("600519 000858", rows(plate));
	}

	@Test
	public void indexRankingSortsOnHeaderTapAndReloadsOnPullDown() throws Exception {
		ZSRankActivity zs = more(overview(), R.id.zs_more);
		assertEquals("399006 399001 000001", rows(zs));
		assertEquals(R.drawable.down, arrow(zs, R.id.stock_amout));
		// The first tap on the price header moves the down arrow there and clears the amount
		// header's arrow, which reads as 0.
		tapHeader(zs, R.id.stock_price, "399001 000001 399006");
		assertEquals(R.drawable.down + " 0", arrow(zs, R.id.stock_price) + " " + arrow(zs, R.id.stock_amout));
		// A second tap on the same header flips its arrow to up and reverses the order.
		tapHeader(zs, R.id.stock_price, "399006 000001 399001");
		assertEquals(R.drawable.up, arrow(zs, R.id.stock_price));

		// a short page hides the load-more footer; pulling the list down asks for the page again
		final PullDownListView lv = (PullDownListView) zs.findViewById(R.id.listView1_flan);
		assertEquals(View.GONE, lv.findViewById(R.id.more).getVisibility());
		final Object adapter = lv.getAdapter();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// ACTION_DOWN goes at y 0, and MOVE and UP go at y 2000: a 2000-pixel downward drag,
			// fed straight to the list's onTouchEvent.
			lv.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 2000, 0));
		}
		// Identity check again: the reload must install a new adapter object.
		Host.waitFor("page reloaded", () -> lv.getAdapter() != adapter);
		// The reloaded page keeps the last price sort rather than returning to the default order.
		assertEquals("399006 000001 399001", rows(zs));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		// The intent is read from zs's own queue without being launched. The default of -1 makes a
		// missing setcode extra show up as -1 instead of 0.
		Intent next = shadowOf(zs).getNextStartedActivity();
		assertEquals(ZSPortraitActivity.class.getName() + " 399006 0", next.getComponent().getClassName() + " "
				+ next.getStringExtra("code") + " " + next.getShortExtra("setcode", (short) -1));
	}

	@Test
	public void gainersLosersAndTurnoverRankings() throws Exception {
		HqStockActivity hq = overview();
		ZdActivity up = more(hq, R.id.zfb_more);
		assertEquals("涨幅榜", text(up, R.id.bk_title));
		assertEquals("603986 300750 002415 000001 600519 600000 600036 601318 000858", rows(up));
		assertEquals(R.drawable.down, arrow(up, R.id.stock_amout));
		ZdActivity down = more(hq, R.id.dfb_more);
		assertEquals("跌幅榜", text(down, R.id.bk_title));
		assertEquals("000858 601318 600036 600000 600519 000001 002415 300750 603986", rows(down));
		assertEquals(R.drawable.up, arrow(down, R.id.stock_amout));
		// Sorting the losers list by the amount header gives the gainers' order, so the expected
		// string is taken from rows(up).
		tapHeader(down, R.id.stock_amout, rows(up));
		tapHeader(down, R.id.stock_name, "603986 601318 600519 600036 600000 300750 002415 000858 000001");

		AmountActivity amount = more(hq, R.id.cje_more);
		assertEquals("300750 600519 002415 000858 603986 601318 600036 000001 600000", rows(amount));
		assertEquals(R.drawable.down, arrow(amount, R.id.stock_amout));
		tapHeader(amount, R.id.stock_amout, "600000 000001 600036 601318 603986 000858 002415 600519 300750");
		assertEquals(R.drawable.up, arrow(amount, R.id.stock_amout));

		// a timed refresh that times out (StockService's 10000) leaves the loaded ranking on screen
		for (Activity a : new Activity[] { down, amount }) {
			((UIListener) a).refreshUI(10000);
			// refreshUI is called directly with StockService's timeout code, and the ranking list
			// must remain visible.
			assertEquals(View.VISIBLE, a.findViewById(R.id.listView1_flan).getVisibility());
		}
	}

	@Test
	public void platesListSortsAndARowShowsThePlatesStocks() throws Exception {
		BkPlateActivity bk = more(overview(), R.id.gnbk_more);
		assertEquals("概念板块", text(bk, R.id.bk_title));
		assertEquals("882002 882001 882003", rows(bk));
		// On the plates list, the first tap on the name header gives a down arrow.
		tapHeader(bk, R.id.stock_name, "882003 882002 882001");
		assertEquals(R.drawable.down, arrow(bk, R.id.stock_name));

		AdapterView<?> lv = (AdapterView<?>) bk.findViewById(R.id.listView1_flan);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		StockPlateRankActivity plate = Host.launchNext(bk);
		waitRows(plate);
		assertEquals("白马股 0.45% 1768.20", text(plate, R.id.plate_name) + " " + text(plate, R.id.plate_zf) + " " + text(plate, R.id.plate_zs));
		assertEquals("600519 600036 601318 000858", rows(plate));
		tapHeader(plate, R.id.stock_price, "600519 000858 601318 600036");
	}

	@Test
	public void searchByCodeAndInitialsOnTheKeyboardOpensTheStock() throws Exception {
		HqStockActivity hq = overview();
		hq.findViewById(R.id.search_btn).performClick();
		final SearchActivity search = Host.launchNext(hq);
		KeyboardView kv = (KeyboardView) search.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, kv.getVisibility());
		// getOnKeyboardActionListener is protected in KeyboardView, so reflection reaches it. Keys
		// are then sent straight to the listener instead of through touches on the keyboard.
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(kv);
		final AdapterView<?> lv = (AdapterView<?>) search.findViewById(R.id.search_list);

		// Builds 600036 as "600" in one step, then one digit at a time; each change of input may
		// start its own search.
		keys.onText("600");
		keys.onKey('0', null);
		keys.onKey('3', null);
		keys.onKey('6', null);
		Host.waitFor("code search", () -> lv.getAdapter().getCount() == 1);
		assertEquals("600036 招远银行 +自选", cell(lv, 0));
		Thread.sleep(300); // the searches of the shorter inputs have answered
		// Hands the late answers to the main looper, so they are applied before the next key.
		Host.runSystem();
		keys.onKey(-7, null);
		Host.waitFor("no rows", () -> lv.getAdapter().getCount() == 0);

		// After this key, the four initials are typed one by one and must find the same stock
		// through its initials.
		keys.onKey(-2, null);
		for (char c : "ZYYX".toCharArray()) {
			keys.onKey(c, null);
		}
		Host.waitFor("initials search", () -> lv.getAdapter().getCount() == 1);
		assertEquals("600036 招远银行 +自选", cell(lv, 0));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		StockPortraitActivity stock = Host.launchNext(search);
		// The chosen row opens the stock screen with its code and set code 1.
		assertEquals("600036 1", stock.getIntent().getStringExtra("code") + " " + stock.getIntent().getShortExtra("setcode", (short) -1));

		// at most 10 characters
		for (int i = 0; i < 3; i++) {
			// Three inserts would make 4 + 9 = 13 characters. The field keeps "ZYYX600600", 10
			// characters, so the third "600" is not added at all, and a toast is shown.
			keys.onText("600");
		}
		assertEquals("ZYYX600600", text(search, R.id.search_et));
		assertEquals("最多输入10个字符", ShadowToast.getTextOfLatestToast());
	}

	// --- helpers

	static HqStockActivity overview() throws Exception {
		final HqStockActivity hq = Host.launch(HqStockActivity.class, new Intent(Host.app(), HqStockActivity.class));
		Host.waitFor("overview", () -> {
			for (int grid : new int[] { R.id.gridview, R.id.hybk_view, R.id.gnbk_view, R.id.dybk_view }) {
				// The third cell (index 2) of each of the four grids must show at least 4 texts,
				// which shows that its data has arrived.
				if (cell(hq.findViewById(grid), 2).split(" ").length < 4) {
					return false;
				}
			}
			// A product of lengths is above 0 only if each of the three top lists holds at least
			// one stock.
			return codes(list(hq, R.id.zfb_list)).length() * codes(list(hq, R.id.dfb_list)).length()
					* codes(list(hq, R.id.cje_list)).length() > 0;
		});
		return hq;
	}

	static <T extends Activity> T more(HqStockActivity hq, int button) throws Exception {
		hq.findViewById(button).performClick();
		// The app is expected to start the next screen from hq; launchNext launches it and waits
		// for rows.
		T a = Host.launchNext(hq);
		waitRows(a);
		return a;
	}

	static void waitRows(final Activity a) throws Exception {
		Host.waitFor("rows", () -> rows(a).length() > 0);
	}

	/** Taps a sort header and waits for the reply in the new order, with the header's arrow changed. */
	static void tapHeader(final Activity a, final int header, final String sorted) throws Exception {
		// The arrow is recorded before the tap so that the wait can require a change, not just the
		// expected order.
		final int arrow = arrow(a, header);
		a.findViewById(header).performClick();
		try {
			// Both must hold: a new arrow and the expected order.
			Host.waitFor("re-sorted", () -> arrow(a, header) != arrow && rows(a).equals(sorted));
		} catch (AssertionError e) {
			// On timeout, the order is asserted first, so a wrong order fails with expected and
			// actual rows. If the order matched and only the arrow was unchanged, the timeout is
			// rethrown.
			assertEquals(sorted, rows(a));
			throw e;
		}
	}

	static Adapter list(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter();
	}

	static String rows(Activity a) {
		return codes(list(a, R.id.listView1_flan));
	}

	static String codes(Adapter ad) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof sim_hqinfo) {
				r.add(new String(((sim_hqinfo) ad.getItem(i)).code));
			}
		}
		return String.join(" ", r);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of a grid cell or list row as drawn, blank ones left out. */
	static String cell(View grid, int i) {
		AdapterView<?> g = (AdapterView<?>) grid;
		List<String> r = new ArrayList<String>();
		// A null convertView makes the adapter build a fresh view, so each call reflects the
		// current data.
		texts(g.getAdapter().getView(i, null, g), r);
		return String.join(" ", r);
	}

	static void texts(View v, List<String> r) {
		// Groups are walked depth first without checking their own visibility; only leaf TextViews
		// must be visible and non-blank.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), r);
			}
		} else if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().trim().length() > 0) {
			r.add(((TextView) v).getText().toString().trim());
		}
	}

	/** The arrow drawable after a header's text: R.drawable.down or up, or 0 for none. */
	static int arrow(Activity a, int header) {
		CharSequence t = ((TextView) a.findViewById(header)).getText();
		if (!(t instanceof Spanned)) {
			return 0;
		}
		ImageSpan[] s = ((Spanned) t).getSpans(0, t.length(), ImageSpan.class);
		// Only the first ImageSpan counts. Its drawable's source resource is compared with
		// R.drawable ids, and plain text or text without a span gives 0.
		return s.length == 0 ? 0 : shadowOf(s[0].getDrawable()).getCreatedFromResId();
	}
}
