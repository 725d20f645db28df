package com.jalrovel.hq.stock;

import android.util.Log;
import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.entity.StockHotData;
import com.jalrovel.hq.service.HqCodeService;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.FType;
import com.jalrovel.hq.stock.bean.autobase_req;
import com.jalrovel.hq.stock.bean.cwdata;
import com.jalrovel.hq.stock.bean.emb_code_ans;
import com.jalrovel.hq.stock.bean.emb_code_req;
import com.jalrovel.hq.stock.bean.emb_combhq_ans;
import com.jalrovel.hq.stock.bean.emb_combhq_req;
import com.jalrovel.hq.stock.bean.emb_fxt_ans;
import com.jalrovel.hq.stock.bean.emb_fxt_req;
import com.jalrovel.hq.stock.bean.emb_gghq_ans;
import com.jalrovel.hq.stock.bean.emb_gghq_req;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.emb_inmode_req;
import com.jalrovel.hq.stock.bean.emb_multihq_req;
import com.jalrovel.hq.stock.bean.emb_tick_ans;
import com.jalrovel.hq.stock.bean.emb_tick_req;
import com.jalrovel.hq.stock.bean.emb_zst_ans;
import com.jalrovel.hq.stock.bean.emb_zst_req;
import com.jalrovel.hq.stock.bean.fj_hqinfo;
import com.jalrovel.hq.stock.bean.gqbq_data;
import com.jalrovel.hq.stock.bean.hostmore_ans;
import com.jalrovel.hq.stock.bean.hostmore_req;
import com.jalrovel.hq.stock.bean.remote_baseinfo2;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_codeinfo_local;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;
import com.jalrovel.hq.stock.bean.sim_zst;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every instance shares the static code table and counts, so a load or swap through one instance
 * is seen by all of them; only the request buffer, the answer buffer, the listener and the view
 * type belong to one instance.
 */
public class EGetData {
	/**
	 * Recomputed by GetStockChainAck and GetNewGPInfACK as a sum of market counts taken from
	 * m_InModeAns.
	 */
	public static int m_nWillNum = 0;

    /*市场品种总个数数组*/
	public static int[] m_StockNum = new int[11];

	//启动行情的所有信息
	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();

	/**
	 * Rows are indexed by market number 0..10. Each row is null for a market with no codes.
	 */
    //所有股票
	//股票存放的空间
	// 证券信息
	public static sim_codeinfo[][] head = new sim_codeinfo[11][];

