package com.jalrovel.hq.stock;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.emb_combhq_ans;
import com.jalrovel.hq.stock.bean.emb_combhq_req;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.emb_multihq_req;
import com.jalrovel.hq.stock.bean.emb_tick_ans;
import com.jalrovel.hq.stock.bean.emb_tick_req;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;

//解析所有的实时数据应答请求
public class EGetData
{
	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();		//启动行情的所有信息
	public static sim_codeinfo[][] head = new sim_codeinfo[11][];			//股票存放的空间

	private byte m_ReqBuffer[] = new byte[4096];
	private int taskViewType = 1;
	private UIListener uiListener;
	private byte m_lpBuf[] = getM_lpBuf();

	//在内存中得到股票信息,通过代码
	public synchronized sim_codeinfo GetMemStkInfo(short setcode, byte[] code)
	{
		sim_codeinfo the_info = null;
		if (code.length < 6 || new String(code).equals("999999") )
			return null;

		int k;
		// Setcodes 0, 1 and 3 to 10 each index head and have their own count in m_InModeAns; 2
		// falls through to the code-only lookup.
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
			int flag = 0;
			// Entries that are null or have a null Code leave flag as it was, so a match found
			// earlier is kept rather than reset.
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
			k = this.GetIndex(code, true);
			the_info = GetMemStkInfo(k);
		} else
			the_info = GetMemStkInfo(code);

		return the_info;
	}

	// 发送分笔成交明细请求
	public boolean GetTickData(sim_codeinfo scode, short startxh, short num)
	{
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
			// intToHByte writes big-endian fields, while replies are read with the byteToN*
			// helpers.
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
		short nf = 0;
		emb_tick_ans tickans = new emb_tick_ans();
		// Returns the server's count, which may exceed atick.length; only that many entries are
		// filled.
		tickans.num = (short) Util.byteToNShort(m_lpBuf, nf, 2);
		nf = 2;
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
	 * Decodes one combined-quote reply into hqp; returns the count from the reply even when hqp is
	 * shorter and only the first hqp.length entries are filled.
	 */
	public synchronized int GetMultiCurrStockDataACK(sim_hqinfo[] hqp)
	{
		double temp = 0;
		double factor;
		int j;
		short nf;
		emb_combhq_ans ans = new emb_combhq_ans();
		// The count sits at offset 2 and records start at offset 4, so the first two bytes of the
		// reply are skipped here.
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
			// Decoding needs the stock's precise from memory; an unknown stock leaves its record
			// unread and nf is not advanced, so later records in the same reply are read from the
			// wrong place.
			sim_codeinfo tmpinfo = GetMemStkInfo(hqp[i].setcode, hqp[i].code);
			if (tmpinfo != null)
			{
				int precise = tmpinfo.precise;
				// Price deltas arrive scaled by factor: precise 3 gives 100 * 10^(3-2) = 1000, so
				// a raw 12345 becomes 12.345.
				if (precise > 2)// 根据数据计算出小数位数是多少
					factor *= Math.pow(10.0, precise - 2);

				hqp[i].ItemNum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
				nf += 2;
				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				hqp[i].Now = (float) (temp / factor);
				// BufToDouble reads a variable-length field; com.count is the bytes it used, so
				// every field after it depends on reading the fields in exactly this order.
				nf = (short) (com.count + nf);

				com = Util.BufToDouble(com, m_lpBuf, nf);
				temp = com.temp;
				// Close, Open, Max, Min and Buy are sent as deltas from Now, so Now must be
				// decoded first.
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

				// Amount is the only fixed 4-byte float among these variable-length fields.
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

				// Setcodes 3 to 10 carry VolInStock and a different level-1 layout; setcodes 0 and
				// 1 take the Yield branch, which has a different byte count, so the branch must
				// match what the server sent.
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
					// Sellp[2] is relative to Close rather than Now, so Close must already be set.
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

					// For codes where testzs holds and testzs_other does not, the first three
					// levels are scaled by 10000 instead of being deltas from Now.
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
							// This tests the record index i, not the level j, so only the third
							// record in the reply takes this path.
							if (i == 2)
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

				hqp[i].InOutFlag = m_lpBuf[nf];
				nf++;

				// Copies the decoded quote into the in-memory table at the stock's index; each
				// lookup scans the whole market list.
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
		short nf = 0;
		Util.intToHByte(1315, nf, 2,  m_ReqBuffer);
		nf = 2;
		Util.intToHByte(num, nf, 2,  m_ReqBuffer);
		nf += 2;
		System.arraycopy(CodeHead, 0,  m_ReqBuffer, nf, num * 7);
		nf += num * 7;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1315);

		return true;
	}

	/**
	 * Request 1316 is a ranked page of a market: six 2-byte fields, 12 bytes in all.
	 */
	boolean GetMultiCurrStockDataEx(short setDomain, short coltype, short startxh, short wantnum, short sorttype)
	{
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

	/**
	 * Same request 1315, but copies all of CodeHead, so its length rather than num sets the body
	 * size.
	 */
	boolean GetMultiCurrStockDataEx(byte[] CodeHead, short num)
	{
		short nf = 0;
		emb_combhq_req m_combhq_req = new emb_combhq_req();
		m_combhq_req.req = 1315;
		m_combhq_req.codehead = CodeHead;
		m_combhq_req.wantnum = num;

		Util.intToHByte(m_combhq_req.req, nf, 2,  m_ReqBuffer);
		nf = 2;
		Util.intToHByte(m_combhq_req.wantnum, nf, 2,  m_ReqBuffer);
		nf += 2;
		// m_ReqBuffer is shared by every sender in this object, so sends from more than one thread
		// can overwrite each other's request.
		System.arraycopy(CodeHead, 0,  m_ReqBuffer, nf, CodeHead.length);
		nf += CodeHead.length;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 1315);
		return true;
	}

}
