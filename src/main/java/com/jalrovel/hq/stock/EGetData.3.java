package com.jalrovel.hq.stock;

import android.util.Log;
import com.jalrovel.hq.service.HqCodeService;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.emb_code_ans;
import com.jalrovel.hq.stock.bean.emb_code_req;
import com.jalrovel.hq.stock.bean.emb_combhq_ans;
import com.jalrovel.hq.stock.bean.emb_combhq_req;
import com.jalrovel.hq.stock.bean.emb_fxt_req;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.emb_inmode_req;
import com.jalrovel.hq.stock.bean.hostmore_ans;
import com.jalrovel.hq.stock.bean.hostmore_req;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import java.io.UnsupportedEncodingException;

public class EGetData
{
	public static int m_nWillNum = 0;

	public static int m_StockNum[] = new int[11];
	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();

	public static sim_codeinfo head[][] = new sim_codeinfo[11][];
	public static sim_hqinfo hqhead[][] = new sim_hqinfo[11][];

	/**
	 * Shared by every request method; a send must finish with the buffer before the next request
	 * overwrites it.
	 */
	private byte[] m_ReqBuffer = new byte[4096];

	private int taskViewType = 1;
	/**
	 * Field initializer reads the field itself, so it starts null until setM_lpBuf supplies the
	 * reply bytes.
	 */
	private byte[] m_lpBuf = getM_lpBuf();
	
