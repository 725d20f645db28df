package com.jalrovel.hq.stock;

import com.jalrovel.hq.entity.StockHotData;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import java.util.ArrayList;
import java.util.List;

public class EGetData {
	public static int m_nWillNum = 0;

	public static int[] m_StockNum = new int[11];

	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();

	public static sim_codeinfo[][] head = new sim_codeinfo[11][];

	public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][];

	public static String[] pytable = new String[] {
			"cjwgnspgcgne?y?btyyzdxykygt?jnmjqmbsgzscyjsyy?pgkbzgy?ywjkgkljswkpjqhy?w?dzlsgmrypywwcckznkyyg",
			"ttnjjeykkzytcjnmcylqlypyqfqrpzslwbtgkjfyxjwzltbncxjjjjtxdttsqzycdxxhgck?phffss?ybgmxlpbyll?hlx",
			"s?zm?jhsojnghdzqyklgjh?gqzhxqgkezzwyscscjxyeyxadzpmdjsmzjzqjyzc?j?wqjbdzpxgznzcpwhkxhqkmwfbpby",
			"dtjzzkqxylygxfptyjyyzpszlfchmqshgmxxsxj??dcsbbqbefsjyhxwgzkpylqbgldlcdtnmaydtkssngycsgxlyzaypn",
			"ptsdkdylhgymydcqpy?jndqjwxqxfyyfjlejbzrxccqwqqsbzkymgplbmjrqcflnymyqmtqtybcjthztqfrxqhxmjjcjly",
			"xgjmshzkbswyemyltxfsydsglycjqxsjnqbsctyhbftdcyzdjwyghqfrxwckqkxebptlpxjzsrmebwhjlbjslyysmdxlcl",
			"qkxlhxjrzjmfqhxhwywsbhtrxxglhqhfnm?ikldyxzpylgg?mtcfpajjzyljtyanjgbjplqgdzyqyaxbkysecjsznslyzh",
			"zxlzcghpxzhznytdsbcjkdlzayfmydlebdgqyzkxgldndnyskjshdlyxbzgyxypkdjmmzngmmclgnzszxzjfznmlzzthcs",
			"ydbdllscddnlkjykjsycjlkwhqasdknhcsganhdaashtcplcpqybsdmpjlpzjoqlcdhjjysprchr?jnlhlyyqyhwzptczg",
			"wwmzffjqqqqyxaclbhkdjxdgmmydjxzllsygxgkjrywzwyclzmssjzldbydcfcxyhlxchyzjq??qagmnyxpfrkssbjlyxy",
			"syglnscmhcwwmnzjjlxxhchsy??xtxrycyxbyhcsmxjsznpwgpxxtaybgajcxly?dccwzocwkccsbnhcpdyznfcyytyckx",
			"kybsqkkytqqxftwchcykelzqbsqyjqcclmthsywhmktlkjlycxwhyqqhtqh?pq?qscfymmdmgbwhwlgsllysdlmlxpthmj",
			"hwljzyhzjxktxjlhxrswlwzjcbxmhzqxsdzpmgfcsglsxymjshxpjxwmyqksmyplrthbxftpmhyxlchlhlzylxgsssstcl",
			"sldclrpbhzhxyy?hb?gdmycnqqwlqhjj?ywjzyejjdhpblqxtqkwhdchqxagtlxljxmsl?htzkzjecxjcjnmfby?sfywyb",
			"jzgnysdzsqyrsljpclpwxsdwejbjcbcnaytwgmpapclyqpclzxsbnmsggfnzjjbzsf?yntxhplqkzczwalsbccjx?yzgwk",
			"ypsgxfzfcdk?jgxtlqfsgdslqwzkxtmhsbgzmjzrglyjbpmlmsxlzjqqhz?j?zydjwb?jklddpmjegxyhylxhlqyqhkycw",
			"cjmyyxnatjhyccxzpcqlbzwwytwsqcmlpmyrjcccxfpznzzljplxxyztzlgdldcklyrzzgqtgjhhgjljaxfgfjzslcfdqz",
			"lclgjdjcsnclljpjqdcclcjxmyzftsxgcgsbrzxjqqctzhgyqtjqqlzxjylylbcyamcstylpdjbyregklzyzhlyszqlznw",
			"czcll?jjjjjkdgjzolbbzp?glghtgzxyghzmycnqsycyhbhgxknmtxyxnjskyzzzjzlqjdfcjxdygjqjjpmgwgjjjpkqsb",
			"gbmmcjssclpqpbxcdyyky?cjddyygywbhjrtgznyqldkljszzgzqzjgdykshpzmtlcpwnjafyzdjcnmwescyglbtzcgmss",
			"llyxqsxs?sjsbb?gghfjlypmzjnlyywdqshzxtyywhmzyhywdbxbtlmsyyyfsxj??dxxlhjhf?sazqhfzmzcztqcxzxrtt",
			"djhnnyzqqmtqdmmg?ydxmjgdhcdyzbffallztdltfxmxqzdngwqdbdczjdxbzgsqqddjcmbkzffxmkdmdsyyszcmljdsyn",
			"sbrskmkmpcklgdbqtfzswtfgglyplljzhgj?gypzltcsmcnbtjbqfhdhbyzgkpbpymtdssxtbnpdkleycjnycdykztdhqh",
			"sdzsctarlltkzlgec?lkjlqjaqnbdkkg?pjtzqksecshalqfmmgjnlyjbbtmlyzxdtjpldlpcqdhzycbzsczbzmsljflkr",
			"zjsnfrgjhxpdhyjybzgdlqcsezg?lblgyxtwmabchecmwyjyzlljjyhlg?djlslygkdzpzxjyyzlwcxszfgwyydlyhcljs",
			"cmbjhblyclylblydpdqysxqzbqtdkyxjy?cnrjmpdjgklcljbzxbjddbblblczqrppxjcjlzcshltoljnmdddlngkaqhqh",
			"jgykheznmshrp?qqjchgmfprxhjgdychgklyrzqlcyzjnzsqtkqjymszxwlcfqqqxyfggyptqwlmcrnfkkfsyylqbmqamm",
			"myxctpshcptxxzzsmphpshmclmldqfyqxszyjdjjzzhqpdszglstjbckbxyqzjsgpsxqzqzrqtbdkyxzkhhgflbcsmdldg",
			"dzdblzyycxn?csybzbfglzzxswmsccmqnjqsbdqsjtxxmbltxzclzshzcxrqjgjylxzfjphy?zqqydfqjjlzznzjgdgz?g",
			"ctxlzylctlkphtxhtlbjxjlxscdqxcbbtjdqzfsltjbtkqbxxjjljchczdbzjdczjdcprnpqcjpfjzlclzxzdmxmphjsgz",
			"gszzqlylwtjpfsyasmcjbtzkycwmytzsjjlzc?lwzmalbxyfbpnlsfhtgjwejjxxglljstgshjqlzfkcgnndszfdeqfhbs",
			"aqtgylbxmmygszldydq?jjrgbjtkgdhgkblqkbdmbylxwcxyttybkmrtjzxqjbhlmhmjjzmqasldcyxyqdlqcafywyxqhz" };

	private byte[] m_ReqBuffer = new byte[4096];// 发送数据缓冲区

	private int taskViewType = 1;

	short XS3 = 3;

	short XS2 = 2;

	short NOXS = 0;

	private byte[] m_lpBuf = getM_lpBuf();

	private UIListener uiListener;

	public EGetData() {
	}

	public EGetData(UIListener uiListener) {
		this.uiListener = uiListener;
	}

	public void setUiListener(UIListener uiListener) {
		this.uiListener = uiListener;
	}

	/** 获取板块缩略行情 */
	public void GetBKData(UIListener uiListener, short setDomain, short Coltype,
			short StartXH, short WantNum, short SortType, int nAssis) {

		// The request is 16 bytes: eight two-byte big-endian fields starting with the type 2002,
		// which is also the last argument to SendIt. nf ends at 16, the number of bytes sent.
		byte[] m_ReqBuffer = new byte[16];
		int nf = 0;
		Util.intToHByte(2002, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(setDomain, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(Coltype, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(StartXH, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(WantNum, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(SortType, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(1, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(153, nf, 2, m_ReqBuffer);
		nf += 2;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, 0, nAssis, 0, 2002);
	}

	/** 获取板块缩略行情返回数据处理 */
	public List<StockHotData> GetBKDataACK(byte[] m_pHQBuf) {
		// Reply layout: two bytes skipped, a two-byte count, four skipped bytes, then that many
		// quote records, then one market byte plus a 32-byte code for each entry in the same
		// order. Any parse error is printed and the items read so far are returned, so a short
		// buffer gives a partial list rather than an exception.
		List<StockHotData> list = new ArrayList<StockHotData>();
		short nf = 2;
		try {
			int nNum = Util.byteToNInt(m_pHQBuf, nf, 2);
			nf += 2;
			nf += 4;
			for (int i = 0; i < nNum; i++) {
				StockHotData shd = new StockHotData();
				list.add(shd);
				nf = GetBKStockDataExNFACK(m_pHQBuf, nf, list, i);
			}
			// This second pass relies on nf having moved past every quote record, and it pairs
			// entries by position.
			for (int i = 0; i < nNum; i++) {
				StockHotData shd = list.get(i);
				shd.lzSetCode = Util.byteToNShort(m_pHQBuf, nf, 1);
				nf++;
				byte[] midBt = new byte[32];
				System.arraycopy(m_pHQBuf, nf, midBt, 0, midBt.length);
				shd.lzCode = midBt;
				nf += midBt.length;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取板块详细行情 */
	public void GetBKDetailData(UIListener uiListener, String code,
			short Coltype, short StartXH, short WantNum, short SortType,
			int nAssis) {
		// The 44-byte request has the type 2003, a 32-byte code slot, and five two-byte fields. A
		// code longer than 32 bytes will overflow into later fields or throw; a shorter one leaves
		// the rest of the slot zero, because nf always moves by 32.
		byte[] m_ReqBuffer = new byte[44];
		int nf = 0;
		Util.intToHByte(2003, nf, 2, m_ReqBuffer);
		nf += 2;

		byte[] midBt = code.getBytes();
		System.arraycopy(midBt, 0, m_ReqBuffer, nf, midBt.length);
		nf += 32;

		Util.intToHByte(Coltype, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(StartXH, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(WantNum, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(SortType, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(0, nf, 2, m_ReqBuffer);
		nf += 2;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, 0, nAssis, 0, 2003);
	}

	/** 获取板块详细行情返回数据处理 */
	public List<StockHotData> GetBKDetailDataACK(byte[] m_pHQBuf) {
		// Uses the same record layout as GetBKDataACK but without the trailing code table.
		List<StockHotData> list = new ArrayList<StockHotData>();
		short nf = 2;
		try {
			int nNum = Util.byteToNInt(m_pHQBuf, nf, 2);
			nf += 2;
			nf += 4;
			for (int i = 0; i < nNum; i++) {
				StockHotData shd = new StockHotData();
				list.add(shd);
				nf = GetBKStockDataExNFACK(m_pHQBuf, nf, list, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Decodes one quote record starting at nf and returns the offset just past it. Every field is
	 * variable-length, so each read must advance nf by emb.count in this exact order; skipping or
	 * reordering one read shifts every later field.
	 */
	public short GetBKStockDataExNFACK(byte[] m_lpBuf, short nf,
			List<StockHotData> list, int index) {
		emb_hq_req emb = new emb_hq_req();

		sim_hqinfo p_hqinfo = new sim_hqinfo();
		p_hqinfo.setcode = Util.byteToNShort(m_lpBuf, nf, 1);
		nf++;// 市场号

		System.arraycopy(m_lpBuf, nf, p_hqinfo.code, 0, 6);
		nf += 6;// 证券代码
		// Prices arrive as integers scaled by xs. With precise 2 or less the divisor stays 100;
		// with precise 3 it becomes 1000, so a raw 12345 reads as 12.345.
		double xs = 100.0;
		// The record is matched against the in-memory code list by market and code, and its
		// precise field picks the divisor, so that entry must be present before a reply is parsed.
		sim_codeinfo tmpinfo = GetMemStkInfo(p_hqinfo.setcode, p_hqinfo.code);// 获取股票设置信息
		int precise = tmpinfo.precise;
		if (precise > 2) {
			xs = xs * Math.pow(10, precise - 2);
		}

		p_hqinfo.ItemNum = Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Now = (float) (emb.temp / xs);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		// Close, Open, Max, Min, Buy and most book prices are sent as differences from Now. Now
		// must therefore be decoded first, and the others are rebuilt by adding it, e.g. raw -50
		// with Now 10.00 gives 9.50.
		p_hqinfo.Close = (float) (emb.temp / xs + p_hqinfo.Now);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Open = (float) (emb.temp / xs + p_hqinfo.Now);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Max = (float) (emb.temp / xs + p_hqinfo.Now);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Min = (float) (emb.temp / xs + p_hqinfo.Now);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Buy = (float) (emb.temp / xs + p_hqinfo.Now);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		// For codes matched by Public.testzs this slot is divided by a fixed 100 and is not made
		// relative to Now.
		if (Public.testzs(p_hqinfo.code, p_hqinfo.setcode)) {
			p_hqinfo.Sell = (float) (emb.temp / 100.0);
		} else {
			p_hqinfo.Sell = (float) (emb.temp / xs + p_hqinfo.Now);
		}
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Volume = (long) emb.temp;
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.NowVol = (long) emb.temp;
		nf += emb.count;

		p_hqinfo.Amount = Util.byteToNFloat(m_lpBuf, nf, 4);// 总额(元)
		nf += 4;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Inside = (long) emb.temp;
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Outside = (long) emb.temp;
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.TickDiff = (float) (emb.temp / xs);
		nf += emb.count;

		int i;

		// Markets 3 to 10 use a separate layout with an extra VolInStock value and a different
		// order of book levels. Any other market code takes the else branch, so adding a market
		// here changes how the rest of the record is read.
		if (p_hqinfo.setcode == 7 || p_hqinfo.setcode == 3
				|| p_hqinfo.setcode == 4 || p_hqinfo.setcode == 5
				|| p_hqinfo.setcode == 6 || p_hqinfo.setcode == 8
				|| p_hqinfo.setcode == 10 || p_hqinfo.setcode == 9) {
			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.VolInStock = (long) emb.temp;
			nf += emb.count;

			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.Buyp[0] = (float) (emb.temp / xs + p_hqinfo.Now);
			nf += emb.count;

			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.Sellp[0] = (float) (emb.temp / xs + p_hqinfo.Now);
			nf += emb.count;

			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			// This slot is stored raw, without scaling, and the next one is made relative to Close
			// rather than Now.
			p_hqinfo.Sellp[1] = (float) (emb.temp);
			nf += emb.count;

			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.Sellp[2] = (float) (emb.temp / xs + p_hqinfo.Close);
			nf += emb.count;

			for (i = 0; i < 3; i++) {
				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyv[i] = (long) emb.temp;
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellv[i] = (long) emb.temp;
				nf += emb.count;
			}

			for (i = 3; i < 5; i++) {
				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyv[i] = (long) emb.temp;
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellv[i] = (long) emb.temp;
				nf += emb.count;
			}

		} else {
			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			if (Public.testzs(p_hqinfo.code, p_hqinfo.setcode)) {
				p_hqinfo.Yield = (float) (emb.temp / xs + p_hqinfo.Now);
			} else {
				p_hqinfo.Yield = (float) (emb.temp / 100.0);
			}
			nf += emb.count;

			for (i = 0; i < 3; i++) {
				// For codes matched by testzs but not testzs_other, the first three levels hold
				// values multiplied by 10000 instead of prices relative to Now, and only the third
				// sell slot is divided by xs.
				if (Public.testzs(p_hqinfo.code, p_hqinfo.setcode)
						&& (!Public.testzs_other(p_hqinfo.code, p_hqinfo.setcode))) {

					emb = Util.BufToDouble(emb, m_lpBuf, nf);
					p_hqinfo.Buyp[i] = (float) (emb.temp * 10000.0);
					nf += emb.count;

					emb = Util.BufToDouble(emb, m_lpBuf, nf);
					if (i == 2) {
						p_hqinfo.Sellp[i] = (float) (emb.temp / xs);
					} else {
						p_hqinfo.Sellp[i] = (float) (emb.temp * 10000.0);
					}
					nf += emb.count;
				} else {
					emb = Util.BufToDouble(emb, m_lpBuf, nf);
					p_hqinfo.Buyp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
					nf += emb.count;

					emb = Util.BufToDouble(emb, m_lpBuf, nf);
					p_hqinfo.Sellp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
					nf += emb.count;
				}

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyv[i] = (long) emb.temp;
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellv[i] = (long) emb.temp;
				nf += emb.count;
			}

			for (i = 3; i < 5; i++) {
				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellp[i] = (float) (emb.temp / xs + p_hqinfo.Now);
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyv[i] = (long) emb.temp;
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellv[i] = (long) emb.temp;
				nf += emb.count;
			}
		}

		// Two bytes are skipped here so the flag byte is read at the right offset.
		nf += 2;

		p_hqinfo.InOutFlag = m_lpBuf[nf];// 内外盘标志
		nf++;

		// 读取并跳过三个不使用的数值
		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		nf += emb.count;

		// A final four bytes close the record; leaving them out would misalign the next record in
		// the loop.
		nf += 2;
		nf += 2;

		// The caller must already have added the entry at index, because this method fills it and
		// does not append.
		list.get(index).hqinfo = p_hqinfo;
		return nf;
	}
}
