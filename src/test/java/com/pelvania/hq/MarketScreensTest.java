package com.pelvania.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrovel.hq.entity.StockCode;
import com.jalrovel.hq.entity.StockHotItem;
import com.jalrovel.hq.entity.StockItem;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.pelvania.hq.activity.AmountActivity;
import com.pelvania.hq.activity.BkPlateActivity;
import com.pelvania.hq.activity.HqStockActivity;
import com.pelvania.hq.activity.SearchActivity;
import com.pelvania.hq.activity.StartActivity;
import com.pelvania.hq.activity.StockPlateRankActivity;
import com.pelvania.hq.activity.StockPortraitActivity;
import com.pelvania.hq.activity.ZSRankActivity;
import com.pelvania.hq.activity.ZdActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Market overview, rankings, plates and search (jobs 5-10, 17) against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {
	static boolean started;
	int opened;

	/** Starts the app once for the class: the launcher downloads the code table; a second start reads it back. */
	@Before
	public void startApp() throws Exception {
		if (!started) {
			startOnce();
		}
		opened = Host.screens.size();
	}

	static void startOnce() throws Exception {
		Host.startServers();
		final StartActivity start = Host.launch(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Host.waitFor("code table saved", () -> start.isFinishing()
				&& Host.app().getFileStreamPath(com.jalrovel.hq.AppContext.data_file + "_1.dat").exists());
		System.out.println("SPELL1 [" + new String(new EGetData().GetMemStkInfo((short) 1, "600036").SpellCode) + "]");
		new EGetData().GetHostMoreInfo(start, (byte) 1);
		Host.waitFor("initials", () -> new EGetData().GetMemStkInfo((short) 1, "600036").SpellCode[0] == 'Z');
		started = true;
	}

	/** Closes the screens a test opened, so their refresh timers stop. */
	@After
	public void closeScreens() {
		for (Activity a : Host.screens.subList(opened, Host.screens.size())) {
			ActivityController.of(a).pause().stop().destroy();
		}
	}

	@Test
	public void overviewShowsIndicesPlatesWithLeadersTopListsAndRefreshes() throws Exception {
		final HqStockActivity hq = Host.launch(HqStockActivity.class, new Intent(Host.app(), HqStockActivity.class));
		Host.waitFor("overview", () -> codes(list(hq, R.id.cje_list)).length() > 0 && hot(hq, R.id.dybk_view).contains("/")
				&& hot(hq, R.id.hybk_view).contains("/") && hot(hq, R.id.gnbk_view).contains("/") && item(hq, 0) != null);
		System.out.println("IDX " + item(hq, 0).getStockNameTv() + item(hq, 1).getStockNameTv() + item(hq, 2).getStockNameTv());
		System.out.println("HY " + hot(hq, R.id.hybk_view) + " GN " + hot(hq, R.id.gnbk_view) + " DY " + hot(hq, R.id.dybk_view));
		System.out.println("ZF " + codes(list(hq, R.id.zfb_list)) + " DF " + codes(list(hq, R.id.dfb_list)) + " CJE " + codes(list(hq, R.id.cje_list)));
		final Object first = list(hq, R.id.zfb_list).getItem(0);
		Host.waitFor("timed refresh", () -> list(hq, R.id.zfb_list).getItem(0) != first);
	}

	@Test
	public void indexRankingSortsOnHeaderTap() throws Exception {
		ZSRankActivity zs = more(R.id.zs_more);
		System.out.println("ZS " + rows(zs) + arrow(zs, R.id.stock_amout));
		tapHeader(zs, R.id.stock_price);
		System.out.println("ZS " + rows(zs) + arrow(zs, R.id.stock_price) + arrow(zs, R.id.stock_amout));
	}

	@Test
	public void gainersLosersAndTurnoverRankings() throws Exception {
		ZdActivity up = more(R.id.zfb_more);
		System.out.println("UP " + ((TextView) up.findViewById(R.id.bk_title)).getText() + rows(up) + arrow(up, R.id.stock_amout));
		ZdActivity down = more(R.id.dfb_more);
		System.out.println("DOWN " + ((TextView) down.findViewById(R.id.bk_title)).getText() + rows(down) + arrow(down, R.id.stock_amout));
		tapHeader(down, R.id.stock_amout);
		System.out.println("DOWN " + rows(down) + arrow(down, R.id.stock_amout));
		AmountActivity amount = more(R.id.cje_more);
		System.out.println("AMT " + rows(amount) + arrow(amount, R.id.stock_amout));
		tapHeader(amount, R.id.stock_amout);
		System.out.println("AMT " + rows(amount) + arrow(amount, R.id.stock_amout));
	}

	@Test
	public void platesListAndAPlateShowsItsMembers() throws Exception {
		BkPlateActivity bk = more(R.id.gnbk_more);
		System.out.println("BK " + ((TextView) bk.findViewById(R.id.bk_title)).getText() + rows(bk));
		tapHeader(bk, R.id.stock_name);
		System.out.println("BK " + rows(bk) + arrow(bk, R.id.stock_name));
		AdapterView<?> lv = (AdapterView<?>) bk.findViewById(R.id.listView1_flan);
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, 1);
		StockPlateRankActivity plate = Host.launchNext(bk);
		System.out.println("PLATE " + ((TextView) plate.findViewById(R.id.plate_name)).getText()
				+ ((TextView) plate.findViewById(R.id.plate_zf)).getText() + ((TextView) plate.findViewById(R.id.plate_zs)).getText());
		waitRows(plate);
		System.out.println("PLATE " + rows(plate));
	}

	@Test
	public void searchByCodeAndInitialsOpensTheStock() throws Exception {
		HqStockActivity hq = Host.launch(HqStockActivity.class, new Intent(Host.app(), HqStockActivity.class));
		hq.findViewById(R.id.search_btn).performClick();
		final SearchActivity search = Host.launchNext(hq);
		KeyboardView kv = (KeyboardView) search.findViewById(R.id.keyboard_view);
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) m.invoke(kv);
		final AdapterView<?> lv = (AdapterView<?>) search.findViewById(R.id.search_list);
		keys.onText("600");
		keys.onKey('0', null);
		keys.onKey('3', null);
		keys.onKey('6', null);
		Host.waitFor("code search", () -> lv.getAdapter().getCount() == 1);
		System.out.println("S " + ((StockCode) lv.getAdapter().getItem(0)).getName());
		keys.onKey(-7, null);
		Host.waitFor("empty", () -> lv.getAdapter().getCount() == 0);
		keys.onKey(-2, null);
		for (char c : "ZYYX".toCharArray()) {
			keys.onKey(c, null);
		}
		Host.waitFor("initials search", () -> lv.getAdapter().getCount() > 0);
		System.out.println("S " + ((StockCode) lv.getAdapter().getItem(0)).getName() + ((EditText) search.findViewById(R.id.search_et)).getText());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		StockPortraitActivity stock = Host.launchNext(search);
		System.out.println("S " + stock.getIntent().getStringExtra("code"));
	}

	// --- helpers

	static <T extends Activity> T more(int button) throws Exception {
		HqStockActivity hq = Host.launch(HqStockActivity.class, new Intent(Host.app(), HqStockActivity.class));
		hq.findViewById(button).performClick();
		T a = Host.launchNext(hq);
		waitRows(a);
		return a;
	}

	static void waitRows(final Activity a) throws Exception {
		Host.waitFor("rows", () -> rows(a).length() > 0);
	}

	static void tapHeader(final Activity a, int header) throws Exception {
		final Object before = list(a, R.id.listView1_flan).getItem(1);
		a.findViewById(header).performClick();
		Host.waitFor("re-sorted", () -> list(a, R.id.listView1_flan).getItem(1) != before);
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
				r.add(new String(((sim_hqinfo) ad.getItem(i)).code) + ((sim_hqinfo) ad.getItem(i)).codeName);
			}
		}
		return String.join(" ", r);
	}

	static StockItem item(Activity a, int i) {
		return (StockItem) list(a, R.id.gridview).getItem(i);
	}

	static String hot(Activity a, int grid) {
		List<String> r = new ArrayList<String>();
		Adapter ad = list(a, grid);
		for (int i = 0; i < ad.getCount(); i++) {
			StockHotItem h = (StockHotItem) ad.getItem(i);
			if (h == null || h.getGpname() == null) {
				return "";
			}
			r.add(h.getBkname() + h.getBkzdf() + "/" + h.getGpname() + h.getGpprice() + h.getGpzdf());
		}
		return String.join(" ", r);
	}

	/** The arrow drawable after a header's text: R.drawable.down or up, or 0 for none. */
	static int arrow(Activity a, int header) {
		CharSequence t = ((TextView) a.findViewById(header)).getText();
		if (!(t instanceof Spanned)) {
			return 0;
		}
		ImageSpan[] s = ((Spanned) t).getSpans(0, t.length(), ImageSpan.class);
		return s.length == 0 ? 0 : shadowOf(s[0].getDrawable()).getCreatedFromResId();
	}
}
