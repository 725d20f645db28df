package com.jalrovel.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrovel.hq.entity.ServerInfo;
import com.jalrovel.hq.service.CommonService;
import com.jalrovel.hq.service.HqCodeService;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.Type;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.pelvania.hq.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.quote.QuoteServer;

/** The engine against the quote stand-in, started on a free port with the server setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
public class QuoteEngineTest {
	/**
	 * Static because the engine's state is process-wide; one server serves every test in the
	 * class.
	 */
	static QuoteServer server;
	static final List<Object[]> calls = new ArrayList<Object[]>();
	static final UIListener listener = new UIListener() {
		@Override
		public void refreshUI(Object... params) {
			// Every report is kept so that tests can wait for a given request and argument.
			calls.add(params);
			// as StartActivity: ask for the host info once connected
			if (params[0].equals((short) 5566) && params[1].equals(0)) {
				new EGetData().GetHostMoreInfo(this, (byte) 1);
			}
		}
	};

	static boolean called(int req, int arg) {
		for (Object[] c : calls) {
			// Reports of 5567 carry the checked value in the third slot; all others carry it in
			// the second.
			if (((Number) c[0]).intValue() == req && ((Number) c[req == 5567 ? 2 : 1]).intValue() == arg) {
				return true;
			}
		}
		return false;
	}

	/** Starts StockService against the stand-in once for this class (the engine's state is process-wide) and waits for the code table. */
	void startEngine() throws Exception {
		if (server != null) {
			return;
		}
		// Server port 0 takes a free port, which the server entry then uses.
		System.setProperty("hq.server.host", "127.0.0.1");
		server = new QuoteServer(0);
		server.start();
		ServerInfo info = new ServerInfo();
		info.setHost(AppContext.host("203.0.113.1"));
		info.setPort(String.valueOf(server.getPort()));
		AppContext.serverInfos.add(info);
		Host.foreground(EngineTest.class);
		StockService.setInitActivity(listener);
		HqCodeService.setUIListener(listener);
		Robolectric.buildService(StockService.class).create().startCommand(0, 1);
		Robolectric.buildService(CommonService.class).create().startCommand(0, 1);
		// 5567 with 100 marks the end of the code-table download.
		Host.waitFor("code table download", () -> called(5567, 100));
		assertTrue(Host.services.containsKey(HqCodeService.class));
		// Removed and destroyed so that the later check, that a second start creates no
		// HqCodeService, holds.
		Host.services.remove(HqCodeService.class).destroy();
	}

	@Test
	public void startUpDownloadsTheCodeTableAndASecondStartReadsItBack() throws Exception {
		startEngine();
		// Waits both for the table to be searchable and for the saved file to exist.
		Host.waitFor("code table saved", () -> EngineTest.found("600519").size() == 1
				&& Host.app().getFileStreamPath(AppContext.data_file + "_1.dat").exists());
		assertEquals("[600519 黔台酒业]", EngineTest.found("600519").toString());

		// a second start on the same day reads the saved table, with its initials, and downloads nothing
		calls.clear();
		new EGetData().GetHostMoreInfo(listener, (byte) 1);
		Host.waitFor("local code table", () -> called(5568, 0));
		// No HqCodeService means nothing was downloaded.
		assertFalse(Host.services.containsKey(HqCodeService.class));
		assertTrue(EngineTest.found("ZYYX").contains("600036 招远银行"));

		// a later read in the same process reports once, after both markets are read
		calls.clear();
		new EGetData().GetHostMoreInfo(listener, (byte) 1);
		Host.waitFor("local code table again", () -> called(5568, 0));
		// Gives a late second report time to arrive, so that the count below can catch it.
		Thread.sleep(500);
		Host.runSystem();
		assertEquals(1, calls.stream().filter(c -> c[0].equals(Type.hqRedCode)).count());
	}

	@Test
	public void rankingAndSingleQuoteDecodeTheServersData() throws Exception {
		startEngine();

		final List<sim_hqinfo[]> got = new ArrayList<sim_hqinfo[]>();
		UIListener ui = new UIListener() {
			@Override
			public void refreshUI(Object... params) {
				// Only answers of type 2 are collected; params[2] holds the rows.
				if (params[0].equals(2)) {
					got.add((sim_hqinfo[]) params[2]);
				}
			}
		};
		// all A-shares by change, descending, page from 2 of 3
		EGetData.getMultiCurrStockDataEx(ui, (short) 6, (short) 14, (short) 2, (short) 3, (short) 1, 0, (short) 1008);
		// The order follows the server's ranking, not the code.
		Host.waitFor("ranking", () -> got.size() == 1);
		assertEquals("002415 000001 600519", codes(got.get(0)));

		sim_codeinfo c = new sim_codeinfo();
		// Market 1, the same market as the other 6xxxxx codes in these tests.
		c.setcode = 1;
		c.Code = "600036".getBytes();
		EGetData.GetMultiCurrStockDataEx(ui, new sim_codeinfo[] { c }, 0, (short) 1011);
		Host.waitFor("quote", () -> got.size() == 2);
		assertEquals(35.52f, got.get(1)[0].Now, 0.001);
		assertEquals(35.80f, got.get(1)[0].Close, 0.001);

		// a watchlist of more than 100 codes gets the quotes of its first 100
		sim_codeinfo[] many = new sim_codeinfo[101];
		// The same code 101 times: only the length of the answer is checked, and its last row.
		Arrays.fill(many, c);
		EGetData.GetMultiCurrStockDataEx(ui, many, 0, (short) 1011);
		Host.waitFor("quotes of 101 codes", () -> got.size() == 3);
		assertEquals(100, got.get(2).length);
		assertEquals(35.52f, got.get(2)[99].Now, 0.001);
	}

	static String codes(sim_hqinfo[] rows) {
		StringBuilder b = new StringBuilder();
		for (sim_hqinfo r : rows) {
			// Each row's code is decoded with the platform's default charset.
			b.append(b.length() > 0 ? " " : "").append(new String(r.code));
		}
		return b.toString();
	}
}
