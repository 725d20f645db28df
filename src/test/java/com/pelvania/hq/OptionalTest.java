/*
 * Covers the optional-stock list from start to end against Host's local servers. One test starts
 * the app, logs in, adds one stock from the stock screen and another from a search row, checks the
 * list's prices, then deletes one on the edit screen and sees the list shrink. The other checks
 * that the list screen asks nothing of the server while nobody is logged in. Host.web.requests
 * records calls by path, so the tests count requests instead of reading the screens.
 */
package com.pelvania.hq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.hq.activity.LoginActivity;
import com.pelvania.hq.activity.OptionalActivity;
import com.pelvania.hq.activity.SearchActivity;
import com.pelvania.hq.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The optional-stock list, adding to it and deleting from it. */
@RunWith(RobolectricTestRunner.class)
public class OptionalTest {
	/**
	 * The path whose recorded requests noListCallWithoutLogin counts before and after.
	 */
	static final String LIST = "/statistic/getOptionalStock.do";

	/** Row texts of a list: "code price" (OptionalActivity) or "code" (edit and search screens). */
	static String rows(ListView list, int code, int price) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			b.append(b.length() > 0 ? ", " : "").append(((TextView) row.findViewById(code)).getText());
			// A price id of 0 means that the list has no price column.
			if (price != 0) {
				b.append(' ').append(((TextView) row.findViewById(price)).getText());
			}
		}
		return b.toString();
	}

	/** Types a code into the search screen and waits for its one result row, laid out on the screen. */
	static View search(Activity s, String code) throws Exception {
		((EditText) s.findViewById(R.id.search_et)).setText(code);
		ListView list = (ListView) s.findViewById(R.id.search_list);
		// Needs both exactly this one code and one laid-out child, because the caller clicks the
		// returned on-screen row's own buttons.
		Host.waitFor("search " + code, () -> rows(list, R.id.search_code, 0).equals(code) && list.getChildCount() == 1);
		return list.getChildAt(0);
	}

	@Test
	public void userAddsTwoStocksSeesTheirPricesAndDeletesOne() throws Exception {
		Host.startServers();
		// start as from the launcher: code table from the quote stand-in
		Activity start = Host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Host.waitFor("start-up", start::isFinishing);

		Activity login = Host.launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.account_text)).setText("stockuser");
		((EditText) login.findViewById(R.id.pass_text)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Host.waitFor("login", login::isFinishing);

		// the stock screen opened from a search row, then "+" on another search row
		Activity search = Host.launch(SearchActivity.class, new Intent());
		View row = search(search, "600519");
		((ListView) search.findViewById(R.id.search_list)).performItemClick(row, 0, 0);
		Activity stock = Host.launchNext(search);
		stock.findViewById(R.id.add_position).performClick();
		// Adding swaps the "+" button for the added label on the stock screen.
		Host.waitFor("added on the stock screen", () -> stock.findViewById(R.id.add_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stock.findViewById(R.id.add_position).getVisibility());

		View row2 = search(search, "600036");
		row2.findViewById(R.id.add_position).performClick();
		assertEquals(View.VISIBLE, row2.findViewById(R.id.add_text).getVisibility());
		// Both adds, from the stock screen and from the search row, must reach the server.
		Host.waitFor("added from search", () -> Host.web.requests("/statistic/addOptionalStock.do").size() == 2);

		// Built directly, not through Host.launch, so the test drives its pause and resume itself
		// and sets the foreground task by hand.
		ActivityController<OptionalActivity> optional = Robolectric.buildActivity(OptionalActivity.class).setup();
		Host.foreground(OptionalActivity.class);
		ListView list = (ListView) optional.get().findViewById(R.id.optional_list);
		Host.waitFor("list with quotes", () -> list.getAdapter().getCount() == 2);
		assertEquals("600519 1712.50, 600036 35.52", rows(list, R.id.stock_code, R.id.stock_price));

		// edit: delete 600519, back to the list
		optional.get().findViewById(R.id.compile_btn).performClick();
		// Paused before the edit screen comes up, so the later resume happens as on a device when
		// returning to the list.
		optional.pause();
		Activity edit = Host.launchNext(optional.get());
		ListView mylist = (ListView) edit.findViewById(R.id.mylist);
		assertEquals("600519, 600036", rows(mylist, R.id.text_code, 0));
		mylist.getAdapter().getView(0, null, mylist).findViewById(R.id.click_remove).performClick();
		Host.waitFor("deleted", () -> mylist.getAdapter().getCount() == 1);
		edit.finish();
		optional.resume();
		// Resuming makes the list load again without the deleted stock.
		Host.waitFor("list of one", () -> rows(list, R.id.stock_code, R.id.stock_price).equals("600036 35.52"));
		optional.pause();
	}

	@Test
	public void noListCallWithoutLogin() throws Exception {
		Host.startServers();
		// Clears the logged-in user, so nobody is logged in.
		AppContext.userLoginRsp = null;
		int before = Host.web.requests(LIST).size();
		Host.launch(OptionalActivity.class, new Intent());
		// For example, a refresh rate of 5 gives a wait of 6 seconds, one second past a full
		// refresh period.
		long tick = System.currentTimeMillis() + (AppContext.hqRefreshRate + 1) * 1000;
		Host.waitFor("a refresh tick", () -> System.currentTimeMillis() > tick);
		// No new request to the list path may have been made during the tick.
		assertEquals(before, Host.web.requests(LIST).size());
	}
}