	private UIListener uiListener;		//代表调用接口的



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
		StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, 4201);
		Log.i("gupiaolian", "发送股票链数据请求...");
		return true;
	}



	public synchronized void setM_lpBuf(byte[] m_lpBuf) {
		this.m_lpBuf = m_lpBuf;
	}

	public byte[] getM_lpBuf() {
		return m_lpBuf;
	}


	// 向服务器请求股票基本信息
	public boolean GetBaseInfo()
	{	
		Log.i("getdata", "获取基本信息");
		int pos = 0;
		emb_inmode_req req = new emb_inmode_req();
		req.req = 4200;
		req.clientver = 4000;
		req.inmode = 8;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		m_ReqBuffer[pos++] = req.inmode;
		System.arraycopy(req.qs_Id, 0, m_ReqBuffer, pos, 11);
		pos += 11;
		Util.intToHByte(req.clientver, pos, 4, m_ReqBuffer);
		pos += 4;
		Util.intToHByte(req.unused, pos, 4, m_ReqBuffer);
		pos += 4;

		// Request layout: 2-byte code, 1-byte mode, 11-byte id, 4-byte version, 4 unused bytes, 22
		// bytes in total.
		StockService.SendIt(uiListener, m_ReqBuffer, req.sizeof(), 0, 0, taskViewType, 4200);
		return true;
	}


	//获取主站更多信息
	public boolean GetHostMoreInfo(UIListener uiListener, byte verflag){
		Log.i("getdata", "获取主站信息 ");
		int pos = 0;
		hostmore_req req = new hostmore_req();

		req.req = 13;
		req.verflag = verflag;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		m_ReqBuffer[pos++] = req.verflag;

		// Sent with length 3 (2-byte code 13 plus the flag) but tagged 4200, the same tag as the
		// base-info request.
		StockService.SendIt(uiListener, m_ReqBuffer, 3, 0, 0, taskViewType, 4200);
		return true;		
	}



	public synchronized boolean GetHostMoreInfoACK(){
		int pos = 0;
		boolean result = false;
		byte [] m_lpBuf = getM_lpBuf();
		// A leading zero byte marks a valid reply; any other value leaves all globals untouched
		// and returns false.
		if(m_lpBuf[pos] == 0){
			pos ++ ;
			hostmore_ans cur=new hostmore_ans();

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

			if(cur.byesterday == 0){
				Global.g_bYesterdayFlag= false;
			}
			else{
				Global.g_bYesterdayFlag= true;
			}

			cur.szinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.szinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfdate = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.shinfhms = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;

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

			// Host name is a fixed 21-byte field; the 8-byte flag block that follows is not
			// advanced past because nothing is read after it.
			System.arraycopy(m_lpBuf, pos, cur.hostname, 0, 21); pos+=21;

			System.arraycopy(m_lpBuf, pos, cur.byesterdays, 0, 8);

			Global.g_hostmore_ans = cur;	

			// Copies the host reply's market dates and counters into the shared inmode answer, so
			// later readers of m_InModeAns see these values without a 4200 reply.
			m_InModeAns.sz=cur.sz;
			m_InModeAns.sh=cur.sh;
			m_InModeAns.shinfdate=cur.shinfdate;
			m_InModeAns.shinfhms=cur.shinfhms;
			m_InModeAns.szinfdate=cur.szinfdate;
			m_InModeAns.szinfhms=cur.szinfhms;

			m_InModeAns.byesterday=cur.byesterday;

			// Only the last of the eight yesterday flags sets the second yesterday flag.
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

		int pos = 0;

		Util.intToHByte(1102, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(setcode, pos, 2, m_ReqBuffer);
		pos += 2;
		// Sends only 4 bytes of the long date; total request length is 2+2+4 = 8.
		Util.intToHByte(rq, pos, 4, m_ReqBuffer);
		pos += 4;

		StockService.SendIt(uiListener, m_ReqBuffer, 8, 0, 0, taskViewType, 1102);

		// Stored after sending so GetStockNumACK knows which market the count belongs to.
		Global.g_setcode = setcode;
		return true;
	}

	public synchronized void GetStockNumACK(){
		int pos = 0;
		short codenum = 0;
		byte [] lpBuf = getM_lpBuf();
		codenum = Util.byteToNShort(lpBuf, pos, 2);
		// A negative count (a 16-bit value above 32767) is treated as zero so the array
		// allocations below do not throw.
		if(codenum < 0){
			codenum = 0;
		}
		Global.all_hq_code_count += codenum;
		// Indexes by the market remembered from the last GetStockNum call, so a reply must come
		// back before the next request overwrites Global.g_setcode.
		head[Global.g_setcode] = new sim_codeinfo[codenum];
		hqhead[Global.g_setcode] = new sim_hqinfo[codenum];

		for(int i = 0; i < codenum; i++){
			head[Global.g_setcode][i] = new sim_codeinfo();
			hqhead[Global.g_setcode][i] = new sim_hqinfo();
		}
		m_StockNum[Global.g_setcode] = codenum;
		// Chains the startup sequence: market 0's count triggers the market 1 request, and market
		// 1's count starts the code-chain download.
		if(Global.g_setcode == 0){
			m_InModeAns.szstocknum=codenum;
			// Reuses the server's market 0 info date as the date for the market 1 request;
			// g_hostmore_ans must already be set by GetHostMoreInfoACK.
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
		int pos = 0;
		Log.i("gupiaolian", "解析股票基本数据...");
		byte [] m_lpBuf = getM_lpBuf();
		emb_inmode_ans cur = m_InModeAns;
		cur.ch = m_lpBuf[pos];
		pos++;
		// Unlike the host reply, a nonzero first byte means success here; zero returns -1 and
		// leaves the tables as they were.
		if(cur.ch !=0 ){
			cur.err_no = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.date = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;
			cur.time = Util.byteToNInt(m_lpBuf, pos, 4);
			pos += 4;

			for(int i = 0 ; i < 8 ; i ++){
				cur.sz[i] = Util.byteToNShort(m_lpBuf, pos, 2);
				pos += 2;
			}

			for(int i = 0 ; i < 8 ; i ++){
				cur.sh[i] = Util.byteToNShort(m_lpBuf, pos, 2);
				pos += 2;
			}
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

			// Replaces both markets' tables with fresh empty records sized by the counts; any
			// earlier chain data is discarded.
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
		int i;
		int pos = 0;
		byte [] m_lpBuf = getM_lpBuf();
		emb_code_ans cur = new emb_code_ans();

		cur.stknum = Util.byteToNShort(m_lpBuf, pos, 2);
		pos += 2;
		for (i = 0; i < cur.stknum; i ++){
			// Each record is 26 bytes (2 setcode + 6 code + 2 unit + 8 name + 4 VolBase + 4
			// close); the loop stops early rather than read past the buffer or past the array
			// sized by the stock-count reply, so the returned stknum can exceed the records
			// actually stored.
			if(head[setcode].length <= (noffset+i))break;
			if(pos + 26 > m_lpBuf.length)break;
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
			hqhead[setcode][i+noffset].Close=head[setcode][i+noffset].Close;
			hqhead[setcode][i+noffset].setcode=setcode;
			System.arraycopy(head[setcode][i+noffset].Code, 0, hqhead[setcode][i+noffset].code, 0, 6);
			head[setcode][i+noffset].index = i + noffset;
		}
		// Excludes sfstocknum, unlike the new-stock reply below.
		m_nWillNum = m_InModeAns.szstocknum+m_InModeAns.shstocknum;
		return cur.stknum;			
	}

	//获取新股数据
	public boolean GetNewGPInf(short setcode,short startx){
		int pos = 0;

		emb_code_req req = new emb_code_req();
		req.req = 1104;
		req.setcode = setcode;
		req.startxh = startx;

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.setcode, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.startxh, pos, 2, m_ReqBuffer);
		pos += 2;

		StockService.SendIt(uiListener, m_ReqBuffer, 6, 0, 0, taskViewType, 4201);	

		return true;
	}

	public synchronized short GetNewGPInfACK(short setcode, short noffset){
		int i;

		int pos = 0;
		byte [] m_lpBuf = getM_lpBuf();
		emb_code_ans cur = new emb_code_ans();

		cur.stknum = Util.byteToNShort(m_lpBuf, pos, 2);
		pos += 2;
		for (i = 0; i < cur.stknum; i ++){
			// Each new-stock record is 29 bytes: 6 code, 2 unit, 8 name, 4 VolBase, 1 separator, 4
			// close, 2 and 2 refresh counts; no setcode field, unlike the 4201 chain record.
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
			String codename = null;
			try {
				// If GBK decoding throws, codename stays null and the startsWith checks below
				// throw for markets 0 and 1.
				codename = new String(head[setcode][i+noffset].Code,"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(setcode == 1 ){
				// Price precision by code prefix: market 1 codes starting 900, 50 or 51 get 3
				// decimals, market 0 codes starting 13 to 18 get 3, everything else 2.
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
			pos += 2;
			//除权除息刷新次数
			head[setcode][i+noffset].GbbqFreshCount = (Util.byteToNShort(m_lpBuf, pos, 2));
			pos += 2;

			hqhead[setcode][i+noffset].Close=head[setcode][i+noffset].Close;
			hqhead[setcode][i+noffset].setcode=setcode;
			head[setcode][i+noffset].setcode=setcode;
			System.arraycopy(head[setcode][i+noffset].Code, 0, hqhead[setcode][i+noffset].code, 0, 6);
			head[setcode][i+noffset].index = i + noffset;
		}
		m_nWillNum = m_InModeAns.szstocknum+m_InModeAns.shstocknum+m_InModeAns.sfstocknum;

		return cur.stknum;
	}


	public boolean GetStockHq(byte []codehead, int len){
		int pos = 0;

		emb_combhq_req req = new emb_combhq_req();
		req.req = 1315;
		// Asks for at most 200 quotes; codehead must fit in the 4096-byte buffer after the 4-byte
		// header.
		req.wantnum = 200;	//最大个数

		Util.intToHByte(req.req, pos, 2, m_ReqBuffer);
		pos += 2;
		Util.intToHByte(req.wantnum, pos, 2, m_ReqBuffer);
		pos += 2;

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
	short i,j;
	int pos = 0;
	byte [] m_lpBuf = getM_lpBuf();
	emb_combhq_ans cur = new emb_combhq_ans();

	cur.num = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
	for (i = 0; i < cur.num; i ++){
		// Each quote record is 113 bytes: 2+6+2 header, eleven 4-byte fields, twelve 4-byte
		// five-level slots (3 buy prices, 3 buy volumes, 3 sell prices, 3 sell volumes), then 1
		// flag byte and 2 rest-volume bytes. Stops at pTmp's length or the buffer end.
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
		pTmp[i].InOutFlag = m_lpBuf[pos];pos++;
		pTmp[i].RestVol = Util.byteToNShort(m_lpBuf, pos, 2);	pos += 2;
	}
	// Returns the count actually filled, which may be less than the count the server announced.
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
		// Assigned instead of incremented; same value since pos starts at 0.
		pos = 2;
		Util.intToHByte(req.setcode, pos, 2, m_ReqBuffer);	pos += 2;
		System.arraycopy(scode.Code, 0, m_ReqBuffer, pos, 6);	pos += 6;

		Util.intToHByte(req.linetype, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.mulnum, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.startxh, pos, 2, m_ReqBuffer);	pos += 2;
		Util.intToHByte(req.wantnum, pos, 2, m_ReqBuffer);	pos += 2;

		// Passes the line type in the slot other requests use for the main ID.
		StockService.SendIt(uiListener, m_ReqBuffer, pos, Type, Global.g_nAssisID, taskViewType, 1325);



		return true;

	}
}
