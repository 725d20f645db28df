package com.jalrovel.hq.stock;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.emb_fxt_req;
import com.jalrovel.hq.stock.bean.emb_hq_req;
import com.jalrovel.hq.stock.bean.emb_zst_req;
import com.jalrovel.hq.stock.bean.fj_hqinfo;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_tick;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EGetData {
    private byte[] m_ReqBuffer = new byte[1024*4];
    private int taskViewType = 1;
    private byte[] m_lpBuf = getM_lpBuf();
    private UIListener uiListener;


    public List<fj_hqinfo> GetFJFundDataACK(byte[] lpbuf) {
        List<fj_hqinfo> hqinfos = new ArrayList<fj_hqinfo>();
        int NowPtr=2;
        int num;
        try {
            // The record count is the 2-byte field at offset 2. Bytes 4 to 7 are not read.
            num = Util.byteToNInt(lpbuf,NowPtr,2);
            // 行情记录从偏移8开始
            NowPtr = 8;

            int i;
            // All quote blocks come first, then all name/code blocks in the same order, so the
            // second loop relies on hqinfos.get(i) matching the i-th quote block.
            for(i=0; i<num; i++)
            {
                fj_hqinfo fjhq=new fj_hqinfo();
                hqinfos.add(fjhq);
                NowPtr =GetStockDataExNFACK(lpbuf, (short) NowPtr,fjhq);
            }
            // 各记录的分级基金名称、代码、净值、溢价率
            for(i=0; i<num; i++)
            {
                byte tempbyte[]=new byte[32];
                System.arraycopy(lpbuf,NowPtr,tempbyte,0,32);
                hqinfos.get(i).setM_name(new String(tempbyte, "GBK").trim());
                NowPtr+=32;

                hqinfos.get(i).setM_jingzhi(Util.byteToNShort(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setM_yjl(Util.byteToNFloat(lpbuf,NowPtr,4));
                NowPtr+=4;

                // Only 6 bytes are decoded as the code, but the field takes 32 bytes in the
                // buffer, so the pointer still moves by 32.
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

                // bRate and aRate close each record. The whole block is
                // 32+2+4+32+32+32+2+4+32+32+2+4+2+2 = 214 bytes.
                hqinfos.get(i).setbRate(Util.byteToNInt(lpbuf, NowPtr, 2));
                NowPtr+=2;
                hqinfos.get(i).setaRate(Util.byteToNInt(lpbuf, NowPtr, 2));
                NowPtr+=2;

            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        return hqinfos;
    }

    /**
     * This reads one variable-length quote record starting at pNowPtr and returns the offset just
     * past it. Only Now and Close are copied into StockData, but every field must still be read so
     * that the offset stays correct.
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

        // Prices are sent as integers scaled by 100, or by 10^precise when precise is above 2. For
        // example, precise 3 gives npoint 1000, so 12345 becomes 12.345.
        npoint=100;
        // The precision comes from the code table, so this stock must already be known there for
        // the scaling to be right.
        tmpinfo=GetMemStkInfo(StockData1.setcode,StockData1.code);
        xiao=tmpinfo.precise;
        if(xiao>2)npoint=npoint*Math.pow(10,xiao-2);

        StockData1.ItemNum=Util.byteToNShort(m_lpBuf,pNowPtr,2);
        pNowPtr+=2;
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Now=(float)(req.temp/npoint);
        pNowPtr+=req.count;

        StockData.setNow(StockData1.Now);
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        // Close, Open, Max, Min and Buy are sent as deltas from Now, so Now must be decoded first.
        StockData1.Close=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        StockData.setClose(StockData1.Close);
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Open=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Max=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Min=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Buy=(float)(req.temp/npoint+StockData1.Now);
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        // For codes that match testzs, this field is scaled by a fixed 100 instead of npoint and
        // is not offset by Now.
        if(Public.testzs(StockData1.code,StockData1.setcode))
        {StockData1.Sell=(float)(req.temp/100);}
        else
        {StockData1.Sell=(float)(req.temp/npoint+StockData1.Now);}

        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Volume=(long)req.temp;
        pNowPtr+=req.count;
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.NowVol=(long)req.temp;
        pNowPtr+=req.count;

        // Amount is a plain 4-byte float, not a compressed value, so the pointer moves by exactly
        // 4.
        StockData1.Amount=Util.byteToNFloat(m_lpBuf,pNowPtr,4);
        pNowPtr+=4;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Inside=(long)req.temp;
        pNowPtr+=req.count;
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.Outside=(long)req.temp;
        pNowPtr+=req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        StockData1.TickDiff=(float)(req.temp/npoint);
        pNowPtr+=req.count;

        // These setcode values use a different layout after TickDiff: a VolInStock field, and then
        // depth fields in a different order. Sellp[1] is stored unscaled, and Sellp[2] is a delta
        // from Close.
        if ((StockData1.setcode==7 || StockData1.setcode==3  || StockData1.setcode==4 || StockData1.setcode==5
                || StockData1.setcode==6 || StockData1.setcode==8 || StockData1.setcode==10  || StockData1.setcode==9))
        {
            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            StockData1.VolInStock=(long)req.temp;
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            StockData1.Buyp[0]=(float)(req.temp/npoint+StockData1.Now);
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            StockData1.Sellp[0]=(float)(req.temp/npoint+StockData1.Now);
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            StockData1.Sellp[1]=(float)req.temp;
            pNowPtr+=req.count;

            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            StockData1.Sellp[2]=(float)(req.temp/npoint+StockData1.Close);
            pNowPtr+=req.count;

            for(k=0;k<3;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
            for(k=3;k<5;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
        }
        else
        {
            req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
            if (Public.testzs(StockData1.code,StockData1.setcode))
                StockData1.Yield=(float)(req.temp/npoint+StockData1.Now);
            else
                StockData1.Yield=(float)(req.temp/100);
            pNowPtr+=req.count;

            for(j=0;j<3;j++)
            {
                // Index-type codes, other than the testzs_other ones, carry values here that are
                // multiplied by 10000 instead of price deltas. The exception is Sellp[2], which is
                // scaled by npoint with no offset.
                if (Public.testzs(StockData1.code,StockData1.setcode) && !Public.testzs_other(StockData1.code,StockData1.setcode))
                {
                    req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                    StockData1.Buyp[j]=(float)(req.temp*10000);
                    pNowPtr+=req.count;

                    req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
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
                    req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                    StockData1.Buyp[j]=(float)(req.temp/npoint+StockData1.Now);
                    pNowPtr+=req.count;

                    req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                    StockData1.Sellp[j]=(float)(req.temp/npoint+StockData1.Now);
                    pNowPtr+=req.count;
                }

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyv[j]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellv[j]=(long)req.temp;
                pNowPtr+=req.count;
            }
            for(k=3;k<5;k++)
            {
                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellp[k]=(float)(req.temp/npoint+StockData1.Now);
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Buyv[k]=(long)req.temp;
                pNowPtr+=req.count;

                req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
                StockData1.Sellv[k]=(long)req.temp;
                pNowPtr+=req.count;
            }
        }
        // These 2 bytes are skipped unread before the in/out flag.
        pNowPtr+=2;

        StockData1.InOutFlag= m_lpBuf[pNowPtr];
        pNowPtr+=1;

        // 跳过三个压缩数值和末尾4字节
        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        pNowPtr += req.count;

        req=Util.BufToDouble(req,m_lpBuf, (short)pNowPtr);
        pNowPtr += req.count;

        req=Util.BufToDouble(req,m_lpBuf,(short)pNowPtr);
        pNowPtr+=req.count;

        // Four trailing bytes close the record. Any change to the record layout must keep the
        // total length, or every later record in the reply will be misaligned.
        pNowPtr+=2;
        pNowPtr+=2;

        return pNowPtr;
    }



    /**
     * This builds request 2002 in the shared buffer. The header is req, 4000, coltype, startxh,
     * wantnum and sorttype, each a 2-byte field.
     */
    public void GetFJFundData(UIListener uiListener, short coltype,
                              short startxh, short wantnum, short sorttype) {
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

        // Only pack_num bytes are sent, so bytes left over from an earlier, longer request do not
        // go out.
        StockService.SendIt(uiListener,m_ReqBuffer, pack_num, 0, 0, 0, req);
    }


    /**
     * This returns false and sends nothing when scode is null. Otherwise it writes into the shared
     * m_ReqBuffer, so requests built on the same instance must not overlap.
     */
    public boolean GetHCloseData(sim_codeinfo scode, int offset, int wantnum,  int nAssis) {
        boolean sentOk = false;
        short pack_num=0;
        if(scode != null) {
            emb_fxt_req req = new emb_fxt_req();
            req.req = 1325;
            req.setcode = scode.setcode;
            System.arraycopy(scode.Code,0,req.code,0,6);
            req.linetype = 4;
            req.mulnum = 1;
            req.startxh = (short) offset;
            req.wantnum = (short)wantnum;

            Util.intToHByte(req.req, pack_num, 2, m_ReqBuffer);
            pack_num=2;
            Util.intToHByte(req.setcode, pack_num, 2, m_ReqBuffer);
            pack_num+=2;
            // The code always takes exactly 6 bytes, so scode.Code must hold at least 6.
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

            StockService.SendIt(uiListener,m_ReqBuffer,pack_num,4,nAssis,taskViewType,req.req);
            sentOk = true;
        }
        return sentOk;
    }



    public sim_fxt[] GetFJAnalyDataACK(byte[] m_lpBuf) {
        float factor = 1000f;
        int NowPtr=0;
        int num = Util.byteToNShort(m_lpBuf,NowPtr,2);
        if (num < 1) {
            return new sim_fxt[0];
        }
        // The reply count includes one record that is not stored, so num-1 bars are allocated. A
        // count of 1 gives an empty array, and a count below 1 returns early.
        sim_fxt[] m_AnalyData = new sim_fxt[num-1];
        NowPtr+=2;

        float cpaytmp=0f;
        emb_hq_req req=new emb_hq_req();
        int i;
        for (i = 0; i < num-1; i++) {
            // Only the 4-byte date and the first compressed byte are guaranteed by this check, and
            // the later fields can still run past the end.
            if (NowPtr + 8 > m_lpBuf.length) {
                break;
            }
            m_AnalyData[i] = new sim_fxt();
            m_AnalyData[i].ymd = Util.byteToNInt(m_lpBuf, NowPtr, 4);
            NowPtr += 4;
            req=Util.BufToDouble(req, m_lpBuf,  NowPtr);
            // Open is a delta from the previous bar's Close, and the first bar starts from 0.
            // Close, High and Low are deltas from this bar's Open. All prices are divided by 1000,
            // so a decoded 12345 gives 12.345.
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
            m_AnalyData[i].YClose = 0;

            cpaytmp=m_AnalyData[i].Close;

        }

        if (i < num-1) {
            // Bars are dropped from the end when the buffer runs out, so the result length can be
            // less than num-1 but never holds null entries.
            m_AnalyData = Arrays.copyOf(m_AnalyData, i);
        }
        return m_AnalyData;
    }


    public void getHisFundReq(UIListener uiListener, short setCode, byte[] code, short startxh, short wantnum ){
        int pack_num=0;
        // This method uses its own exactly sized 44-byte buffer rather than the shared one.
        byte[] m_ReqBuffer = new byte[2+2+32+2+2+2+2];

        final int req = 2001;
        Util.intToHByte(req,pack_num,2,m_ReqBuffer);
        pack_num=2;

        Util.intToHByte(setCode,pack_num,2,m_ReqBuffer);
        pack_num+=2;

        // Code may be up to 32 bytes long. Shorter codes leave the rest of the field zero, and the
        // pointer always moves by 32.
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
        boolean sentOk = false;
        short pack_num=0;
        if(scode != null) {
            emb_zst_req req = new emb_zst_req();
            req.req = 1309;
            req.setcode = scode.setcode;
            System.arraycopy(scode.Code,0,req.code,0,6);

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

            // Unlike the other senders, this one passes the main id Global.g_nMainID.
            StockService.SendIt(uiListener,m_ReqBuffer,pack_num,Global.g_nMainID,nAssis,taskViewType,req.req);
            sentOk = true;
        }
        return sentOk;
    }


    //基金代码
    public void GetJJCodeData(UIListener uiListener) {
        short pack_num = 0;
        // This request is just the 2-byte request number 2005 with no body.
        byte[] m_ReqBuffer = new byte[2];
        final int req = 2005;
        Util.intToHByte(req, pack_num,
                2, m_ReqBuffer);
        pack_num = 2;


        StockService.SendIt(uiListener,m_ReqBuffer, pack_num, 0, 0, this.taskViewType,req);
    }


    //盘口数据，价格按 precis 位小数还原
    public  static sim_tick[] GetPKData(byte[] lpBuf, int precis){
        short pack_num = 0;
        int ItemNum = 0;
        emb_hq_req req = new emb_hq_req();
        double nowtmp =0f;
        ItemNum = Util.byteToNInt(lpBuf, pack_num, 2);
        pack_num += 2;
        // A negative count is clamped to zero, which gives an empty array instead of a
        // NegativeArraySizeException.
        if (ItemNum < 0) {
            ItemNum = 0;
        }
        sim_tick[] tick = new sim_tick[ItemNum];
        int j;
        for (j = 0; j < ItemNum; j++) {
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
            if(req.temp> 2147483647) {
                // The price is accumulated as a running sum, so a delta decoded above 2147483647
                // is treated as a negative 32-bit value. For example, a decoded 4294967286 moves
                // nowtmp down by 10.
                nowtmp -= 4294967296d;
            }
            // With precis 2, an accumulated 1234 becomes 12.34; precis 0 leaves the value
            // unscaled.
            tick[j].Now =  (float) (nowtmp/ Math.pow(10,precis));
            pack_num += req.count;
            req=Util.BufToDouble(req, lpBuf,   pack_num );
            tick[j].NowVol = (int) req.temp;
            pack_num += req.count;
            tick[j].InOutFlag = Util.byteToNShort(lpBuf,
                    pack_num, 2);
            pack_num += 2;
        }
        // The loop can stop early on a short buffer, so the array is trimmed to the ticks actually
        // built and never holds null slots.
        if (j < ItemNum) {
            tick = Arrays.copyOf(tick, j);
        }
        return tick;
    }
}
