package com.jalrovel.hq.stock;

import android.util.Log;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.autobase_req;
import com.jalrovel.hq.stock.bean.emb_combhq_req;
import com.jalrovel.hq.stock.bean.emb_gghq_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.emb_multihq_req;
import com.jalrovel.hq.stock.bean.emb_tick_req;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_codeinfo_local;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class EGetData {
	
	public static int[] m_StockNum = new int[11];
	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();

	/**
	 * Rows are indexed by market number 0..10. Each row is null for a market with no codes.
	 */
	public static sim_codeinfo[][] head = new sim_codeinfo[11][]; // 证券信息
	public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][]; // head分拆出来的行情数据
    
	private byte[] m_ReqBuffer = new byte[4096];
	
	/**
	 * 只加载本地代码表
	 * @param codefile 本地代码表文件
	 * @return 总是返回true
	 */
	public boolean loadLocalCodes(File codefile){
		
		FileInputStream fis;
		try {
			fis = new FileInputStream(codefile);
			DataInputStream ois = new DataInputStream(fis);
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
			// Only these three trailing counts are range-checked. A value above 1000 is treated as
			// no codes for that market.
			if (m_InModeAns.sjstocknum > 1000)
				m_InModeAns.sjstocknum = 0;
			if (m_InModeAns.ldjstocknum > 1000)
				m_InModeAns.ldjstocknum = 0;
			if (m_InModeAns.tjstocknum > 1000)
				m_InModeAns.tjstocknum = 0;

			// Slot 2 is never filled, so market 2 keeps a count of 0 and always gets a null row.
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

			// The records of all markets follow the counts back to back, in market order. The read
			// order below must match the file layout field for field.
			for (int j = 0; j < sc.length; j++) {
				if (scnum[j] != 0) {
					// This writes straight into the shared static arrays while reading. hqhead is
					// not rebuilt here.
					head[j] = new sim_codeinfo[scnum[j]];
					m_StockNum[j] = scnum[j];

					for (int k = 0; k < scnum[j]; k++) {
						head[j][k] = new sim_codeinfo();
						ois.read(head[j][k].Code);
						head[j][k].Unit = ois.readShort();
						ois.read(head[j][k].Name);
						head[j][k].VolBase = ois.readInt();
						head[j][k].precise = ois.readByte();// 小数位精度
						head[j][k].Close = ois.readFloat();
						head[j][k].BaseFreshCount = ois.readShort();
						head[j][k].GbbqFreshCount = ois.readShort();
						head[j][k].setcode = (short) j;
						head[j][k].index = k;
					}
				}
			}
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
		
		// Everything is built into local arrays first. Readers of the static tables keep seeing
		// the old set until the swap at the end.
		emb_inmode_ans tmpm_InModeAns = new emb_inmode_ans();
		sim_codeinfo[][] tmphead = new sim_codeinfo[11][]; // 证券信息
		sim_hqinfo[][] tmphqhead = new sim_hqinfo[11][]; // head分拆出来的行情数据
		int[] tmpm_StockNum = new int[11];
		FileInputStream fis;
		try {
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
			
			for (int j = 0; j < sc.length; j++) {
				if (scnum[j] != 0) {

					tmphead[j] = new sim_codeinfo[scnum[j]];
					// The quote row is filled in parallel with the code row, with the same index,
					// set code, close and 6-byte code.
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
				// Only the first 8 name bytes are used. Byte 8 is forced to 0 as a terminator, so
				// the spelling lookup never reads past the name.
				byte[] bname = new byte[10];
				for (short Market = 0; Market < 11; Market++) {
					for (short i = 0; i < tmpm_StockNum[Market]; i++) {
						sim_codeinfo pStock = tmphead[Market][i];
						System.arraycopy(pStock.Name, 0, bname, 0, 8);
						bname[8] = 0;
						// SpellCode is cleared first so a shorter result leaves no bytes from an
						// earlier fill.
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
		// The four tables are replaced as whole references, not copied. Code holding the old
		// arrays keeps a consistent old set.
		m_StockNum = StockNum;
		head = tmphead;
		hqhead = tmphqhead;
		m_InModeAns = tmpm_InModeAns;

		Log.i("down", "更新本地代码完成****************************");
	}
	
	
	// 实时数据
	public static void getMultiCurrStockDataEx(UIListener uiListener, short setDomain,
			short coltype, short startxh, short wantnum,
			short sorttype,
			int taskViewType,short g_nAssisID) {

		emb_multihq_req req = new emb_multihq_req();
		req.coltype = coltype;
		req.setDomain = setDomain;
		req.sorttype = sorttype;
		req.wantnum = wantnum;
		req.startxh = startxh;

		// The request is six 2-byte fields, 12 bytes in all.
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

		// Each slot is 7 bytes: the set code as one byte, then up to 6 code bytes. A null entry
		// leaves its slot all zero. At most 100 slots are filled.
		byte[] CodeHead = new byte[100 * 7];
		for (int i = 0; i < Math.min(100, codeinfos.length); i++) {
			sim_codeinfo codeinfo = codeinfos[i];
			if (codeinfo == null) {
				continue;
			}
			byte[] tmp = new byte[7];
			tmp[0] = (byte) codeinfo.setcode;
			System.arraycopy(codeinfo.Code, 0, tmp, 1,
					Math.min(codeinfo.Code.length, 6));

			System.arraycopy(tmp, 0, CodeHead, i * 7, 7);
		}

		emb_combhq_req req = new emb_combhq_req();
		req.req = 1315;
		req.codehead = CodeHead;
		// The count is the full array length, not the number of non-null or copied entries.
		req.wantnum = (short) codeinfos.length;

		// 填充数据
		byte[] m_ReqBuffer = new byte[4 + 100 * 7];
		short nf = 0;
		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(req.wantnum, nf, 2, m_ReqBuffer);
		nf += 2;
		System.arraycopy(CodeHead, 0, m_ReqBuffer, nf, CodeHead.length);
		// The sent length follows the count. For example, 3 codes send 2 + 2 + 3*7 = 25 bytes.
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
		sim_codeinfo scode = new sim_codeinfo();
		scode.setcode = setcode;
		scode.Code = code.getBytes();
		
		// The request is a 2-byte type, a 2-byte set code and a 6-byte code field. A shorter code
		// leaves the rest zero. The length is always 10.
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
		sim_codeinfo scode = new sim_codeinfo();
		scode.Code = code.getBytes();
		scode.setcode = setcode;
		
		short nf = 0;
		emb_tick_req req = new emb_tick_req();
		req.req = 4015;
		System.arraycopy(scode.Code, 0, req.code, 0, code.getBytes().length);
		req.startxh = startxh;
		req.wantnum = num;

		// The request is type, set code, 6-byte code, start index and count, 14 bytes in all.
		byte[] m_ReqBuffer = new byte[2+2+6+2+2];

		// 填充数据
		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(scode.setcode, nf, 2, m_ReqBuffer);
		nf += 2;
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

		// Up to 80 codes are packed 7 bytes each, the same way as the quote request.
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
		areq.stknum = (short) codeinfos.length;
		areq.buf = buf;
		
		byte[] m_ReqBuffer = new byte[4 + buf.length];
		// 填充数据
		Util.intToHByte(areq.req, nf, 2, m_ReqBuffer);
		nf += 2;
		Util.intToHByte(areq.stknum, nf, 2, m_ReqBuffer);
		nf += 2;
		System.arraycopy(areq.buf, 0, m_ReqBuffer, nf, buf.length);
		// The whole 560-byte block is always sent, so the length is 564 whatever the count. Unused
		// slots go out as zeros.
		nf += buf.length;

		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,g_nAssisID,
				taskViewType,16);

	}
	
	// 批量请求类型15的数据
	public static void getGqbqinf(UIListener uiListener, sim_codeinfo[] codeinfos,
			int taskViewType,short g_nAssisID) {

		// This is packed the same way as the financial request. Only the request type differs.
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
		
		// Only markets 0 to 7 are cleared. Rows 8 to 10 keep their quote data.
		for(int i = 0 ;i<8;i++){
			hqhead[i] = null;
		}
	}


	
	/**
	 * Only Shenzhen (0) and Shanghai (1) are built, with counts taken from the saved preferences.
	 * codeinfos must hold at least two entries, and each must have at least that many codes.
	 */
	public boolean loadAndUpdateLocalCodesSZ(sim_codeinfo_local[] codeinfos){
		
		emb_inmode_ans tmpm_InModeAns = new emb_inmode_ans();
		sim_codeinfo[][] tmphead = new sim_codeinfo[11][]; // 证券信息
		sim_hqinfo[][] tmphqhead = new sim_hqinfo[11][]; // head分拆出来的行情数据
		int[] tmpm_StockNum = new int[11];
		try {
			tmpm_InModeAns.szstocknum = (short) PreferencesUtil.getPreferenceIntData("szcodenum", 0);
			tmpm_InModeAns.shstocknum = (short) PreferencesUtil.getPreferenceIntData("shcodenum", 0);

			int[] scnum = new int[2];
			scnum[0] = tmpm_InModeAns.szstocknum;
			scnum[1] = tmpm_InModeAns.shstocknum;

			int[] sc = new int[2];
			sc[1] = 1;

			// Unlike the file loaders, a zero count still creates an empty row here, not null.
			for (int j = 0; j < sc.length; j++) {

				tmphead[j] = new sim_codeinfo[scnum[j]];
				tmphqhead[j] = new sim_hqinfo[scnum[j]]; // head分拆出来的行情数据

				tmpm_StockNum[j] = scnum[j];
				
				sim_codeinfo_local codeinfo_local = codeinfos[j];

				for (int k = 0; k < scnum[j]; k++) {
					sim_codeinfo codeinfo = codeinfo_local.codes[k];
					
					tmphead[j][k] = new sim_codeinfo();
					tmphqhead[j][k] = new sim_hqinfo();
					
					// Code and Name arrays are shared with the source objects, not copied. Filling
					// SpellCode below works on the new objects only.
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
				byte[] bname = new byte[10];
				// This scans all 11 markets, but counts beyond index 1 are 0 here, so only the two
				// loaded rows are touched.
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
		return true;
	
	
	}
}
