/*
 * Opens the app's stock and index screens as a list tap would and checks their quotes, charts and
 * navigation against what the servers send. startApp launches StartActivity once per class and
 * waits until it moves on, after which open() builds a sim_hqinfo and hands it to
 * IntentUtil.toActivity. Charts are EComView surfaces: chart() swaps in a bitmap-backed holder by
 * reflection and fires surfaceCreated, and field and num read the drawing unit's private state
 * (period, bar count, current minute) so the tests can wait on it. rotate() turns the device to
 * landscape, and a portrait screen must then finish and start its landscape screen.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrovel.hq.stock.EComView;
import com.jalrovel.hq.stock.EZst;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.Public;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;
import com.jalrovel.hq.stock.bean.sim_zst;
import com.pelvania.hq.activity.StartActivity;
import com.pelvania.hq.activity.StockLandActivity;
import com.pelvania.hq.activity.StockPortraitActivity;
import com.pelvania.hq.activity.ZSLandActivity;
import com.pelvania.hq.activity.ZSPortraitActivity;
import com.pelvania.hq.adapter.SimTickAdapter;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.views.TabPageIndicator;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Stock and index screens against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
	/**
	 * Static so it is kept across this class's tests and the app starts only once.
	 */
	static StartActivity start;

	/** Starts the app once for this class from the launcher and waits until it has loaded the code table and moved on. */
	static void startApp() throws Exception {
		// Only the first call starts the servers and the app; later calls return at once.
		if (start == null) {
			Host.startServers();
			start = Host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			// A started next activity shows StartActivity has moved on.
			Host.waitFor("code table", () -> shadowOf(start).peekNextStartedActivity() != null);
		}
	}

	/** Opens a security as a list row tap does (IntentUtil: code, setcode, name). */
	static <T extends Activity> T open(String code, int setcode, String name) throws Exception {
		startApp();
		sim_hqinfo hq = new sim_hqinfo();
		hq.code = code.getBytes();
		hq.setcode = (short) setcode;
		hq.codeName = name;
		// A blank activity plays the list; launchNext returns whatever toActivity started from it.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.toActivity(hq, list);
		return Host.launchNext(list);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A device surface: gives the chart a canvas to draw on (Robolectric's holder gives none). */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * 480 by 800 pixels; each lockCanvas wraps the same bitmap, so drawing done through one
		 * canvas stays for the next.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}

	/** The chart view in a frame, its surface created as the device does once it is shown. */
	static EComView chart(Activity a, int frame) throws Exception {
		ViewGroup g = (ViewGroup) a.findViewById(frame);
		// The chart is taken to be the frame's last child.
		EComView v = (EComView) g.getChildAt(g.getChildCount() - 1);
		// The private holder is replaced so the chart's drawing locks the bitmap canvas; the
		// callbacks registered on Robolectric's fake holder then get surfaceCreated, as on a
		// device once the view is shown.
		Field f = EComView.class.getDeclaredField("holder");
		f.setAccessible(true);
		f.set(v, new Surface());
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(v.getHolder());
		}
		return v;
	}

	static Object field(Object o, String name) throws Exception {
		// Walks up the class chain until one declares the field; with a name no class declares,
		// the walk passes Object and ends with NullPointerException.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// in the super class
			}
		}
	}

	/** The chart's drawing unit (EZst minute chart or EUFxt K-line). */
	static Object unit(EComView v) throws Exception {
		// m_pUnit is an array and element 0 is the unit the chart draws with.
		return ((Object[]) field(v, "m_pUnit"))[0];
	}

	static int num(Object unit, String name) throws Exception {
		// The field must hold an int, which is boxed as Integer and unboxed here.
		return (Integer) field(unit, name);
	}

	/** Waits for K-line bars of a period and returns their count. */
	static int bars(EComView v, int period) throws Exception {
		// Waiting on both the period and a count above zero keeps the count from being one left by
		// the period before.
		Host.waitFor("K-line period " + period, () -> num(unit(v), "m_nPeriod") == period && num(unit(v), "m_nReadNum") > 0);
		return num(unit(v), "m_nReadNum");
	}

	static void tab(Activity a, int index) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.widget_main);
		tabs.getChildAt(index).performClick();
	}

	/** Turns the device to landscape as the system does for a screen that handles orientation changes itself. */
	static <T extends Activity> T rotate(Activity a) throws Exception {
		// Sets landscape qualifiers and calls onConfigurationChanged directly, as for a screen
		// that handles the change itself.
		RuntimeEnvironment.setQualifiers("+land");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		assertTrue(a.isFinishing());
		return Host.launchNext(a);
	}

	static void tab(TabPageIndicator bar, int index) {
		((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
	}

	@Test
	public void stockScreenShowsQuoteBaseDataTicksMinuteChartAndKLines() throws Exception {
		StockPortraitActivity a = open("600036", 1, "招远银行");
		Host.waitFor("base data", () -> !text(a, R.id.tv_syl).isEmpty());
		// The change of -0.28 from a previous close of 35.80 (35.52 + 0.28) gives -0.28 / 35.80 =
		// -0.78%.
		assertEquals("招远银行 600036 35.52 -0.28 -0.78% 35.85 36.02 35.30", text(a, R.id.tv_name) + " " + text(a, R.id.tv_code)
				+ " " + text(a, R.id.tv_price) + " " + text(a, R.id.tv_zhangfu) + " " + text(a, R.id.tv_chajia) + " "
				+ text(a, R.id.tv_open) + " " + text(a, R.id.tv_high) + " " + text(a, R.id.tv_low));
		assertEquals("64.52万 26.69万 37.83万 22.97亿", text(a, R.id.tv_volumn) + " " + text(a, R.id.tv_inner) + " "
				+ text(a, R.id.tv_outter) + " " + text(a, R.id.tv_money));
		assertEquals("0.31% 5.92 8958亿 7327亿", text(a, R.id.tv_hsl) + " " + text(a, R.id.tv_syl) + " "
				+ text(a, R.id.tv_zongzhi) + " " + text(a, R.id.tv_liuzhi));

		EComView v = chart(a, R.id.stock_layout);
		// Waits for minute 240; the search below starts from the last minute index, 239.
		Host.waitFor("minute bars", () -> num(unit(v), "m_nCurrMinute") == 240);
		// the price line (drawn after the average line) puts each minute's price at that minute
		EZst zst = (EZst) unit(v);
		List<Path> lines = new ArrayList<Path>();
		// Records copies of the stroke paths only; per the comment above, the second one is the
		// price line.
		zst.DrawZst(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				if (paint.getStyle() == Paint.Style.STROKE) {
					lines.add(new Path(path));
				}
			}
		}, new Paint());
		sim_zst[] minutes = (sim_zst[]) field(zst, "m_MinuteData");
		// Stepping back to a minute whose y differs from the one before puts the point at a corner
		// of the price line, not inside a flat run, so its x appears among the path's points.
		int k = 239; // the newest minute whose price moved from the one before
		while (zst.GetYFromValue(minutes[k].Now, true) == zst.GetYFromValue(minutes[k - 1].Now, true)) {
			k--;
		}
		// approximate returns triples of fraction, x and y; the loop looks for the triple whose x
		// is minute k's x, then its y must be within half a pixel of minute k's price.
		float[] points = lines.get(1).approximate(0.5f); // fraction, x, y
		int j = 0;
		while (points[j + 1] != zst.GetXFromItem(k)) {
			j += 3;
		}
		assertEquals(zst.GetYFromValue(minutes[k].Now, true), points[j + 2], 0.5);

		tab(a, 1); // tape: five-level book and the 50 ticks
		ListView ticks = (ListView) a.findViewById(R.id.listView1);
		// Waits until the tape shows 50 ticks.
		Host.waitFor("ticks", () -> ticks.getAdapter() != null && ticks.getAdapter().getCount() == 50);
		// empty ticks ahead of the trades are left out, and the rows show the trades
		sim_tick trade = (sim_tick) ticks.getAdapter().getItem(49);
		// An adapter given an empty tick ahead of a trade must show the trade's time in row 0, so
		// the empty tick is skipped.
		SimTickAdapter padded = new SimTickAdapter(a, new sim_tick[] { new sim_tick(), trade }, new DecimalFormat("0.00"));
		assertEquals(Public.getTdxTimeStr(trade.Minute), ((TextView) padded.getView(0, null, ticks).findViewById(R.id.tv_min)).getText().toString());
		ViewGroup sell = (ViewGroup) a.findViewById(R.id.sell_list);
		// Sell row 4 shows 35.52, the last price shown above.
		assertEquals("35.52", ((TextView) sell.getChildAt(4).findViewById(R.id.tv_now)).getText().toString());

		tab(a, 2);
		// Tabs 2, 3 and 4 give periods 4, 5 and 6; more daily bars than weekly than monthly, and
		// more than one month.
		int days = bars(v, 4);
		tab(a, 3);
		int weeks = bars(v, 5);
		tab(a, 4);
		int months = bars(v, 6);
		assertTrue(days > weeks && weeks > months && months > 1);
	}

	@Test
	public void indexScreenShowsValuesUpDownCountsChartsAndTurnsToLandscape() throws Exception {
		ZSPortraitActivity a = open("000001", 1, "上证指数");
		Host.waitFor("quote", () -> text(a, R.id.tv_money).length() > 0);
		// The index screen shows up and down counts (2家 each) in place of the stock fields.
		assertEquals("上证指数 3071.45 21.33 0.70% 2家 2家 3560.00亿", text(a, R.id.tv_name) + " " + text(a, R.id.tv_price) + " "
				+ text(a, R.id.tv_zhangfu) + " " + text(a, R.id.tv_chajia) + " " + text(a, R.id.tv_szjs) + " "
				+ text(a, R.id.tv_xdjs) + " " + text(a, R.id.tv_money));
		EComView v = chart(a, R.id.stock_layout);
		Host.waitFor("minute bars", () -> num(unit(v), "m_nCurrMinute") == 240);
		tab(a, 1);
		bars(v, 4);

		ZSLandActivity l = rotate(a);
		Host.waitFor("landscape quote", () -> text(l, R.id.nowprice).equals("3071.45"));
		EComView lv = chart(l, R.id.comview_zst);
		// On the landscape bar index 2 gives period 5, while on the portrait tabs index 1 gave
		// period 4.
		tab((TabPageIndicator) l.findViewById(R.id.slide_bar_period), 2);
		bars(lv, 5);
	}

	@Test
	public void rotatingTheStockScreenOpensTheLandscapeScreenWithKLinesAndPriceAdjustment() throws Exception {
		StockPortraitActivity a = open("600519", 1, "黔台酒业");
		// Waiting for the tick list means the portrait screen has loaded its quote data before it
		// is turned.
		Host.waitFor("the quote chain up to the ticks", () -> ((ListView) a.findViewById(R.id.listView1)).getAdapter() != null);
		StockLandActivity l = rotate(a);
		// The landscape screen shows change and percent in a single text.
		Host.waitFor("quote", () -> text(l, R.id.zhangfu).equals("32.50   1.93%"));
		assertEquals("黔台酒业 600519", text(l, R.id.name) + text(l, R.id.code));
		EComView v = chart(l, R.id.comview_zst);
		tab((TabPageIndicator) l.findViewById(R.id.slide_bar_period), 1);
		bars(v, 4);

		// the adjustment popup: the label picked is the adjustment the chart applies
		Button fq = (Button) l.findViewById(R.id.btn_fuquan);
		PopupWindow tq = (PopupWindow) field(l, "tqWindow");
		String[] modes = { "不复权", "前复权", "后复权" }; // Global.g_chuquan 0, 1, 2
		Set<Double> sums = new HashSet<Double>(); // ex-rights data (reply 15) moves the closes
		// Picking 1, 2 and then 0 changes the mode on every pick; each pick adds the sum of the
		// loaded closes, and three distinct sums show each mode moves the closes differently.
		for (int item : new int[] { 1, 2, 0 }) {
			fq.performClick();
			assertTrue(tq.isShowing());
			((ListView) tq.getContentView().findViewById(R.id.pop_lsit)).performItemClick(null, item, item);
			// The button's label must match the mode now set globally, and the chart unit must use
			// that same mode.
			assertEquals(fq.getText(), modes[Global.g_chuquan]);
			assertEquals(Global.g_chuquan, num(unit(v), "m_nChuquan"));
			double sum = 0;
			for (int i = 0; i < num(unit(v), "m_nReadNum"); i++) {
				sum += ((sim_fxt[]) field(unit(v), "m_pAnalyData"))[i].Close;
			}
			sums.add(sum);
		}
		assertEquals(3, sums.size());
	}

	@Test
	public void periodAndIndicatorTabsPickTheKLinePeriodAndIndicatorTheyName() throws Exception {
		StockLandActivity l = rotate(open("601318", 1, "中泰保险"));
		EComView v = chart(l, R.id.comview_zst);
		TabPageIndicator bar = (TabPageIndicator) l.findViewById(R.id.slide_bar_period);
		String[] periods = l.getResources().getStringArray(R.array.stock_period);
		// Starts at 1; tab 0 is tapped at the end, where it puts the view on pad 1.
		for (int i = 1; i < periods.length; i++) {
			tab(bar, i);
			int p = num(unit(v), "m_nPeriod");
			// Period 4 must be labelled 日K, 5 周K, and any other period its minute count from
			// Global.anFZRatio followed by 分.
			assertEquals(periods[i], p == 4 ? "日K" : p == 5 ? "周K" : Global.anFZRatio[p] + "分");
			bars(v, p);
		}
		// The right button shows the indicator bar.
		l.findViewById(R.id.btn_right).performClick();
		bar = (TabPageIndicator) l.findViewById(R.id.slide_bar_kpi);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The indicator table is read by reflection; the tapped label must equal the acCode of the
		// entry at Global.g_nLastZb, and tapping from the last tab down changes the selection on
		// every tap.
		Field f = Class.forName("com.jalrovel.hq.stock.INDX").getDeclaredField("aIndexBase");
		f.setAccessible(true);
		Object[] indicators = (Object[]) f.get(null);
		String[] kpis = l.getResources().getStringArray(R.array.stock_kpi);
		for (int i = kpis.length - 1; i >= 0; i--) {
			tab(bar, i);
			assertEquals(kpis[i], field(indicators[Global.g_nLastZb], "acCode"));
		}
		tab((TabPageIndicator) l.findViewById(R.id.slide_bar_period), 0);
		assertEquals(1, v.getPad());
	}

	@Test
	public void previousAndNextFollowTheCodeTableAcrossMarketsAndStopAtItsStart() throws Exception {
		// code table: SZ 000001 000858 002415 300750 399001 399006, then SH 600000 ...
		String[] steps = { "300750 0 next ZSPortraitActivity 399001", "399006 0 next StockPortraitActivity 600000",
				"000001 0 last - -" };
		for (String step : steps) {
			String[] s = step.split(" ");
			Activity a = open(s[0], Integer.parseInt(s[1]), null);
			a.findViewById(s[2].equals("next") ? R.id.next_btn : R.id.last_btn).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			// The short class name minus ".activity." leaves the bare class name.
			assertEquals(step, s[3], next == null ? "-" : next.getComponent().getShortClassName().replace(".activity.", ""));
			assertEquals(step, s[4], next == null ? "-" : next.getStringExtra("code"));
			// The screen finishes only when it started another.
			assertEquals(step, next != null, a.isFinishing());
		}
	}

	@Test
	public void aQuoteRefreshColoursRedUpGreenDownBlackFlatAndKeepsTheTurnoverInPercent() throws Exception {
		StockPortraitActivity a = open("600000", 1, "浦江银行");
		// 0.14% is the turnover from the server's base data.
		Host.waitFor("base data", () -> text(a, R.id.tv_hsl).equals("0.14%"));
		int[] colors = { R.color.red, R.color.green, R.color.black };
		float[] now = { 7.20f, 7.00f, 7.10f };
		for (int i = 0; i < 3; i++) {
			sim_hqinfo hq = new sim_hqinfo();
			hq.code = "600000".getBytes();
			hq.setcode = 1;
			hq.Close = 7.10f;
			hq.Now = now[i];
			// A hand-built quote is passed in: 7.20 against a close of 7.10 must turn the three
			// fields red, 7.00 green and 7.10 black, while turnover stays shown as a percent.
			a.refreshUI(2, (short) 1315, new sim_hqinfo[] { hq }, 0);
			for (int id : new int[] { R.id.tv_price, R.id.tv_zhangfu, R.id.tv_chajia }) {
				assertEquals(a.getResources().getColor(colors[i]), ((TextView) a.findViewById(id)).getCurrentTextColor());
			}
			assertEquals("0.00%", text(a, R.id.tv_hsl));
		}
	}
}
