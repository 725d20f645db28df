package com.jalrovel.hq.stock;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.FType;
import com.jalrovel.hq.stock.bean.autobase_req;
import com.jalrovel.hq.stock.bean.cwdata;
import com.jalrovel.hq.stock.bean.emb_inmode_ans;
import com.jalrovel.hq.stock.bean.gqbq_data;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;
import java.util.ArrayList;
import java.util.List;

public class EGetData {

	public static emb_inmode_ans m_InModeAns = new emb_inmode_ans();

	public static sim_codeinfo[][] head = new sim_codeinfo[11][];

	private byte[] m_ReqBuffer = new byte[4096];

	private int taskViewType = 1;

	short XS3 = 3;

	short XS2 = 2;

	short NOXS = 0;

	private byte[] m_lpBuf = getM_lpBuf();

	private UIListener uiListener;

	public boolean GetGbbqInf(short stknum,byte[] buf)
    {
        short nf = 0;
        autobase_req req = new autobase_req();
        req.req = 15;
        req.stknum = stknum;

        req.buf = buf;
        // The request header is req(2) then stknum(2), followed by the raw buf bytes. buf must fit
        // within 4092 bytes of the 4096-byte buffer.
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
		int nf = 0;
		short stknum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
		nf += 2;
		byte[] gpcode = new byte[6];
		// The record layout is setcode(1), code(6), count(2), then count entries of 27 bytes each.
		// Every stock overwrites gdata, so only the last stock's entries survive the call.
		for ( int i = 0; i < stknum; i++) 
		{
			short setcode = (short)m_lpBuf[nf];
			nf += 1;
			System.arraycopy(m_lpBuf, nf, gpcode, 0, 6);
			nf += 6;
			short freshnum = (short) Util.byteToNShort(m_lpBuf, nf, 2);
			nf += 2;

			cwdata[] pTmpPos = new cwdata[freshnum];
			gdata.setcode = setcode;
			gdata.code = new String(gpcode);
			gdata.freshnum = freshnum;

			for ( int j = 0; j < freshnum; j++) 
			{
				pTmpPos[j] = new cwdata();
				pTmpPos[j].Setcode = (short)m_lpBuf[nf];
				// Two bytes are stepped for Setcode, although only the first one is read.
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
		short count = 0;
		
		// Setcode 3 selects both markets. Shanghai indices in picked are offset by szstocknum, so
		// one index space covers head[0] followed by head[1].
		if (setcode==0 || setcode==3)	//深圳类
		{
			short i;
			for (i = 0; i < m_InModeAns.szstocknum; i++)
			{
				// fshort 0 picks every non-index entry and 0x99 picks only indices. Both skip the
				// per-type flags below.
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

				// Per-type filtering never returns indices.
				if (Public.testzs(head[0][i]))//查询分析类，剔除指数
					continue;

				short type=Public.GetStockType((short) 0, head[0][i].Code);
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
			
		
		if (setcode==1 || setcode==3)	//上海类
		{
			short i;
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

				short type=Public.GetStockType((short) 1, head[1][i].Code);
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
		return count;
	}
	
	public static void GetSpellCode( byte[] lpName, byte[] SpellCode )
	{
		// Each entry is the lowest two-byte code of a letter's range, in A..Z order. Letters with
		// no range repeat the next letter's bound so the scan skips them.
		int[] FirstSeek =
			{ 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387,
			51446, 52218, 52698, 52698, 52698, 52980, 53689, 54481 };
		int SpellCodeIn = 0;
		
		// Only values that are negative as bytes are changed. Adding 256 to a Java byte wraps back
		// to the same value, so the buffer keeps its contents.
		for(int i=0;i<lpName.length;i++){
			if(lpName[i]<0)
				lpName[i]+=256;
			
		}
		
		// At most 8 input bytes and 5 output letters are read. SpellCode needs room for 5 entries,
		// and lpName needs at least 9 bytes because lpName[i+1] is read on every step.
		for( int i = 0; i < 8; i++ )
		{
			if( lpName[ i ] == 0 ) break;
			if( SpellCodeIn == 5 ) break;
			
			int First = lpName[i];
			if(First<0)
				First += 256;
			int Second = lpName[i+1];
			if(Second<0)
				Second += 256;
			
			if( First < 128 )
			{
				if( First > 32 )
				{
					SpellCode[ SpellCodeIn++ ] = (byte) lpName[ i ];
				}
			}
			else
			{
				// Two bytes from 128 upward form one double-byte code. The high byte is combined
				// first and folded into 0..65535, and i skips the second byte.
				int nCode = (short)( First * 256 + Second );
				if(nCode<0)
					nCode+=(int)65536; 
				i = i + 1;
				if( nCode < 55457 )  // 一级汉字按区段查首字母
				{
					int iGroup;
					// Scans from Z downward and takes the first range start that nCode reaches.
					// Codes below every bound fall through to the '?' and special-range handling.
					for( iGroup = 0; iGroup < 26; iGroup++ )
					{
						if( nCode >= FirstSeek[ 25 - iGroup ] )
						{
							SpellCode[ SpellCodeIn++ ] =  (byte) ( 'Z' - iGroup );
							break;
						}
					}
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
					if( Second - 161 >= 0 )
					{
						// pytable is indexed by the high byte less 216 and the low byte less 161,
						// and yields the letter for that code.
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
		// Maps slot xh to a minute of the day. fz holds eight minute marks: fz[0] is the start,
		// fz[1]/fz[2], fz[3]/fz[4] and fz[5]/fz[6] bound the breaks, and fz[7] is the close. The
		// second computation below overrides sub. It starts from fz[0], and each time the elapsed
		// minutes spill past a session it moves into the next one, clamping at fz[7].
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
		// For example, fz[0]=570, fz[1]=690, fz[2]=780, xh=30 and fznum=5 give allmin=150. That
		// exceeds the 120-minute morning, so sub = 780 + 30 = 810.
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
	
	int TimeSpan(int t2,int t1){
		// Handles spans that cross midnight. TimeSpan(60, 1380) = 1440 − 1380 + 60 = 120.
		return (t2>= t1 ? t2 - t1 : 1440 - t1 + t2);
	}
	
	boolean isInTimeSpan(int t,int s,int e){
		// When s > e the window wraps past midnight, so t matches either the tail of the day or
		// its start.
		return (s<=e ? (t >= s && t <= e) : ((t >= s && t <= 1440) || (t >= 0 && t <= e)));
	}
	
	/**
	 * Returns the number of decimal places used to show prices. A null code gives 0.
	 */
	public short GetXSFlag(sim_codeinfo scode){
		short nXSFlag=0;
		if (scode != null) {
			short nowxs = 0;
			short setcode = GetDomain(scode);
			if (setcode == 3) {
				if (new String(scode.Code).startsWith("TF"))
					nowxs = XS3;
				else
					nowxs = 1;
			} else if (setcode == 4
					|| setcode == 5
					|| setcode == 6) {
				nowxs = scode.precise;
			} else if (scode.setcode == 7) {
				nowxs = scode.precise;
			} else if (setcode == 10) {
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
			nXSFlag=nowxs;
		}
		return nXSFlag;
	}
	
	private cwdata[] filterCwType(cwdata[] data){
		List<cwdata> datalist=new ArrayList<cwdata>();
		for(cwdata tmp:data){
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
		// A flag of 0, or no loaded equity data, leaves the bars untouched. Any value other than 1
		// or 2 also falls through to the default and does nothing.
		if(nTQFlag==0 || AppContext.g_gqbq==null)
			//复权参数为0，则不作处理
			return;
		
		// Only entries with Type==1 take part in adjustment, and their order in g_gqbq.cw is kept.
		// The searches below rely on that order.
		pCWData=filterCwType(AppContext.g_gqbq.cw);
		nFoundNum=pCWData.length;
		switch(nTQFlag)
		{
		case 1:  //--------------前复权-------------------
		{
			int m;
			for(int i=0;i<nFoundNum;i++){
				int j;
				// Finds the first bar in [nFrom, nEnd] whose date reaches the event date while the
				// previous bar's date is still before it. At index 0 the dates must match exactly.
				// If no bar matches, j ends as nEnd+1 and the event is skipped.
				for(j=nFrom;j<=nEnd;j++){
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
				
				if(j>nEnd)
					continue;
				
				// Forward adjustment rewrites only the bars before the event bar j. Each event in
				// turn rescales every bar before it, so the factors compound across events.
				for( m = 0; m < j; m++ ) {
					// Back-adjusts one bar in the forward direction: p' = (10·p − B01 + B04·B02) /
					// (10 + B03 + B04), with amounts per ten shares. For example, p=20, B01=5 and
					// the others 0 gives (200−5)/10 = 19.5.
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
			// Backward adjustment walks the events from last to first. Each pass rescales the bars
			// after its event, so later events are compounded onto bars that earlier passes also
			// touch.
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
				
				if( j>nEnd )
					continue;  //需要考虑多个权数据累加
				
				for( m = j + 1; m <= nDataNum - 1; m++ ){
					// This is the exact inverse of the forward formula, p = (p'·(10+B03+B04) + B01
					// − B04·B02) / 10. It is applied to every bar after j up to nDataNum−1, which
					// can reach past nEnd.
					AnalyDatap[m].Open = (float) ((AnalyDatap[m].Open * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].High = (float) ((AnalyDatap[m].High * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].Low = (float) ((AnalyDatap[m].Low * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].Close = (float) ((AnalyDatap[m].Close * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[m].YClose = (float) ((AnalyDatap[m].YClose * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
				}
				// For periods 5 and 6 the event bar is not scaled. It is interpolated 0.382/0.618
				// between its neighbours, which needs a bar at j−1 and one at j+1. YClose is left
				// unchanged in this branch.
				if(nPeriod!=5 && nPeriod!=6){
					AnalyDatap[j].Open = (float) ((AnalyDatap[j].Open * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].High = (float) ((AnalyDatap[j].High * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].Low = (float) ((AnalyDatap[j].Low * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].Close = (float) ((AnalyDatap[j].Close * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
					AnalyDatap[j].YClose = (float) ((AnalyDatap[j].YClose * (10.0 + pCWData[i].B03 + pCWData[i].B04) + pCWData[i].B01 - pCWData[i].B04 * pCWData[i].B02) / 10.0);
				} else {
					AnalyDatap[j].Open = 0.382F * AnalyDatap[j - 1].Open + 0.618F * AnalyDatap[j + 1].Open;
					AnalyDatap[j].High = 0.382F * AnalyDatap[j - 1].High + 0.618F * AnalyDatap[j + 1].High;
					AnalyDatap[j].Low = 0.382F * AnalyDatap[j - 1].Low + 0.618F * AnalyDatap[j + 1].Low;
					AnalyDatap[j].Close = 0.382F * AnalyDatap[j - 1].Close + 0.618F * AnalyDatap[j + 1].Close;
				}
			} //end for i
			break;
		} 
		default:
			break;
		}
	}
	
}
