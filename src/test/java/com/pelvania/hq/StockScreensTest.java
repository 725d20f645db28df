package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovel.hq.stock.EComView;
import com.jalrovel.hq.stock.Global;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.pelvania.hq.activity.StartActivity;
import com.pelvania.hq.activity.StockLandActivity;
import com.pelvania.hq.activity.StockPortraitActivity;
import com.pelvania.hq.activity.ZSPortraitActivity;
import com.pelvania.hq.utils.IntentUtil;
import com.pelvania.hq.views.TabPageIndicator;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Stock and index screens against the quote stand-in (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
	static StartActivity start;

	/** Starts the app once for this class from the launcher and waits until it has loaded the code table and moved on. */
	static void startApp() throws Exception {
		if (start == null) {
			Host.startServers();
			start = Host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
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
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.toActivity(hq, list);
		return Host.launchNext(list);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int color(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/** A device surface: gives the chart a canvas to draw on (Robolectric's holder gives none). */
	static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}

	/** The chart view in a frame, its surface created as the device does once it is shown. */
	static EComView chart(Activity a, int frame) throws Exception {
		ViewGroup g = (ViewGroup) a.findViewById(frame);
		EComView v = (EComView) g.getChildAt(g.getChildCount() - 1);
		Field f = EComView.class.getDeclaredField("holder");
		f.setAccessible(true);
		f.set(v, new Surface());
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(v.getHolder());
		}
		return v;
	}

	static Object field(Object o, String name) throws Exception {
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
		return ((Object[]) field(v, "m_pUnit"))[0];
	}

	static int num(Object unit, String name) throws Exception {
		return (Integer) field(unit, name);
	}

	/** Waits for K-line bars of a period and returns their count. */
	static int bars(EComView v, int period) throws Exception {
		Host.waitFor("K-line period " + period, () -> num(unit(v), "m_nPeriod") == period && num(unit(v), "m_nReadNum") > 0);
		return num(unit(v), "m_nReadNum");
	}

	static void tab(Activity a, int index) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.widget_main);
		tabs.getChildAt(index).performClick();
	}

	@Test
	public void stockScreenShowsQuoteBaseDataTicksMinuteChartAndKLines() throws Exception {
		StockPortraitActivity a = open("600036", 1, "招远银行");
		Host.waitFor("base data", () -> !text(a, R.id.tv_syl).isEmpty());
		assertEquals("招远银行 600036 35.52 -0.28 -0.78% 35.85 36.02 35.30", text(a, R.id.tv_name) + " " + text(a, R.id.tv_code)
				+ " " + text(a, R.id.tv_price) + " " + text(a, R.id.tv_zhangfu) + " " + text(a, R.id.tv_chajia) + " "
				+ text(a, R.id.tv_open) + " " + text(a, R.id.tv_high) + " " + text(a, R.id.tv_low));
		assertEquals("64.52万 26.69万 37.83万 22.97亿", text(a, R.id.tv_volumn) + " " + text(a, R.id.tv_inner) + " "
				+ text(a, R.id.tv_outter) + " " + text(a, R.id.tv_money));
		assertEquals("0.31% 5.92 8958亿 7327亿", text(a, R.id.tv_hsl) + " " + text(a, R.id.tv_syl) + " "
				+ text(a, R.id.tv_zongzhi) + " " + text(a, R.id.tv_liuzhi));

		EComView v = chart(a, R.id.stock_layout);
		Host.waitFor("minute bars", () -> num(unit(v), "m_nCurrMinute") == 240);

		tab(a, 1); // tape: five-level book and the 50 ticks
		ListView ticks = (ListView) a.findViewById(R.id.listView1);
		Host.waitFor("ticks", () -> ticks.getAdapter() != null && ticks.getAdapter().getCount() == 50);
		ViewGroup sell = (ViewGroup) a.findViewById(R.id.sell_list);
		assertEquals("35.52", ((TextView) sell.getChildAt(4).findViewById(R.id.tv_now)).getText().toString());

		tab(a, 2);
		int days = bars(v, 4);
		tab(a, 3);
		int weeks = bars(v, 5);
		tab(a, 4);
		int months = bars(v, 6);
		System.out.println("XX " + days + " " + weeks + " " + months);
		assertTrue(days > weeks && weeks > months && months > 1);
	}

	@Test
	public void indexScreenShowsValuesUpDownCountsAndCharts() throws Exception {
		ZSPortraitActivity a = open("000001", 1, "上证指数");
		Host.waitFor("quote", () -> text(a, R.id.tv_price).equals("3071.45"));
		System.out.println("XX " + text(a, R.id.tv_name) + " " + text(a, R.id.tv_zhangfu) + " " + text(a, R.id.tv_chajia) + " "
				+ text(a, R.id.tv_szjs) + " " + text(a, R.id.tv_xdjs) + " " + text(a, R.id.tv_money) + " "
				+ text(a, R.id.tv_volumn));
		EComView v = chart(a, R.id.stock_layout);
		Host.waitFor("minute bars", () -> num(unit(v), "m_nCurrMinute") == 240);
		tab(a, 1);
		bars(v, 4);
	}

	@Test
	public void rotatingTheStockScreenOpensTheLandscapeScreenWithPeriodsAndAdjustment() throws Exception {
		StockPortraitActivity a = open("600519", 1, "黔台酒业");
		RuntimeEnvironment.setQualifiers("+land");
		a.onConfigurationChanged(a.getResources().getConfiguration());
		assertTrue(a.isFinishing());
		StockLandActivity l = Host.launchNext(a);
		Host.waitFor("quote", () -> text(l, R.id.nowprice).equals("1712.50"));
		System.out.println("XX " + text(l, R.id.name) + "|" + text(l, R.id.code) + "|" + text(l, R.id.zhangfu));
		EComView v = chart(l, R.id.comview_zst);
		TabPageIndicator period = (TabPageIndicator) l.findViewById(R.id.slide_bar_period);
		((ViewGroup) period.getChildAt(0)).getChildAt(1).performClick();
		bars(v, 4);
	}
}
