package com.jalrovel.hq.stock;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.autobase_req;
import com.jalrovel.hq.stock.bean.emb_gghq_ans;
import com.jalrovel.hq.stock.bean.emb_gghq_req;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.remote_baseinfo2;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

public class EGetData {

	// =======================行情数据请求============================

	public static int[] m_StockNum = new int[11];
	public static sim_codeinfo[][] head = new sim_codeinfo[11][];
	public static sim_hqinfo[][] hqhead = new sim_hqinfo[11][];

	private byte[] m_ReqBuffer = new byte[4096];
	private int taskViewType = 1;
	private byte[] m_lpBuf = getM_lpBuf();
	private UIListener uiListener;

	public sim_hqinfo[] GetMultiCurrStockDataExACK() {
		short nf = 2;
		emb_hq_req hq_req = new emb_hq_req();
		int num = Util.byteToNInt(m_lpBuf, nf, 2);
		sim_hqinfo[] hqinfos = new sim_hqinfo[num];
		nf = 4;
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
			if (tmpinfo == null) {
				continue;
			}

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
			hqp.TickDiff = (int) hq_req.temp;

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

			sim_codeinfo infostk = GetMemStkInfo(hqp.setcode, hqp.code);

			if (infostk != null) {
				SetCurrStockData(hqp.setcode, (short) infostk.index, hqp);
			}
			hqinfos[j] = hqp;

		}
		return hqinfos;
	}

	public void SetCurrStockData(short setcode, short index, sim_hqinfo the_hq) {
		if (setcode < 0 || setcode >= hqhead.length || setcode >= head.length || setcode >= m_StockNum.length
				|| head[setcode] == null || index < 0 || index >= head[setcode].length) {
			return;
		}
		if (hqhead[setcode] == null) {
			hqhead[setcode] = new sim_hqinfo[m_StockNum[setcode]];
		}
		if (index >= hqhead[setcode].length) {
			return;
		}

		hqhead[setcode][index] = new sim_hqinfo();
		hqhead[setcode][index].Close = head[setcode][index].Close; // 昨收
		hqhead[setcode][index].setcode = setcode;
		System.arraycopy(head[setcode][index].Code, 0, hqhead[setcode][index].code, 0, 6);

		hqhead[setcode][index].setcode = the_hq.setcode;
		System.arraycopy(the_hq.code, 0, hqhead[setcode][index].code, 0, 6);
		hqhead[setcode][index].Amount = the_hq.Amount;
		hqhead[setcode][index].Buy = the_hq.Buy;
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
		short nf = 0;
		emb_gghq_ans ans = new emb_gghq_ans();
		ans.setcode = Util.byteToNShort(m_lpBuf, nf, 2);
		nf = 2;
		System.arraycopy(m_lpBuf, nf, ans.code, 0, 6);
		nf += 6;

		hqp.setcode = Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;

		System.arraycopy(m_lpBuf, nf, hqp.code, 0, 6);
		nf += 6;

		hqp.ItemNum = Util.byteToNShort(m_lpBuf, nf, 4);
		nf += 4;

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

		sim_codeinfo infostk = GetMemStkInfo(hqp.setcode, hqp.code);
		if (infostk != null) {
			SetCurrStockData(hqp.setcode, (short) infostk.index, hqp);
		}

		return true;
	}

	public boolean GetBaseInf(short stknum, byte[] buf) {
		short nf = 0;
		autobase_req req = new autobase_req();
		req.req = 16;
		req.stknum = stknum;
		req.buf = buf;

		Util.intToHByte(req.req, nf, 2, m_ReqBuffer);
		nf = 2;
		Util.intToHByte(req.stknum, nf, 2, m_ReqBuffer);
		nf += 2;

		System.arraycopy(req.buf, 0, m_ReqBuffer, nf, buf.length);

		nf += buf.length;
		StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID, Global.g_nAssisID, taskViewType, 16);
		return true;
	}

	public synchronized short GetBaseInfACK(remote_baseinfo2 pbase) {
		short nf = 0;
		int stknum = Util.byteToNInt(m_lpBuf, nf, 2);
		nf = 2;
		for (int i = 0; i < stknum && nf >= 0 && nf + 143 <= m_lpBuf.length; i++) {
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

}
