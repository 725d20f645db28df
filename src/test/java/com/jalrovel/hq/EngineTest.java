/*
 * Tests the quote engine's local code table and its helpers. The first test fills EGetData's
 * static head array with two small markets, saves each with AsyncSaveCode, clears head, reads both
 * back through the async readers and a main-looper Handler, loads them with
 * loadAndUpdateLocalCodesSZ and then searches through StockSearchHandler by code and by initials.
 * The other tests check GetSpellCode's initials and how Public formats volumes and amounts.
 */
package com.jalrovel.hq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrovel.hq.async.AsyncReadSHCode;
import com.jalrovel.hq.async.AsyncReadSZCode;
import com.jalrovel.hq.async.AsyncSaveCode;
import com.jalrovel.hq.entity.StockCode;
import com.jalrovel.hq.service.StockSearchHandler;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Public;
import com.jalrovel.hq.stock.bean.KeyGuyContent;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_codeinfo_local;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quote engine as the program joins it: the local code table and the search over it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Builds one code record; the name is GBK-encoded and copied into the Name array the record
	 * already holds, cut at 8 bytes, so a four-character name at two GBK bytes each fills exactly
	 * 8.
	 */
	static sim_codeinfo code(String code, String name, float close) throws Exception {
		sim_codeinfo c = new sim_codeinfo();
		c.Code = code.getBytes();
		byte[] gbk = name.getBytes("GBK");
		System.arraycopy(gbk, 0, c.Name, 0, Math.min(8, gbk.length));
		c.Unit = 100;
		c.precise = 2;
		c.Close = close;
		return c;
	}

	/**
	 * Turns search hits into "code name" strings from the first six bytes of Content; hits whose
	 * descre is null are left out.
	 */
	static List<String> found(String input) {
		List<String> rows = new ArrayList<String>();
		for (KeyGuyContent r : StockSearchHandler.getInstance(RuntimeEnvironment.getApplication())
				.searchStockByMemery(input)) {
			if (r.descre != null) {
				rows.add(new String(r.Content, 0, 6) + " " + r.descre.trim());
			}
		}
		return rows;
	}

	@Test
	public void savedCodeTableIsReadBackAndSearchedByCodeAndInitials() throws Exception {
		// Index 0 and 1 of head are the two markets, and the same index is passed as a short to
		// AsyncSaveCode.
		EGetData.head[0] = new sim_codeinfo[] { code("000001", "平安银行", 10.5f), code("000002", "万科Ａ", 8.2f) };
		EGetData.head[1] = new sim_codeinfo[] { code("600000", "浦发银行", 7.1f), code("600036", "招商银行", 33.3f) };
		// get() blocks until each save has finished, so head can be cleared right after.
		new AsyncSaveCode().execute((short) 0).get();
		new AsyncSaveCode().execute((short) 1).get();
		// With both tables cleared, every later assert depends on what was read back from the
		// saved copy.
		EGetData.head[0] = EGetData.head[1] = null;

		final sim_codeinfo_local[] read = new sim_codeinfo_local[2];
		// Each reader posts its table with what set to its market index, so the handler fills
		// read[0] and read[1].
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				read[msg.what] = (sim_codeinfo_local) msg.obj;
			}
		};
		new AsyncReadSZCode(handler).execute("").get();
		new AsyncReadSHCode(handler).execute("").get();
		// The handler runs on the main looper, so the posted messages are only delivered once it
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(read[0]);
		assertNotNull(read[1]);
		// The loader takes both read tables and rebuilds head, which the length check and the
		// searches use.
		assertTrue(new EGetData().loadAndUpdateLocalCodesSZ(read));

		assertEquals(2, EGetData.head[1].length);
		assertEquals("[600036 招商银行]", found("600036").toString());
		assertEquals("[000002 万科Ａ]", found("WKA").toString());
		assertTrue(found("PF").contains("600000 浦发银行"));
		assertEquals("[]", found("999").toString());
		ArrayList<StockCode> byInitials = StockSearchHandler.getInstance(RuntimeEnvironment.getApplication()).searchStock("pf");
		assertEquals(1, byInitials.size());
		assertEquals("浦发银行", byInitials.get(0).getName());
	}

	@Test
	public void spellCodeTakesEachCharactersInitial() throws Exception {
		byte[] name = new byte[10];
		byte[] gbk = "平安银行".getBytes("GBK");
		System.arraycopy(gbk, 0, name, 0, gbk.length);
		// Six bytes for a four-character name: four initials, and the two bytes left stay zero as
		// asserted.
		byte[] spell = new byte[6];
		EGetData.GetSpellCode(name, spell);
		assertArrayEquals("PAYX\0\0".getBytes(), spell);

		name = new byte[10];
		// ASCII letters come through as themselves and the GBK character adds its initial, giving
		// STZ.
		System.arraycopy("ST中".getBytes("GBK"), 0, name, 0, 4);
		spell = new byte[6];
		EGetData.GetSpellCode(name, spell);
		assertEquals("STZ", new String(spell, 0, 3));
	}

	@Test
	public void volumesAndAmountsScaleToWanAndYi() {
		// MakeVol2: 1234 stays as digits padded to seven characters, 123456 becomes 12万 (123456 /
		// 10000, fraction dropped), and 5000000000 gives N/A.
		assertEquals("   1234", Public.MakeVol2(1234));
		assertEquals("     12万", Public.MakeVol2(123456));
		assertEquals("N/A", Public.MakeVol2(5000000000L));
		// MakeVol keeps two decimals: 12345 gives 1.23万 and 250000000 gives 2.50亿.
		assertEquals("   1.23万", Public.MakeVol(12345));
		assertEquals("   2.50亿", Public.MakeVol(250000000));
		assertEquals("N/A", Public.MakeJE(-1));
		assertEquals("  1.2万", Public.MakeGB(12000));
		// K-line volumes of Shenzhen funds are scaled like shares; those of Shenzhen bonds are not
		assertEquals(1, Public.need_justcjl((short) 0, "159915".getBytes()));
		assertEquals(0, Public.need_justcjl((short) 0, "128001".getBytes()));
	}
}