    //收-现在行情
	// head分拆出来的行情数据
	public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][];

	/**
	 * Read only by GetSpellCode for two-byte names whose code is at least 55457: the row is the
	 * first byte minus 216 and the column the second byte minus 161, and the character found there
	 * is stored as the spell byte.
	 */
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

	/**
	 * Shared by every request method; a send must finish with the buffer before the next request
	 * overwrites it.
	 */
	//发请求的缓冲区
	private byte[] m_ReqBuffer = new byte[4096];// 发送数据缓冲区

	/**
	 * Passed as the view-type argument of the SendIt calls made by instance methods; nothing in
	 * this class assigns it after construction, so it stays 1.
	 */
	private int taskViewType = 1;

	/**
	 * XS3, XS2 and NOXS are the values GetXSFlag returns for 3, 2 and 0 decimals.
	 */
	short XS3 = 3;

	short XS2 = 2;

	short NOXS = 0;

	/**
	 * Answer buffer for the parsers that take no buffer argument. The initializer runs getM_lpBuf
	 * while the field still has its default, so it starts as null; an answer must be stored with
	 * setM_lpBuf before the matching ACK method is called.
	 */
	private byte[] m_lpBuf = getM_lpBuf();

	//代表调用接口的
	private UIListener uiListener;

	/**
	 * Leaves uiListener null until setUiListener is called; the instance senders pass the field to
	 * SendIt as it is.
	 */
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

		// Uses a local 16-byte buffer rather than the shared m_ReqBuffer; the eight 2-byte fields
		// below fill it exactly.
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

		// The trailing 1 and 153 sit where GetFJFundData writes its column count and its column
		// ids, after the sort field.
		Util.intToHByte(1, nf, 2, m_ReqBuffer);
		nf += 2;

		Util.intToHByte(153, nf, 2, m_ReqBuffer);
		nf += 2;

		// Main id 0, the caller's nAssis and view type 0 are passed with the 16-byte length and
		// request code 2002.
		StockService.SendIt(uiListener, m_ReqBuffer, nf, 0, nAssis, 0, 2002);
	}

	/** 获取板块缩略行情返回数据处理 */
	public List<StockHotData> GetBKDataACK(byte[] m_pHQBuf) {
		// The list is created up front so that a parse error still returns every item added before
		// it.
		List<StockHotData> list = new ArrayList<StockHotData>();
		// The cursor starts at 2, skipping the first two bytes; the 2-byte count sits at offset 2
		// and four more bytes are skipped, so the first record starts at offset 8.
		short nf = 2;
		try {
			int nNum = Util.byteToNInt(m_pHQBuf, nf, 2);
			nf += 2;
			nf += 4;
			// First pass: one variable-length quote record per item. Its length is known only
			// after decoding it, so records must be parsed in order and the returned cursor fed
			// into the next call.
			for (int i = 0; i < nNum; i++) {
				StockHotData shd = new StockHotData();
				list.add(shd);
				nf = GetBKStockDataExNFACK(m_pHQBuf, nf, list, i);
			}
			// Second pass: after all records come nNum trailers of one market byte plus a 32-byte
			// code, matched to the items by position.
			for (int i = 0; i < nNum; i++) {
				StockHotData shd = list.get(i);
				shd.lzSetCode = Util.byteToNShort(m_pHQBuf, nf, 1);
				nf++;
				byte[] midBt = new byte[32];
				// Exactly 32 bytes are copied; an answer too short for them throws, and the catch
				// below returns the list with the later items lacking lzCode.
				System.arraycopy(m_pHQBuf, nf, midBt, 0, midBt.length);
				shd.lzCode = midBt;
				nf += midBt.length;
			}

		} catch (Exception e) {
			// Any read past the end lands here; items created before the failure stay in the list,
			// possibly without hqinfo.
			e.printStackTrace();
		}
		return list;
	}

	/** 获取板块详细行情 */
	public void GetBKDetailData(UIListener uiListener, String code,
			short Coltype, short StartXH, short WantNum, short SortType,
			int nAssis) {
		// 44 bytes: request code 2003, a 32-byte code field, then five 2-byte fields.
		byte[] m_ReqBuffer = new byte[44];
		int nf = 0;
		Util.intToHByte(2003, nf, 2, m_ReqBuffer);
		nf += 2;

		// getBytes uses the platform default charset. The cursor always moves 32 bytes: a shorter
		// code leaves zero padding, a longer one is partly overwritten by the fields written next,
		// and one longer than 42 bytes throws.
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

		// The trailing field is 0 here, in the slot where GetBKData writes its column count.
		Util.intToHByte(0, nf, 2, m_ReqBuffer);
		nf += 2;

		// Sends 44 bytes tagged 2003 with main id 0 and view type 0.
		StockService.SendIt(uiListener, m_ReqBuffer, nf, 0, nAssis, 0, 2003);
	}

	/** 获取板块详细行情返回数据处理 */
	public List<StockHotData> GetBKDetailDataACK(byte[] m_pHQBuf) {
		// Same header and record layout as GetBKDataACK, without the trailing list of market bytes
		// and 32-byte codes.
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
	 * Decodes one variable-length quote record starting at nf into a new sim_hqinfo, stores it at
	 * list[index] and returns the cursor just past the record. The cursor is a short, so a buffer
	 * longer than 32767 bytes would wrap it negative.
	 */
	public short GetBKStockDataExNFACK(byte[] m_lpBuf, short nf,
			List<StockHotData> list, int index) {
		// Reused holder for every BufToDouble result: temp is the decoded value and count the
		// number of bytes it took, which is added to nf each time.
		emb_hq_req emb = new emb_hq_req();

		sim_hqinfo p_hqinfo = new sim_hqinfo();
		p_hqinfo.setcode = Util.byteToNShort(m_lpBuf, nf, 1);
		nf++;// 市场号

		System.arraycopy(m_lpBuf, nf, p_hqinfo.code, 0, 6);
		nf += 6;// 证券代码
		// Prices arrive as integers scaled by 10^precise with at least two decimals: precise 3
		// gives xs = 100 * 10 = 1000, so a raw 12345 becomes 12.345; precise 0, 1 or 2 all use
		// 100.
		double xs = 100.0;
		// Precondition: this market and code must be in the code table, since precise is read from
		// the result without a null test.
		sim_codeinfo tmpinfo = GetMemStkInfo(p_hqinfo.setcode, p_hqinfo.code);// 获取股票设置信息
		int precise = tmpinfo.precise;
		if (precise > 2) {
			xs = xs * Math.pow(10, precise - 2);
		}

		p_hqinfo.ItemNum = Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;

		// Now is absolute; the price fields after it are deltas added to Now. With xs 100, Now
		// 12.00 and a raw Close value of -50, Close becomes 11.50.
		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Now = (float) (emb.temp / xs);
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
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

		// For codes where Public.testzs is true this slot is a plain value over 100, not a delta
		// from Now.
		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		if (Public.testzs(p_hqinfo.code, p_hqinfo.setcode)) {
			p_hqinfo.Sell = (float) (emb.temp / 100.0);
		} else {
			p_hqinfo.Sell = (float) (emb.temp / xs + p_hqinfo.Now);
		}
		nf += emb.count;

		// Volumes are truncated from the decoded double to long with no scaling.
		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.Volume = (long) emb.temp;
		nf += emb.count;

		emb = Util.BufToDouble(emb, m_lpBuf, nf);
		p_hqinfo.NowVol = (long) emb.temp;
		nf += emb.count;

		// Amount is a fixed 4-byte float, not a variable-length value, so the cursor moves exactly
		// 4.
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

		// The set tested here is exactly markets 3 to 10; markets 0, 1, 2 and any other number
		// take the else branch, whose fields differ.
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

			// In this branch Sellp[1] is the raw value with no scaling or delta, and Sellp[2] is a
			// delta from Close rather than from Now.
			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.Sellp[1] = (float) (emb.temp);
			nf += emb.count;

			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			p_hqinfo.Sellp[2] = (float) (emb.temp / xs + p_hqinfo.Close);
			nf += emb.count;

			// Levels 0 to 2 carry only volumes here, as buy/sell pairs; levels 3 and 4 carry price
			// and volume together.
			for (i = 0; i < 3; i++) {
				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Buyv[i] = (long) emb.temp;
				nf += emb.count;

				emb = Util.BufToDouble(emb, m_lpBuf, nf);
				p_hqinfo.Sellv[i] = (long) emb.temp;
				nf += emb.count;
			}

			// Levels 3 and 4 use the same order in both branches: buy price, sell price, buy
			// volume, sell volume.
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
			// Yield is a delta from Now when testzs is true and the raw value over 100 otherwise,
			// the reverse of how Sell is treated above.
			emb = Util.BufToDouble(emb, m_lpBuf, nf);
			if (Public.testzs(p_hqinfo.code, p_hqinfo.setcode)) {
				p_hqinfo.Yield = (float) (emb.temp / xs + p_hqinfo.Now);
			} else {
				p_hqinfo.Yield = (float) (emb.temp / 100.0);
			}
			nf += emb.count;

			for (i = 0; i < 3; i++) {
				// For codes where testzs is true but testzs_other is false, the first three level
				// prices are raw values times 10000, except Sellp[2], which is divided by xs
				// without a delta.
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

		// Two bytes are skipped before the in/out flag byte.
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

		// Four trailing bytes end the record; the returned cursor points at the next record, or at
		// the trailer list once all records are read.
		nf += 2;
		nf += 2;

		// The item must already be in the list at index; callers add it before calling.
		list.get(index).hqinfo = p_hqinfo;
		return nf;
	}

    /**
     * Parses the answer to GetFJFundData: quote records first, then one fixed-layout trailer per
     * record, matched by position.
     */
    public List<fj_hqinfo> GetFJFundDataACK(byte[] lpbuf) {
        List<fj_hqinfo> hqinfos = new ArrayList<fj_hqinfo>();
        int NowPtr=2;
        int num;
        try {
            // The count is a 2-byte value at offset 2; offsets 4 to 7 are skipped by jumping
            // straight to 8.
            num = Util.byteToNInt(lpbuf,NowPtr,2);
            // 行情记录从偏移8开始
            NowPtr = 8;

            int i;
            for(i=0; i<num; i++)
            {
                fj_hqinfo fjhq=new fj_hqinfo();
                hqinfos.add(fjhq);
                // Only Now and Close of each record reach the fj_hqinfo; the returned cursor is
                // the only way to find the next record.
                NowPtr =GetStockDataExNFACK(lpbuf, (short) NowPtr,fjhq);
            }
            // 各记录的分级基金名称、代码、净值、溢价率
            for(i=0; i<num; i++)
            {
                // Text fields are decoded as GBK, fixed here rather than the platform default, and
                // trim also drops NUL padding since it strips every char up to U+0020.
                byte tempbyte[]=new byte[32];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,32);
                hqinfos.get(i).setM_name(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                hqinfos.get(i).setM_jingzhi(Util.byteToNShort(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setM_yjl(Util.byteToNFloat(lpbuf,NowPtr,4));
                NowPtr+=4;

                // Code fields copy 6 bytes but the cursor moves 32, so each code occupies a
                // 32-byte slot. One trailer is 32+2+4+32+32+32+2+4+32+32+2+4+2+2 = 214 bytes.
                tempbyte=new byte[6];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,6);
                hqinfos.get(i).setM_code(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                tempbyte=new byte[6];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,6);
                hqinfos.get(i).setB_code(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                tempbyte=new byte[32];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,32);
                hqinfos.get(i).setB_name(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                hqinfos.get(i).setB_jingzhi(Util.byteToNShort(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setB_yjl(Util.byteToNFloat(lpbuf,NowPtr,4));
                NowPtr+=4;

                tempbyte=new byte[6];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,6);
                hqinfos.get(i).setA_code(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                tempbyte=new byte[32];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,32);
                hqinfos.get(i).setA_name(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                hqinfos.get(i).setA_jingzhi(Util.byteToNShort(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setA_yjl(Util.byteToNFloat(lpbuf,NowPtr,4));
                NowPtr+=4;

                // The last two fields are 2-byte integers read for the b part and then the a part.
                hqinfos.get(i).setbRate(Util.byteToNInt(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setaRate(Util.byteToNInt(lpbuf, NowPtr, 2));
                NowPtr+=2;

            }
        } catch (Exception E) {
            // A short or malformed answer stops parsing here; items already added stay in the
            // list, with the failing one partly filled.
            E.printStackTrace();
        }
        return hqinfos;
    }

    /**
     * Decodes one record with the same layout as GetBKStockDataExNFACK, copies Now and Close into
     * StockData, and returns the cursor after the record.
     */
    public short GetStockDataExNFACK(byte[] m_lpBuf,short pNowPtr,fj_hqinfo StockData)
    {
        sim_codeinfo tmpinfo;
        int j,k;
        double npoint;
        int xiao;
        emb_hq_req req=new emb_hq_req();
        sim_hqinfo StockData1=new sim_hqinfo();


        StockData1.setcode=Util.byteToNShort(m_lpBuf,pNowPtr,1);
        pNowPtr+=1;

        System.arraycopy(m_lpBuf,pNowPtr,StockData1.code,0,6);
        pNowPtr+=6;

        // npoint is 100 for precise up to 2 and 10^precise above that, so precise 4 gives 10000;
        // the lookup must find the code for precise to be read.
        npoint=100;
        tmpinfo=GetMemStkInfo(StockData1.setcode,StockData1.code);
        xiao=tmpinfo.precise;
        if(xiao>2)npoint=npoint*Math.pow(10,xiao-2);

        StockData1.ItemNum=Util.byteToNShort(m_lpBuf,pNowPtr,2);
        pNowPtr+=2;
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Now=(float)(req.temp/npoint);
        pNowPtr+=req.count;

        // Now is copied out before Close is decoded, since Close is a delta added to Now.
        StockData.setNow(StockData1.Now);
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Close=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        StockData.setClose(StockData1.Close);
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Open=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Max=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Min=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Buy=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        if(Public.testzs(StockData1.code,StockData1.setcode))
        {StockData1.Sell=(float)(req.temp/100);}
        else
        {StockData1.Sell=(float)(req.temp/npoint+StockData1.Now);}

        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Volume=(long)req.temp;
        pNowPtr+=req.count;
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.NowVol=(long)req.temp;
        pNowPtr+=req.count;

        StockData1.Amount=Util.byteToNFloat(m_lpBuf,pNowPtr,4);
        pNowPtr+=4;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Inside=(long)req.temp;
        pNowPtr+=req.count;
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.Outside=(long)req.temp;
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        StockData1.TickDiff=(float)(req.temp/npoint);
        pNowPtr+=req.count;

        // Every field of the market-dependent tail must still be read, even though only Now and
        // Close are kept, or the cursor would land inside the record and the next record would be
        // misread.
        if ((StockData1.setcode==7 || StockData1.setcode==3  || StockData1.setcode==4 || StockData1.setcode==5
                || StockData1.setcode==6 || StockData1.setcode==8 || StockData1.setcode==10  || StockData1.setcode==9))
        {
            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            StockData1.VolInStock=(long)req.temp;
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            StockData1.Buyp[0]=(float)(req.temp/npoint+StockData1.Now);
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            StockData1.Sellp[0]=(float)(req.temp/npoint+StockData1.Now);
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            StockData1.Sellp[1]=(float)req.temp;
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            StockData1.Sellp[2]=(float)(req.temp/npoint+StockData1.Close);
            pNowPtr+=req.count;

            for(k=0;k<3;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
            for(k=3;k<5;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
        }
        else
        {
            req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
            if (Public.testzs(StockData1.code,StockData1.setcode))
                StockData1.Yield=(float)(req.temp/npoint+StockData1.Now);
            else
                StockData1.Yield=(float)(req.temp/100);
            pNowPtr+=req.count;

            for(j=0;j<3;j++)
            {
                if (Public.testzs(StockData1.code,StockData1.setcode) && !Public.testzs_other(StockData1.code,StockData1.setcode))
                {
                    req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                    StockData1.Buyp[j]=(float)(req.temp*10000);
                    pNowPtr+=req.count;

                    req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                    if (j==2)
                    {
                        StockData1.Sellp[j]=(float)(req.temp/npoint);
                    }
                    else
                    {
                        StockData1.Sellp[j]=(float)(req.temp*10000);
                    }
                    pNowPtr+=req.count;
                }
                else
                {
                    req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                    StockData1.Buyp[j]=(float)(req.temp/npoint+StockData1.Now);
                    pNowPtr+=req.count;

                    req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                    StockData1.Sellp[j]=(float)(req.temp/npoint+StockData1.Now);
                    pNowPtr+=req.count;
                }

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyv[j]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellv[j]=(long)req.temp;
                pNowPtr+=req.count;
            }
            for(k=3;k<5;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
        }
        // The record ends with 2 skipped bytes, the in/out flag byte, three variable-length values
        // and 4 more bytes, as in the board parser.
        pNowPtr+=2;

        StockData1.InOutFlag= m_lpBuf[pNowPtr];
        pNowPtr+=1;

        // 跳过三个压缩数值和末尾4字节
        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        pNowPtr += req.count;

        req=Util.BufToDouble(req,m_lpBuf, pNowPtr);
        pNowPtr += req.count;

        req=Util.BufToDouble(req,m_lpBuf,pNowPtr);
        pNowPtr+=req.count;

        pNowPtr+=2;
        pNowPtr+=2;

        return pNowPtr;
    }

    /**
     * Writes into the shared m_ReqBuffer, unlike GetBKData, which uses a local buffer for the same
     * request code.
     */
    public void GetFJFundData(UIListener uiListener, short coltype,
                              short startxh, short wantnum, short sorttype) {
        // Same request code 2002 as GetBKData; the domain field written next is the constant 4000.
        final int req = 2002;

        int pack_num = 0;


        Util.intToHByte(req, pack_num, 2, m_ReqBuffer);
        pack_num += 2;
        Util.intToHByte(4000, pack_num, 2, m_ReqBuffer);
        pack_num += 2;
        Util.intToHByte(coltype, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        //开始项
        Util.intToHByte(startxh, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        //个数
        Util.intToHByte(wantnum, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        //排序标识
        Util.intToHByte(sorttype, pack_num, 2, m_ReqBuffer);
        pack_num += 2;


        //请求的栏目数及栏目
        Util.intToHByte(13, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        // These 13 ids must match the count 13 written just before them; adding or removing an id
        // means changing that count too.
        Util.intToHByte(171, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(172, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(192, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(170, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(160, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(161, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(164, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(165, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(176, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(177, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(180, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(197, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        Util.intToHByte(195, pack_num, 2, m_ReqBuffer);
        pack_num += 2;

        // The length is seven 2-byte header fields plus 13 ids of 2 bytes: 14 + 26 = 40 bytes.
        StockService.SendIt(uiListener,m_ReqBuffer, pack_num, 0, 0, 0, req);
    }

    /**
     * Sends request 1325 with line type 4 and multiplier 1; returns false without sending when
     * scode is null.
     */
    public boolean GetHCloseData(sim_codeinfo scode, int offset, int wantnum,  int nAssis) {
        boolean sentOk = false;
        short pack_num=0;
        if(scode != null) {
            emb_fxt_req req = new emb_fxt_req();
            req.req = 1325;
            req.setcode = scode.setcode;
            // scode.Code must hold at least 6 bytes for both copies.
            System.arraycopy(scode.Code,0,req.code,0,6);
            req.linetype = 4;
            req.mulnum = 1;
            req.startxh = (short) offset;
            req.wantnum = (short)wantnum;

            // Layout: request code, market, 6-byte code, line type, multiplier, start and count, 2
            // bytes each except the code, 18 bytes in all.
            Util.intToHByte(req.req, pack_num, 2, m_ReqBuffer);
            pack_num=2;
            Util.intToHByte(req.setcode, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            System.arraycopy(scode.Code,0,m_ReqBuffer,pack_num,6);
            pack_num+=6;
            Util.intToHByte(req.linetype, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            Util.intToHByte(req.mulnum, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            Util.intToHByte(req.startxh, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            Util.intToHByte(req.wantnum, pack_num, 2, m_ReqBuffer);
            pack_num+=2;

            // Main id 4 is passed, with the caller's nAssis and this instance's view type.
            StockService.SendIt(uiListener,m_ReqBuffer,pack_num,4,nAssis,taskViewType,req.req);
            sentOk = true;
        }
        return sentOk;
    }

    /**
     * The count prefix is one more than the bars present, so a count of 5 yields at most 4 bars.
     */
    public sim_fxt[] GetFJAnalyDataACK(byte[] m_lpBuf) {
        // Prices are deltas in thousandths: Open is the previous bar's Close plus delta/1000, and
        // Close, High and Low are Open plus their deltas. With a previous Close of 1.000 and an
        // Open delta of 20, Open is 1.020; a Close delta of -5 then gives 1.015.
        float factor = 1000f;
        int NowPtr=0;
        int num = Util.byteToNShort(m_lpBuf,NowPtr,2);
        // A count below 1 returns an empty array, which also keeps num - 1 from becoming a
        // negative array size.
        if (num < 1) {
            return new sim_fxt[0];
        }
        sim_fxt[] m_AnalyData = new sim_fxt[num-1];
        NowPtr+=2;

        float cpaytmp=0f;
        emb_hq_req req=new emb_hq_req();
        int i;
        for (i = 0; i < num-1; i++) {
            // Stops when fewer than 8 bytes remain; the check covers only the start of a bar,
            // whose variable-length fields may need more.
            if (NowPtr + 8 > m_lpBuf.length) {
                break;
            }
            m_AnalyData[i] = new sim_fxt();
            m_AnalyData[i].ymd = Util.byteToNInt(m_lpBuf, NowPtr, 4);
            NowPtr += 4;
            req=Util.BufToDouble(req, m_lpBuf,  NowPtr);
            // The first bar's Open is its delta alone, since cpaytmp starts at 0.
            m_AnalyData[i].Open = (float) (cpaytmp +( req.temp / factor));
            NowPtr += req.count;
            req=Util.BufToDouble(req, m_lpBuf, NowPtr );
            m_AnalyData[i].Close = (float) (m_AnalyData[i].Open + (req.temp / factor));
            NowPtr += req.count;
            req=Util.BufToDouble(req, m_lpBuf, NowPtr);
            m_AnalyData[i].High = (float) (m_AnalyData[i].Open + (req.temp / factor));
            NowPtr += req.count;
            req=Util.BufToDouble(req, m_lpBuf, NowPtr );
            m_AnalyData[i].Low = (float) (m_AnalyData[i].Open + (req.temp / factor));
            NowPtr += req.count;

            req=Util.BufToDouble(req, m_lpBuf,  NowPtr );
            m_AnalyData[i].Volume = (long) req.temp;
            NowPtr += req.count;
            m_AnalyData[i].Amount = (float) Util.byteToNFloat(m_lpBuf,
                    NowPtr, 4);
            NowPtr += 4;
            // This answer carries no YClose, so it is set to 0.
            m_AnalyData[i].YClose = 0;

            // The next bar's Open is relative to this Close, so bars must be decoded in order.
            cpaytmp=m_AnalyData[i].Close;

        }

        // When the loop stopped early the array is trimmed to the bars filled, so no null entries
        // are returned.
        if (i < num-1) {
            m_AnalyData = Arrays.copyOf(m_AnalyData, i);
        }
        return m_AnalyData;
    }

    public void getHisFundReq(UIListener uiListener, short setCode, byte[] code, short startxh, short wantnum ){
        int pack_num=0;
        // 44 bytes: request code 2001, market, a 32-byte code field, two zero fields, start and
        // count.
        byte[] m_ReqBuffer = new byte[2+2+32+2+2+2+2];

        final int req = 2001;
        Util.intToHByte(req,pack_num,2,m_ReqBuffer);
        pack_num=2;

        Util.intToHByte(setCode,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        // A code longer than 32 bytes spills into the fields written after it, and one longer than
        // 40 bytes throws.
        System.arraycopy(code, 0, m_ReqBuffer,pack_num,code.length);
        pack_num+=32;

        Util.intToHByte(0,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        Util.intToHByte(0,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        Util.intToHByte(startxh,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        Util.intToHByte(wantnum,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        StockService.SendIt(uiListener,m_ReqBuffer, pack_num, 0, 0, 0, req);

    }

    //基金分钟走势
    public boolean GetJJMinuteData(sim_codeinfo scode,  int nAssis) {
        // Builds the same 14-byte 1309 packet as GetMinuteData; it differs only in passing nAssis
        // instead of Global.g_nAssisID.
        boolean sentOk = false;
        short pack_num=0;
        if(scode != null) {
            emb_zst_req req = new emb_zst_req();
            req.req = 1309;
            req.setcode = scode.setcode;
            System.arraycopy(scode.Code,0,req.code,0,6);

            // Layout: request code, market, 6-byte code and two zero fields, 2 bytes each except
            // the code.
            Util.intToHByte(req.req, pack_num, 2, m_ReqBuffer);
            pack_num=2;
            Util.intToHByte(req.setcode, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            System.arraycopy(scode.Code,0,m_ReqBuffer,pack_num,6);
            pack_num+=6;
            Util.intToHByte(0, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            Util.intToHByte(0, pack_num, 2, m_ReqBuffer);
            pack_num+=2;

            StockService.SendIt(uiListener,m_ReqBuffer,pack_num,Global.g_nMainID,nAssis,taskViewType,req.req);
            sentOk = true;
        }
        return sentOk;
    }

    //基金代码
    public void GetJJCodeData(UIListener uiListener) {
        // Request 2005 carries no fields beyond its code, so a 2-byte local buffer is enough.
        short pack_num = 0;
        byte[] m_ReqBuffer = new byte[2];
        final int req = 2005;
        Util.intToHByte(req, pack_num,
                2, m_ReqBuffer);
        pack_num = 2;


        // Main and assis ids are 0; only the view type comes from the instance.
        StockService.SendIt(uiListener,m_ReqBuffer, pack_num, 0, 0, this.taskViewType,req);
    }

    //盘口数据，价格按 precis 位小数还原
    public  static sim_tick[] GetPKData(byte[] lpBuf, int precis){
        // Each tick is a 2-byte minute, a price delta, a volume and a 2-byte flag; prices
        // accumulate from 0 across ticks, so they must be decoded in order.
        short pack_num = 0;
        int ItemNum = 0;
        emb_hq_req req = new emb_hq_req();
        double nowtmp =0f;
        ItemNum = Util.byteToNInt(lpBuf, pack_num, 2);
        pack_num += 2;
        // A negative count becomes 0 and yields an empty array.
        if (ItemNum < 0) {
            ItemNum = 0;
        }
        sim_tick[] tick = new sim_tick[ItemNum];
        int j;
        for (j = 0; j < ItemNum; j++) {
            // At least 4 bytes must remain for a tick to start; otherwise the loop stops and the
            // array is trimmed below.
            if (pack_num + 4 > lpBuf.length) {
                break;
            }
            tick[j] = new sim_tick();
            tick[j].Minute = Util.byteToNShort(lpBuf, pack_num,
                    2);
            pack_num += 2;
            req=Util.BufToDouble(req, lpBuf,   pack_num );
            // 差值超过有符号32位上限时按负值处理
            nowtmp = nowtmp + req.temp;
            // A raw value of 4294967196 is added and then 2^32 is subtracted, a net change of
            // -100.
            if(req.temp> 2147483647) {
                nowtmp -= 4294967296d;
            }
            // The sum is divided by 10^precis: precis 2 turns an accumulated 1234 into 12.34.
            tick[j].Now =  (float) (nowtmp/ Math.pow(10,precis));
            pack_num += req.count;
            req=Util.BufToDouble(req, lpBuf,   pack_num );
            // Volume is truncated to int without scaling.
            tick[j].NowVol = (int) req.temp;
            pack_num += req.count;
            tick[j].InOutFlag = Util.byteToNShort(lpBuf,
                    pack_num, 2);
            pack_num += 2;
        }
        // Trims the array when the buffer ran out, so the result never holds null ticks.
        if (j < ItemNum) {
            tick = Arrays.copyOf(tick, j);
        }
        return tick;
    }

	/**
	 * Asks for num code entries of market setcode starting at position startx; the answer is
	 * parsed by GetStockChainAck.
	 */
	public boolean GetStockChain(short setcode, short startx, short num)
	{
		Log.i("tag", "开始查询股票代码链数据......");
		int pos = 0;

		emb_code_req req = new emb_code_req();
		req.req = 4201;
		req.setcode = setcode;
		req.startxh = startx;
		req.wantnum = num;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.setcode, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.startxh, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.wantnum, pos, 2, m_ReqBuffer);
		pos += 2;
		// The length sent is req.sizeof() rather than pos, which is 8 here.
		StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, 4201);
		Log.i("gupiaolian", "发送股票链数据请求...");
		return true;
	}

	/**
	 * Synchronized like the parsers, so while any synchronized parser of this instance runs, a new
	 * answer cannot be stored under it.
	 */
	public synchronized void setM_lpBuf(byte[] m_lpBuf) {
		this.m_lpBuf = m_lpBuf;
	}

	/**
	 * Not synchronized; the parsers call it while already holding the instance lock.
	 */
	public byte[] getM_lpBuf() {
		return m_lpBuf;
	}

	// 向服务器请求股票基本信息
	public boolean GetBaseInfo()
	{	
		// Sends request 4200 with mode 8, the 11-byte qs_Id from the request object, client
		// version 4000 and a 4-byte unused field, 22 bytes if sizeof matches.
		Log.i("getdata", "获取基本信息");
		int pos = 0;
		emb_inmode_req req = new emb_inmode_req();
		req.req = 4200;
		req.clientver = 4000;
		req.inmode = 8;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		// The mode is a single byte, so the fields after it start at odd offsets.
		m_ReqBuffer[pos++] = req.inmode;
		System.arraycopy(req.qs_Id, 0, m_ReqBuffer, pos, 11);
		pos += 11;
		Util.intToHByte(req.clientver, pos, 4, m_ReqBuffer);
		pos += 4;
		Util.intToHByte(req.unused, pos, 4, m_ReqBuffer);
		pos += 4;

		// The length comes from req.sizeof(), not from pos.
		StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, 4200);
		return true;
	}

	//获取主站更多信息
	public boolean GetHostMoreInfo(UIListener uiListener, byte verflag){
		// Writes request code 13 and the verflag byte and sends 3 bytes, but the last SendIt
		// argument is 4200.
		Log.i("getdata", "获取主站信息 ");
		int pos = 0;
		hostmore_req req = new hostmore_req();

		req.req = 13;
		req.verflag = verflag;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		m_ReqBuffer[pos++] = req.verflag;

		StockService.SendIt(uiListener, m_ReqBuffer, 3, 0, 0, taskViewType, 4200);
		return true;		
	}

	/**
	 * Parses the answer only when its first byte is 0; any other first byte returns false with no
	 * state changed.
	 */
	public synchronized boolean GetHostMoreInfoACK(){
		int pos = 0;
		boolean result = false;
		byte [] m_lpBuf = getM_lpBuf();
		if(m_lpBuf[pos] == 0){
			pos ++ ;
			hostmore_ans cur=new hostmore_ans();

			// The date is a 2-byte year followed by single bytes in the order day, month, minute,
			// hour, ti_hund and ti_sec.
			cur.da_year = Util.byteToNShort(m_lpBuf,pos,2);
			pos+=2;

			cur.da_day = m_lpBuf[pos];
			pos++;

			cur.da_mon = m_lpBuf[pos];
			pos++;

			cur.ti_min = m_lpBuf[pos];
			pos++;

			cur.ti_hour = m_lpBuf[pos];
			pos++;

			cur.ti_hund = m_lpBuf[pos];
			pos++;

			cur.ti_sec = m_lpBuf[pos];
			pos++;

			// Two arrays of eight 2-byte values, sz then sh.
			for(int i = 0 ; i < 8 ; i ++ ){
				cur.sz[i] = Util.byteToNShort(m_lpBuf,pos,2);
				pos +=2;
			}

			for(int i = 0 ; i < 8 ; i ++ ){
				cur.sh[i] = Util.byteToNShort(m_lpBuf,pos,2);
				pos +=2;			
			}

			cur.byesterday = m_lpBuf[pos];
			pos ++ ;

			// Global.g_bYesterdayFlag is true exactly when byesterday is nonzero.
			if(cur.byesterday == 0){
				Global.g_bYesterdayFlag= false;
			}
			else{
				Global.g_bYesterdayFlag= true;
			}

			// Four 4-byte values follow: date and time for sz, then date and time for sh.
			cur.szinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.szinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;

			// Ten single-byte fields in fixed order; each must be read to reach the hostname.
			cur.bserv1=m_lpBuf[pos];pos++;
			cur.bserv2=m_lpBuf[pos];pos++;
			cur.bserv3=m_lpBuf[pos];pos++;
			cur.nUrgentNum=m_lpBuf[pos];pos++;
			cur.linuxcheck=m_lpBuf[pos];pos++;
			cur.bbigjbm=m_lpBuf[pos];pos++;
			cur.b5mmp=m_lpBuf[pos];pos++;
			cur.bcanuserurgent=m_lpBuf[pos];pos++;
			cur.hasBakHostFile=m_lpBuf[pos];pos++;
			cur.webpage=m_lpBuf[pos];pos++;

			// A 21-byte hostname, then 8 bytes of byesterdays; the cursor is not advanced after
			// the last copy because nothing more is read.
			System.arraycopy(m_lpBuf, pos, cur.hostname, 0, 21); pos+=21;

			System.arraycopy(m_lpBuf, pos, cur.byesterdays, 0, 8);

			// Published globally: GetStockNumACK later reads szinfdate from Global.g_hostmore_ans,
			// so this answer must be parsed before the market-0 count answer.
			Global.g_hostmore_ans = cur;	

			// sz and sh are assigned by reference, so m_InModeAns and the published answer share
			// the same arrays.
			m_InModeAns.sz=cur.sz;
			m_InModeAns.sh=cur.sh;
			m_InModeAns.shinfdate=cur.shinfdate;
			m_InModeAns.shinfhms=cur.shinfhms;
			m_InModeAns.szinfdate=cur.szinfdate;
			m_InModeAns.szinfhms=cur.szinfhms;

			m_InModeAns.byesterday=cur.byesterday;

			// The eighth byesterdays byte alone sets Global.g_bXhYesterdayFlag.
			if(cur.byesterdays[7] == 0){
				Global.g_bXhYesterdayFlag=false;
			}
			else{
				Global.g_bXhYesterdayFlag=true;
			}
			result = true;	
		}
		return result;
	}

	//股票数量
	public boolean GetStockNum(short setcode, long rq)
	{

		// Sends CONST.STOCKNUM_NREQ, market and a 4-byte rq value: 8 bytes.
		int pos = 0;

		Util.intToHByte(CONST.STOCKNUM_NREQ, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(setcode, pos, 2, m_ReqBuffer);
		pos += 2;
		// rq is a long written into 4 bytes.
		Util.intToHByte(rq, pos, 4, m_ReqBuffer);
		pos += 4;

		StockService.SendIt(uiListener, m_ReqBuffer, 8, 0, 0, taskViewType, CONST.STOCKNUM_NREQ);

		// The answer carries no market, so the requested one is remembered in Global.g_setcode;
		// GetStockNumACK sizes the row of whichever market was asked last, so only one count
		// request should be outstanding.
		Global.g_setcode = setcode;
		return true;
	}

	/**
	 * Reads the count for Global.g_setcode and replaces that market's head and hqhead rows with
	 * fresh, empty entries of that size.
	 */
	public synchronized void GetStockNumACK(){
		int pos = 0;
		short codenum = 0;
		byte [] lpBuf = getM_lpBuf();
		// A negative count is clamped to 0, which gives empty rows.
		codenum = Util.byteToNShort(lpBuf, pos, 2);
		if(codenum < 0){
			codenum = 0;
		}
		Global.all_hq_code_count += codenum;
		// Any earlier row for this market is discarded, so chain data must be requested after this
		// answer.
		head[Global.g_setcode] = new sim_codeinfo[codenum];
		hqhead[Global.g_setcode] = new sim_hqinfo[codenum];

		for(int i = 0; i < codenum; i++){
			head[Global.g_setcode][i] = new sim_codeinfo();
			hqhead[Global.g_setcode][i] = new sim_hqinfo();
		}
		m_StockNum[Global.g_setcode] = codenum;
		// Chains the startup sequence: market 0's answer requests market 1's count with the date
		// from Global.g_hostmore_ans, and market 1's answer starts the code chain via
		// HqCodeService; other markets stop here.
		if(Global.g_setcode == 0){
			m_InModeAns.szstocknum=codenum;
			GetStockNum((short)1, Global.g_hostmore_ans.szinfdate);
		}
		else if(Global.g_setcode == 1){
			m_InModeAns.shstocknum=codenum;
			//向连接服务器请求股票链
			HqCodeService.SendIt((short)0, (short)0);
		}
	}

	// 解析股票数据
	public synchronized short GetBaseInfoAck(){
		// Parses the 4200 answer into the shared m_InModeAns in place; returns 0 on success and -1
		// when the first byte is 0.
		int pos = 0;
		Log.i("gupiaolian", "解析股票基本数据...");
		byte [] m_lpBuf = getM_lpBuf();
		emb_inmode_ans cur = m_InModeAns;
		cur.ch = m_lpBuf[pos];
		pos++;
		// A nonzero first byte means success here, the opposite of GetHostMoreInfoACK, which
		// proceeds only on 0.
		if(cur.ch !=0 ){
			cur.err_no = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.date = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.time = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;

			// Two arrays of eight 2-byte values, sz then sh, written into the existing arrays of
			// m_InModeAns.
			for(int i = 0 ; i < 8 ; i ++){
				cur.sz[i] = Util.byteToNShort(m_lpBuf, pos, 2);
				pos += 2;
			}

			for(int i = 0 ; i < 8 ; i ++){
				cur.sh[i] = Util.byteToNShort(m_lpBuf, pos, 2);
				pos += 2;
			}
			// The flag is set before the cursor moves past the byte it was read from.
			cur.byesterday = m_lpBuf[pos];
			if(cur.byesterday == 0){
				Global.g_bYesterdayFlag= false;
			}
			else{
				Global.g_bYesterdayFlag= true;
			}
			pos ++;

			cur.szinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.szinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;

			cur.nUrgentNum = m_lpBuf[pos] ; pos ++ ;

			// Only the counts for markets 0 and 1 come from this answer; negative counts are
			// clamped to 0 just below.
			cur.szstocknum = Util.byteToNShort(m_lpBuf, pos, 2);
			pos += 2;
			cur.shstocknum = Util.byteToNShort(m_lpBuf, pos, 2);
			pos += 2;

			cur.unused = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;		

			if(cur.szstocknum < 0){
				cur.szstocknum = 0;
			}
			if(cur.shstocknum < 0){
				cur.shstocknum = 0;
			}

			// Rows 0 and 1 are replaced with entries that hold no codes yet; the chain answers
			// fill them later.
			head[0]=new sim_codeinfo[cur.szstocknum];
			head[1]=new sim_codeinfo[cur.shstocknum];

			hqhead[0]=new sim_hqinfo[cur.szstocknum];
			hqhead[1]=new sim_hqinfo[cur.shstocknum];
			for(int i=0;i<cur.szstocknum;i++)
			{
				head[0][i]=new sim_codeinfo();
				hqhead[0][i]=new sim_hqinfo();
			}
			for(int i=0;i<cur.shstocknum;i++)
			{
				head[1][i]=new sim_codeinfo();
				hqhead[1][i]=new sim_hqinfo();
			}

			// m_StockNum is kept equal to the new row sizes for markets 0 and 1.
			m_StockNum[0]=m_InModeAns.szstocknum;
			m_StockNum[1]=m_InModeAns.shstocknum;
			return 0;
		}
		else{
			Log.i("gupiaolian", "解析股票基本数据失败 ...");
			return -1;
		}
	}

	//股票代码链
	public synchronized short GetStockChainAck(short setcode, short noffset){
		// Fills head[setcode] and hqhead[setcode] from position noffset with 26-byte records
		// (2+6+2+8+4+4) and returns the count from the answer, even when fewer records were
		// stored.
		int i;
		int pos = 0;
		byte [] m_lpBuf = getM_lpBuf();
		emb_code_ans cur = new emb_code_ans();

		cur.stknum = Util.byteToNShort(m_lpBuf, pos, 2);
		pos += 2;
		for (i = 0; i < cur.stknum; i ++){
			// Stops when the row is full or fewer than 26 bytes remain, so a long answer cannot
			// write past the row; the row and its entries must already exist.
			if(head[setcode].length <= (noffset+i))break;
			if(pos + 26 > m_lpBuf.length)break;
			// The head entry takes the market from the record, while the hqhead entry below takes
			// the setcode argument.
			head[setcode][i+noffset].setcode = Util.byteToNShort(m_lpBuf, pos, 2);
			pos += 2;
			System.arraycopy(m_lpBuf, pos, head[setcode][i+noffset].Code, 0, 6); pos += 6;
			head[setcode][i+noffset].Unit = Util.byteToNShort(m_lpBuf, pos, 2);
			pos += 2;
			System.arraycopy(m_lpBuf, pos, head[setcode][i+noffset].Name, 0, 8);
			pos += 8;
			head[setcode][i+noffset].VolBase = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			head[setcode][i+noffset].Close = Util.byteToNFloat(m_lpBuf, pos, 4);
			pos += 4;
			// Seeds the parallel hqhead entry with the close, market and code, keeping
			// hqhead[m][i] tied to head[m][i].
			hqhead[setcode][i+noffset].Close=head[setcode][i+noffset].Close;
			hqhead[setcode][i+noffset].setcode=setcode;
			System.arraycopy(head[setcode][i+noffset].Code, 0, hqhead[setcode][i+noffset].code, 0, 6);
			// index is the position within the row; GetIndex adds the counts of earlier markets to
			// it.
			head[setcode][i+noffset].index = i + noffset;
		}
		// m_nWillNum becomes the sum of the counts for markets 0 and 1.
		m_nWillNum = m_InModeAns.szstocknum+m_InModeAns.shstocknum;
		return cur.stknum;			
	}

	//获取新股数据
	public boolean GetNewGPInf(short setcode,short startx){
		// Same layout as GetStockChain without the count field: CONST.CODE3_NREQ, market and start
		// index, 6 bytes.
		int pos = 0;

		emb_code_req req = new emb_code_req();
		req.req = CONST.CODE3_NREQ;
		req.setcode = setcode;
		req.startxh = startx;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.setcode, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.startxh, pos, 2, m_ReqBuffer);
		pos += 2;

		// Sends 6 bytes, but the last SendIt argument is 4201, the code GetStockChain uses.
		StockService.SendIt(uiListener, m_ReqBuffer, 6, 0, 0, taskViewType, 4201);	

		return true;
	}

	/**
	 * Like GetStockChainAck with 29-byte records (6+2+8+4+1+4+2+2) that carry no market, and it
	 * also sets precise and the two fresh counts.
	 */
	public synchronized short GetNewGPInfACK(short setcode, short noffset){
		int i;

		int pos = 0;
		byte [] m_lpBuf = getM_lpBuf();
		emb_code_ans cur = new emb_code_ans();

		cur.stknum = Util.byteToNShort(m_lpBuf, pos, 2);
		pos += 2;
		for (i = 0; i < cur.stknum; i ++){
			// Stops when the row is full or fewer than 29 bytes remain.
			if(head[setcode].length <= (noffset + i))break;
			if(pos + 29 > m_lpBuf.length)break;

			//代码
			System.arraycopy(m_lpBuf, pos, head[setcode][i+noffset].Code, 0, 6); pos += 6;

			//代码单位
			head[setcode][i+noffset].Unit = Util.byteToNShort(m_lpBuf, pos, 2);
			pos += 2;
			//股票名称
			System.arraycopy(m_lpBuf, pos, head[setcode][i+noffset].Name, 0, 8);
			pos += 8;
			//成交量
			head[setcode][i+noffset].VolBase = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			// Code bytes are decoded as GBK so their leading digits can be tested; if GBK were
			// unsupported codename would stay null.
			String codename = null;
			try {
				codename = new String(head[setcode][i+noffset].Code,"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Market 1 codes starting 900, 50 or 51 and market 0 codes starting 13, 15, 16, 17 or
			// 18 get precise 3, so their quotes divide by 1000; every other code gets 2. A market
			// 0 code 159999 therefore gets 3.
			if(setcode == 1 ){
				if(codename.startsWith("900") || codename.startsWith("50") || codename.startsWith("51")){//B股,开基金
					head[setcode][i+noffset].precise = 3;
				}
				else{
					head[setcode][i+noffset].precise = 2;
				}
			}
			else if(setcode == 0){
				if(codename.startsWith("13") || codename.startsWith("15") ||
						codename.startsWith("16") || 
						codename.startsWith("17") || codename.startsWith("18")){//债券 
					head[setcode][i+noffset].precise = 3;
				}
				else{
					head[setcode][i+noffset].precise = 2;
				}
			}
			else{
				head[setcode][i+noffset].precise = 2;
			}
			//1字节分隔符
			++pos;

			//昨收
			head[setcode][i+noffset].Close = Util.byteToNFloat(m_lpBuf, pos, 4);
			pos += 4;

			//基本面刷新次数
			head[setcode][i+noffset].BaseFreshCount = (Util.byteToNShort(m_lpBuf, pos, 2));
			// Two 2-byte refresh counts end the record.
			pos += 2;
			//除权除息刷新次数
			head[setcode][i+noffset].GbbqFreshCount = (Util.byteToNShort(m_lpBuf, pos, 2));
			pos += 2;

			hqhead[setcode][i+noffset].Close=head[setcode][i+noffset].Close;
			hqhead[setcode][i+noffset].setcode=setcode;
			// These records carry no market, so the argument is used for head as well as hqhead.
			head[setcode][i+noffset].setcode=setcode;
			System.arraycopy(head[setcode][i+noffset].Code, 0, hqhead[setcode][i+noffset].code, 0, 6);
			head[setcode][i+noffset].index = i + noffset;
		}
		// Here m_nWillNum also includes sfstocknum.
		m_nWillNum = m_InModeAns.szstocknum+m_InModeAns.shstocknum+m_InModeAns.sfstocknum;

		return cur.stknum;
	}

	/**
	 * Sends 1315 with a fixed count of 200 followed by len caller bytes; the count does not depend
	 * on len, and len + 4 must fit in the 4096-byte shared buffer.
	 */
	public boolean GetStockHq(byte []codehead, int len){
		int pos = 0;

		emb_combhq_req req = new emb_combhq_req();
		req.req = 1315;
		req.wantnum = 200;	//最大个数

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.wantnum, pos, 2, m_ReqBuffer);
		pos += 2;

		// Copies exactly len bytes from codehead, which must hold at least that many.
		System.arraycopy(codehead, 0, m_ReqBuffer, pos, len);
		pos += len;

		StockService.SendIt(uiListener, m_ReqBuffer, pos, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1315);

		return true;
	}

	
	/*
	 * pTmp 为要添写的对象
	 */
	public synchronized short GetStockHqAck(sim_hqinfo []pTmp)
	{
	// Fills pTmp in order from fixed 113-byte records and returns how many were filled. Fields are
	// plain floats and ints, not deltas.
	short i,j;
	int pos = 0;
	byte [] m_lpBuf = getM_lpBuf();
	emb_combhq_ans cur = new emb_combhq_ans();

	cur.num = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
	for (i = 0; i < cur.num; i ++){
		// Stops at the end of pTmp or when fewer than 113 bytes remain; the pTmp entries must be
		// non-null.
		if(i >= pTmp.length || pos + 113 > m_lpBuf.length)break;
		pTmp[i].setcode = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
		System.arraycopy(m_lpBuf, pos, pTmp[i].code, 0, 6);	pos += 6;
		pTmp[i].ItemNum = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
		pTmp[i].Now = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Close = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Open = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Max = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Min = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Buy = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Sell = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Volume = Util.byteToNInt(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].NowVol = Util.byteToNInt(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Amount = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Inside = Util.byteToNInt(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].Outside = Util.byteToNInt(m_lpBuf, pos, 4);	pos += 4;
		pTmp[i].TickDiff = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		//buy,sell
		for (j = 0; j < 3; j ++){
			// Three levels per side, grouped as all buy prices, then buy volumes, sell prices and
			// sell volumes.
			pTmp[i].Buyp[j] = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		}
		for (j = 0; j < 3; j ++){
			pTmp[i].Buyv[j] = Util.byteToNInt(m_lpBuf, pos, 4); pos += 4;
		}
		for (j = 0; j < 3; j ++){
			pTmp[i].Sellp[j] = Util.byteToNFloat(m_lpBuf, pos, 4);	pos += 4;
		}
		for (j = 0; j < 3; j ++){
			pTmp[i].Sellv[j] = Util.byteToNInt(m_lpBuf, pos, 4);	pos += 4;
		}
		// The record ends with the in/out flag byte and a 2-byte RestVol; 10 + 52 + 48 + 3 = 113
		// bytes.
		pTmp[i].InOutFlag = m_lpBuf[pos];pos++;
		pTmp[i].RestVol = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
	}
	// Returns i, which equals cur.num when every record fit.
	return i;
	}

	/*
	 * 参数：sim_codeinfo 对象
	 * offset 起始偏移量
	 * ItemNum 个数
	 * Type  k线类型
	 * mulnum 压缩倍数
	 */
	public boolean GetAnalyData(sim_codeinfo scode,
			int offset,int ItemNum,int Type,int mulnum,sim_fxt [] AnalyDatap)
	{

		// Returns false without sending when scode is null; otherwise builds the same 18-byte 1325
		// packet as GetHCloseData with the caller's line type, multiplier, start and count.
		short pos = 0;
		if(scode==null)return false;
		emb_fxt_req req=new emb_fxt_req();
		req.req = 1325;
		req.setcode = scode.setcode;
		System.arraycopy(scode.Code, 0, req.code, 0, 6);
		req.linetype = (short) Type;
		req.mulnum = (short) mulnum;
		req.startxh = (short) offset;
		req.wantnum = (short) ItemNum;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos = 2;
		Util.intToHByte(req.setcode, pos, 2, m_ReqBuffer);	pos += 2;
		System.arraycopy(scode.Code, 0, m_ReqBuffer, pos, 6);	pos += 6;

		Util.intToHByte(req.linetype, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.mulnum, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.startxh, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.wantnum, pos, 2, m_ReqBuffer);	pos += 2;

		// Type is passed in SendIt's main-id position.
		StockService.SendIt(uiListener, m_ReqBuffer, pos, Type, Global.g_nAssisID, taskViewType, 1325);



		return true;

	}

    /*
     * 功能: 应答分析历史数据 @param1:证券信息指针 @param2:下载的历史数据
     */
    public synchronized short GetAnalyDataACK(sim_codeinfo m_pStkInfo,
                                              sim_fxt[] pAnalyData) {
        // Reads from the instance answer buffer and fills pAnalyData from slot 0, up to its
        // length; the result is the number of bars filled, and the slots must be non-null.
        int nf = 0;
        short recdata = 0;
        // Prices are deltas in thousandths chained from the previous bar's Close, as in
        // GetFJAnalyDataACK.
        float topvirt = 0, factor = 1000;
        emb_hq_req hq_req = new emb_hq_req();
        emb_fxt_ans psCommFxtInfoAns=new emb_fxt_ans();
        psCommFxtInfoAns.num = Util.byteToNShort(m_lpBuf, nf, 2);
        nf += 2;
        for (int k = 0; k < psCommFxtInfoAns.num && recdata < pAnalyData.length; k++) {
            // AppContext.fxt_type 0 reads a 2-byte date and a 2-byte minute per bar; any other
            // value reads a 4-byte date.
            if (AppContext.fxt_type == 0) {
                pAnalyData[recdata].ymd = Util.byteToNInt(m_lpBuf, nf, 2); // fxt_time，时间
                nf += 2;
                pAnalyData[recdata].minute = Util.byteToNInt(m_lpBuf, nf, 2); // fxt_time，时间
                nf += 2;
            } else {
                pAnalyData[recdata].ymd = Util.byteToNInt(m_lpBuf, nf, 4);
                nf += 4;
            }
            // With a previous Close of 10.000 and a raw Open of 100, Open is 10.000 + 100/1000 =
            // 10.100.
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            // open，只记录之间的差值
            pAnalyData[recdata].Open = (float) (topvirt + hq_req.temp / factor);
            nf += hq_req.count;
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            // close，只记录之间的差值
            pAnalyData[recdata].Close = (float) (pAnalyData[recdata].Open + hq_req.temp / factor);
            nf += hq_req.count;
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            // high，只记录之间的差值
            pAnalyData[recdata].High = (float) (pAnalyData[recdata].Open + hq_req.temp / factor);
            nf += hq_req.count;
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            pAnalyData[recdata].Low = (float) (pAnalyData[recdata].Open + hq_req.temp / factor);
            nf += hq_req.count;
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            pAnalyData[recdata].Volume = (long) hq_req.temp; // volume，成交量
            nf += hq_req.count;
            pAnalyData[recdata].Amount = (Util.byteToNFloat(m_lpBuf, nf, 4)); // amount，成交额
            nf += 4;
            // After the amount, codes where testzs is true carry two 2-byte counts, markets 3 to
            // 10 carry a YClose delta from the previous Close, and all others carry nothing and
            // get YClose 0. k and recdata always match here.
            if (Public.testzs(m_pStkInfo.Code, m_pStkInfo.setcode)) { // 指数涨跌家数
                pAnalyData[k].up = Util.byteToNShort(m_lpBuf, nf, 2);
                nf += 2;
                pAnalyData[k].down = Util.byteToNShort(m_lpBuf, nf, 2);
                nf += 2;
            } else if ((m_pStkInfo.setcode == 7)
                    || (m_pStkInfo.setcode == 3)
                    || (m_pStkInfo.setcode == 4)
                    || (m_pStkInfo.setcode == 5)
                    || (m_pStkInfo.setcode == 6)
                    || (m_pStkInfo.setcode == 8)
                    || (m_pStkInfo.setcode == 10)
                    || (m_pStkInfo.setcode == 9)){
                hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
                pAnalyData[recdata].YClose = (float) (topvirt + hq_req.temp / factor);
                nf += hq_req.count;
            }else{
                pAnalyData[recdata].YClose=0;
            }
            // topvirt carries this Close into the next bar, whose Open and YClose are relative to
            // it.
            topvirt = pAnalyData[recdata].Close;
            recdata++;
        }
        return recdata;
    }

    /* 功能：取得当前合约所在的市场下标 */
    public short GetDomain(sim_codeinfo scode) {
        // A null code maps to market 0.
        return (short) (scode == null ? 0 : scode.setcode);
    }

    /* 功能：在内存中查找当前合约的静态信息 @param1:位置下标 */
    public synchronized sim_codeinfo GetMemStkInfo(int index) {
        // index is a flat position across markets in the order 0, 1, 3, 4, ..., 10, with no count
        // for market 2. The market whose range holds it is found, the earlier counts are
        // subtracted, and that entry is returned. With counts 100, 50 and 20 for markets 0, 1 and
        // 3, index 120 gives entry 20 of market 1 and index 160 gives entry 10 of market 3.
        try {
            // 总下标按市场顺序依次排列，先确定所在市场，再换算成市场内下标
            if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                    + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum) {
                // The loop only confirms that some entry of the row carries the local position as
                // its index; if none does, null is returned.
                for (int i = 0; i < m_InModeAns.tjstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum == head[10][i].index) {
                        // The entry is taken at the local position directly, so this relies on
                        // index equal to position in the row.
                        return head[10][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum];
                    }
                }
                return null;
            }else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                    + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum) {
                for (int i = 0; i < m_InModeAns.ldjstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum == head[9][i].index) {
                        return head[9][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                    + m_InModeAns.bhstocknum) {
                for (int i = 0; i < m_InModeAns.sjstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum == head[8][i].index) {
                        return head[8][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum) {
                for (int i = 0; i < m_InModeAns.bhstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum == head[7][i].index) {
                        return head[7][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum) {
                for (int i = 0; i < m_InModeAns.zcstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum == head[6][i].index) {
                        return head[6][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum - m_InModeAns.dcstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum) {
                for (int i = 0; i < m_InModeAns.dcstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum == head[5][i].index) {
                        return head[5][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum
                                - m_InModeAns.scstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum) {
                for (int i = 0; i < m_InModeAns.scstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum == head[4][i].index) {
                        return head[4][index - m_InModeAns.shstocknum
                                - m_InModeAns.szstocknum - m_InModeAns.sfstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum) {
                for (int i = 0; i < m_InModeAns.sfstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum == head[3][i].index) {
                        return head[3][index - m_InModeAns.szstocknum
                                - m_InModeAns.shstocknum];
                    }
                }
                return null;
            } else if (index >= m_InModeAns.szstocknum
                    && (index < m_InModeAns.shstocknum + m_InModeAns.szstocknum)) {
                for (int i = 0; i < m_InModeAns.shstocknum; i++) {
                    if (index - m_InModeAns.szstocknum == head[1][i].index) {
                        return head[1][index - m_InModeAns.szstocknum];
                    }
                }
                return null;
            } else {
                for (int i = 0; i < m_InModeAns.szstocknum; i++) {
                    if (index == head[0][i].index) {
                        return head[0][index];
                    }
                }
                return null;
            }
        } catch (Exception e) {
            // A missing row or an out-of-range position ends here, and null is returned.
            Log.i("egetdata", e.toString());
        }
        return null;
    }

    /* 功能：在内存中查找当前合约的静态信息 @param1:市场下标 @param2:存放位置 */
    public synchronized sim_codeinfo GetMemStkInfo(short setcode, int index) {
        // Direct access with no checks; the caller must pass a loaded market and a position inside
        // its row.
        return head[setcode][index];
    }

    /*
     * 功能：从内存中读取指定合约当前行情快照 @param1:行情快照 @param2:合约代码 @param3:所在市场
     */
    public boolean ReadCurrStockDataForCode(sim_hqinfo hq_tmp, String Code,
                                            short setcode) {
        // Looks the code up by market and copies its quote out of hqhead; false only when the code
        // is not found.
        sim_codeinfo tmpscode = GetMemStkInfo(setcode, Code);
        if (tmpscode == null)
            return false;
        ReadCurrStockData(tmpscode, hq_tmp);
        return true;
    }

    public synchronized boolean ReadCurrStockData(sim_codeinfo m_pStkInfo,
                                                  sim_hqinfo m_Hq) {
        // Copies from hqhead at the entry's market and index, which must address an existing
        // hqhead entry.
        if (m_pStkInfo == null) {
            return false;
        }
        m_Hq.Amount = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Amount;
        m_Hq.Buy = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Buy;
        // Level arrays are assigned by reference, so later writes through either object show in
        // both.
        m_Hq.Buyp = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Buyp;
        m_Hq.Buyv = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Buyv;
        m_Hq.Close = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Close;
        m_Hq.Now = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Now;
        m_Hq.NowVol = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].NowVol;
        m_Hq.Open = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Open;
        m_Hq.Outside = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Outside;
        m_Hq.Inside = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Inside;
        m_Hq.InOutFlag = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].InOutFlag;
        m_Hq.ItemNum = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].ItemNum;
        m_Hq.Max = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Max;
        m_Hq.Min = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Min;
        m_Hq.RestVol = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].RestVol;
        m_Hq.Sell = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Sell;
        m_Hq.Sellp = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Sellp;
        m_Hq.Sellv = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Sellv;
        m_Hq.TickDiff = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].TickDiff;
        m_Hq.Volume = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Volume;
        return true;
    }

    /*
     * 功能：发请求查询当日分时交易信息 @param1: 证券信息
     * 每次发送请求时，都会重新建一个查询分时信息的包
     */
    public boolean GetMinuteData(sim_codeinfo scode, boolean bhq) {
        // Builds the 14-byte 1309 request for scode; returns false without sending when scode is
        // null.
        boolean rc = false;
        short nf = 0;
        if (scode != null) {
            emb_zst_req zst_req = new emb_zst_req();
            zst_req.req = 1309;
            zst_req.setcode = scode.setcode;
            System.arraycopy(scode.Code, 0, zst_req.code, 0, 6);
            Util.intToHByte(zst_req.req, nf, 2, m_ReqBuffer);
            nf += 2;
            Util.intToHByte(zst_req.setcode, nf, 2, m_ReqBuffer);
            nf += 2;
            System.arraycopy(scode.Code, 0, m_ReqBuffer, nf, 6);
            nf += 6;
            Util.intToHByte(0, nf, 2, m_ReqBuffer);
            nf += 2;
            Util.intToHByte(0, nf, 2, m_ReqBuffer);
            nf += 2;
            // Uses the global main and assis ids, unlike GetJJMinuteData, which takes nAssis from
            // its caller.
            StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,
                    Global.g_nAssisID, taskViewType, 1309);
            rc = true;
        }
        return rc;
    }

    /* 功能：解析分时数据应答 @param1:证券信息 @param2:存放分时数据 */
    public synchronized short GetMinuteDataACK(sim_codeinfo scode,
                                               sim_zst[] minute_data) {
        // Parses minute data from the instance answer buffer; returns 0 when the code is not in
        // the table, otherwise the entries filled.
        int nf = 0;
        // Entries carry no time: entry k is minute 571 + k, so entry 10 is 581.
        short min = 571;
        double FirstAmount = 0.0;
        double FirstQuant = 0;
        sim_codeinfo tmpinfo = null;
        int factor = 100;
        emb_hq_req hq_req = new emb_hq_req();
        emb_zst_ans zst_ans = new emb_zst_ans();
        zst_ans.num = Util.byteToNShort(m_lpBuf, nf, 2);
        // The count is 2 bytes, but the data starts at offset 4.
        nf += 4;
        tmpinfo = GetMemStkInfo(scode.setcode, scode.Code);
        if (tmpinfo == null) {
            return 0;
        }
        // factor is 10^precise when precise exceeds 2, else 100; precise 3 gives 1000.
        factor = (tmpinfo.precise > 2 ?
                (int) Math.pow(10, tmpinfo.precise) : 100);
        // Fills no more entries than minute_data holds, and those entries must be non-null.
        int count = Math.min(zst_ans.num, minute_data.length);
        for (int k = 0; k < count; k++) {
            minute_data[k].Minute = (short) (min + k); // 分钟从571起依次递增
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            // Now accumulates price deltas. Average starts from the first Now and accumulates
            // deltas divided by factor*100: with factor 100, a first delta of 1000 gives Now
            // 10.00, and an average delta of 500 gives 10.00 + 500/100/100 = 10.05.
            FirstAmount = minute_data[k].Now = (float) (FirstAmount + hq_req.temp
                    / factor);
            nf += hq_req.count;
            if (k == 0) {
                FirstQuant = FirstAmount;
            }
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            FirstQuant = minute_data[k].Average = (float) (FirstQuant + hq_req.temp
                    / factor / 100.0);
            nf += hq_req.count;
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
            // Volumes for codes where testzs is true are multiplied by 100; others are used as
            // read.
            if (Public.testzs(scode.Code, scode.setcode)) {
                minute_data[k].NowVol = (int) (hq_req.temp * 100.0);
            } else {
                minute_data[k].NowVol = (int) (hq_req.temp);
            }
            nf += hq_req.count;
        }
        return (short) count;
    }

    /* 功能：取得合约在所有市场中按顺序排列的总下标 */
    public synchronized int GetIndex(int setcode, byte[] code) {
        // The flat index is the position within the market row plus the counts of all markets
        // before it in the order 0, 1, 3..10. 0 is returned both for the first market-0 entry and
        // for any lookup failure.
        int countnum = 0;
        try {
            if (code.length < 6) {
                byte[] tmpcode = new byte[6];
                System.arraycopy(code, 0, tmpcode, code.length, (6 - code.length));
                code = tmpcode;
            }
            // Markets above 10, and market 2, leave countnum at 0.
            if (setcode <= 10) {
                sim_codeinfo p = GetMemStkInfo((short) setcode, code);
                if (p != null) {
                    // With counts 100 for market 0 and 50 for market 1, entry 7 of market 3 gets 7
                    // + 100 + 50 = 157.
                    if (setcode == 0) {
                        countnum = p.index;
                    } else if (setcode == 1) {
                        countnum = p.index + m_InModeAns.szstocknum;
                    } else if (setcode == 3) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum;
                    } else if (setcode == 4) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum;
                    } else if (setcode == 5) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum;
                    } else if (setcode == 6) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum;
                    } else if (setcode == 7) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum
                                + m_InModeAns.zcstocknum;
                    } else if (setcode == 8) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                                + m_InModeAns.bhstocknum;
                    } else if (setcode == 9) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                                + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum;
                    }else if (setcode == 10) {
                        countnum = p.index + m_InModeAns.szstocknum
                                + m_InModeAns.shstocknum + m_InModeAns.sfstocknum + m_InModeAns.scstocknum + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                                + m_InModeAns.bhstocknum+ m_InModeAns.sjstocknum+ m_InModeAns.ldjstocknum;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("egetdata", e.toString());
        }
        return countnum;
    }

    public int GetIndex(short setcode, String code) {
        return GetIndex(setcode, code.getBytes());
    }

    /* 功能：在内存中查询合约下标 @param1:合约代码字符串 */
    public synchronized int GetIndex(String code) {
        // Searches market 0 and then market 1 comparing b.length bytes; the first match gives its
        // flat position, and no match gives -1.
        byte[] b = code.getBytes();
        int i = 0;
        for (i = 0; i < m_StockNum[0]; i++) {
            // Bounded by m_StockNum, so rows 0 and 1 must be at least that long.
            if (Util.strcmp(head[0][i].Code, b, b.length) == 0) {
                return i;
            }
        }
        for (i = 0; i < m_StockNum[1]; i++) {
            if (Util.strcmp(head[1][i].Code, b, b.length) == 0) {
                return (i + m_StockNum[0]);
            }
        }
        return -1;
    }

    public int GetIndex(String code, boolean bhq) {
        // With bhq false, both markets 0 and 1 are searched by code; with bhq true the first
        // character picks the market: '0' or '9' goes to market 1, '3' to market 0, and anything
        // else gives -1.
        int result = -1;
        if (bhq == false) {
            result = GetIndex(code);
        } else {
            // An empty code throws on charAt.
            if ((code.charAt(0) == '0') || (code.charAt(0) == '9')) {
                result = GetIndex((short) 1, code);
            } else if (code.charAt(0) == '3') {
                result = GetIndex((short) 0, code);
            }
        }
        return result;
    }

    /*
     * 功能：查询合约下标 @param1:合约代码字符数组
     */
    public int GetIndex(byte[] code, boolean bhq) {
        // Bytes are decoded with the platform default charset.
        return GetIndex(new String(code), bhq);
    }

    /*
     * 功能：在内存中查找当前合约的静态信息 @param1:所在市场 @param2:合约代码
     */
    public sim_codeinfo GetMemStkInfo(short setcode, String szCode) {
        byte[] code = szCode.getBytes();
        return GetMemStkInfo(setcode, code);
    }

    /*
     * 功能：在内存中查找当前合约的静态信息 @param1:合约代码
     */
    public synchronized sim_codeinfo GetMemStkInfo(byte[] Code) {
        // Linear search over markets 0 and 1 comparing 6 bytes; null when absent.
        int i;
        for (i = 0; i < m_InModeAns.szstocknum; i++) {
            if (Util.strcmp(head[0][i].Code, Code, 6) == 0) {
                return head[0][i];
            }
        }
        for (i = 0; i < m_InModeAns.shstocknum; i++) {
            if (Util.strcmp(head[1][i].Code, Code, 6) == 0) {
                return head[1][i];
            }
        }
        return null;
    }

//解析所有的实时数据应答请求

	//在内存中得到股票信息,通过代码
	public synchronized sim_codeinfo GetMemStkInfo(short setcode, byte[] code)
	{
		// Chooses how to search by market: a row scan for known markets, a flat-index lookup for
		// -1, or a search of markets 0 and 1 for any other value.
		sim_codeinfo the_info = null;
		// Codes shorter than 6 bytes and the text 999999 are rejected with null.
		if (code.length < 6 || new String(code).equals("999999") )
			return null;

		int k;
		// Markets 0, 1 and 3 to 10 are scanned linearly using the count for that market from
		// m_InModeAns; market 2 falls to the last branch and searches markets 0 and 1 by code.
		if (setcode == 0 || setcode == 1 || setcode == 3 || setcode == 4 || setcode == 5 || setcode == 6
				|| setcode == 7 || setcode == 8 || setcode == 9 || setcode == 10)
		{
			int codenum = 0;
			switch (setcode)
			{
			case 0:
				codenum = m_InModeAns.szstocknum;
				break;
			case 1:
				codenum = m_InModeAns.shstocknum;
				break;
			case 3:
				codenum = m_InModeAns.sfstocknum;
				break;
			case 4:
				codenum = m_InModeAns.scstocknum;
				break;
			case 5:
				codenum = m_InModeAns.dcstocknum;
				break;
			case 6:
				codenum = m_InModeAns.zcstocknum;
				break;
			case 7:
				codenum = m_InModeAns.bhstocknum;
				break;
			case 8:
				codenum = m_InModeAns.sjstocknum;
				break;
			case 9:
				codenum = m_InModeAns.ldjstocknum;
				break;
			case 10:
				codenum = m_InModeAns.tjstocknum;
				break;
			default:
				break;
			}
			// flag ends at 1 only when all 6 bytes matched; a null entry or null Code leaves it at
			// 0, since each earlier match would already have ended the loop.
			int flag = 0;
			for (int i = 0; i < codenum; i++)
			{
				for (int j = 0; j < 6; j++)
				{
					if (head[setcode][i] != null && head[setcode][i].Code != null)
					{
						if (head[setcode][i].Code[j] != code[j])
						{
							flag = 0;
							break;
						}
						flag = 1;
					}
				}
				if (flag == 1)
				{
					the_info = head[setcode][i];
					break;
				}
			}
		} else if (setcode == -1)
		{
			// -1 resolves the market from the code's first character, then maps the flat index
			// back to an entry.
			k = this.GetIndex(code, true);
			the_info = GetMemStkInfo(k);
		} else
			the_info = GetMemStkInfo(code);

		return the_info;
	}

	// 发送分笔成交明细请求
	public boolean GetTickData(sim_codeinfo scode, short startxh, short num)
	{
		// 14-byte 4015 request: code, market, 6-byte code, start and count; returns false without
		// sending when scode is null.
		boolean Rd = false;
		short nf = 0;
		if (scode != null)
		{
			emb_tick_req m_tickreq = new emb_tick_req();
			m_tickreq.req = 4015;
			System.arraycopy(scode.Code, 0, m_tickreq.code, 0, 6);
			m_tickreq.startxh = startxh;
			m_tickreq.wantnum = num;
			nf = 0;
			Util.intToHByte(m_tickreq.req, nf, 2,  m_ReqBuffer);
			nf += 2;
			Util.intToHByte(scode.setcode, nf, 2,  m_ReqBuffer);
			nf += 2;
			System.arraycopy(scode.Code, 0,  m_ReqBuffer, nf, 6);
			nf += 6;
			Util.intToHByte(m_tickreq.startxh, nf, 2,  m_ReqBuffer);
			nf += 2;
			Util.intToHByte(m_tickreq.wantnum, nf, 2,  m_ReqBuffer);
			nf += 2;
			StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 4015);
			Rd = true;
		}
		return Rd;
	}

	// 接收服务器发送过来的分笔成交明细
	public synchronized short GetTickDataAck(sim_tick[] atick)
	{
		// Each tick is a fixed 12-byte record: 2-byte minute, 4-byte float price, 4-byte volume
		// and 2-byte flag.
		short nf = 0;
		emb_tick_ans tickans = new emb_tick_ans();
		tickans.num = (short) Util.byteToNShort(m_lpBuf, nf, 2);
		nf = 2;
		// Fills atick only up to its length, but returns the count from the answer, which can be
		// larger.
		for (int i = 0; i < tickans.num && atick.length != i; i++)
		{
			atick[i].Minute = (short) Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;
			atick[i].Now = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;
			atick[i].NowVol = Util.byteToNInt(m_lpBuf, nf, 4);
			nf += 4;
			atick[i].InOutFlag = (short) Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;
		}
		return tickans.num;
	}

	/**
	 * Decodes the combined quote answer into hqp and stores each decoded quote in hqhead through
	 * SetCurrStockData; returns the count from the answer.
	 */
	public synchronized int GetMultiCurrStockDataACK(sim_hqinfo[] hqp)
	{
		double temp = 0;
		double factor;
		int j;
		short nf;
		emb_combhq_ans ans = new emb_combhq_ans();
		// The count is read at offset 2 and records start at offset 4.
		nf = 2;
		ans.num = (short) Util.byteToNShort(m_lpBuf, nf, 2);
		nf = 4;
		emb_hq_req com = new emb_hq_req();
		for (int i = 0; i < ans.num && hqp.length != i; i++)
		{
			hqp[i].setcode = (short) Util.byteToNShort(m_lpBuf, nf, 1);
			nf++;
			System.arraycopy(m_lpBuf, nf, hqp[i].code, 0, 6);
			nf += 6;
			factor = 100.0;
			sim_codeinfo tmpinfo = GetMemStkInfo(hqp[i].setcode, hqp[i].code);
			// A record is decoded only when its code is found, since precise sets factor exactly
			// as in GetBKStockDataExNFACK.
			if (tmpinfo != null)
			{
				int precise = tmpinfo.precise;
				if (precise > 2)// 根据数据计算出小数位数是多少
					factor *= Math.pow(10.0, precise - 2);

				hqp[i].ItemNum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
				nf += 2;
				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Now = (float) (temp / factor);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Close = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Open = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Max = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Min = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Buy = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				if (Public.testzs(hqp[i].code, hqp[i].setcode))
					hqp[i].Sell = (float) (temp / 100.0);
				else
					hqp[i].Sell = (float) (temp / factor + hqp[i].Now);
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Volume = (long) temp;
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].NowVol = (long) temp;
				nf = (short) (com.count + nf);

				hqp[i].Amount = (float) Util.byteToNFloat(m_lpBuf, nf, 4);
				nf += 4;

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Inside = (long) temp;
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Outside = (long) temp;
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].TickDiff = (float) (temp / factor);
				nf = (short) (com.count + nf);

				// Markets 3 to 10 take the VolInStock layout; all others take the Yield layout, as
				// in the board parser.
				if (hqp[i].setcode == 7 || hqp[i].setcode == 3 || hqp[i].setcode == 4 || hqp[i].setcode == 5
						|| hqp[i].setcode == 6 || hqp[i].setcode == 8 || hqp[i].setcode == 10 || hqp[i].setcode == 9)
				{
					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					hqp[i].VolInStock = (long) temp;
					nf = (short) (com.count + nf);

					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					hqp[i].Buyp[0] = (float) (temp / factor + hqp[i].Now);
					nf = (short) (com.count + nf);

					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					hqp[i].Sellp[0] = (float) (temp / factor + hqp[i].Now);
					nf = (short) (com.count + nf);

					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					hqp[i].Sellp[1] = (float) (temp);
					nf = (short) (com.count + nf);

					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					hqp[i].Sellp[2] = (float) (temp / factor + hqp[i].Close);
					nf = (short) (com.count + nf);

					for (j = 0; j < 3; j++)
					{
						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Buyv[j] = (long) (temp);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Sellv[j] = (long) (temp);
						nf = (short) (com.count + nf);
					}

					for (j = 3; j < 5; j++)
					{
						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Buyp[j] = (float) (temp / factor + hqp[i].Now);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Sellp[j] = (float) (temp / factor + hqp[i].Now);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Buyv[j] = (long) (temp);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Sellv[j] = (long) (temp);
						nf = (short) (com.count + nf);
					}
				} else
				{
					com = Util.BufToDouble(com, m_lpBuf, nf);
					temp = com.temp;
					if (Public.testzs(hqp[i].code, hqp[i].setcode))
						hqp[i].Yield = (float) (temp / factor + hqp[i].Now);
					else
						hqp[i].Yield = (float) (temp / 100.0);
					nf = (short) (com.count + nf);

					for (j = 0; j < 3; j++)
					{
						if (Public.testzs(hqp[i].code, hqp[i].setcode) && !Public.testzs_other(hqp[i].code, hqp[i].setcode))
						{
							com = Util.BufToDouble(com, m_lpBuf, nf);
							temp = com.temp;
							hqp[i].Buyp[j] = (float) (temp * 10000.0);
							nf = (short) (com.count + nf);

							com = Util.BufToDouble(com, m_lpBuf, nf);
							temp = com.temp;
							// Only the third level is divided by factor.
							if (j == 2)
								hqp[i].Sellp[j] = (float) (temp / factor);
							else
								hqp[i].Sellp[j] = (float) (temp * 10000.0);
							nf = (short) (com.count + nf);
						} else
						{
							com = Util.BufToDouble(com, m_lpBuf, nf);
							temp = com.temp;
							hqp[i].Buyp[j] = (float) (temp / factor + hqp[i].Now);
							nf = (short) (com.count + nf);

							com = Util.BufToDouble(com, m_lpBuf, nf);
							temp = com.temp;
							hqp[i].Sellp[j] = (float) (temp / factor + hqp[i].Now);
							nf = (short) (com.count + nf);
						}

					}
					for (j = 3; j < 5; j++)
					{
						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Buyp[j] = (float) (temp / factor + hqp[i].Now);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Sellp[j] = (float) (temp / factor + hqp[i].Now);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Buyv[j] = (long) (temp);
						nf = (short) (com.count + nf);

						com = Util.BufToDouble(com, m_lpBuf, nf);
						temp = com.temp;
						hqp[i].Sellv[j] = (long) (temp);
						nf = (short) (com.count + nf);
					}
				}

				// Here only the in/out flag byte follows the levels.
				hqp[i].InOutFlag = m_lpBuf[nf];
				nf++;

				// Looks the code up again to get its row index, so hqhead is written only for
				// codes in the table.
				if (GetMemStkInfo(hqp[i].setcode, hqp[i].code) != null)
				{
					int hh = GetMemStkInfo(hqp[i].setcode, hqp[i].code).index;
					SetCurrStockData(hqp[i].setcode, (short) hh, hqp[i]);
				}
			}
		}
		return (ans.num);
	}

	// 发送得到当前行情的数据请求
	boolean GetMultiCurrStockData(byte[] CodeHead, short num)
	{
		// Sends 1315 with num and then num*7 bytes of CodeHead, 7 bytes per code; num up to 584
		// fits the 4096-byte buffer, since 4 + 584*7 = 4092.
		short nf = 0;
		Util.intToHByte(1315, nf, 2,  m_ReqBuffer);
		nf = 2;
		Util.intToHByte(num, nf, 2,  m_ReqBuffer);
		nf += 2;
		// CodeHead must hold at least num*7 bytes.
		System.arraycopy(CodeHead, 0,  m_ReqBuffer, nf, num * 7);
		nf += num * 7;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1315);

		return true;
	}

	boolean GetMultiCurrStockDataEx(short setDomain, short coltype, short startxh, short wantnum, short sorttype)
	{
		// Instance form of the static getMultiCurrStockDataEx: the same 12-byte 1316 request, but
		// in the shared buffer with the global assis id and this instance's view type.
		short nf = 0;
		emb_multihq_req m_mtihqreq = new emb_multihq_req();
		m_mtihqreq.coltype = coltype;
		m_mtihqreq.setDomain = setDomain;
		m_mtihqreq.sorttype = sorttype;
		m_mtihqreq.wantnum = wantnum;
		m_mtihqreq.startxh = startxh;
		m_mtihqreq.req = 1316;

		nf = 0;
		Util.intToHByte(m_mtihqreq.req, nf, 2,  m_ReqBuffer);
		nf = 2;
		Util.intToHByte(m_mtihqreq.setDomain, nf, 2,  m_ReqBuffer);
		nf += 2;
		Util.intToHByte(m_mtihqreq.coltype, nf, 2,  m_ReqBuffer);
		nf += 2;
		Util.intToHByte(m_mtihqreq.startxh, nf, 2,  m_ReqBuffer);
		nf += 2;
		Util.intToHByte(m_mtihqreq.wantnum, nf, 2,  m_ReqBuffer);
		nf += 2;
		Util.intToHByte(m_mtihqreq.sorttype, nf, 2,  m_ReqBuffer);
		nf += 2;

		StockService.SendIt(uiListener,  m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1316);
		return true;
	}

	boolean GetMultiCurrStockDataEx(byte[] CodeHead, short num)
	{
		// Like GetMultiCurrStockData, but copies and sends all of CodeHead whatever num says.
		short nf = 0;
		emb_combhq_req m_combhq_req = new emb_combhq_req();
		m_combhq_req.req = 1315;
		m_combhq_req.codehead = CodeHead;
		m_combhq_req.wantnum = num;

		Util.intToHByte(m_combhq_req.req, nf, 2,  m_ReqBuffer);
		nf = 2;
		Util.intToHByte(m_combhq_req.wantnum, nf, 2,  m_ReqBuffer);
		nf += 2;
		System.arraycopy(CodeHead, 0,  m_ReqBuffer, nf, CodeHead.length);
		nf += CodeHead.length;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1315);
		return true;
	}

	// =======================行情数据请求============================

	public sim_hqinfo[] GetMultiCurrStockDataExACK() {
		// Not synchronized, unlike the other parsers of m_lpBuf. Builds a new array of num quotes;
		// slots stay null if the loop stops before reaching them.
		short nf = 2;
		emb_hq_req hq_req = new emb_hq_req();
		int num = Util.byteToNInt(m_lpBuf, nf, 2);
		sim_hqinfo[] hqinfos = new sim_hqinfo[num];
		nf = 4;
		// The loop also ends when nf leaves the buffer or goes negative; the test runs only at
		// record starts.
		for (int j = 0; j < num && nf >= 0 && nf < m_lpBuf.length; j++) {
			sim_hqinfo hqp = new sim_hqinfo();
			hqp.setcode = Util.byteToNShort(m_lpBuf, nf, 1);
			nf += 1;

			System.arraycopy(m_lpBuf, nf, hqp.code, 0, 6);
			nf += 6;

			hqp.ItemNum = Util.byteToNInt(m_lpBuf, nf, 2);
			nf += 2;

			sim_codeinfo tmpinfo = GetMemStkInfo(hqp.setcode, hqp.code);
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			// Codes not in the table are decoded with 2 decimals instead of being skipped, so the
			// records after them stay aligned.
			if (tmpinfo == null) {
				tmpinfo = new sim_codeinfo();
				tmpinfo.precise = 2;
			}

			// Divides by 10^precise directly: precise 3 gives 1000 as elsewhere, but precise 1
			// gives 10 here where the other parsers use 100.
			hqp.Now = (float) ((hq_req.temp / Math.pow(10, tmpinfo.precise)));
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Close = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
			nf += hq_req.count;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Open = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
			nf += hq_req.count;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Max = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Min = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Buy = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			if (Public.testzs(hqp.code, hqp.setcode)) {
				hqp.Sell = (float) (hq_req.temp / 100.0);
			} else {
				float sell = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise));
				hqp.Sell = hqp.Now + sell;
			}
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Volume = (int) hq_req.temp;
			nf += hq_req.count;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.NowVol = (int) hq_req.temp;
			nf += hq_req.count;

			hqp.Amount = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Inside = (int) hq_req.temp;
			nf += hq_req.count;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			hqp.Outside = (int) hq_req.temp;
			nf += hq_req.count;

			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			// TickDiff's byte count is added at the start of each branch below rather than here.
			hqp.TickDiff = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise));

			// Markets 3 to 10 take the VolInStock layout; all others take the Yield layout.
			if (hqp.setcode == 4 || hqp.setcode == 3 || hqp.setcode == 5 || hqp.setcode == 6 || hqp.setcode == 7
					|| hqp.setcode == 8 || hqp.setcode == 9 || hqp.setcode == 10) {
				nf += hq_req.count;
				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				hqp.VolInStock = (int) hq_req.temp;

				nf += hq_req.count;
				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				hqp.Buyp[0] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);

				nf += hq_req.count;
				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				hqp.Sellp[0] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);

				nf += hq_req.count;
				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				// In this parser Sellp[1] and Sellp[2] are both deltas from Now.
				hqp.Sellp[1] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);

				nf += hq_req.count;
				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				hqp.Sellp[2] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);

				nf += hq_req.count;
				for (int i = 0; i < 3; i++) {
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyv[i] = (int) hq_req.temp;
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellv[i] = (int) hq_req.temp;
					nf += hq_req.count;
				}

				for (int i = 3; i < 5; i++) {
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyv[i] = (int) hq_req.temp;
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellv[i] = (int) hq_req.temp;
					nf += hq_req.count;
				}

			} else {
				nf += hq_req.count;

				hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
				if (Public.testzs(hqp.code, hqp.setcode)) {
					hqp.Yield = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
				} else {
					hqp.Yield = (float) (hq_req.temp / 100.0);
				}

				nf += hq_req.count;
				for (int i = 0; i < 3; i++) {
					// Only testzs is tested here, not testzs_other, to choose the times-10000
					// form.
					if (Public.testzs(hqp.code, hqp.setcode)) {
						hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
						hqp.Buyp[i] = (float) (hq_req.temp * 10000.0);
						nf += hq_req.count;
						hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
						if (i == 2) {
							hqp.Sellp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise));
						} else {
							hqp.Sellp[i] = (float) (hq_req.temp * 10000.0);
						}
						nf += hq_req.count;
					} else {
						hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
						hqp.Buyp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
						nf += hq_req.count;
						hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
						hqp.Sellp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
						nf += hq_req.count;

					}
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyv[i] = (long) hq_req.temp;
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellv[i] = (long) hq_req.temp;
					nf += hq_req.count;
				}
				for (int i = 3; i < 5; i++) {
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellp[i] = (float) (hq_req.temp / Math.pow(10, tmpinfo.precise) + hqp.Now);
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Buyv[i] = (long) hq_req.temp;
					nf += hq_req.count;
					hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
					hqp.Sellv[i] = (long) hq_req.temp;
					nf += hq_req.count;
				}
			}

			// Record end: 2 bytes, the one-byte flag slot skipped without reading, three
			// variable-length values, then 4 bytes.
			nf += 2;
			nf += 1;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			nf += hq_req.count;
			hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
			nf += hq_req.count;
			nf += 2;
			nf += 2;

			// Stores the quote in hqhead only when the code is in the table; the array entry is
			// set either way.
			sim_codeinfo infostk = GetMemStkInfo(hqp.setcode, hqp.code);

			if (infostk != null) {
				SetCurrStockData(hqp.setcode, (short) infostk.index, hqp);
			}
			hqinfos[j] = hqp;

		}
		return hqinfos;
	}

	/**
	 * Does nothing for an out-of-range market, a missing head row or an index outside the head
	 * row.
	 */
	public void SetCurrStockData(short setcode, short index, sim_hqinfo the_hq) {
		if (setcode < 0 || setcode >= hqhead.length || setcode >= head.length || setcode >= m_StockNum.length
				|| head[setcode] == null || index < 0 || index >= head[setcode].length) {
			return;
		}
		// A missing hqhead row is created with m_StockNum[setcode] slots.
		if (hqhead[setcode] == null) {
			hqhead[setcode] = new sim_hqinfo[m_StockNum[setcode]];
		}
		// If that count is smaller than the head row, indexes beyond it are ignored.
		if (index >= hqhead[setcode].length) {
			return;
		}

		// A fresh entry is built each time, so code holding the old entry object keeps the old
		// values.
		hqhead[setcode][index] = new sim_hqinfo();
		hqhead[setcode][index].Close = head[setcode][index].Close; // 昨收
		hqhead[setcode][index].setcode = setcode;
		System.arraycopy(head[setcode][index].Code, 0, hqhead[setcode][index].code, 0, 6);

		// Close, market and code taken from head just above are overwritten by the_hq's values
		// here and below.
		hqhead[setcode][index].setcode = the_hq.setcode;
		System.arraycopy(the_hq.code, 0, hqhead[setcode][index].code, 0, 6);
		hqhead[setcode][index].Amount = the_hq.Amount;
		hqhead[setcode][index].Buy = the_hq.Buy;
		// Level arrays are shared with the_hq by reference.
		hqhead[setcode][index].Buyp = the_hq.Buyp;
		hqhead[setcode][index].Buyv = the_hq.Buyv;
		hqhead[setcode][index].Close = the_hq.Close;
		hqhead[setcode][index].Now = the_hq.Now;
		hqhead[setcode][index].NowVol = the_hq.NowVol;
		hqhead[setcode][index].Open = the_hq.Open;
		hqhead[setcode][index].Outside = the_hq.Outside;

		hqhead[setcode][index].Inside = the_hq.Inside;
		hqhead[setcode][index].InOutFlag = the_hq.InOutFlag;
		hqhead[setcode][index].ItemNum = the_hq.ItemNum;
		hqhead[setcode][index].Max = the_hq.Max;
		hqhead[setcode][index].Min = the_hq.Min;
		hqhead[setcode][index].RestVol = the_hq.RestVol;
		hqhead[setcode][index].Sell = the_hq.Sell;
		hqhead[setcode][index].Sellp = the_hq.Sellp;
		hqhead[setcode][index].Sellv = the_hq.Sellv;
		hqhead[setcode][index].TickDiff = the_hq.TickDiff;
		hqhead[setcode][index].Volume = the_hq.Volume;
	}

	public boolean GetCurrStockData(sim_codeinfo scode) // 取得单个股票的基本资料
	{
		// 10-byte 4204 request: code, market and 6-byte code; returns false without sending when
		// scode is null.
		boolean ret = false;
		short nf = 0;
		if (scode != null) {
			emb_gghq_req req = new emb_gghq_req();
			req.req = 4204;
			req.setcode = scode.setcode;
			Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
			nf = 2;
			Util.intToHByte(req.setcode, (short) (nf), 2, m_ReqBuffer);
			nf += 2;
			System.arraycopy(scode.Code, 0, m_ReqBuffer, nf, 6);
			nf += 6;
			StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 4204);
			ret = true;
		}
		return ret;
	}

	/**
	 * 当前股票基本信息请求回复
	 * 
	 * @param scode
	 * @param hqp
	 * @return
	 */
	public synchronized boolean GetCurrStockDataACK(sim_codeinfo scode, sim_hqinfo hqp) {
		// Layout: market and code of the answer, then market and code of the quote, then
		// fixed-width fields: 20 + 28 + 8 + 4 + 8 + 4 + 4 + 80 + 1 + 2 = 159 bytes. Prices are
		// plain floats with five levels per side.
		short nf = 0;
		emb_gghq_ans ans = new emb_gghq_ans();
		// The answer's own market and code are read only to move past them.
		ans.setcode = Util.byteToNShort(m_lpBuf, nf, 2);
		nf = 2;
		System.arraycopy(m_lpBuf, nf, ans.code, 0, 6);
		nf += 6;

		hqp.setcode = Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;

		System.arraycopy(m_lpBuf, nf, hqp.code, 0, 6);
		nf += 6;

		// ItemNum takes 4 bytes here.
		hqp.ItemNum = Util.byteToNShort(m_lpBuf, nf, 4);
		nf += 4;

		// Close comes before Now in this answer, unlike the delta-coded answers.
		hqp.Close = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Open = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Max = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Min = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Now = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Buy = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Sell = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Volume = Util.byteToNInt(m_lpBuf, nf, 4);
		nf += 4;

		hqp.NowVol = Util.byteToNInt(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Amount = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Inside = Util.byteToNInt(m_lpBuf, nf, 4);
		nf += 4;

		hqp.Outside = Util.byteToNInt(m_lpBuf, nf, 4);
		nf += 4;

		hqp.TickDiff = Util.byteToNFloat(m_lpBuf, nf, 4);
		nf += 4;

		hqp.VolInStock = Util.byteToNInt(m_lpBuf, nf, 4);
		nf += 4;

		// Five levels per side, grouped as buy prices, buy volumes, sell prices, then sell
		// volumes.
		for (int i = 0; i < 5; i++) {
			hqp.Buyp[i] = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;
		}

		for (int i = 0; i < 5; i++) {
			hqp.Buyv[i] = Util.byteToNInt(m_lpBuf, nf, 4);
			nf += 4;
		}
		for (int i = 0; i < 5; i++) {
			hqp.Sellp[i] = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;
		}

		for (int i = 0; i < 5; i++) {
			hqp.Sellv[i] = Util.byteToNInt(m_lpBuf, nf, 4);
			nf += 4;
		}

		hqp.InOutFlag = m_lpBuf[nf];
		nf += 1;

		hqp.RestVol = Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;

		// Stores the quote in hqhead when the code is in the table; returns true either way.
		sim_codeinfo infostk = GetMemStkInfo(hqp.setcode, hqp.code);
		if (infostk != null) {
			SetCurrStockData(hqp.setcode, (short) infostk.index, hqp);
		}

		return true;
	}

	public boolean GetBaseInf(short stknum, byte[] buf) {
		// Sends request 16 with stknum and the caller's buffer copied whole; buf.length + 4 must
		// fit in the 4096-byte shared buffer.
		short nf = 0;
		autobase_req req = new autobase_req();
		req.req = 16;
		req.stknum = stknum;
		req.buf = buf;

		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf = 2;
		Util.intToHByte(req.stknum, nf, 2, m_ReqBuffer);
		nf += 2;

		// req.buf is buf itself, so this copies the caller's bytes.
		System.arraycopy(req.buf, 0, m_ReqBuffer, nf, buf.length);

		nf += buf.length;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 16);
		return true;
	}

	public synchronized short GetBaseInfACK(remote_baseinfo2 pbase) {
		// Each record is 143 bytes: 1 market byte, 6 code bytes, a 4-byte float, two 2-byte
		// values, two 4-byte ints and thirty 4-byte floats.
		short nf = 0;
		int stknum = Util.byteToNInt(m_lpBuf, nf, 2);
		nf = 2;
		// Stops at stknum records or when a full record no longer fits. Every record overwrites
		// the same pbase, so it ends holding the last one; the method returns 1 regardless.
		for (int i = 0; i < stknum && nf >= 0 && nf + 143 <= m_lpBuf.length; i++) {
			// The market byte is read signed.
			pbase.setcode = m_lpBuf[nf];

			nf += 1;
			System.arraycopy(m_lpBuf, nf, pbase.Code, 0, 6);
			nf += 6;

			pbase.ActiveCapital = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_addr = Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;

			pbase.J_hy = Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;

			pbase.J_gxrq = Util.byteToNInt(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_start = Util.byteToNInt(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zgb = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_gjg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_fqrfrg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_frg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_bg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_hg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zgg = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zzc = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_ldzc = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_gdzc = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_wxzc = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_cqtz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_ldfz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_cqfz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zbgjj = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_jzc = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zysy = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_zyly = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_qtly = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_yyly = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_tzsy = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_btsy = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_yywsz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_snsytz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_lyze = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_shly = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_jly = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_wfply = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_tzmgjz = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;

			pbase.J_HalfYearFlag = Util.byteToNFloat(m_lpBuf, nf, 4);
			nf += 4;
		}
		return 1;
	}

	public boolean GetGbbqInf(short stknum,byte[] buf)
    {
        // Same packet as GetBaseInf with request code 15.
        short nf = 0;
        autobase_req req = new autobase_req();
        req.req = 15;
        req.stknum = stknum;

        req.buf = buf;
        Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
        nf = 2;
        Util.intToHByte(req.stknum, nf, 2, m_ReqBuffer);
        nf+=2;

        System.arraycopy(req.buf, 0, m_ReqBuffer, nf, buf.length);
        nf+=buf.length;
        StockService.SendIt(uiListener,m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 15);
        return true;
    }

	/**
	 * @category 股权信息
	 * @param gdata 接收解析结果
	 * @return 股票数量
	 */
	public synchronized int GetGbbqInfAck(gqbq_data gdata) 
	{
		// Each stock block is 1 market byte, a 6-byte code, a 2-byte count, then that many 29-byte
		// entries; gdata ends holding the last block. Returns the stock count from the answer.
		int nf = 0;
		short stknum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;
		byte[] gpcode = new byte[6];
		// No bounds check: an answer shorter than its counts say throws.
		for ( int i = 0; i < stknum; i++) 
		{
			// Bytes are read signed, so values above 127 come out negative.
			short setcode = (short)m_lpBuf[nf];
			nf += 1;
			System.arraycopy(m_lpBuf, nf, gpcode, 0, 6);
			nf += 6;
			short freshnum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;

			// A negative freshnum throws NegativeArraySizeException.
			cwdata[] pTmpPos = new cwdata[freshnum];
			gdata.setcode = setcode;
			gdata.code = new String(gpcode);
			gdata.freshnum = freshnum;

			for ( int j = 0; j < freshnum; j++) 
			{
				pTmpPos[j] = new cwdata();
				// The entry's market is the first byte of a 2-byte slot; the entry is 2+6+4+1+16 =
				// 29 bytes.
				pTmpPos[j].Setcode = (short)m_lpBuf[nf];
				nf += 2;
				System.arraycopy(m_lpBuf, nf, pTmpPos[j].Code, 0, 6);
				nf += 6;
				pTmpPos[j].Date = Util.byteToNInt(m_lpBuf, nf, 4);
				nf += 4;
				pTmpPos[j].Type =  (short) m_lpBuf[nf];
				nf += 1;

				pTmpPos[j].B01 = Util.byteToNFloat(m_lpBuf, nf, 4); // 分红数
				nf += 4;
				pTmpPos[j].B02 = Util.byteToNFloat(m_lpBuf, nf, 4); // 送股数
				nf += 4;
				pTmpPos[j].B03 = Util.byteToNFloat(m_lpBuf, nf, 4); // 增发数
				nf += 4;
				pTmpPos[j].B04 = Util.byteToNFloat(m_lpBuf, nf, 4); // 配股数

				nf += 4;
			}

			gdata.cw = pTmpPos;
		}
		return stknum;
	}

	/**
	 * 
	 * @param setcode
	 * @param ftype
	 * @param picked short[]  find stock index
	 * @return short 选中的股票数量
	 */
	public synchronized short FiltCode(short setcode,FType ftype,short[] picked)
	{
		// Appends matching flat indexes to picked and returns how many; picked must be large
		// enough for every candidate.
		short count = 0;
		
		// Market 3 scans both markets 0 and 1; market 0 positions are stored as they are, market 1
		// positions are offset by szstocknum.
		if (setcode==0 || setcode==3)	//深圳类
		{
			short i;
			for (i = 0; i < m_InModeAns.szstocknum; i++)
			{
				// fshort 0 keeps every code where testzs is false, 0x99 keeps only those where it
				// is true, and any other value skips testzs codes and filters by stock type
				// against the ftype flags.
				if(ftype.fshort == 0)//修改去掉指数的过滤
				{
					if (!Public.testzs(head[0][i]))
					{
						picked[count] = (short)i;
						count ++;
					}
					continue;
				}
				else if (ftype.fshort == 0x99 )//查找指数
				{
					if ( Public.testzs(head[0][i]))
					{
						picked[count] = (short) i;
						count ++;
					}
					continue;
				}

				// Past this point only codes where testzs is false are tested against the type
				// flags.
				if (Public.testzs(head[0][i]))//查询分析类，剔除指数
					continue;

				// Market 0 types 0, 1, 2, 3, 6, 7 and 8 map to the flags below; any other type is
				// treated as qtstk.
				short type=(short) Public.GetStockType((short) 0, head[0][i].Code);
				switch(type)
				{
				case 0: // A股
				{
					if (ftype.ftype.astk==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 1:
				{
					if (ftype.ftype.qz==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 2: // 国债
				{
					if (ftype.ftype.gz==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 6: // 基金
				{
					if (ftype.ftype.jj==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 3:
				{
					if (ftype.ftype.qiz==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 7: // B股
				{
					if (ftype.ftype.bstk==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				case 8: // 创业
				{
					if (ftype.ftype.cystk==1)
					{
						picked[count] = (short) i;
						count ++;
					}
					break;
				}
				default: // 其他
				{
					if (ftype.ftype.qtstk==1)
					{
						picked[count] = (short) i;
						count ++;
					}
				}
				}
			}
		}
			
		
		// Runs after the market-0 loop when setcode is 3, so market 1 matches are appended after
		// market 0's.
		if (setcode==1 || setcode==3)	//上海类
		{
			short i;
			// The offset turns market 1 positions into flat indexes, as GetIndex does.
			short offset = m_InModeAns.szstocknum;
			for (i = 0; i < m_InModeAns.shstocknum; i++)
			{
				if(ftype.fshort == 0)
				{
					if (!Public.testzs(head[1][i]))
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					continue;
				}
				else if (ftype.fshort == 0x99)
				{
					if ( Public.testzs(head[1][i]))
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					continue;
				}

				if (Public.testzs(head[1][i]))//查询分析类，剔除指数
					continue;

				// Market 1 types are 10, 12, 13, 16 and 17; market 1 has no case for cystk or qz,
				// so such codes fall to qtstk.
				short type=(short) Public.GetStockType((short) 1, head[1][i].Code);
				switch(type)
				{
				case 10: // A股
				{
					if (ftype.ftype.astk==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					break;
				}
				case 12: // 国债
				{
					if (ftype.ftype.gz==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					break;
				}
				case 16: // 基金
				{
					if (ftype.ftype.jj==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					break;
				}
				case 13:
				{
					if (ftype.ftype.qiz==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					break;
				}
				case 17: // B股
				{
					if (ftype.ftype.bstk==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
					break;
				}
				default: // 其他
				{
					if (ftype.ftype.qtstk==1)
					{
						picked[count] = (short) (offset + i);
						count ++;
					}
				}
				}
			}
		}
		// count is at most szstocknum + shstocknum.
		return count;
	}

	
	/**
	 * Writes up to 5 spell bytes for a name of up to 8 bytes: ASCII above space is copied, and
	 * two-byte characters become a letter through the FirstSeek thresholds or a pytable character.
	 */
	public static void GetSpellCode( byte[] lpName, byte[] SpellCode )
	{
		// Thresholds are scanned from the top; reaching the one at position p yields letter 'A' +
		// p. Where values repeat, the scan from the top takes the higher position, so positions 8,
		// 20 and 21 are never chosen.
		int[] FirstSeek =
			{ 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387,
			51446, 52218, 52698, 52698, 52698, 52980, 53689, 54481 };
		int SpellCodeIn = 0;
		
		for(int i=0;i<lpName.length;i++){
			if(lpName[i]<0)
				lpName[i]+=256;
			
		}
		
		// Stops at a zero byte, after 5 output bytes, or after 8 input bytes. It reads
		// lpName[i+1], so lpName needs a byte past the name; SpellCode needs at least 5.
		for( int i = 0; i < 8; i++ )
		{
			if( lpName[ i ] == 0 ) break;
			if( SpellCodeIn == 5 ) break;
			
			// Bytes are signed in Java; adding 256 to a negative one gives its unsigned value 128
			// to 255.
			int First = lpName[i];
			if(First<0)
				First += 256;
			int Second = lpName[i+1];
			if(Second<0)
				Second += 256;
			
			// A byte below 128 is a single character; only those above 32 are kept, so spaces and
			// control bytes are dropped.
			if( First < 128 )
			{
				if( First > 32 )
				{
					SpellCode[ SpellCodeIn++ ] = (byte) lpName[ i ];
				}
			}
			else
			{
				// A byte of 128 or more starts a two-byte character: nCode = First*256 + Second,
				// made non-negative.
				int nCode = (short)( First * 256 + Second );
				if(nCode<0)
					nCode+=(int)65536; 
				// Skips the second byte, which belongs to this character.
				i = i + 1;
				// Codes below 55457 use the FirstSeek thresholds; codes at or above it use
				// pytable.
				if( nCode < 55457 )  // 一级汉字按区段查首字母
				{
					int iGroup;
					// iGroup 0 tests the last threshold; reaching threshold 25 - iGroup writes 'Z'
					// - iGroup.
					for( iGroup = 0; iGroup < 26; iGroup++ )
					{
						if( nCode >= FirstSeek[ 25 - iGroup ] )
						{
							SpellCode[ SpellCodeIn++ ] =  (byte) ( 'Z' - iGroup );
							break;
						}
					}
					// The code is below every threshold: lead byte 163 maps a second byte of 160
					// or more to that byte minus 128, and any other lead byte gives '?'.
					if( iGroup < 26 ) continue;
					
					if( First != 163 )
					{
						SpellCode[ SpellCodeIn++ ] = (byte) '?';
						continue;
					}
					
					// 特殊的1区
					if( Second >= 160 )  SpellCode[ SpellCodeIn++ ] = (byte) (lpName[ i ] - 128 );
				}
				else if( First - 216 <= 32 && Second - 161 < 94 )   //中国汉字2区
				{
					// Second bytes below 161 produce nothing; the column is Second - 161, so 161
					// reads column 0.
					if( Second - 161 >= 0 )
					{
						// The row is First - 216 and the character is stored as one byte.
						SpellCode[ SpellCodeIn++ ] =  (byte) pytable[First - 216].charAt(Second - 161);
					}
				}
			}
		}
	}

	
	/**
	 * 由序号推算对应的交易时刻(当日分钟数)
	 * @param xh 序号
	 * @param fznum 每个序号对应的分钟数
	 * @param fz 交易时段分界
	 * @return int
	 */
	int GetMinuteFromFZ(int xh,int fznum,short[] fz){
		// fz holds minute-of-day values: fz[0] to fz[1], fz[2] to fz[3] and fz[4] to fz[5] are
		// spans walked below, and fz[7] is the fallback end; xh*fznum is the elapsed minutes.
		int allmin=xh*fznum;
		int sub=(fz[0]+xh*fznum) % 1440;
		if((isInTimeSpan(sub,fz[1],fz[7]))){
			sub+=TimeSpan(fz[2],fz[1]);
		}
		if((isInTimeSpan(sub,fz[3],fz[7]))){
			sub+=TimeSpan(fz[4],fz[3]);
		}
		if((isInTimeSpan(sub,fz[5],fz[7]))){
			sub+=TimeSpan(fz[6],fz[5]);
		}
		if((isInTimeSpan(sub,fz[7],fz[0]))){
			sub=(fz[7]);
		}
			
		int w=fz[0]+xh*fznum;
		// The elapsed minutes fill the spans in turn. With fz[0] 570, fz[1] 690, fz[2] 780, fz[3]
		// 900, fznum 1 and xh 150: the first span holds 120, so 30 remain and the result is 780 +
		// 30 = 810. Past the third span the result is fz[7].
		if(allmin-TimeSpan(fz[1],fz[0])<0)
			sub=(fz[0]+allmin) % 1440;
		else{
			allmin=allmin-TimeSpan(fz[1],fz[0]);
			if(allmin-TimeSpan(fz[3],fz[2])<0)
				sub=(fz[2]+allmin);
			else{
				allmin=(allmin-TimeSpan(fz[3],fz[2]));
				if(allmin-TimeSpan(fz[5],fz[4])<0)
					sub=(fz[4]+allmin);
				else
					sub=(fz[7]);
			}
		}
		return sub;
	}

	
	/**
	 * Minutes from t1 forward to t2 on a 1440-minute clock, wrapping past midnight: TimeSpan(60,
	 * 1380) = 1440 - 1380 + 60 = 120.
	 */
	int TimeSpan(int t2,int t1){
		return (t2>= t1 ? t2 - t1 : 1440 - t1 + t2);
	}

	
	/**
	 * Inclusive range test; when s > e the range wraps past midnight, so s 1380 and e 60 accept
	 * both 1400 and 30.
	 */
	boolean isInTimeSpan(int t,int s,int e){
		return (s<=e ? (t >= s && t <= e) : ((t >= s && t <= 1440) || (t >= 0 && t <= e)));
	}

	
	/**
	 * Returns a decimal count for scode, 0 for null; the market rules are tested first and then
	 * code prefixes, and the first match wins.
	 */
	public short GetXSFlag(sim_codeinfo scode){
		short nXSFlag=0;
		if (scode != null) {
			short nowxs = 0;
			short setcode = GetDomain(scode);
			// Market 3: codes starting with TF get 3, all others 1.
			if (setcode == 3) {
				if (new String(scode.Code).startsWith("TF"))
					nowxs = XS3;
				else
					nowxs = 1;
			} else if (setcode == 4
					|| setcode == 5
					|| setcode == 6) {
				// Markets 4, 5, 6 and 7 return the code's stored precise.
				nowxs = scode.precise;
			} else if (scode.setcode == 7) {
				nowxs = scode.precise;
			} else if (setcode == 10) {
				// Market 10: a trimmed code of ag or cu, in any case, gets 0, and others get 2;
				// market 8 always gets 2, and market 9 gets 0 only for 5125.
				String tmpcode = new String(scode.Code);
				tmpcode = tmpcode.trim();
				if (tmpcode.equalsIgnoreCase("ag")
						|| tmpcode.equalsIgnoreCase("cu"))
					nowxs = NOXS;
				else
					nowxs = XS2;
			} else if (setcode == 8)
				nowxs = XS2;
			else if (setcode == 9) {
				String tmpcode = new String(scode.Code);
				tmpcode = tmpcode.trim();
				if (tmpcode.equalsIgnoreCase("5125"))
					nowxs = NOXS;
				else
					nowxs = XS2;
			} else if (Public.testzs(scode)) // 指数
				nowxs = XS2;
			else if (setcode == 1 && scode.Code[0] == '9'
					&& Long.parseLong(new String(scode.Code)) < Long.parseLong("999000"))
				nowxs = XS3;
			else if (setcode == 1 && new String(scode.Code, 0, 3).equals("201"))
				nowxs = XS3;
			else if (setcode == 1 && new String(scode.Code, 0, 3).equals("202"))
				nowxs = XS3;
			else if (setcode == 0 && new String(scode.Code, 0, 3).equals("131"))
				nowxs = XS3;
			else if (new String(scode.Code, 0, 2).equals("42"))
				nowxs = XS3;
			else if (new String(scode.Code, 0, 2).equals("15")
					|| new String(scode.Code, 0, 2).equals("16")
					|| new String(scode.Code, 0, 2).equals("17")
					|| new String(scode.Code, 0, 2).equals("18")
					|| new String(scode.Code, 0, 2).equals("50")
					|| new String(scode.Code, 0, 2).equals("51"))
				nowxs = XS3;
			else
				nowxs = XS2;
			// Later rules, in order: testzs codes get 2; market 1 codes starting with '9' below
			// 999000 and market 1 codes starting 201 or 202 get 3, and such a '9' code that is not
			// all digits throws; market 0 codes starting 131, and codes in any market starting 42,
			// 15, 16, 17, 18, 50 or 51, get 3; everything else gets 2.
			nXSFlag=nowxs;
		}
		return nXSFlag;
	}

	
	/**
	 * Keeps only entries with Type 1, in their original order; an empty input gives an empty
	 * array.
	 */
	private cwdata[] filterCwType(cwdata[] data){
		List<cwdata> datalist=new ArrayList<cwdata>();
		for(cwdata tmp:data){
			// A null entry throws here, so data must not contain nulls.
			if(tmp.Type==1)
				datalist.add(tmp);
		}
		cwdata[] cwdatas=new cwdata[datalist.size()];
		int index=0;
		for(cwdata c:datalist){
			cwdatas[index]=c;
			index++;
		}
		return cwdatas;
	}

	
	/**
	 * 复权处理
	 * @param scode
	 * @param AnalyDatap
	 * @param nFrom		开始位置
	 * @param nEnd		结束位置
	 * @param nDataNum  当前分析数据数量
	 * @param nTQFlag 	0：不处理 1：前复 2：后复
	 * @param nPeriod   周期参数
	 */
	void TQData(sim_codeinfo scode,sim_fxt[] AnalyDatap,int nFrom,int nEnd,int nDataNum,int nTQFlag, int nPeriod){
		cwdata[] pCWData;
		int nFoundNum;
		// Nothing changes when nTQFlag is 0 or no gqbq data is loaded; the events come from
		// AppContext.g_gqbq, not from scode.
		if(nTQFlag==0 || AppContext.g_gqbq==null)
			//复权参数为0，则不作处理
			return;
		
		// Only Type 1 events are applied.
		pCWData=filterCwType(AppContext.g_gqbq.cw);
		nFoundNum=pCWData.length;
		switch(nTQFlag)
		{
		case 1:  //--------------前复权-------------------
		{
			int m;
			// For each event, find the first bar j in nFrom..nEnd dated on or after it; bar 0
			// counts only on an exact date match.
			for(int i=0;i<nFoundNum;i++){
				int j;
				for(j=nFrom;j<=nEnd;j++){
					// Needs j - 1 and j inside the array, so nFrom..nEnd must lie within
					// AnalyDatap.
					if( j > 0 ){
						if( AnalyDatap[j-1].ymd < pCWData[i].Date &&
							AnalyDatap[j].ymd >= pCWData[i].Date)
						break;
					}
					if( j == 0 ){
						if( AnalyDatap[j].ymd == pCWData[i].Date)
							break;
					}
				}//end for j
				
				// An event whose date has no matching bar in range is skipped.
				if(j>nEnd)
					continue;
				
				// Forward: every bar before j becomes (10*P - B01 + B04*B02) / (10 + B03 + B04). P
				// 11.00 with B01 1 and B03, B04 0 gives (110 - 1) / 10 = 10.90. Events apply in
				// order, so earlier bars can be scaled by several events.
				for( m = 0; m < j; m++ ) {
					AnalyDatap[m].Open = (float) ((10.0 * AnalyDatap[m].Open - pCWData[i].B01 + pCWData[i].B04 * pCWData[i].B02) / (10.0 + pCWData[i].B03 + pCWData[i].B04));
					AnalyDatap[m].High = (float) ((10.0 * AnalyDatap[m].High - pCWData[i].B01 + pCWData[i].B04 * pCWData[i].B02) / (10.0 + pCWData[i].B03 + pCWData[i].B04));
					AnalyDatap[m].Low= (float) ((10.0 * AnalyDatap[m].Low - pCWData[i].B01 + pCWData[i].B04 * pCWData[i].B02) / (10.0 + pCWData[i].B03 + pCWData[i].B04));
					AnalyDatap[m].Close = (float) ((10.0 * AnalyDatap[m].Close - pCWData[i].B01 + pCWData[i].B04 * pCWData[i].B02) / (10.0 + pCWData[i].B03 + pCWData[i].B04));
					AnalyDatap[m].YClose= (float) ((10.0 * AnalyDatap[m].YClose - pCWData[i].B01 + pCWData[i].B04 * pCWData[i].B02) / (10.0 + pCWData[i].B03 + pCWData[i].B04));
				} 
			}//end for i
			break;
		}
		case 2://--------------后复权-------------------
		{
			int m;
			// Backward applies events from last to first and inverts the forward formula on bars
			// after j: P*(10 + B03 + B04)/10 + (B01 - B04*B02)/10, so with B01 1 and the rest 0,
			// 10.90 becomes 11.00.
			for( int i=nFoundNum-1; i>=0; i-- ){
				int j;
				for( j=nFrom; j<=nEnd; j++ ){
					if( j > 0 ){
						if( AnalyDatap[j-1].ymd  < pCWData[i].Date 
						&& AnalyDatap[j].ymd >= pCWData[i].Date)
							break;
					}
					if( j == 0 ){
						if( AnalyDatap[j].ymd  == pCWData[i].Date)
							break;
					}
				}//end for j
				
				// No matching bar in range: the event is skipped.
				if( j>nEnd )
					continue;  //需要考虑多个权数据累加
				
				// Runs to nDataNum - 1, not nEnd, so every later bar is scaled.
				for( m = j + 1; m <= nDataNum - 1; m++ ){
					AnalyDatap[m].Open = (float) ((AnalyDatap[m].Open * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].High = (float) ((AnalyDatap[m].High * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].Low = (float) ((AnalyDatap[m].Low * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].Close = (float) ((AnalyDatap[m].Close * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].YClose = (float) ((AnalyDatap[m].YClose * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
				}
				// For periods 5 and 6 the event bar is not scaled when it has a bar at j−1 and one
				// at j+1; it is interpolated 0.382/0.618 between them. YClose is left
				// unchanged in this branch.
				if((nPeriod!=5 && nPeriod!=6) || j == 0 || j + 1 >= nDataNum){
					AnalyDatap[j].Open = (float) ((AnalyDatap[j].Open * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].High = (float) ((AnalyDatap[j].High * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].Low = (float) ((AnalyDatap[j].Low * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].Close = (float) ((AnalyDatap[j].Close * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].YClose = (float) ((AnalyDatap[j].YClose * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
				} else {
					// 0.382 of the bar before plus 0.618 of the bar after: neighbours at 10.00 and
					// 11.00 give 10.618.
					AnalyDatap[j].Open = 0.382F * AnalyDatap[j - 1].Open + 0.618F * AnalyDatap[j + 1].Open;
					AnalyDatap[j].High = 0.382F * AnalyDatap[j - 1].High + 0.618F * AnalyDatap[j + 1].High;
					AnalyDatap[j].Low = 0.382F * AnalyDatap[j - 1].Low + 0.618F * AnalyDatap[j + 1].Low;
					AnalyDatap[j].Close = 0.382F * AnalyDatap[j - 1].Close + 0.618F * AnalyDatap[j + 1].Close;
				}
			} //end for i
			break;
		} 
		// Any other flag leaves the bars unchanged.
		default:
			break;
		}
	}

	
	/**
	 * 只加载本地代码表
	 * @param codefile 本地代码表文件
	 * @return 总是返回true
	 */
	public boolean loadLocalCodes(File codefile){
		
		// Reads the file straight into the live static tables, without doUpdateMemoryCodes, and
		// does not touch hqhead.
		FileInputStream fis;
		try {
			fis = new FileInputStream(codefile);
			DataInputStream ois = new DataInputStream(fis);
			// Layout: a 4-byte version that is ignored, ten 2-byte counts for markets 0, 1 and 3
			// to 10, then each market's records in that order; numbers are big-endian as
			// DataInputStream reads them.
			ois.readInt(); // 版本号
			// 深圳A股和B股
			m_InModeAns.szstocknum = ois.readShort();
			// 上海A股和B股
			m_InModeAns.shstocknum = ois.readShort();
			m_InModeAns.sfstocknum = ois.readShort();// 深圳基金
			m_InModeAns.scstocknum = ois.readShort();// 上海基金
			m_InModeAns.dcstocknum = ois.readShort();// 大连商品交易所
			m_InModeAns.zcstocknum = ois.readShort();// 郑州商品交易所
			m_InModeAns.bhstocknum = ois.readShort();
			m_InModeAns.sjstocknum = ois.readShort();// 上海金
			m_InModeAns.ldjstocknum = ois.readShort();// 伦敦金
			m_InModeAns.tjstocknum = ois.readShort();
			// Counts above 1000 for the last three markets are treated as 0, and no records are
			// read for them.
			if (m_InModeAns.sjstocknum > 1000)
				m_InModeAns.sjstocknum = 0;
			if (m_InModeAns.ldjstocknum > 1000)
				m_InModeAns.ldjstocknum = 0;
			if (m_InModeAns.tjstocknum > 1000)
				m_InModeAns.tjstocknum = 0;

			// Slot 2 stays 0, so market 2 has no records in the file.
			int[] scnum = new int[11];
			scnum[0] = m_InModeAns.szstocknum;
			scnum[1] = m_InModeAns.shstocknum;
			scnum[3] = m_InModeAns.sfstocknum;
			scnum[4] = m_InModeAns.scstocknum;
			scnum[5] = m_InModeAns.dcstocknum;
			scnum[6] = m_InModeAns.zcstocknum;
			scnum[7] = m_InModeAns.bhstocknum;
			scnum[8] = m_InModeAns.sjstocknum;
			scnum[9] = m_InModeAns.ldjstocknum;
			scnum[10] = m_InModeAns.tjstocknum;

			int[] sc = new int[11];
			sc[1] = 1;
			sc[2] = 2;
			sc[3] = 3;
			sc[4] = 4;
			sc[5] = 5;
			sc[6] = 6;
			sc[7] = 7;
			sc[8] = 8;
			sc[9] = 9;
			sc[10] = 10;

			// Loops over all 11 market slots; a zero count leaves that row as it was.
			for (int j = 0; j < sc.length; j++) {
				if (scnum[j] != 0) {
					head[j] = new sim_codeinfo[scnum[j]];
					m_StockNum[j] = scnum[j];

					for (int k = 0; k < scnum[j]; k++) {
						head[j][k] = new sim_codeinfo();
						// Code and Name take as many bytes as the arrays of a new sim_codeinfo
						// hold; the fields follow in this fixed order.
						ois.read(head[j][k].Code);
						head[j][k].Unit = ois.readShort();
						ois.read(head[j][k].Name);
						head[j][k].VolBase = ois.readInt();
						head[j][k].precise = ois.readByte();// 小数位精度
						head[j][k].Close = ois.readFloat();
						head[j][k].BaseFreshCount = ois.readShort();
						head[j][k].GbbqFreshCount = ois.readShort();
						// The market and index come from the loop, since records carry neither.
						head[j][k].setcode = (short) j;
						head[j][k].index = k;
					}
				}
			}
			// The streams are closed only on success; a failure is logged by the catch below.
			ois.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	/**
	 * 加载并更新（后台得更新）本地代码表
	 * @param codefile 本地代码表文件
	 * @return 总是返回true
	 */
	public boolean loadAndUpdateLocalCodes(File codefile){
		
		// Same file layout as loadLocalCodes, but builds a complete new table in temporaries,
		// seeds hqhead and spell codes, and swaps it in only after the whole file is read; a
		// failure before the swap leaves the live table unchanged.
		emb_inmode_ans tmpm_InModeAns = new emb_inmode_ans();
		sim_codeinfo[][] tmphead = new sim_codeinfo[11][]; // 证券信息
		sim_hqinfo[][] tmphqhead = new sim_hqinfo[11][]; // head分拆出来的行情数据
		int[] tmpm_StockNum = new int[11];
		FileInputStream fis;
		try {
			// The rows are then swapped in without m_StockNum, head or hqhead being read here.
			fis = new FileInputStream(codefile);
			DataInputStream ois = new DataInputStream(fis);
			ois.readInt(); // 版本号
			// 深圳A股和B股
			tmpm_InModeAns.szstocknum = ois.readShort();
			// 上海A股和B股
			tmpm_InModeAns.shstocknum = ois.readShort();
			tmpm_InModeAns.sfstocknum = ois.readShort();// 深圳基金
			tmpm_InModeAns.scstocknum = ois.readShort();// 上海基金
			tmpm_InModeAns.dcstocknum = ois.readShort();// 大连商品交易所
			tmpm_InModeAns.zcstocknum = ois.readShort();// 郑州商品交易所
			tmpm_InModeAns.bhstocknum = ois.readShort();
			tmpm_InModeAns.sjstocknum = ois.readShort();// 上海金
			tmpm_InModeAns.ldjstocknum = ois.readShort();// 伦敦金
			tmpm_InModeAns.tjstocknum = ois.readShort();
			if (tmpm_InModeAns.sjstocknum > 1000)
				tmpm_InModeAns.sjstocknum = 0;
			if (tmpm_InModeAns.ldjstocknum > 1000)
				tmpm_InModeAns.ldjstocknum = 0;
			if (tmpm_InModeAns.tjstocknum > 1000)
				tmpm_InModeAns.tjstocknum = 0;

			int[] scnum = new int[11];
			scnum[0] = tmpm_InModeAns.szstocknum;
			scnum[1] = tmpm_InModeAns.shstocknum;
			scnum[3] = tmpm_InModeAns.sfstocknum;
			scnum[4] = tmpm_InModeAns.scstocknum;
			scnum[5] = tmpm_InModeAns.dcstocknum;
			scnum[6] = tmpm_InModeAns.zcstocknum;
			scnum[7] = tmpm_InModeAns.bhstocknum;
			scnum[8] = tmpm_InModeAns.sjstocknum;
			scnum[9] = tmpm_InModeAns.ldjstocknum;
			scnum[10] = tmpm_InModeAns.tjstocknum;

			int[] sc = new int[11];
			sc[1] = 1;
			sc[2] = 2;
			sc[3] = 3;
			sc[4] = 4;
			sc[5] = 5;
			sc[6] = 6;
			sc[7] = 7;
			sc[8] = 8;
			sc[9] = 9;
			sc[10] = 10;
			
			// A market with a zero count leaves its row null in the new table.
			for (int j = 0; j < sc.length; j++) {
				if (scnum[j] != 0) {

					tmphead[j] = new sim_codeinfo[scnum[j]];
					tmphqhead[j] = new sim_hqinfo[scnum[j]]; // head分拆出来的行情数据

					tmpm_StockNum[j] = scnum[j];

					for (int k = 0; k < scnum[j]; k++) {
						tmphead[j][k] = new sim_codeinfo();
						tmphqhead[j][k] = new sim_hqinfo();
						ois.read(tmphead[j][k].Code);
						tmphead[j][k].Unit = ois.readShort();
						ois.read(tmphead[j][k].Name);
						tmphead[j][k].VolBase = ois.readInt();
						tmphead[j][k].precise = ois.readByte();// 小数位精度
						tmphead[j][k].Close = ois.readFloat();
						tmphead[j][k].BaseFreshCount = ois.readShort();
						tmphead[j][k].GbbqFreshCount = ois.readShort();

						tmphead[j][k].setcode = (short) j;

						// Seeds each hqhead entry with close, market and code so it stays tied to
						// its head entry.
						tmphqhead[j][k].Close = tmphead[j][k].Close;
						tmphqhead[j][k].setcode = (short) j;
						System.arraycopy(tmphead[j][k].Code, 0,
								tmphqhead[j][k].code, 0, 6);
						tmphead[j][k].index = k;
					}
				}
			}
			ois.close();
			fis.close();
			
			{	// 更新拼音首字母
				// bname is 10 bytes with byte 8 zeroed, so GetSpellCode stops after the 8-byte
				// name and its lookahead stays in bounds; Name must hold at least 8 bytes.
				byte[] bname = new byte[10];
				for (short Market = 0; Market < 11; Market++) {
					for (short i = 0; i < tmpm_StockNum[Market]; i++) {
						sim_codeinfo pStock = tmphead[Market][i];
						System.arraycopy(pStock.Name, 0, bname, 0, 8);
						bname[8] = 0;
						// SpellCode is zeroed first because GetSpellCode writes only as many bytes
						// as it produces.
						for(short j=0;j<pStock.SpellCode.length;j++){
							pStock.SpellCode[j] = 0;
						}
						// Market rows with a zero count are skipped because tmpm_StockNum is 0 for
						// them.
						GetSpellCode(bname, pStock.SpellCode);
					}
				}
			}
			
			//更新当前内存中的代码表
			doUpdateMemoryCodes(tmpm_StockNum,tmpm_InModeAns,tmphead,tmphqhead);
		} catch (Exception e) {
			// A failure is printed and true is still returned.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 将更新后的代码表复制到当前
	 * @param StockNum
	 * @param tmpm_InModeAns
	 * @param tmphead
	 * @param tmphqhead
	 */
	public synchronized void doUpdateMemoryCodes(int[] StockNum,
			emb_inmode_ans tmpm_InModeAns, sim_codeinfo[][] tmphead,
			sim_hqinfo[][] tmphqhead) {
		// Swaps the static references in four separate steps; code that kept the old m_InModeAns
		// object keeps the old counts.
		m_StockNum = StockNum;
		head = tmphead;
		hqhead = tmphqhead;
		m_InModeAns = tmpm_InModeAns;

		// Logged only after all four references are replaced.
		Log.i("down", "更新本地代码完成****************************");
	}

	
	
	// 实时数据
	public static void getMultiCurrStockDataEx(UIListener uiListener, short setDomain,
			short coltype, short startxh, short wantnum,
			short sorttype,
			int taskViewType,short g_nAssisID) {

		// Static form of the 1316 request with a local 12-byte buffer, taking the assis id and
		// view type from the caller.
		emb_multihq_req req = new emb_multihq_req();
		req.coltype = coltype;
		req.setDomain = setDomain;
		req.sorttype = sorttype;
		req.wantnum = wantnum;
		req.startxh = startxh;

		// Six 2-byte fields fill the 12 bytes exactly.
		byte[] m_ReqBuffer = new byte[12];
		req.req = 1316;

		// 填充数据
		short nf = 0;
		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.setDomain, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.coltype, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.startxh, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.wantnum, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.sorttype, nf, 2, m_ReqBuffer);
		nf += 2;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, g_nAssisID,
				taskViewType,1316);

	}

	// 行情数据
	public static void GetMultiCurrStockDataEx(UIListener uiListener, sim_codeinfo[] codeinfos,
			int taskViewType,short g_nAssisID) {

		// Packs up to 100 codes as 7-byte entries, a market byte then up to 6 code bytes; a null
		// entry leaves its 7 bytes zero.
		byte[] CodeHead = new byte[100 * 7];
		for (int i = 0; i < Math.min(100, codeinfos.length); i++) {
			sim_codeinfo codeinfo = codeinfos[i];
			if (codeinfo == null) {
				continue;
			}
			byte[] tmp = new byte[7];
			// The market is cast to one byte.
			tmp[0] = (byte) codeinfo.setcode;
			System.arraycopy(codeinfo.Code, 0, tmp, 1,
					Math.min(codeinfo.Code.length, 6));

			System.arraycopy(tmp, 0, CodeHead, i * 7, 7);
		}

		emb_combhq_req req = new emb_combhq_req();
		req.req = 1315;
		req.codehead = CodeHead;
		// The count is the number of slots filled, at most 100, including null entries.
		req.wantnum = (short) Math.min(100, codeinfos.length);

		// 填充数据
		byte[] m_ReqBuffer = new byte[4 + 100 * 7];
		short nf = 0;
		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.wantnum, nf, 2, m_ReqBuffer);
		nf += 2;
		System.arraycopy(CodeHead, 0, m_ReqBuffer, nf, CodeHead.length);
		// Only wantnum*7 bytes after the header are sent, though all 700 are copied: 3 codes send
		// 4 + 21 = 25 bytes.
		nf += req.wantnum * 7;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,g_nAssisID,
				taskViewType,1315);
	}

	
	/** 获取单只股票的行情
	 * @param uiListener
	 * @param setcode
	 * @param code
	 * @param taskViewType
	 * @param g_nAssisID
	 */
	public static void GetCurrStockData(UIListener uiListener, short setcode, String code,
			int taskViewType,short g_nAssisID) {
		// scode is a local holder; its Code is exactly as long as code's bytes.
		sim_codeinfo scode = new sim_codeinfo();
		scode.setcode = setcode;
		scode.Code = code.getBytes();
		
		// 10 bytes: request code, market and a 6-byte code.
		byte[] m_ReqBuffer = new byte[4+6];
		
		// 填充数据
		short nf = 0;
		emb_gghq_req req = new emb_gghq_req();
		req.req = 4204;
		req.setcode = scode.setcode;

		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.setcode, nf, 2, m_ReqBuffer);
		nf += 2;
		// Copies every byte of code but moves the cursor 6; a code longer than 6 bytes overruns
		// the 10-byte buffer and throws.
		System.arraycopy(scode.Code, 0, m_ReqBuffer, nf, code.getBytes().length);
		nf += 6;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, g_nAssisID,
				taskViewType,4204);
	}

	
	/** 获取单只股票的分笔
	 * @param uiListener
	 * @param setcode
	 * @param code
	 * @param startxh
	 * @param num
	 * @param taskViewType
	 * @param g_nAssisID
	 * @return 总是返回true
	 */
	public static boolean GetTickData(UIListener uiListener, short setcode, String code,
			short startxh, short num, int taskViewType,short g_nAssisID) {
		// Builds a local holder and a 14-byte packet; always returns true.
		sim_codeinfo scode = new sim_codeinfo();
		scode.Code = code.getBytes();
		scode.setcode = setcode;
		
		short nf = 0;
		emb_tick_req req = new emb_tick_req();
		req.req = 4015;
		// req.code must have room for every byte of code.
		System.arraycopy(scode.Code, 0, req.code, 0, code.getBytes().length);
		req.startxh = startxh;
		req.wantnum = num;

		// 14 bytes: request code, market, 6-byte code, start and count.
		byte[] m_ReqBuffer = new byte[2+2+6+2+2];

		// 填充数据
		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(scode.setcode, nf, 2, m_ReqBuffer);
		nf += 2;
		// A code shorter than 6 bytes leaves zero padding, since the cursor still moves 6.
		System.arraycopy(scode.Code, 0, m_ReqBuffer, nf, code.getBytes().length);
		nf += 6;
		Util.intToHByte(req.startxh, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.wantnum, nf, 2, m_ReqBuffer);
		nf += 2;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,g_nAssisID,
				taskViewType,4015);

		return true;
	}

	
	// 财务数据
	public static void getFinalceData(UIListener uiListener, sim_codeinfo[] codeinfos,
			int taskViewType,short g_nAssisID) {

		// Packs up to 80 codes as 7-byte entries; a null entry leaves its slot zero.
		byte[] buf = new byte[80 * 7];
		for (int i = 0; i < Math.min(80, codeinfos.length); i++) {
			sim_codeinfo codeinfo = codeinfos[i];
			if (codeinfo == null) {
				continue;
			}
			byte[] tmp = new byte[7];
			tmp[0] = (byte) codeinfo.setcode;
			System.arraycopy(codeinfo.Code, 0, tmp, 1,
					Math.min(codeinfo.Code.length, 6));

			System.arraycopy(tmp, 0, buf, i * 7, 7);
		}

		short nf = 0;
		autobase_req areq = new autobase_req();
		areq.req = 16;
		// stknum is the full array length, which can exceed the 80 entries packed.
		areq.stknum = (short) codeinfos.length;
		areq.buf = buf;
		
		// The packet is always 4 + 560 = 564 bytes, whatever the number of codes.
		byte[] m_ReqBuffer = new byte[4 + buf.length];
		// 填充数据
		Util.intToHByte(areq.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(areq.stknum, nf, 2, m_ReqBuffer);
		nf += 2;
		System.arraycopy(areq.buf, 0, m_ReqBuffer, nf, buf.length);
		nf += buf.length;

		// Sends request 16, the code GetBaseInf uses.
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,g_nAssisID,
				taskViewType,16);

	}

	
	// 批量请求类型15的数据
	public static void getGqbqinf(UIListener uiListener, sim_codeinfo[] codeinfos,
			int taskViewType,short g_nAssisID) {

		// Same packing and 564-byte packet as getFinalceData, with request code 15.
		byte[] buf = new byte[80 * 7];
		for (int i = 0; i < Math.min(80, codeinfos.length); i++) {
			sim_codeinfo codeinfo = codeinfos[i];
			if (codeinfo == null) {
				continue;
			}
			byte[] tmp = new byte[7];
			tmp[0] = (byte) codeinfo.setcode;
			System.arraycopy(codeinfo.Code, 0, tmp, 1,
					Math.min(codeinfo.Code.length, 6));

			System.arraycopy(tmp, 0, buf, i * 7, 7);
		}

		short nf = 0;
		autobase_req areq = new autobase_req();
		areq.req = 15;
		// As in getFinalceData, stknum is the full array length.
		areq.stknum = (short) codeinfos.length;
		areq.buf = buf;
		
		byte[] m_ReqBuffer = new byte[4 + buf.length];
		// 填充数据
		Util.intToHByte(areq.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(areq.stknum, nf, 2, m_ReqBuffer);
		nf += 2;
		System.arraycopy(areq.buf, 0, m_ReqBuffer, nf, buf.length);
		nf += buf.length;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,g_nAssisID,
				taskViewType,15);

	}

	
	public static void clearHqhead(){
		
		// Clears rows 0 to 7 only; rows 8 to 10 keep their quotes, and SetCurrStockData recreates
		// a cleared row on its next write.
		for(int i = 0 ;i<8;i++){
			hqhead[i] = null;
		}
	}

	
	public boolean loadAndUpdateLocalCodesSZ(sim_codeinfo_local[] codeinfos){
		
		// Rebuilds only markets 0 and 1, from counts saved in preferences and from codeinfos[0]
		// and codeinfos[1]; every other market is empty after the swap.
		emb_inmode_ans tmpm_InModeAns = new emb_inmode_ans();
		sim_codeinfo[][] tmphead = new sim_codeinfo[11][]; // 证券信息
		sim_hqinfo[][] tmphqhead = new sim_hqinfo[11][]; // head分拆出来的行情数据
		int[] tmpm_StockNum = new int[11];
		try {
			// Counts are stored as ints and narrowed to short; a missing key gives 0 and an empty
			// row.
			tmpm_InModeAns.szstocknum = (short) PreferencesUtil.getPreferenceIntData("szcodenum", 0);
			tmpm_InModeAns.shstocknum = (short) PreferencesUtil.getPreferenceIntData("shcodenum", 0);

			int[] scnum = new int[2];
			scnum[0] = tmpm_InModeAns.szstocknum;
			scnum[1] = tmpm_InModeAns.shstocknum;

			int[] sc = new int[2];
			sc[1] = 1;

			// sc only sets the loop length of 2, one pass per market.
			for (int j = 0; j < sc.length; j++) {

				tmphead[j] = new sim_codeinfo[scnum[j]];
				tmphqhead[j] = new sim_hqinfo[scnum[j]]; // head分拆出来的行情数据

				tmpm_StockNum[j] = scnum[j];
				
				// codeinfos must hold at least two entries, each with at least as many codes as
				// its saved count.
				sim_codeinfo_local codeinfo_local = codeinfos[j];

				for (int k = 0; k < scnum[j]; k++) {
					sim_codeinfo codeinfo = codeinfo_local.codes[k];
					
					tmphead[j][k] = new sim_codeinfo();
					tmphqhead[j][k] = new sim_hqinfo();
					
					// Code and Name arrays are shared with the source entries by reference, not
					// copied.
					tmphead[j][k].Code = codeinfo.Code;
					tmphead[j][k].Unit = codeinfo.Unit;
					tmphead[j][k].Name = codeinfo.Name;
					tmphead[j][k].VolBase = codeinfo.VolBase;
					tmphead[j][k].precise = codeinfo.precise;// 小数位精度
					tmphead[j][k].Close = codeinfo.Close;
					tmphead[j][k].BaseFreshCount = codeinfo.BaseFreshCount;
					tmphead[j][k].GbbqFreshCount = codeinfo.GbbqFreshCount;

					tmphead[j][k].setcode = (short) j;

					tmphqhead[j][k].Close = tmphead[j][k].Close;
					tmphqhead[j][k].setcode = (short) j;
					System.arraycopy(tmphead[j][k].Code, 0,
							tmphqhead[j][k].code, 0, 6);
					tmphead[j][k].index = k;
				}
			}
			
			{	// 更新拼音首字母
				// Same spell-code update as loadAndUpdateLocalCodes; markets other than 0 and 1
				// have count 0 and are skipped.
				byte[] bname = new byte[10];
				for (short Market = 0; Market < 11; Market++) {
					for (short i = 0; i < tmpm_StockNum[Market]; i++) {
						sim_codeinfo pStock = tmphead[Market][i];
						System.arraycopy(pStock.Name, 0, bname, 0, 8);
						bname[8] = 0;
						for(short j=0;j<pStock.SpellCode.length;j++){
							pStock.SpellCode[j] = 0;
						}
						GetSpellCode(bname, pStock.SpellCode);
					}
				}
			}
			
			//更新当前内存中的代码表
			doUpdateMemoryCodes(tmpm_StockNum,tmpm_InModeAns,tmphead,tmphqhead);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when the catch above ran, and the live table is then unchanged.
		return true;
	
	
	}
}
