package com.jalrovel.hq.stock;

import android.util.Log;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.emb_fxt_ans;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.emb_zst_ans;
import com.jalrovel.hq.stock.bean.emb_zst_req;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_zst;

public class EGetData {

    /*市场品种总个数数组*/
    public static int[] m_StockNum = new int[11];
    public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();
    //所有股票
    public static sim_codeinfo head[][] = new sim_codeinfo[11][];
    //收-现在行情
    public static sim_hqinfo hqhead[][] = new sim_hqinfo[11][];

    private byte[] m_ReqBuffer = new byte[4096];//发请求的缓冲区
    private int taskViewType = 1;
    private byte[] m_lpBuf = getM_lpBuf();
    private UIListener uiListener;

    /*
     * 功能: 应答分析历史数据 @param1:证券信息指针 @param2:下载的历史数据
     */
    public synchronized short GetAnalyDataACK(sim_codeinfo m_pStkInfo,
                                              sim_fxt[] pAnalyData) {
        int nf = 0;
        short recdata = 0;
        float topvirt = 0, factor = 1000;
        emb_hq_req hq_req = new emb_hq_req();
        emb_fxt_ans psCommFxtInfoAns=new emb_fxt_ans();
        psCommFxtInfoAns.num = Util.byteToNShort(m_lpBuf, nf, 2);
        nf += 2;
        for (int k = 0; k < psCommFxtInfoAns.num && recdata < pAnalyData.length; k++) {
            if (AppContext.fxt_type == 0) {
                pAnalyData[recdata].ymd = Util.byteToNInt(m_lpBuf, nf, 2); // fxt_time，时间
                nf += 2;
                pAnalyData[recdata].minute = Util.byteToNInt(m_lpBuf, nf, 2); // fxt_time，时间
                nf += 2;
            } else {
                pAnalyData[recdata].ymd = Util.byteToNInt(m_lpBuf, nf, 4);
                nf += 4;
            }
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
            topvirt = pAnalyData[recdata].Close;
            recdata++;
        }
        return recdata;
    }

    /* 功能：取得当前合约所在的市场下标 */
    public short GetDomain(sim_codeinfo scode) {
        return (short) (scode == null ? 0 : scode.setcode);
    }

    /* 功能：在内存中查找当前合约的静态信息 @param1:位置下标 */
    public synchronized sim_codeinfo GetMemStkInfo(int index) {
        try {
            // 总下标按市场顺序依次排列，先确定所在市场，再换算成市场内下标
            if (index >= m_InModeAns.szstocknum + m_InModeAns.shstocknum
                    + m_InModeAns.sfstocknum + m_InModeAns.scstocknum
                    + m_InModeAns.dcstocknum + m_InModeAns.zcstocknum
                    + m_InModeAns.bhstocknum + m_InModeAns.sjstocknum + m_InModeAns.ldjstocknum) {
                for (int i = 0; i < m_InModeAns.tjstocknum; i++) {
                    if (index - m_InModeAns.shstocknum - m_InModeAns.szstocknum
                            - m_InModeAns.sfstocknum - m_InModeAns.scstocknum
                            - m_InModeAns.dcstocknum - m_InModeAns.zcstocknum - m_InModeAns.bhstocknum - m_InModeAns.sjstocknum - m_InModeAns.ldjstocknum == head[10][i].index) {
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
            Log.i("egetdata", e.toString());
        }
        return null;
    }

    /* 功能：在内存中查找当前合约的静态信息 @param1:市场下标 @param2:存放位置 */
    public synchronized sim_codeinfo GetMemStkInfo(short setcode, int index) {
        return head[setcode][index];
    }


    /*
     * 功能：从内存中读取指定合约当前行情快照 @param1:行情快照 @param2:合约代码 @param3:所在市场
     */
    public boolean ReadCurrStockDataForCode(sim_hqinfo hq_tmp, String Code,
                                            short setcode) {
        sim_codeinfo tmpscode = GetMemStkInfo(setcode, Code);
        if (tmpscode == null)
            return false;
        ReadCurrStockData(tmpscode, hq_tmp);
        return true;
    }


    public synchronized boolean ReadCurrStockData(sim_codeinfo m_pStkInfo,
                                                  sim_hqinfo m_Hq) {
        if (m_pStkInfo == null) {
            return false;
        }
        m_Hq.Amount = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Amount;
        m_Hq.Buy = hqhead[m_pStkInfo.setcode][m_pStkInfo.index].Buy;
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
            StockService.SendIt(uiListener, m_ReqBuffer, nf, Global.g_nMainID,
                    Global.g_nAssisID, taskViewType, 1309);
            rc = true;
        }
        return rc;
    }

    /* 功能：解析分时数据应答 @param1:证券信息 @param2:存放分时数据 */
    public synchronized short GetMinuteDataACK(sim_codeinfo scode,
                                               sim_zst[] minute_data) {
        int nf = 0;
        short min = 571;
        double FirstAmount = 0.0;
        double FirstQuant = 0;
        sim_codeinfo tmpinfo = null;
        int factor = 100;
        emb_hq_req hq_req = new emb_hq_req();
        emb_zst_ans zst_ans = new emb_zst_ans();
        zst_ans.num = Util.byteToNShort(m_lpBuf, nf, 2);
        nf += 4;
        tmpinfo = GetMemStkInfo(scode.setcode, scode.Code);
        if (tmpinfo == null) {
            return 0;
        }
        factor = (tmpinfo.precise > 2 ?
                (int) Math.pow(10, tmpinfo.precise) : 100);
        int count = Math.min(zst_ans.num, minute_data.length);
        for (int k = 0; k < count; k++) {
            minute_data[k].Minute = (short) (min + k); // 分钟从571起依次递增
            hq_req = Util.BufToDouble(hq_req, m_lpBuf, nf);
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
        int countnum = 0;
        try {
            if (code.length < 6) {
                byte[] tmpcode = new byte[6];
                System.arraycopy(code, 0, tmpcode, code.length, (6 - code.length));
                code = tmpcode;
            }
            if (setcode <= 10) {
                sim_codeinfo p = GetMemStkInfo((short) setcode, code);
                if (p != null) {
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
        byte[] b = code.getBytes();
        int i = 0;
        for (i = 0; i < m_StockNum[0]; i++) {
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
        int result = -1;
        if (bhq == false) {
            result = GetIndex(code);
        } else {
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


}
