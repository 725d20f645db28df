/*
 * Draws a scrollable, zoomable candlestick chart with moving-average lines and one switchable
 * indicator pane onto an Android SurfaceHolder, driven by numeric messages sent to ProcessMsg.
 * Bars arrive in blocks of up to 100 through UM_READDATA requests and UM_GETDATA_ACK replies. Each
 * reply is placed in front of the bars already held in m_OldAnalyData, copied into m_pAnalyData,
 * optionally price-adjusted, and fed to ECalc to fill the three ERegion series. The visible window
 * is the slice m_nLeftNo to m_nLeftNo + m_lDrawNum - 1, with the cursor at m_nCurrOffset inside
 * it. A scroll or zoom that runs past index 0 sets a pending flag and requests more history, and
 * the move is finished when the reply arrives. WM_PAINT renders the chart into a cached bitmap,
 * and pointer moves copy that bitmap back and draw the cross-hair, captions and info box on top.
 */
package com.jalrovel.hq.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.jalrovel.hq.service.UIHelper;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.text.DecimalFormat;

public class EUFxt extends EUBase
{
	/**
	 * bAtHomePos and bAtEndPos are static, so every instance shares them. Each cursor move sets
	 * them to whether m_nCurrOffset is on the first or the last visible bar.
	 */
	static boolean bAtHomePos = false;
	static boolean bAtEndPos = false;
	static int nIDEdit1 = 11300;
	static int nIDEdit2 = 11301;
	static int nIDEdit3 = 11302;
	static int nIDEdit4 = 11303;
	static int nIDEdit5 = 11304;
	static int nIDEdit6 = 11305;
	static int nIDResetBtn = 11410;
	static int nIDOk = 11411;
	static int[] aParamDlgID = { nIDEdit1, nIDEdit2, nIDEdit3, nIDEdit4, nIDEdit5, nIDEdit6, nIDResetBtn, nIDOk };
	/**
	 * Static, so the last string built by GetXByPos or GetYValueByPos is kept. Those methods
	 * return it unchanged when they have nothing new to format.
	 */
	static String strDate = "";
	static String strValue = "";

	/**
	 * Off-screen copy of the whole chart: WM_PAINT draws into it, and pointer moves copy it back
	 * before adding the cross-hair. It is created at the size of the first locked canvas and is
	 * only re-created after VK_RESYCLE recycles it.
	 */
	Bitmap bitmap;
	/**
	 * Bars as read, before any price adjustment, with the earliest block at index 0; UM_TQ and
	 * UM_NOTQ reload m_pAnalyData from it.
	 */
	sim_fxt[] m_OldAnalyData;
	/**
	 * m_dWidth and m_dDistance split one bar's pixel pitch into body width and gap; m_dFxtPerUnit
	 * is pixels per price unit in the main pane, set by CalcIt.
	 */
	double m_dDistance;
	double m_dFxtPerUnit;
	double m_dWidth;
	int m_nLastReadNum;
	/**
	 * Key "bars held:period" of the last request sent, for example "100:4"; UM_READDATA skips a
	 * request whose key matches it.
	 */
	String m_nLastReadStr;
	int m_nParamDlgType;

	// 纵轴刻度区宽度
	final int nRightAxisWidth = DisplayUtils.dipToPixel(48);

	// 主图与副图Y轴刻度分段数
	int[] aScale = { 5,2 };

	// 设置调整界面各子界面尺寸比例
	double[] FxtRatio = { 0.7291666666666666, 0.0,0.2708333333333333 };
	
	/**
	 * Zero, so no height is reserved for a time ruler and every "bottom - nTimeRulerHeight" is
	 * just the bottom edge.
	 */
	final int nTimeRulerHeight = 0;
	
	/**
	 * Height of the caption strip; ERegion.SetRect starts each Draw rect this far below its Area.
	 */
	final int nCaptionHeight = DisplayUtils.dipToPixel(20);

	// 最多可供计算的原始数据个数
	final int RECENTNUM = 100;

	// 设置周期标识
	final String[] strPeriod = { "5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线","月线" };

	/**
	 * Colours by output line index for captions, moving averages and indicator lines; DrawVol
	 * picks one position lower for its lines.
	 */
	final int[] ZBColor = { NOWPRICECOLOR, AVGPRICECOLOR, VOLREDCOLOR,VOLGREENCOLOR, Color.rgb(0, 0, 255),Color.rgb(0, 255, 255) };

	final int MAX_LINEOUT = 6;

	/**
	 * Sets a default window of 100 bars, a zoom step counter of 11 and the cursor on the last
	 * slot, and takes period, indicator and adjustment mode from the Global values last used.
	 * Regions 0 and 1 get the fixed indices 75 and 56.
	 */
	public EUFxt(Canvas parent, SurfaceHolder holder, int style, Context context)
	{
		super(parent, holder, style,context);
		
		m_Hq = new sim_hqinfo();
		m_nLeftNo = 0;
		m_lastDistance = 0;
		dfzb = new DecimalFormat("#0.00");
		is_action_up = false;
		
		dfint = new DecimalFormat("#0");
		m_bDrawAxis = false;
		m_holder = holder;
		ptSaved = new Point();
		// The same 260 is written to Global.g_nAssisID by UM_READDATA and expected back by
		// UM_GETDATA_ACK.
		m_nUnitID = 260;
		m_bMoving = false;
		m_bDownScaling = false;
		m_bUpScaling = false;
		m_bLastExistFloatCursor = false;
		m_bExistFloatCursor = true;
		m_nSlope = 11;
		m_lDrawNum = 100;
		m_pCalc = new ECalc();
		m_dFxtMaxValue = 0;
		m_dFxtMinValue = 0;
		m_nTodayNum = 0;
		m_nLeftNo = 0;
		m_nOutLines = 0;
		m_nReadNum = 0;
		m_nFloatCursorX = -1;
		m_nFloatCursorY = -1;
		m_nOldFloatCursorX = -1;
		m_nOldFloatCursorY = -1;
		m_bHaveCached = false;
		m_pAnalyData = null;
		m_pXPos = null;
		m_bUpDateZB = true;
		m_bUpDateMa = true;
		// 99 is the last slot of the 100-bar window set above.
		m_nCurrOffset = 99;
		m_nLockCurrOffset = 0;
		// GetXByPos later switches this between 68 and 92 to match the date string it builds.
		nXRulerWidth = 68;
		m_aRegion = new ERegion[3];
		
		// Region 2's index is replaced by INDX.aIndexBase[m_nZB] whenever UpdateMAZB recomputes
		// it, so the 24 set below only lasts until then.
		m_nZB = Global.g_nLastZb;
		m_nChuquan = Global.g_chuquan;
		m_nPeriod = Global.g_nLastPeriod;
		
		for( int i = 0 ; i < 3 ; i++ )
		{
			m_aRegion[i] = new ERegion();
		}

		m_aRegion[0].ZBIndex  = INDX.GetOneIndex( 75 );
		m_aRegion[1].ZBIndex  = INDX.GetOneIndex( 56 );
		m_aRegion[2].ZBIndex  = INDX.GetOneIndex( 24 );
	}

	// 当前行情
	sim_hqinfo m_Hq;
	/**
	 * Absolute index of the first visible bar in m_pAnalyData.
	 */
	int m_nLeftNo;
	private double m_lastDistance;
	private DecimalFormat dfzb;
	private boolean is_action_up;
	protected Point ptSaved;
	DecimalFormat dfint;
	private boolean m_bDrawAxis;
	SurfaceHolder m_holder;
	/**
	 * Pending-operation flags: a scroll or zoom that needed older bars sets one, and
	 * UM_GETDATA_ACK completes that operation on the enlarged data.
	 */
	boolean m_bMoving;
	boolean m_bDownScaling;
	boolean m_bUpScaling;
	boolean m_bLastExistFloatCursor;
	boolean m_bExistFloatCursor;
	/**
	 * Zoom step counter: each zoom changes the window by 2 * m_nSlope - 1 bars, and it counts down
	 * on zoom-in and up on zoom-out.
	 */
	int m_nSlope;
	int m_lDrawNum;
	ECalc m_pCalc;
	double m_dFxtMaxValue;
	double m_dFxtMinValue;
	int m_nTodayNum;
	/**
	 * Line count of the index ECalc computed last; after UpdateMAZB that is region 2's index, and
	 * every pane's drawing loops use it.
	 */
	int m_nOutLines;
	int m_nReadNum;
	int m_nFloatCursorX;
	int m_nFloatCursorY;
	int m_nOldFloatCursorX;
	int m_nOldFloatCursorY;
	/**
	 * Set once a reply returns fewer than 100 bars; after that, scrolling and zooming clamp at
	 * index 0 instead of requesting again.
	 */
	boolean m_bHaveCached;
	sim_fxt[] m_pAnalyData;
	/**
	 * Pixel x of each slot's bar centre, indexed by slot in the window.
	 */
	int[] m_pXPos;
	boolean m_bUpDateZB;
	boolean m_bUpDateMa;
	/**
	 * Cursor slot within the visible window, kept between 0 and m_lDrawNum - 1.
	 */
	int m_nCurrOffset;
	int m_nLockCurrOffset;
	int nXRulerWidth;
	ERegion[] m_aRegion;
	int m_nZB;
	int m_nChuquan;
	int m_nPeriod;
	
	/**
	 * Handles one message and, unless a case returns early, passes it on to super.ProcessMsg. The
	 * method is synchronized and calls itself for repaints and requests; Java monitors are
	 * reentrant, so those nested calls on the same thread do not block.
	 */
	@Override
	public synchronized int ProcessMsg(int message, int wParam, int lParam)
	{
		switch (message)
		{
		case MSG.WM_SETFOCUS:
			m_bLastExistFloatCursor = false;
			m_nOldFloatCursorX = -1;
			m_nOldFloatCursorY = -1;
			break;

		case MSG.WM_PAINT:
			// If the holder is null or lockCanvas returns null, nothing is drawn and the message
			// falls through to the base handler.
			if (m_holder != null)
			{
				m_pParent = m_holder.lockCanvas();
				if (m_pParent != null)
				{
					p.setColor(0xFFFF0000);
					// First paint: resets the stock state, lays the panes out from the real view
					// size, then issues period, indicator and a first data request. The request
					// sets m_bReqing, so this paint shows only the empty grid and the reply
					// triggers the real one.
					if (m_bFirstRun)
					{
						// Height shared by the panes after two caption strips are removed.
						// Example: with bottom 1000 and caption 40, tmpH is 920 and pane 0 ends at
						// (int)(920 * 0.7291...) = 670.
						int tmpH = (int) (m_rcIn.bottom - nTimeRulerHeight - nCaptionHeight * 2);
						m_bFirstRun = false;
						ProcessMsg(MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
						int tx = 0;
						int ty = 0;
						for (int i = 0; i < 3; i++)
						{
							// A positive ratio in slot 1 or 2 stretches that pane to the bottom
							// edge instead of sizing it by the ratio. With FxtRatio as
							// initialised, pane 1 gets zero height where pane 0 ends, and pane 2
							// takes everything below.
							if (i == 1 && FxtRatio[1] > 0.0)
							{
								m_aRegion[i].SetRect(tx, ty, (int) m_rcIn.right, (int) (m_rcIn.bottom - nTimeRulerHeight));
							}
							else if (i == 2 && FxtRatio[2] > 0.0)
							{
								m_aRegion[i].SetRect(tx, ty, (int) m_rcIn.right, (int) (m_rcIn.bottom - nTimeRulerHeight));
							}
							else
							{
								m_aRegion[i].SetRect(tx, ty, (int) m_rcIn.right, (int) (ty + tmpH * FxtRatio[i]));
							}
							// Each pane starts at the previous pane's Area bottom, so the panes
							// stack without gaps.
							ty = (int) m_aRegion[i].Area.bottom;
						}
						// These run inside the locked-canvas paint; UM_CHANGEZB only repaints when
						// its value differs from m_nZB, which the constructor took from
						// Global.g_nLastZb.
						ProcessMsg(MSG.UM_SETPERIOD, m_nPeriod, 0);
						ProcessMsg(MSG.UM_CHANGEZB, Global.g_nLastZb, 0);
						ProcessMsg(MSG.UM_READDATA, 0, 0);
					}

					try
					{
						Canvas tc = new Canvas();
						if (bitmap == null)
						{
							bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(),
									Bitmap.Config.ARGB_8888);
						}
						tc.setBitmap(bitmap);
						// The clip and translate map the view's left and top to the bitmap origin;
						// restore undoes both before the bitmap is copied to the screen.
						tc.save();
						tc.clipRect(left, top, width(), height());
						tc.translate(left, top);
						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						p.setStyle(Paint.Style.FILL);
						tc.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);
						p.setColor(AXISCOLOR);
						// The grid is drawn before DrawIt, which returns at once while m_bReqing
						// is set, so a pending request still shows framed empty panes.
						DrawDefaultAxis(tc, p, true);
						DrawIt(tc, p);
						p.setColor(0xFFFF0000);
						CRect rc = new CRect();
						int nStartY = Global.g_iScreenHeight / 3;
						int nHeight = 50;
						rc.SetRect(0, 0, 280, nHeight);
						rc.OffsetRect(120, nStartY - 10);
						int orient = context.getResources().getConfiguration().orientation;
						// 竖屏时显示复权方式与指标名
						if (1 == orient)
						{
							p.setColor(CONST.WHITETXTCOLOR);
							p.setAntiAlias(true);
							p.setTypeface(NORMAL_FONT.getFont());
							p.setTextSize(NORMAL_FONT.getSize());
							// The adjustment label is shown for setcode 0 or 1 only, and never for
							// codes starting with 39 or 99, or with 000 under setcode 1.
							if (m_pStkInfo.setcode <= 1)
							{
								String code = new String(m_pStkInfo.Code);
								if (!code.startsWith("39") && !code.startsWith("99")
								&& (!code.startsWith("000") || m_pStkInfo.setcode != 1))
								{
									tc.drawText(getChuquanStr(), m_rcIn.right, DisplayUtils.dipToPixel(15), p);
								}
							}
							tc.drawText(getZbStr(), m_rcIn.right, m_aRegion[0].Draw.bottom + DisplayUtils.dipToPixel(15), p);
						}
						p.setColor(CONST.AXISCOLOR);
						tc.restore();
						// The surface receives the finished chart in one copy from the bitmap.
						m_pParent.drawBitmap(bitmap, 0, 0, p);
					}
					catch (Exception e)
					{
						// If any step above throws, the chart is drawn straight onto the locked
						// canvas and the bitmap is left as it was, so pointer moves keep copying
						// the older image.
						m_pParent.save();
						m_pParent.clipRect(left, top, width(), height());
						m_pParent.translate(left + 1, bottom - nTimeRulerHeight);
						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						m_pParent.drawRect(m_rcIn.left + 10, m_rcIn.top + 10, m_rcIn.width() - 10, m_rcIn.height() - 10, p);
						p.setColor(AXISCOLOR);
						m_pParent.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);
						DrawIt(m_pParent, p);
						CRect rc = new CRect();
						int nStartX = Global.g_iScreenWidth / 2 - 120;
						int nStartY = Global.g_iScreenHeight / 3;
						int nHeight = 50;
						rc.SetRect(0, 0, 280, nHeight);
						rc.OffsetRect(nStartX - 10, nStartY - 10);
						p.setColor(CONST.AXISCOLOR);
						m_pParent.restore();
						return 1;
					}
					finally
					{
						// Runs on every exit from the try, including the return in the catch, so
						// the canvas locked above is posted.
						m_holder.unlockCanvasAndPost(m_pParent);
					}
					return 1;
				}
			}
			break;

		case MSG.WM_KEYDOWN:
			{
				// Keys are ignored while m_bReqing is set; UM_GETDATA_ACK clears it after
				// rebuilding the window.
				if (m_bReqing)
				{
					break;
				}

				switch (wParam)
				{
				// 37 sets bLeft and scrolls toward earlier bars by the pixel distance in lParam.
				// 39 first moves the cursor right and only scrolls once the cursor sits on the
				// last visible bar.
				case 37:
				case 39:
				{
					boolean bLeft = false;
					boolean bCtrlPressed = false;
					if (wParam == 37)
					{
						bLeft = true;
					}
					m_bLastExistFloatCursor = m_bExistFloatCursor;
					m_bExistFloatCursor = true;
					m_nOldFloatCursorX = m_nFloatCursorX;
					m_nOldFloatCursorY = m_nFloatCursorY;
					// dPer is one bar's pixel pitch: the drag becomes whole bars, and the leftover
					// pixels carry over in m_lastDistance. Example: pitch 8, lParam 20 and carry 3
					// give 23, so 2 bars move and 7 pixels carry. The compound += narrows the sum
					// back to int, dropping any fractional carry.
					double dPer 	   = (double) (m_rcIn.right - nRightAxisWidth) / (double) (m_lDrawNum);
					lParam 			   += m_lastDistance;
					int dragItemCount  = (int) (lParam / dPer);
					m_lastDistance	   = lParam % dPer;
					if (bLeft)
					{
						if (!bCtrlPressed)
						{
							// With all history held, the window is clamped at index 0; if it is
							// already there, the key does nothing.
							if (m_bHaveCached)
							{
								if (m_nLeftNo != 0)
								{
									m_nLeftNo -= dragItemCount;
									m_nLeftNo = Math.max(m_nLeftNo, 0);
									ProcessMsg( MSG.WM_PAINT, 0, 0 );
								}

								break;
							}

							// Running past index 0 undoes the shift, sets m_bMoving and requests
							// the next block; the reply adds the block size to m_nLeftNo and takes
							// one more bar off it.
							m_nLeftNo -= dragItemCount;
							if (m_nLeftNo < 0)
							{
								m_bMoving = true;
								m_nLeftNo += dragItemCount;
								ProcessMsg( MSG.UM_READDATA, 0, 0 );
								break;
							}

							ProcessMsg( MSG.WM_PAINT, 0, 0 );
							break;
						}
						else
						{
							m_nCurrOffset -= 5;
							if (m_nCurrOffset < 0)
							{
								m_nCurrOffset = 0;
							}
							if (m_nCurrOffset > m_lDrawNum - 1)
							{
								m_nCurrOffset = m_lDrawNum - 1;
							}
						}
					}
					else
					{
						if (bCtrlPressed)
						{
							m_nCurrOffset += 5;
							if (m_nCurrOffset > m_lDrawNum - 1)
							{
								m_nCurrOffset = m_lDrawNum - 1;
							}
						}
						else
						{
							// With the cursor on the last slot, the window scrolls instead, capped
							// so its end stays within m_nReadNum.
							if (m_nCurrOffset >= m_lDrawNum - 1)
							{
								if (m_nLeftNo + m_lDrawNum < m_nReadNum)
								{
									m_nLeftNo += dragItemCount;
									m_nLeftNo = Math.min(m_nReadNum - m_lDrawNum, m_nLeftNo);
									ProcessMsg( MSG.WM_PAINT, 0, 0);
								}

								break;
							}
							m_nCurrOffset += dragItemCount;
							m_nCurrOffset = Math.min(m_lDrawNum - 1, m_nCurrOffset);
						}
					}

					if (m_nCurrOffset < 0)
					{
						m_nCurrOffset = 0;
					}

					bAtHomePos = (m_nCurrOffset == 0);
					bAtEndPos = (m_nCurrOffset == m_lDrawNum - 1);
					if (m_nLeftNo >= 0)
					{
						ProcessMsg( MSG.WM_PAINT, 0, 0 );
					}
				}
				break;
				// 1 zooms in around the bar under the pointer x in lParam, and 40 zooms out.
				case 1:
				case 40:
				{
					boolean bUp = false;
					if (wParam == 1)
					{
						bUp = true;
					}
					double dPer = 0;
					m_nCurrOffset = GetItemFromX(lParam);
					if (bUp)
					{
						// Zoom-in stops at 40 bars; at m_nSlope 0 it returns 1 and skips the base
						// handler.
						if (m_lDrawNum <= 40)
						{
							break;
						}

						if (m_nSlope == 0)
						{
							return 1;
						}

						int nSavedOffset = m_nCurrOffset;
						int nSavedLeftNo = m_nLeftNo;
						// nPos is the absolute index of the bar under the pointer, and the new
						// window is centred on it. Example: m_nSlope 11 shrinks 100 bars by 21 to
						// 79 and leaves m_nSlope at 10; the next steps remove 19 and 17, and any
						// result at or under 40 becomes 40.
						int nPos = m_nLeftNo + m_nCurrOffset;
						m_nLeftNo = nPos;
						m_lDrawNum -= m_nSlope * 2 - 1;
						if (m_lDrawNum <= 40)
						{
							m_lDrawNum = 40;
						}

						m_nSlope--;
						m_lDrawNum = Math.max(1, m_lDrawNum);
						m_nCurrOffset = m_lDrawNum / 2;
						m_nLeftNo = nPos - m_nCurrOffset;
						m_nLeftNo = Math.min(m_nLeftNo, m_nReadNum - 1);
						// With all history held, the window is pinned to index 0 and the cursor
						// keeps pointing at nPos.
						if (m_bHaveCached && m_nLeftNo < 0)
						{
							m_nLeftNo = 0;
							m_nCurrOffset = nPos;
						}
						else
						{
							// Otherwise the zoom is undone, m_bUpScaling is set and older bars are
							// requested. UM_GETDATA_ACK replays the same centring step on the
							// enlarged data; the cursor coordinates are placed on the current
							// bar's close first.
							if (m_nLeftNo < 0)
							{
								m_nCurrOffset = nSavedOffset;
								m_nLeftNo = nSavedLeftNo;
								m_nSlope++;
								m_lDrawNum += m_nSlope * 2 - 1;
								m_bUpScaling = true;
								m_nOldFloatCursorX = m_nFloatCursorX;
								m_nOldFloatCursorY = m_nFloatCursorY;
								m_nFloatCursorX = m_pXPos[m_nCurrOffset];
								m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
								ProcessMsg( MSG.UM_READDATA, 0, 0 );
								break;
							}

							// A window that runs past the newest bar is pulled back to end at
							// m_nReadNum - 1, and the offset is recomputed so it still points at
							// nPos.
							if (m_nLeftNo + m_lDrawNum > m_nReadNum)
							{
								m_nLeftNo = m_nReadNum - m_lDrawNum;
								m_nCurrOffset = nPos - m_nLeftNo;
							}
						}
					}
					else
					{
						// Zoom-out does nothing once every bar is both held and on screen.
						if (m_bHaveCached && m_nLeftNo == 0 && m_nReadNum == m_lDrawNum)
						{
							return 1;
						}
						
						// The window grows by 2 * m_nSlope - 1 bars on the left, and the cursor
						// offset grows by the same amount so it stays on the same bar. Example:
						// m_nSlope 11 becomes 12, so 23 bars are added and a 100-bar window
						// starting at 50 becomes 123 bars starting at 27.
						m_nSlope++;
						int nTmp 	 = m_nSlope * 2 - 1;
						m_nLeftNo 	-= nTmp;
						m_lDrawNum 	+= nTmp;
						m_nCurrOffset += nTmp;
						// Growing past index 0 while more history can be requested is undone and
						// turned into a request; m_bDownScaling makes UM_GETDATA_ACK apply the
						// growth before it adds the block size to m_nLeftNo.
						if (m_nLeftNo < 0 && !m_bHaveCached)
						{
							m_nCurrOffset -= nTmp;
							m_nLeftNo 	  += nTmp;
							m_lDrawNum 	  -= nTmp;
							m_nSlope--;
							m_bDownScaling = true;
							m_nOldFloatCursorX = m_nFloatCursorX;
							m_nOldFloatCursorY = m_nFloatCursorY;
							m_nFloatCursorX = m_pXPos[m_nCurrOffset];
							m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
							ProcessMsg( MSG.UM_READDATA, 0, 0 );
							break;
						}
						else
							if (m_bHaveCached)
							{
								// With no more history, the overflow is cut: the offset becomes
								// the cursor's absolute index so it stays on the same bar, and the
								// window is limited to the bars held.
								if (m_nLeftNo < 0)
								{
									m_nCurrOffset -= nTmp;
									m_nCurrOffset += m_nLeftNo + nTmp;
									m_nLeftNo = 0;
								} // 左边超出的部分归0
								m_lDrawNum = Math.min(m_lDrawNum, m_nReadNum);
							}
					}

					// The body takes 55% of the pitch and the gap 45%, unless the body would be
					// thinner than one pixel; then the body takes the full pitch with no gap.
					// Example: 800 pixels over 100 bars gives body 4.4 and gap 3.6; over 1000
					// bars, the pitch 0.8 is used as is.
					dPer = (double) (m_rcIn.right - nRightAxisWidth) / (double) (m_lDrawNum);
					if (0.55 * dPer < 1.0)
					{
						m_dWidth = dPer;
						m_dDistance = 0.0;
					}
					else
					{
						m_dWidth = 0.55 * dPer;
						m_dDistance = 0.45 * dPer;
					}

					// CalcIt sets the price range and scale that GetYPos uses below, so it must
					// run before the cursor y is taken.
					CalcIt();
					if (m_pXPos != null)
					{
						m_pXPos = null;
					}

					// Each bar centre is half a body plus i pitches, shifted right past the axis
					// strip. Example: pitch 8, body 4.4 and a 96-pixel strip put bar 0 at 98 and
					// bar 1 at 106.
					m_pXPos = new int[m_lDrawNum];
					for(int i = 0 ; i < m_lDrawNum ; i++)
					{
						m_pXPos[i] = (int) (0.5 * m_dWidth + i * dPer) + nRightAxisWidth;
					}
					
					m_nFloatCursorX = m_pXPos[m_nCurrOffset];
					m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
					m_bExistFloatCursor = true;
					// refresh
					DrawCross(m_pParent);
					bAtHomePos = (m_nCurrOffset == 0);
					bAtEndPos = (m_nCurrOffset == m_lDrawNum - 1);
					ProcessMsg( MSG.WM_PAINT, 0, 0 );
				}
				break;
				default:
					break;
				}
			}

			break;

		case MSG.UM_GETDATA_ACK:
			// Only replies with the assist ID 260 set by UM_READDATA and the current period are
			// handled here; any other reply passes straight to the base handler.
			if ((Global.g_AnsHeader.AssisID == 260)
			&& (Global.g_AnsHeader.MainID == m_nPeriod))
			{
				// A zoom-out deferred by the key handler is applied now. m_nLeftNo can go negative
				// here, and the block size added below lifts it again.
				if (m_bDownScaling)
				{
					m_nSlope++;
					int nTmp = m_nSlope * 2 - 1;
					m_nLeftNo -= nTmp;
					m_lDrawNum += nTmp;
					m_bDownScaling = false;
					m_nCurrOffset += nTmp;
					m_nCurrOffset = Math.min(m_lDrawNum, m_nCurrOffset);
				}
				// With the block size added below, a scroll that ran past index 0 ends one bar
				// left of where it stood.
				if (m_bMoving)
				{
					m_nLeftNo--;
				}

				// A reply holds at most 100 bars, the count UM_READDATA asks for; the result of
				// GetAnalyDataACK is used as the number of slots filled.
				sim_fxt[] pAnalyData = new sim_fxt[100];
				for (int i = 0; i < 100; i++)
				{
					pAnalyData[i] = new sim_fxt();
				}
				int nReadCount = m_pGetData.GetAnalyDataACK(m_pStkInfo, pAnalyData);
				// An empty reply just ends the request and leaves the window as it was.
				if (nReadCount == 0)
				{
					m_bReqing = false;
					break;
				}
				
				m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
				m_nTodayNum = Public.GetMinuteXh(m_nPeriod, m_Domain == 0 ? Global.sz : Global.sh);
				// A zero m_Hq.Close falls back to the open, and if both are zero, to the close in
				// the last slot of the block just read.
				if (m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001)
				{
					m_Hq.Close = m_Hq.Open;
				}
				if( m_Hq.Close < 0.0001 && m_Hq.Open < 0.0001)
				{
					m_Hq.Close = pAnalyData[nReadCount - 1].Close;
				}
				
				// A block of fewer than 100 bars sets m_bHaveCached, so later scrolls and zooms
				// stop at index 0 instead of requesting.
				if (nReadCount < 100)
				{
					m_bHaveCached = true;
				}
				
				// The new array holds the new block first and the bars already held after it, plus
				// 240 spare default entries. Example: 100 held and 100 read give 200 bars in a
				// 440-entry array.
				int nCount = nReadCount + m_nReadNum;
				sim_fxt []pTmp = m_OldAnalyData;
				m_OldAnalyData = new sim_fxt[ ( nCount + 240 )];
				for( int i = 0 ; i < ( nCount + 240 ) ; i++ )
				{
					m_OldAnalyData[i] = new sim_fxt();
				}
				
				if (pTmp != null)
				{
					System.arraycopy(pTmp, 0, m_OldAnalyData, nReadCount, m_nReadNum);
					// Adding the block size to m_nLeftNo keeps the same bars on screen after older
					// bars are placed in front.
					m_nLeftNo += nReadCount;
				}
				else
				{
					// A first reply of exactly 100 bars shows the newest 80 (indices 20 to 99)
					// with the cursor on the last one; a shorter first reply keeps m_nLeftNo at 0
					// and is trimmed below.
					if (nCount == 100)
					{
						m_nLeftNo = 20;
						m_lDrawNum = 80;
						m_nCurrOffset = 79;
					}
				}
				
				if (m_nLeftNo < 0)
				{
					m_nLeftNo = 0;
				}
				
				System.arraycopy(pAnalyData, 0, m_OldAnalyData, 0, nReadCount);
				
				sim_fxt []mm = m_pAnalyData;
				
				// m_pAnalyData is rebuilt entry by entry from m_OldAnalyData through
				// Public.CopyBeanToBean. Only m_pAnalyData goes to TQData, so UM_TQ and UM_NOTQ
				// can start again from m_OldAnalyData.
				m_pAnalyData = new sim_fxt[m_OldAnalyData.length];
				for( int i = 0 ; i< m_OldAnalyData.length ; i++ )
				{
					m_pAnalyData[i] = new sim_fxt();
					m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);
				}
				
				// && binds tighter than ||, so adjustment runs in these cases: the period is not
				// 0, 1 or 2 and setcode is 0 or 1; or the code starts with 39 or 99; or the code
				// starts with 000 under setcode 1. It covers the whole array, spare entries
				// included.
				if (m_nPeriod != 0 && m_nPeriod != 1 && m_nPeriod != 2
						&& (m_pStkInfo.setcode == 0 || m_pStkInfo.setcode == 1)
				|| new String(m_pStkInfo.Code).startsWith("39")
				|| new String(m_pStkInfo.Code).startsWith("99")
				|| new String(m_pStkInfo.Code).startsWith("000") && m_pStkInfo.setcode == 1)
				{
					m_pGetData.TQData( m_pStkInfo,m_pAnalyData,0 ,m_pAnalyData.length - 1,m_pAnalyData.length,m_nChuquan,m_nPeriod );
				}
				
				m_nReadNum += nReadCount;
				// The window and cursor are cut back to the bars held. Example: a first reply of
				// 30 bars leaves a 30-bar window with the cursor on slot 29.
				if (m_lDrawNum > m_nReadNum)
				{
					m_lDrawNum = m_nReadNum;
				}

				if (m_nCurrOffset > m_nReadNum - 1)
				{
					m_nCurrOffset = Math.max(0, m_nReadNum - 1);
				}

				m_bUpDateMa = true;
				for (int i = 0; i < 3; i++)
				{
					// Each region's six series are reallocated at the new length and zero-filled;
					// m_bUpDateMa makes UpdateMAZB below recompute all three regions.
					m_aRegion[i].ReSize(m_nReadNum);
				}
				
				if (m_bHaveCached)
				{
					m_lDrawNum = Math.min(m_lDrawNum, nCount);
				}
				
				// A zoom-in deferred by the key handler is replayed on the enlarged data; this
				// replay has no 40-bar floor.
				if (m_bUpScaling)
				{
					int nPos = m_nLeftNo + m_nCurrOffset;
					m_nLeftNo = nPos;
					m_lDrawNum -= m_nSlope * 2 - 1;
					m_nSlope--;
					m_lDrawNum = Math.max(1, m_lDrawNum);
					m_nCurrOffset = m_lDrawNum / 2;
					m_nLeftNo = nPos - m_nCurrOffset;
					m_nLeftNo = Math.min(m_nLeftNo, m_nReadNum - 1);
					if (m_nLeftNo < 0)
					{
						m_nLeftNo = 0;
						m_nCurrOffset = nPos;
					}

					m_bUpScaling = false;
				}
				
				double dPer = (double) (m_rcIn.right - nRightAxisWidth) / (double) (m_lDrawNum);
				if (0.55 * dPer < 1.0)
				{
					m_dWidth = dPer;
					m_dDistance = 0.0;
				}
				else
				{
					m_dWidth = 0.55 * dPer;
					m_dDistance = 0.45 * dPer;
				}

				UpdateMAZB();
				CalcIt();
				if( m_pXPos != null )
				{
					m_pXPos = null;
				}

				// Here m_pXPos is sized to m_nReadNum, not m_lDrawNum, so it covers every bar
				// held.
				m_pXPos = new int[m_nReadNum];
				for (int i = 0; i < m_nReadNum; i++)
				{
					m_pXPos[i] = (int) (0.5 * m_dWidth + i * dPer) + nRightAxisWidth;
				}

				m_nFloatCursorX = m_pXPos[m_nCurrOffset];
				m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
				m_bReqing = false;
				m_bExistFloatCursor = true;
				if (m_pParent != null)
				{
					DrawCross(m_pParent);
				}

				bAtHomePos = (m_nCurrOffset == 0);
				bAtEndPos = (m_nCurrOffset == m_lDrawNum - 1);
				// Clearing the key lets the next UM_READDATA go out even if its key matches the
				// last one.
				m_nLastReadStr = "";
				// 刷新
				ProcessMsg( MSG.WM_PAINT, 0, 0 );
			}
			break;

		case MSG.ASYN_HQ_MESSAGE:
			// Live quotes are applied only when wParam equals m_nCurGP and Global.g_bYesterdayFlag
			// is not set.
			if (Global.g_bYesterdayFlag || wParam != m_nCurGP)
			{
				break;
			}

			m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
			if (m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001)
			{
				m_Hq.Close = m_Hq.Open;
			}

			if (m_nReadNum > 0)
			{
				// The newest bar, at m_nReadNum - 1, is rewritten from the live quote; if now,
				// open, high or low is zero, the bar is flattened to m_Hq.Close.
				if (m_Hq.Now < 0.001 || m_Hq.Open < 0.001 || m_Hq.Max < 0.001 || m_Hq.Min < 0.001)
				{
					m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Close;
					m_pAnalyData[m_nReadNum - 1].High = m_Hq.Close;
					m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Close;
					m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Close;
				}
				else
				{
					m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Open;
					m_pAnalyData[m_nReadNum - 1].High = m_Hq.Max;
					m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Min;
					m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Now;
				}

				// Volume is taken as is when Public.testzs is true or Public.need_justcjl returns
				// 0; otherwise it is scaled by m_pStkInfo.Unit and truncated to int.
				if (Public.testzs(m_pStkInfo) || Public.need_justcjl( m_pStkInfo.setcode,m_pStkInfo.Code) == 0)
				{
					m_pAnalyData[m_nReadNum - 1].Volume = m_Hq.Volume;
				}
				else
				{
					m_pAnalyData[m_nReadNum - 1].Volume = (int) (m_pStkInfo.Unit * m_Hq.Volume);
				}
				m_pAnalyData[m_nReadNum - 1].Amount = m_Hq.Amount;
				// Only the indicator panes are flagged for recalculation; region 0's moving
				// averages keep their values until m_bUpDateMa is set.
				m_bUpDateZB = true;
				// 刷新
				ProcessMsg( MSG.WM_PAINT, 0, 0 );
			}
			break;

		case MSG.UM_SETPERIOD:
			// Dropping m_OldAnalyData makes the next reply take the first-block path; m_nReadNum
			// is not reset here, and in the first paint UM_SET_STOCK, which runs earlier, resets
			// it.
			if (m_nPeriod != wParam)
			{
				m_bUpDateZB = true;
				m_bUpDateMa = true;
				m_nPeriod = wParam;
				m_OldAnalyData = null;
			}
			break;

		case MSG.UM_TQ:
			// Ignored before any data is held or when the mode is unchanged. The bars are reloaded
			// from m_OldAnalyData first, so each adjustment starts from the bars as read; a copy
			// failure is printed and the rest still runs.
			if (m_OldAnalyData == null || m_nChuquan == wParam)
			{
				break;
			}

			try
			{
				for( int i = 0 ; i < m_OldAnalyData.length ; i++ )
				{
					m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			m_nChuquan = wParam;
			if (m_nPeriod != 0 && m_nPeriod != 1 && m_nPeriod != 2
					&& (m_pStkInfo.setcode == 0 || m_pStkInfo.setcode == 1)
			|| new String(m_pStkInfo.Code).startsWith("39")
			|| new String(m_pStkInfo.Code).startsWith("99")
			|| new String(m_pStkInfo.Code).startsWith("000") && m_pStkInfo.setcode == 1)
			{
				m_pGetData.TQData( m_pStkInfo, m_pAnalyData, 0 ,m_pAnalyData.length - 1,m_pAnalyData.length,m_nChuquan,m_nPeriod );
			}
			m_bUpDateMa = true;
			UpdateMAZB();
			CalcIt();
			
			// The mode is kept in Global.g_chuquan, which getChuquanStr reads for the caption and
			// the constructor reads for the next chart.
			Global.g_chuquan = (short) m_nChuquan;
			ProcessMsg( MSG.WM_PAINT, 0, 0 );
			break;
		case MSG.UM_NOTQ:
		{
			// Same reload as UM_TQ but without TQData, so the bars stay as read; Global.g_chuquan
			// becomes 0 whatever wParam is.
			if( m_OldAnalyData == null || m_nChuquan == wParam )
			{
				break;
			}

			try
			{
				for( int i = 0 ; i < m_OldAnalyData.length ; i++ )
				{
					m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			m_bUpDateMa = true;
			UpdateMAZB();
			CalcIt();
			m_nChuquan = wParam;
			Global.g_chuquan = 0;
			ProcessMsg( MSG.WM_PAINT, 0, 0 );
		}
		break;

		case MSG.UM_CHANGEZB:
			// The number is clamped to the range 0 to INDX.aIndexBase.length, stored in
			// Global.g_nLastZb, and installed as region 2's index before the repaint.
			if (m_nZB != wParam)
			{
				m_bUpDateZB = true;
				m_nZB = wParam;
				m_nZB = Math.max(0, m_nZB);
				m_nZB = Math.min(m_nZB, INDX.aIndexBase.length);
				Global.g_nLastZb = (short)m_nZB;
				SetZBIndex(m_nZB, 2);
				ProcessMsg(MSG.WM_PAINT, 0, 0);
			}
			break;

		case MSG.UM_SET_STOCK:
			// Returns the chart to its start state: no bars, 100-bar window, m_nSlope 11, and no
			// cached arrays. Cursor slot 79 is the last slot of the 80-bar window that a first
			// 100-bar reply sets up. The message then goes on to super.ProcessMsg with its wParam.
			m_bMoving = false;
			m_bDownScaling = false;
			m_bUpScaling = false;
			m_bLastExistFloatCursor = false;
			m_bExistFloatCursor = true;
			bAtHomePos = false;
			bAtEndPos = false;
			m_nCurrOffset = 79;
			m_nLockCurrOffset = 0;
			m_bUpDateZB = true;
			m_bUpDateMa = true;
			m_nOutLines = 0;
			m_nFloatCursorX = -1;
			m_nFloatCursorY = -1;
			m_nOldFloatCursorX = -1;
			m_nOldFloatCursorY = -1;
			m_dFxtMaxValue = 0;
			m_dFxtMinValue = 0;
			m_aRegion[0].MaxValue = 0;
			m_aRegion[0].MinValue = 0;
			m_nTodayNum = 0;
			m_nLeftNo = 0;
			m_nSlope = 11;
			m_lDrawNum = 100;
			m_nReadNum = 0;
			m_bHaveCached = false;
			m_pCalc.ResetAll();
			m_pAnalyData = null;
			m_OldAnalyData = null;
			m_pXPos = null;
			break;

		case MSG.UM_READDATA:
			m_bUpDateZB = true;
			m_bUpDateMa = true;
			// Global.g_nAssisID 260 is the value UM_GETDATA_ACK checks in the reply header.
			Global.GetMainID();
			Global.g_nAssisID = 260;
			// A request with the same bar count and period as the last one is skipped and leaves
			// m_bReqing as that request left it. A sent request sets it until a 4045 reply clears it.
			if( m_nLastReadStr != null 
			&& m_nLastReadStr.equals(( m_nReadNum + ":" + m_nPeriod )) )
			{
				break;
			}	
			m_bReqing   = true;
			// Asks for a count of 100 with m_nReadNum as its offset, filling into m_pAnalyData,
			// then records the key that suppresses an identical repeat.
			m_pGetData.GetAnalyData( m_pStkInfo,m_nReadNum,100,m_nPeriod,1,m_pAnalyData );
			m_nLastReadNum = m_nReadNum;
			m_nLastReadStr = m_nReadNum + ":" + m_nPeriod;
			break;

		case MSG.VK_RESYCLE:
			// The next WM_PAINT creates a new bitmap at the canvas size.
			if (bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
			break;

		case MSG.WM_MOUSEMOVE:
		{
			Point point = new Point();
			if( m_bReqing )
			{
				m_pParent.drawBitmap(bitmap, 0, 0, p);
				break;
			}
			
			if( m_bDrawAxis )
			{
				break;
			}

			// lParam packs x in the low 16 bits and y in the next 16. Example: x 300 and y 200
			// arrive as 200 * 65536 + 300 = 13107500.
			point.x = lParam & 65535;
			point.y = (lParam >> 16) & 65535;
			ptSaved.x = point.x;
			ptSaved.y = point.y;
			// The hit area leaves out the axis strip on the left and the top caption strip.
			// Leaving it hides a shown cross-hair with one full repaint; further moves outside do
			// nothing.
			CRect rc = new CRect( m_rcIn.left,m_rcIn.top,m_rcIn.right,m_rcIn.bottom );
			
			rc.left += nRightAxisWidth;
			rc.top  += nCaptionHeight;
			rc.bottom -= nTimeRulerHeight;
			if( !rc.PtInRect(point) )
			{
				if( m_bExistFloatCursor )
				{
					m_bExistFloatCursor = false;
					m_bLastExistFloatCursor = false;
					ptSaved.x = 0;
					ptSaved.y = 0;
					ProcessMsg( MSG.WM_PAINT,0,0 );
				}
				break;
			}
			
			if( m_holder != null )
			{
				// Each move starts from a cleared canvas plus the cached bitmap, so the previous
				// cross-hair and info box vanish without a full repaint.
				m_pParent = m_holder.lockCanvas();
				m_pParent.drawColor(0, PorterDuff.Mode.CLEAR);
				m_pParent.drawBitmap(bitmap, 0, 0, p);
				m_bLastExistFloatCursor = m_bExistFloatCursor;
				m_bExistFloatCursor = true;
				m_nOldFloatCursorX  = m_nFloatCursorX ;
				m_nOldFloatCursorY  = m_nFloatCursorY;
				m_nFloatCursorX = point.x;
				m_nFloatCursorY = point.y;
				// DrawCaption, GetXByPos and DrawInfo all read m_nCurrOffset, so they describe the
				// bar under the pointer.
				m_nCurrOffset = GetItemFromX(m_nFloatCursorX);
				bAtHomePos = (m_nCurrOffset == 0);
				bAtEndPos = (m_nCurrOffset == m_lDrawNum - 1);
				DrawCross( m_pParent );
				try
				{
					m_pParent.save();
					m_pParent.translate( left, top );
					// Both caption strips are blanked and rewritten so their values follow the
					// cursor bar instead of the bar baked into the bitmap.
					p.setColor(BLACK_COLOR);
					m_pParent.drawRect( m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right,
							nCaptionHeight, p );
					m_pParent.drawRect( m_rcIn.left + nRightAxisWidth, m_aRegion[0].Draw.bottom, m_rcIn.right,
							m_aRegion[0].Draw.bottom + nCaptionHeight, p );
					p.setColor(AXISCOLOR);
					DrawCaption( m_pParent, p );
					m_pParent.restore();
				}
				catch( Exception e ){
					p.setColor(BLACK_COLOR);
					m_pParent.drawRect(m_rcIn.left,m_rcIn.top,m_rcIn.width(),m_rcIn.height(),p);
					p.setColor(AXISCOLOR);
					m_pParent.drawRect(m_rcIn.left,m_rcIn.top,m_rcIn.width(),m_rcIn.height(),p);
					DrawCaption( m_pParent, p );
				}

				// 信息框
				rc.left = nRightAxisWidth;
				rc.top  = 0;
				// The box is as wide as the wider of a sample volume string and the time string.
				rc.right = rc.left + DisplayUtils.dipToPixel(90);
				float vollen = p.measureText("00000000股");
				float timelen = p.measureText(GetXByPos(m_nFloatCursorX, false));
				rc.right = rc.left +  Math.max(vollen,timelen);
				rc.bottom = rc.top + m_aRegion[0].getHight();
				// Twelve rows fit DrawInfo, which writes six labels, each followed by its value on
				// its own row.
				p.setTextSize(NORMAL_FONT.getSize());
				Paint.FontMetrics fm = p.getFontMetrics();
				// 信息框高度为12行文字
				rc.bottom =(int)Math.ceil(fm.descent - fm.top)*12+6;
				try
				{
					m_pParent.save();
					p = new Paint();
					p.setColor(BLACK_COLOR);
					int width = m_pParent.getWidth();
					// With the pointer in the right half, the box sits at the plot's left edge;
					// otherwise it sits at the right edge, on the half opposite the pointer.
					if(point.x > width/2){
						m_pParent.drawRect(rc.left + 1,rc.top + nCaptionHeight + 1,rc.right + 1,rc.bottom+nCaptionHeight + 1,p);
						DrawInfo( m_pParent,p,rc );
						is_action_up = false;
					}else{
						rc.right = m_rcIn.right - 1;
						rc.left = rc.right - Math.max(vollen,timelen);
						m_pParent.drawRect(rc.left + 1,rc.top + nCaptionHeight + 1,rc.right + 1,rc.bottom + nCaptionHeight + 1,p);
						DrawInfo( m_pParent,p,rc );
						is_action_up = false;
					}
					m_pParent.restore();
				}
				catch( Exception e ){
					p.setColor(BLACK_COLOR);
					m_pParent.drawRect(rc.left,rc.top,rc.right + 1,rc.bottom,p);
					DrawInfo( m_pParent,p,rc );
					is_action_up = false;
				}
				if (m_nOldFloatCursorX >= 0 
				&& m_nOldFloatCursorY >= 0 
				&& !m_bLastExistFloatCursor)
				{
					m_bLastExistFloatCursor = true;
				}
				else
				{
					m_bLastExistFloatCursor = m_bExistFloatCursor;
				}
					
				m_holder.unlockCanvasAndPost(m_pParent);
			}			
			break;
		}
		
		case MSG.ACTION_UP:
			// Replays a move at (0, 0), which lies left of the hit area, so a shown cross-hair is
			// removed with one repaint.
			is_action_up = true; 
			ProcessMsg(MSG.WM_MOUSEMOVE, 0, 0);
			break;

		default:
			break;
		}
		
		return super.ProcessMsg(message, wParam, lParam);
	}

	/**
	 * Maps an x coordinate to a window slot by its share of the plot width right of the axis
	 * strip, clamped to 0 through m_lDrawNum - 1. Example: 100 bars, a 96-pixel strip and an
	 * 800-pixel plot map x 500 to 404 * 100 / 800 = 50.5, truncated to 50; any x left of the strip
	 * gives 0.
	 */
	int GetItemFromX( int nPos )
	{
		nPos = nPos - nRightAxisWidth;
		int nRet = (int) (m_lDrawNum * nPos / (m_rcIn.right - nRightAxisWidth));
		nRet = Math.min(m_lDrawNum - 1, nRet);
		return Math.max(0, nRet);
	}

	boolean GetReqing()
	{
		return m_bReqing;
	}

	/**
	 * nZB is a position in INDX.aIndexBase, not an nIndexNo.
	 */
	void SetZBIndex(int nZB, int nRgn)
	{
		m_aRegion[nRgn].ZBIndex = INDX.aIndexBase[nZB];
	}

	/**
	 * Recomputes region series only when flagged: region 0 when m_bUpDateMa is set, and regions 1
	 * and 2 when m_bUpDateZB is set or ECalc holds fewer points than m_nReadNum. Each flag is
	 * cleared only after its CalcZB calls, because CalcZB tests the same flags; clearing first
	 * could skip the calculation and copy out ECalc's previous result. Recomputing region 0 also
	 * raises m_bUpDateZB.
	 */
	void UpdateMAZB()
	{
		if (m_bUpDateMa)
		{
			CalcZB(m_aRegion[0].ZBIndex);
			m_aRegion[0].SetValue(m_pCalc.pfOutData, m_nReadNum);
			m_bUpDateMa = false;
			m_bUpDateZB = true;
		}

		if (m_bUpDateZB || m_pCalc.m_nDataNum < m_nReadNum)
		{
			CalcZB(m_aRegion[1].ZBIndex);
			m_aRegion[1].SetValue(m_pCalc.pfOutData, m_nReadNum);

			m_aRegion[2].ZBIndex = INDX.aIndexBase[m_nZB];
			CalcZB(INDX.aIndexBase[m_nZB]);
			m_aRegion[2].SetValue(m_pCalc.pfOutData, m_nReadNum);

			m_bUpDateZB = false;
		}
	}

	/**
	 * Draws in a fixed order. UpdateMAZB fills the series, CalcIt sets the main price range, and
	 * GetCalcInfo sets each region's range, using CalcIt's range for overlay indices. Then come
	 * captions, labels, bars, moving averages and both lower panes. Afterwards the cursor is
	 * cleared, so a plain repaint shows no cross-hair until the pointer moves.
	 */
	void DrawIt(Canvas c, Paint p)
	{
		if( m_bReqing ) return;
		
		p.setAntiAlias(true);
		p.setTypeface(NORMAL_FONT.getFont());
		p.setColor(TXTCOLOR);
		
		if( !m_bReqing
		&& m_nReadNum > 0 )
		{
			UpdateMAZB();
			CalcIt();
			
			GetCalcInfo(0);
			GetCalcInfo(1);
			GetCalcInfo(2);
			
			p.setColor(AVGPRICECOLOR);
			
			DrawCaption( c,p );
			
			DrawAxis( c,p,true );
			DrawHisLine( c, p, 0,true );
			DrawMa( c, p );
			DrawZB( c, p, 1 );
			DrawZB( c, p, 2 );
			// 刷新后十字光标复位
			m_bLastExistFloatCursor = false;
			m_nOldFloatCursorX = -1;
			m_nOldFloatCursorY = -1;
			m_bExistFloatCursor = false;
			m_nFloatCursorX = -1;
			m_nFloatCursorY = -1;
		}
	}

	/**
	 * Writes each line's name and its value at the cursor bar, first along pane 0's caption strip
	 * and then along the strip under pane 0 for panes 1 and 2, moving x right by each string's
	 * measured width. A value within 0.0001 of 7654321 shows the name only, and panes with a zero
	 * FxtRatio are skipped.
	 */
	void DrawCaption(Canvas c, Paint p)
	{
		int fontsize = 3;
		CRect rc = new CRect();
		p.setTypeface(NORMAL_FONT.getFont());
		p.setTextSize(NORMAL_FONT.getSize());
		rc.SetRect( m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right, m_rcIn.bottom);
		rc.top += 2;
		int nLen = fontsize;
		rc.left += nLen;
		int nRgn;
		String strTitle;
		for (nRgn = 0; nRgn < 1; nRgn++)
		{
			if (FxtRatio[nRgn] != 0)
			{
				for (int i = 0; i < m_aRegion[nRgn].ZBIndex.nLineNum; i++)
				{
					if (m_aRegion[nRgn].pfOutData[i] != null)
					{

						if (Math.abs(m_aRegion[nRgn].pfOutData[i][m_nLeftNo + m_nCurrOffset] - 7654321) < 0.0001)
						{
							strTitle = new PrintfFormat("%s").sprintf(m_aRegion[nRgn].ZBIndex.aLine[i].acLineName);
						}
						else
						{
							strTitle = new PrintfFormat("%s").sprintf(m_aRegion[nRgn].ZBIndex.aLine[i].acLineName);
							strTitle += ":";			
							strTitle += df.format(m_aRegion[nRgn].pfOutData[i][m_nLeftNo + m_nCurrOffset]);
						}
						strTitle += "  ";

						p.setColor(ZBColor[i]);
						p.setTypeface(NORMAL_FONT.getFont());
						p.setTextSize(NORMAL_FONT.getSize());
						c.drawText(strTitle, rc.left, rc.top + DisplayUtils.dipToPixel(15), p);
						nLen = (int) p.measureText(strTitle);
						rc.left += nLen;
					}
				}
			}
		}
		// dfzb becomes three decimals for indicator 0 and whole numbers for indicator 19 while the
		// lower captions are written; only the indicator-0 format is set back to two decimals at
		// the end.
		if (Global.g_nLastZb == 0){
			dfzb = new DecimalFormat("#0.000"); 
		}else if (Global.g_nLastZb == 19){
			dfzb = new DecimalFormat("#0");
		}
		rc.SetRect(m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right, m_rcIn.bottom);
		p.setColor(0xFFFFFFFF);
		for (nRgn = 1; nRgn < 3; nRgn++)
		{
			if (FxtRatio[nRgn] != 0)
			{
				for (int i = 0; i < m_aRegion[nRgn].ZBIndex.nLineNum; i++)
				{
					if (m_aRegion[nRgn].pfOutData[i] != null)
					{
						if (Math.abs(m_aRegion[nRgn].pfOutData[i][m_nLeftNo + m_nCurrOffset] - 7654321) < 0.0001)
						{
							strTitle = new PrintfFormat("%s").sprintf(m_aRegion[nRgn].ZBIndex.aLine[i].acLineName);
						}
						else
						{
							strTitle = new PrintfFormat("%s").sprintf(m_aRegion[nRgn].ZBIndex.aLine[i].acLineName);
							strTitle += ":";
							if (Global.g_nLastZb == 19 && m_pStkInfo.setcode <= 1) {
								strTitle += dfzb.format(m_aRegion[nRgn].pfOutData[i][m_nLeftNo + m_nCurrOffset]/100f);// VOL 指标量手/100
							} else{
								strTitle += dfzb.format(m_aRegion[nRgn].pfOutData[i][m_nLeftNo + m_nCurrOffset]);
							}
						}
						strTitle += "  ";

						p.setColor(ZBColor[i]);
						p.setTypeface(NORMAL_FONT.getFont());
						p.setTextSize(NORMAL_FONT.getSize());
						c.drawText(strTitle, rc.left, m_aRegion[0].Draw.bottom + DisplayUtils.dipToPixel(15), p);
						nLen = (int) p.measureText(strTitle);
						rc.left += nLen;
					}
				}
			}
		}
		p.setColor(AXISCOLOR);
		if (Global.g_nLastZb == 0) {
			dfzb = new DecimalFormat("#0.00");
		}
	}
	
	/**
	 * Draws the visible bars as candles (bKLine true) or as high-low lines with a close tick
	 * (false), in three passes: rising bars in VOLREDCOLOR, falling bars in VOLGREENCOLOR, then
	 * the rest. pInfo marks bars already drawn, so the last pass only gets bars whose close equals
	 * their open. nInFxt picks the region scale GetYPos uses.
	 */
	void DrawHisLine(Canvas c, Paint p,int nInFxt,boolean bKLine )
	{	
		int Off 	= (int) (m_dWidth * 0.5); 
		
		if( m_nLeftNo < 0  || m_nReadNum <= 0 )  return;
		
		// For periods 4 and up, a live quote with any zero field flattens the newest bar to
		// m_Hq.Close before drawing, as ASYN_HQ_MESSAGE does.
		if (m_nPeriod >= 4
	    && (m_Hq.Now < 0.001 || m_Hq.Open < 0.001 || m_Hq.Max < 0.001 || m_Hq.Min < 0.001))
	    {
	    	m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Close;
	    	m_pAnalyData[m_nReadNum - 1].High = m_Hq.Close;
	    	m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Close;
	    	m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Close;
	    }
		byte[] pInfo = new byte[m_lDrawNum];
		p.setColor(VOLREDCOLOR);
		// Half the body width is at least one pixel, so even the thinnest bar gets a visible tick.
		if( Off == 0 )
		{
			Off = 1;
		}
		
		if( bKLine )
		{
			for( int i = 0,yC,yO,yH,yL  ; i < m_lDrawNum  ; i++ )
			{
				if ( m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo + i].Open )
				{
					pInfo[i] = 1;
					
					yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
					yO = GetYPos(m_pAnalyData[m_nLeftNo + i].Open, nInFxt);
					yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
					yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
					
					// Close is above open, so yC is the upper edge: the body spans yC to yO, and
					// the wicks run up to the high and down to the low.
					c.drawRect( m_pXPos[i]-Off, yC, m_pXPos[i]+Off, yO, p );
					c.drawLine( m_pXPos[i], yC, m_pXPos[i], Math.min(yH, yC), p);
					c.drawLine( m_pXPos[i], yO, m_pXPos[i], Math.max(yL, yO), p);
				}
			}
			
			p.setColor(VOLGREENCOLOR);
			for( int i = 0,yC,yO,yH,yL  ; i < m_lDrawNum  ; i++ )
			{
				if ( m_pAnalyData[m_nLeftNo + i].Close < m_pAnalyData[m_nLeftNo + i].Open )
				{
					pInfo[i] = 1;
					
					yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
					yO = GetYPos(m_pAnalyData[m_nLeftNo + i].Open, nInFxt);
					yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
					yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
					
					// Falling bars draw the full high-low line first, then the body over it.
					c.drawLine( m_pXPos[i], yL, m_pXPos[i], yH, p );
					c.drawRect( m_pXPos[i]-Off, Math.min(yO, yC)+Math.abs(yO-yC), m_pXPos[i]+Off, Math.min(yO, yC), p );
				}
			}
			p.setColor(NOWPRICECOLOR);
			for( int i = 0,yC,yH,yL  ; i < m_lDrawNum  ; i++ )
			{
				if ( pInfo[i] == 0 )
				{
					yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
					yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
					yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
					// A bar that closed at its open is drawn as a close tick crossed by its
					// high-low line.
					c.drawLine( m_pXPos[i]-Off, yC, m_pXPos[i]+Off, yC, p );
					c.drawLine( m_pXPos[i], yH, m_pXPos[i], yL, p);
				}
			}		
			return;
		}
		
		// Bar style puts the high-low line at the bar's left edge, with the close tick running
		// right from it.
		for( int i = 0,yC,yH,yL  ; i < m_lDrawNum  ; i++ )
		{
			if ( m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo + i].Open )
			{
				pInfo[i] = 1;
				yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
				yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
				yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
				c.drawLine( m_pXPos[i]-Off, yL, m_pXPos[i]-Off, yH, p );
				c.drawLine( m_pXPos[i]-Off, yC, m_pXPos[i]+Off, yC, p );
			}
		}
		
		p.setColor(VOLGREENCOLOR);
		for( int i = 0,yC,yH,yL  ; i < m_lDrawNum  ; i++ )
		{
			if ( m_pAnalyData[m_nLeftNo + i].Close < m_pAnalyData[m_nLeftNo + i].Open )
			{
				pInfo[i] = 1;
				yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
				yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
				yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
				c.drawLine( m_pXPos[i]-Off, yL, m_pXPos[i]-Off, yH, p );
				c.drawLine( m_pXPos[i]-Off, yC, m_pXPos[i]+Off, yC, p );
			}
		}
		p.setColor(AVGPRICECOLOR);
		for( int i = 0,yC,yH,yL  ; i < m_lDrawNum  ; i++ )
		{
			if ( pInfo[i] == 0 )
			{
				yC = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nInFxt);
				yH = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nInFxt);
				yL = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nInFxt);
				c.drawLine( m_pXPos[i]-Off, yL, m_pXPos[i]-Off, yH, p );
				c.drawLine( m_pXPos[i]-Off, yC, m_pXPos[i]+Off, yC, p );
			}
		}
	}

	public void DrawVol(Canvas c, Paint p,int nInFxt )
	{
		if( FxtRatio[nInFxt] == 0 ) return;
		
		int Off 	= (int) (m_dWidth * 0.5);
		if (m_pAnalyData == null) return;
		int []xpPt = new int[m_lDrawNum];
        int []ypPt = new int[m_lDrawNum];
        p.setColor(VOLREDCOLOR);
        for( int nNum = 1 ; nNum < m_nOutLines ; nNum++ )
        {
        	if( m_lDrawNum > 1 )                                   
            {
        		for( int i = 0 ; i < m_lDrawNum ; i++ )
        		{
        			if (!(Math.abs(m_aRegion[nInFxt].pfOutData[nNum][m_nLeftNo + i]
							 - 7654321) < 1))
        			{
        				xpPt[i] = m_pXPos[i] - Off;
        				ypPt[i] = GetYPos(m_aRegion[nInFxt].pfOutData[nNum][m_nLeftNo + i], nInFxt);
        			}
        		}
        		p.setColor( ZBColor[nNum - 1] );
        		Path path = new Path();
        		for(int i = 0 ;  i< m_lDrawNum ; i++ ){
        			if( i == 0 )
                    {
        				path.moveTo(xpPt[i], ypPt[i]);
                    }
                    else
                    {
                    	path.lineTo(xpPt[i], ypPt[i]);
                    }        			
        		}
        		c.drawPath(path, p);
            }	
        }
        
    	 // Base is the y of value 0; null bars and volumes within 1 of 7654321 are skipped.
    	 int Base = GetYPos(0, nInFxt);
    	 for( int i = 0,yy  ; i < m_lDrawNum  ; i++ )
    	 {
    		 if (m_pAnalyData[m_nLeftNo + i] == null)
    		 {
    			 continue;
    		 }
             
             float dVol = m_pAnalyData[m_nLeftNo + i].Volume;
             if (Math.abs(dVol - 7654321) <= 1)
             {
                 continue;
             }   
    		 yy = GetYPos(dVol, nInFxt);
    		 // A positive volume whose y lands on or below the baseline still gets a one-pixel bar
    		 // from Base to Base + 1.
    		 if( yy >= Base 
    	   	 && dVol > 0.1 )
    		 {
    			 yy = Base + 1;
    		 } 
    		 
    		 if (m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo+i].Open + 0.001)
    		 {
    			 p.setStyle(Paint.Style.FILL);
        		 p.setColor(VOLREDCOLOR);         			 
    			 c.drawRect(m_pXPos[i]-Off,yy,m_pXPos[i]+Off, Base, p);
    		 }
    		 else if (m_pAnalyData[m_nLeftNo + i].Close + 0.001 < m_pAnalyData[m_nLeftNo + i].Open)
    		 {
    			 // With zero body width, a falling bar becomes a single point at its top.
    			 if( Off == 0 )
        	     {
    				 p.setColor(VOLGREENCOLOR);
        	         p.setStyle(Paint.Style.FILL);
        	         c.drawLine(m_pXPos[i], yy, m_pXPos[i], yy, p);
        	     }
        		 else
        		 {
        			 p.setColor(VOLGREENCOLOR);
            		 p.setStyle(Paint.Style.FILL);
        			 c.drawRect(m_pXPos[i]-Off,yy,m_pXPos[i]+Off, Base, p);
                 }     
    		 }
    		 else if ( m_pAnalyData[m_nLeftNo + i].Close > m_Hq.Close )
    		 {
    			 p.setColor(VOLREDCOLOR);
            	 p.setStyle(Paint.Style.FILL);
    			 c.drawRect( m_pXPos[i]-Off,yy,m_pXPos[i]+Off, Base, p );
    		 }
    		 else
    		 {
    			 if( Off == 0 )
        		 {
        			 p.setColor(VOLGREENCOLOR);
        			 c.drawLine( m_pXPos[i],Base,m_pXPos[i],yy,p );
    			 }
    			 else
	        	 {
	        		 p.setColor(VOLGREENCOLOR);
	        		 p.setStyle(Paint.Style.FILL);
	        		 c.drawRect( m_pXPos[i]-Off,yy,m_pXPos[i]+Off, Base, p );
	        	 }
    		 }
    	 }
	}

	/**
	 * Draws the first four series of region 0 as paths over the window. Values within 1 of 7654321
	 * are dropped and the remaining points packed to the front. Example: if a series' first 4
	 * visible values are 7654321, the path is built from m_lDrawNum - 4 points starting at slot 4.
	 */
	void DrawMa(Canvas c,Paint p)
	{
		p.setStyle(Paint.Style.STROKE);
		if( m_aRegion[0].pfOutData != null )
		{
			int color = 0;
			int nBegin = 0;
			int []xPoints=new int[m_lDrawNum];
        	int []yPoints=new int[m_lDrawNum];
			for( int i = 0 ; i < 4 ; i++ )
			{
				if( m_lDrawNum > 1 )                                   
                {
					nBegin = 0;
					if( m_aRegion[0].pfOutData[i] != null )
					{
						for( int j = 0 ; j < m_lDrawNum ; j++ )
						{
							if( Math.abs(m_aRegion[0].pfOutData[i][m_nLeftNo+j] - 7654321) < 1 )
							{
								nBegin++;
							}
							else
							{
								xPoints[j-nBegin]=m_pXPos[j];
								yPoints[j-nBegin]=GetYPos(m_aRegion[0].pfOutData[i][m_nLeftNo+j],0);
							}
						}

						color = ZBColor[i];
						p.setColor(color);
						Path path = new Path();
						for(int j = 0;j<m_lDrawNum-nBegin;j++)
						{
							if(j == 0)
							{
								path.moveTo(xPoints[j],yPoints[j]);
							}
							else
							{
								path.lineTo(xPoints[j],yPoints[j]);
							}
						}
						c.drawPath(path,p);
					}
				}
			}
			p.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Sets the main pane's price range from the visible bars' highs and lows and the first four
	 * region 0 series, merging series bounds only when positive. The range is then padded: the
	 * maximum grows by 1% and the minimum shrinks by 2%. Example: 10 to 12 becomes 9.8 to 12.12,
	 * and a 580-pixel pane gives 580 / 2.32 = 250 pixels per unit.
	 */
	void CalcIt()
	{
		boolean bCancel = false;
		m_dFxtMaxValue = m_pAnalyData[m_nLeftNo].High;
		m_dFxtMinValue = m_pAnalyData[m_nLeftNo].Low;
		m_aRegion[0].MaxValue = m_aRegion[0].pfOutData[0][m_nLeftNo];
		m_aRegion[0].MinValue = m_aRegion[0].pfOutData[0][m_nLeftNo];
		
		for( int nNum = 0 ; nNum < 4 ; nNum++ )
		{
			for( int i = m_nLeftNo + 1 ; i < m_nLeftNo + m_lDrawNum ; i++ )																				
			{
				// Bars are scanned only on the first series pass; bCancel stops the rescan for the
				// other three.
				if (!bCancel)
				{
					if (m_pAnalyData[i].High > m_dFxtMaxValue)
					{
						m_dFxtMaxValue = m_pAnalyData[i].High;
					}
					if (m_pAnalyData[i].Low < m_dFxtMinValue)
					{
						m_dFxtMinValue = m_pAnalyData[i].Low;
					}
				}

				if (m_aRegion[0].pfOutData[nNum][i] > m_aRegion[0].MaxValue)
				{
					m_aRegion[0].MaxValue = m_aRegion[0].pfOutData[nNum][i];
				}
				else
					if (m_aRegion[0].pfOutData[nNum][i] < m_aRegion[0].MinValue)
					{
						m_aRegion[0].MinValue = m_aRegion[0].pfOutData[nNum][i];
					}
			}
			bCancel = true;
		}
		
		
		if( m_aRegion[0].MaxValue > 0 )
		{
			m_dFxtMaxValue = Math.max( m_aRegion[0].MaxValue,m_dFxtMaxValue );
		}

		if( m_aRegion[0].MinValue > 0 )
		{
			m_dFxtMinValue = Math.min( m_aRegion[0].MinValue,m_dFxtMinValue );
		}
		
		m_dFxtMaxValue *= 1.01;
		m_dFxtMinValue *= 0.98;
		m_dFxtPerUnit = m_aRegion[0].Draw.height() / (m_dFxtMaxValue - m_dFxtMinValue);
	}

	/**
	 * Runs the index through ECalc over all m_nReadNum bars, but only when a flag is set or ECalc
	 * holds fewer points; otherwise ECalc keeps its last result. InitData, SetDataBase, SetIndex
	 * and CalcData are called in that order, and m_nOutLines then takes GetOutLineNum.
	 */
	void CalcZB( INDEXINFO pIndex )
	{
		if( m_bUpDateZB 
		|| m_bUpDateMa
		|| m_pCalc.m_nDataNum < m_nReadNum )
		{
			m_pCalc.InitData( m_nReadNum );
			m_pCalc.SetDataBase( m_pAnalyData,m_nReadNum,m_nPeriod );
			m_pCalc.SetIndex(pIndex);
			m_pCalc.CalcData(m_pStkInfo);
			m_nOutLines = m_pCalc.GetOutLineNum();
		}
	}

	/**
	 * Same as the overload above, but finds the index by nIndexNo with a linear search; a number
	 * not found does nothing.
	 */
	void CalcZB( int IndexNo )
	{
		int i = 0;
		while (i < INDX.aIndexBase.length)
		{
			if (INDX.aIndexBase[i].nIndexNo == IndexNo)
			{
				if( m_bUpDateZB
				|| m_bUpDateMa
				|| m_pCalc.m_nDataNum < m_nReadNum)
				{
					m_pCalc.InitData( m_nReadNum );
					m_pCalc.SetDataBase( m_pAnalyData,m_nReadNum,m_nPeriod );
					m_pCalc.SetIndex(INDX.aIndexBase[i]);
					m_pCalc.CalcData(m_pStkInfo);
					m_nOutLines = m_pCalc.GetOutLineNum();
				}
				break;
			}

			i++;
		}
	}

	/**
	 * Sets region nRgn's MaxValue, MinValue and PerUnit from its series over the window, chosen by
	 * axis type. Types 0, 101, 102, 103 and 106 scan the first m_nOutLines lines and pad 8% each
	 * side. Type 104 uses a floor of 0 and pads only the top, by 2%. Other types scan line
	 * nAxisType - 1 alone with 8% padding. Example: 20 to 80 pads by 4.8 to 15.2 and 84.8.
	 */
	void GetCalcInfo(int nRgn)
	{
		float ftmp, fMaxK = -100000000, fMinK = 100000000, fmax = -100000000000f, fmin = 100000000000f;

		int tmp;
		int start = m_nLeftNo, end = m_nLeftNo + m_lDrawNum;
		switch (m_aRegion[nRgn].ZBIndex.nAxisType)
		{
		case 0:
		case 101:
		case 102:
		case 103:
		case 106:
			for (int i = 0; i < m_nOutLines; i++)																				
			{
				for (int j = start; j < end; j++)
				{
					ftmp = m_aRegion[nRgn].pfOutData[i][j];
					if (Math.abs(ftmp - 7654321) < 1)
					{
						continue;
					}
					if (fmax < ftmp)
					{
						fmax = ftmp;
					}

					if (fMaxK < m_pAnalyData[j].High)
					{
						fMaxK = m_pAnalyData[j].High;
					}

					if (fmin > ftmp)
					{
						fmin = ftmp;
					}

					if (fMinK > m_pAnalyData[j].Low)
					{
						fMinK = m_pAnalyData[j].Low;
					}
				}

				// 柱线指标：最大值不小于0，最小值不大于0
				if (m_aRegion[nRgn].ZBIndex.aLine[0].nType == 2)
				{
					fmax = (float) Math.max(fmax, 0);
					fmin = (float) Math.min(fmin, 0);
				}
			}

			// With no usable value, fmax stays below fmin; both become 0, and the 0.03 check below
			// widens that to -0.005 through 0.005, so PerUnit never divides by zero.
			if (fmax < fmin)
			{
				fmax = fmin = 0;
			}

			ftmp = (float) ((fmax - fmin) * 0.08);
			fmax += ftmp;
			fmin -= ftmp;
			break;

		case 104:
			for (int i = 0; i < m_nOutLines; i++)																				
			{
				for (int j = start; j < end; j++)
				{
					ftmp = m_aRegion[nRgn].pfOutData[i][j];
					if (Math.abs(ftmp - 7654321) < 1)
					{
						continue;
					}
					if (fmax < ftmp)
					{
						fmax = ftmp;
					}
				}
			}

			fmin = 0;
			// An empty or all-zero series gets a top of 1, so the axis has some height.
			if( fmax < 0.01 ) 
			{
				fmax = 1;
			}

			fmax *= 1.02;
			break;
			
		default:
			tmp = m_aRegion[nRgn].ZBIndex.nAxisType - 1;
			// Only six series exist per region, so an axis type of 7 or more skips the scan.
			for (int j = start; j < end && tmp < 6; j++)
			{
				ftmp = m_aRegion[nRgn].pfOutData[tmp][j];
				if (Math.abs(ftmp - (float) 7654321) < 1)
				{
					continue;
				}
				if (fmax < ftmp)
				{
					fmax = ftmp;
				}
				if (fMaxK < m_pAnalyData[j].High)
				{
					fMaxK = m_pAnalyData[j].High;
				}
				if (fmin > ftmp)
				{
					fmin = ftmp;
				}
				if (fMinK > m_pAnalyData[j].Low)
				{
					fMinK = m_pAnalyData[j].Low;
				}
			}
			ftmp = (float) ((fmax - fmin) * 0.08);
			fmax += ftmp;
			fmin -= ftmp;
			break;
		}
	
		m_aRegion[nRgn].MaxValue = fmax;
		m_aRegion[nRgn].MinValue = fmin;
		if (m_aRegion[nRgn].MaxValue - m_aRegion[nRgn].MinValue < 0.03)
		{
			m_aRegion[nRgn].MaxValue += 0.005;
			m_aRegion[nRgn].MinValue -= 0.005;
		}

		// Overlay indices (flag 1 or 2) are widened to include the main price range, so they share
		// a scale with the bars DrawZB redraws on their pane.
		if ((m_aRegion[nRgn].ZBIndex.nOverlayFlag == 2)
		|| (m_aRegion[nRgn].ZBIndex.nOverlayFlag == 1))
		{
			m_aRegion[nRgn].MaxValue = Math.max(m_aRegion[nRgn].MaxValue, m_dFxtMaxValue);
			m_aRegion[nRgn].MinValue = Math.min(m_aRegion[nRgn].MinValue, m_dFxtMinValue);
		}
		
	 	m_aRegion[nRgn].PerUnit = m_aRegion[nRgn].Draw.height() / (m_aRegion[nRgn].MaxValue - m_aRegion[nRgn].MinValue);	
	}

	/**
	 * Maps a value to y: the minimum sits at the region's Area bottom, and each unit rises by the
	 * per-unit scale, rounded to the nearest pixel and kept no higher than Draw.top, with no lower
	 * clamp. Region 0 uses CalcIt's range. Example with top 0: minimum 9.8, 250 pixels per unit
	 * and bottom 670 put 11 at (int)(670 - 300 + 0.5) = 370.
	 */
	int GetYPos(double value, int nRgn)
	{
		int nRet;
		if (nRgn == 0)
		{
			nRet = (int) (m_rcIn.top + m_aRegion[nRgn].Area.bottom - (value - m_dFxtMinValue) * m_dFxtPerUnit + 0.5);
	 		nRet = (int) Math.max(nRet, m_rcIn.top + m_aRegion[nRgn].Draw.top);
		}
		else
		{
			nRet = (int) (m_rcIn.top + m_aRegion[nRgn].Area.bottom - (value - m_aRegion[nRgn].MinValue) * m_aRegion[nRgn].PerUnit + 0.5);
			nRet = (int) Math.max(nRet, m_rcIn.top + m_aRegion[nRgn].Draw.top);
		}
		return nRet;
	}

	/**
	 * The vertical runs from below the top caption to the bottom edge, and the horizontal across
	 * the plot right of the axis strip.
	 */
	void DrawCross(Canvas canvas)
	{
		p.setColor(BLACKTXTCOLOR);
		canvas.drawLine(m_nFloatCursorX, m_rcIn.top+nCaptionHeight, m_nFloatCursorX, m_rcIn.bottom - nTimeRulerHeight, p);
		canvas.drawLine(nRightAxisWidth, m_nFloatCursorY, m_rcIn.right, m_nFloatCursorY, p);
		p.setColor(AXISCOLOR);		
	}

	/**
	 * Writes the main pane's labels at aScale[0] + 1 levels from the range top down, right-aligned
	 * against the axis strip, with dashed grid lines at every level but the first; then labels
	 * pane 2 by its index. Example: 9.8 to 12.12 in 5 steps gives 12.12, 11.656 and so on down to
	 * 9.8.
	 */
	void DrawAxis(Canvas c, Paint p, boolean bAbsolute)
	{
		Paint.FontMetrics fm = p.getFontMetrics();
		int nSpace = (int) Math.ceil(fm.descent - fm.top) / 2;
		double dStepPrice = (m_dFxtMaxValue - m_dFxtMinValue) / (double) (aScale[0]);
		int nStepAxis = (int) (m_aRegion[0].Draw.height() / aScale[0] + 0.5);
		int nStartY = (int) (m_rcIn.top + nCaptionHeight);
		int nStartX; 
		if( bAbsolute )
		{
			nStartX = nRightAxisWidth;
		}
		else
		{
			nStartX = 0;
			p.setColor(AXISCOLOR);
		}
		
		p.setColor(AXISCOLOR);
		double dCurrAxis = m_dFxtMaxValue;
		dCurrAxis = Math.max(0, dCurrAxis);
		String strScale="";
		int temnSpace;
		p.setTypeface(NORMAL_FONT.getFont());
		p.setTextSize(NORMAL_FONT.getSize());
		
		// 绘制刻度线和刻度值
		for (int k = 0; k <= aScale[0]; k++)
		{
			// 第一个刻度值下移半行
			if (k == 0)
			{
				temnSpace = nSpace;
			}
			else
			{
				temnSpace = 0;
			}

			if( m_bBGp )
			{
				p.setColor(VOLREDCOLOR);
				strScale = df.format(dCurrAxis);
				c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), nStartY + temnSpace, p);
			}
			else
				if( m_bZs )
				{
					p.setColor(VOLREDCOLOR);
					strScale = new PrintfFormat("%-8d").sprintf((int) (dCurrAxis));
					c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), nStartY + temnSpace, p);
				}
				else
				{
					p.setColor(VOLREDCOLOR);
					strScale = df.format(dCurrAxis);
					c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), nStartY + temnSpace, p);
				}
			p.setColor(AXISCOLOR);

			if (k != 0)
			{
				// A level at or below pane 0's bottom still gets its label but no grid line.
				if (nStartY >= m_aRegion[0].Draw.height() + m_rcIn.top + nCaptionHeight)
				{
					continue;
				}

				PathEffect effect = new DashPathEffect(new float[] { 1, 5 }, 1);									
				p.setAntiAlias(true);																				
				p.setPathEffect(effect);																			
				c.drawLine(nRightAxisWidth, nStartY, m_rcIn.right, nStartY, p);										
				p.setPathEffect(null);	
				p.setAntiAlias(false);
			}

			dCurrAxis -= dStepPrice;
			nStartY += nStepAxis;
		}
		p.setColor(AXISCOLOR);

		// 绘制其它指标刻度和它们的值
		nStartY = (int) (m_rcIn.top + m_aRegion[1].Draw.top);
	
		// Only pane 2 is labelled. With FxtRatio[1] at 0, pane 1 starts where pane 2 starts, so
		// the nStartY taken from pane 1's Draw.top is pane 2's top.
		for (int nRgion = 2; nRgion < 3; nRgion++)
		{
			if (FxtRatio[nRgion] != 0)
			{
				nStepAxis = (int) (m_aRegion[nRgion].Draw.height() / aScale[1] + 0.5);
				// 成交量指标
				if (m_aRegion[nRgion].ZBIndex.nIndexNo == 56)
				{
					CRect rc = new CRect();
					rc.left = nStartX+2;
					rc.top = m_aRegion[nRgion].Draw.top;
					rc.right = m_rcIn.right;
					rc.bottom = m_rcIn.bottom - nTimeRulerHeight - 1;
					strScale = "";
					// Volume labels step down from the pane maximum by max / aScale[1] + 0.5,
					// giving three labels while aScale[1] is 2; setcode 0 and 1 show the value
					// divided by 100.
					dCurrAxis = m_aRegion[nRgion].MaxValue;
					dStepPrice = (m_aRegion[nRgion].MaxValue / aScale[1] + 0.5);
					
					if (strScale.length() > 0){
						p.setColor(AXISCOLOR);
						p.setTypeface(NORMAL_FONT.getFont());
						p.setTextSize(NORMAL_FONT.getSize());
						c.drawRect(rc.left,rc.top,rc.left+rc.right,rc.top+rc.bottom,p);
						rc.top += 1;
						rc.bottom -= 1;
						rc.left += 1;
						c.drawText(strScale, rc.left-DisplayUtils.dipToPixel(2), rc.top + 12, p);
					}
					p.setTypeface(NORMAL_FONT.getFont());
					p.setTextSize(NORMAL_FONT.getSize());
					for (int k = 0; k <= aScale[1]; k++)
					{
						if (k == 0)
						{
							temnSpace = nSpace;
						}
						else
						{
							temnSpace = 0;
						}

						if (m_pStkInfo.setcode <= 1)
						{
							strScale = UIHelper.formatVolumn(dCurrAxis / 100);
						}
						else
						{
							strScale = UIHelper.formatVolumn(dCurrAxis);
						}

						p.setColor(VOLREDCOLOR);
						// 最后一个刻度值上移一些
						if( k == aScale[1] )
						{
							c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), nStartY + temnSpace - 10, p);
						}
						else
						{
							c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), nStartY + temnSpace, p);
						}
						p.setColor(AXISCOLOR);

						PathEffect effect = new DashPathEffect(new float[] { 1, 5 }, 1);									
						p.setAntiAlias(true);																				
						p.setPathEffect(effect);																			
						c.drawLine(nRightAxisWidth, nStartY, m_rcIn.right, nStartY, p);										
						p.setPathEffect(null);
						p.setAntiAlias(false);
						dCurrAxis -= dStepPrice;
						
						if (dCurrAxis == -1)
						{
							dCurrAxis = 0;
						}
						
						nStartY += nStepAxis;
					}
				}
				else
				{
					// 根据配置不同坐标轴的方式
					int[] ytmp = new int[4];
					double[] dPrice = new double[4];
					// Fixed-level axes: 101 marks 75, 50 and 25, and 102 marks 80, 50 and 20. 103
					// places 0, 20 and 50 lower as the value rises, matching DrawNormalZbLine's
					// drawing of type 103. Other types split the range evenly. A level outside the
					// range keeps ytmp 0 and is skipped, and with aScale[1] at 2 only entries 0 to
					// 2 are drawn.
					double dStep = m_aRegion[nRgion].Draw.height() / (m_aRegion[nRgion].MaxValue - m_aRegion[nRgion].MinValue);
					switch (m_aRegion[nRgion].ZBIndex.nAxisType)
					{
					case 101:
					{
						ytmp[3] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) (m_aRegion[nRgion].MaxValue * dStep));
						if (m_aRegion[nRgion].MaxValue > 25)
						{
							// Example: with MaxValue 100, the 75 line sits 25 * dStep below the
							// pane's Draw top.
							ytmp[2] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 25) * dStep));
						}

						if (m_aRegion[nRgion].MaxValue > 50)
						{
							ytmp[1] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 50) * dStep));
						}
						if (m_aRegion[nRgion].MaxValue > 75)
						{
							ytmp[0] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 75) * dStep));
						}

						dPrice[0] = 75;
						dPrice[1] = 50;
						dPrice[2] = 25;
						dPrice[3] = 0;
					}
					break;

					case 102:
					{
						ytmp[3] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) (m_aRegion[nRgion].MaxValue * dStep));
						if (m_aRegion[nRgion].MaxValue > 20)
						{
							ytmp[2] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 20) * dStep));
						}
						if (m_aRegion[nRgion].MaxValue > 50)
						{
							ytmp[1] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 50) * dStep));
						}
						if (m_aRegion[nRgion].MaxValue > 80)
						{
							ytmp[0] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MaxValue - 80) * dStep));
						}

						dPrice[0] = 80;
						dPrice[1] = 50;
						dPrice[2] = 20;
						dPrice[3] = 0;
					}
					break;

					case 103:
					{
						ytmp[0] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) (m_aRegion[nRgion].MinValue * dStep));
						ytmp[1] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MinValue + 20) * dStep));
						ytmp[2] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MinValue + 50) * dStep));
						ytmp[3] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + (int) ((m_aRegion[nRgion].MinValue + 80) * dStep));
						dPrice[3] = 80;
						dPrice[2] = 50;
						dPrice[1] = 20;
						dPrice[0] = 0;

						for (int i = 0; i < 4; i++)
						{
							if (ytmp[i] <= m_rcIn.top + m_aRegion[nRgion].Draw.top || ytmp[i] >= m_rcIn.bottom)
							{
								ytmp[i] = 0;
							}
						}
					}
					break;
					
					default:
						dStepPrice = (m_aRegion[nRgion].MaxValue - m_aRegion[nRgion].MinValue) / aScale[1];
						for (int i = 0; i <= aScale[1]; i++)
						{
							ytmp[i] = (int) (m_rcIn.top + m_aRegion[nRgion].Draw.top + nStepAxis * i);
							dPrice[i] = m_aRegion[nRgion].MaxValue - i * dStepPrice;
						}
						break;
					}
					
					for (int i = 0; i <= aScale[1]; i++)
					{
						if (ytmp[i] == 0)
						{
							continue;
						}
						
						if (i == 0)
						{
							temnSpace = nSpace;
						}
						else
						{
							temnSpace = 0;
						}
						p.setColor(AXISCOLOR);

						PathEffect effect = new DashPathEffect(new float[] { 1, 5 }, 1);									
						p.setAntiAlias(true);																				
						p.setPathEffect(effect);																			
						c.drawLine(nRightAxisWidth, ytmp[i], m_rcIn.right, ytmp[i], p);										
						p.setPathEffect(null);
						p.setAntiAlias(false);
						strScale = new PrintfFormat("%-8.2f").sprintf(dPrice[i]);
						
						p.setColor(VOLREDCOLOR);
						// 最后一个刻度值上移一些
						if( i == aScale[1] )
						{
							c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), ytmp[i] + temnSpace - 10, p);
						}
						else
						{
							c.drawText(strScale, nStartX+2-p.measureText(strScale)-DisplayUtils.dipToPixel(2), ytmp[i] + temnSpace, p);
						}
					}
				}
				
				// 如果有十字指示线
				if( m_bExistFloatCursor && ( m_nFloatCursorX >= 0 && m_nFloatCursorY >= 0 ) )
				{
					CRect rect = new CRect();
					if( bAbsolute )
					{
						rect.left = m_rcIn.right - nRightAxisWidth;
					}
					else
					{
						rect.left = 0;
					}
					rect.right = rect.left + nRightAxisWidth;
					rect.bottom = m_nFloatCursorY;
					rect.top = rect.bottom - 0 + 2;
					int nWidth = 0;	
					if( bAbsolute )
					{
						rect.top = m_rcIn.bottom - nTimeRulerHeight;
						rect.bottom = m_rcIn.bottom - 1;
						rect.left = Math.max(0, m_nFloatCursorX);
						rect.right = rect.left + nXRulerWidth;
						if( ( m_nFloatCursorX + nXRulerWidth ) > ( m_rcIn.right - nRightAxisWidth ) )
						{
							rect.right = m_nFloatCursorX;
							rect.left = rect.right - nXRulerWidth;
						}
					}
					else
					{
						nWidth = (int)(m_rcIn.right - nRightAxisWidth );
						rect.left = 0;
						rect.top = 0;
						rect.right = nWidth;
						rect.bottom = -1;
						p.setColor(BLACK_COLOR);
						c.drawRect(rect.left, rect.top, rect.right, rect.bottom , p );
						p.setColor(AXISCOLOR);
						c.drawRect(rect.left, rect.top, rect.right, rect.bottom , p );
						rect.left = m_nFloatCursorX;
						rect.right = rect.left + nXRulerWidth;
						if( ( m_nFloatCursorX + nXRulerWidth ) > ( m_rcIn.right - nRightAxisWidth ) )
						{
							rect.right = m_nFloatCursorX;
							rect.left = rect.right - nXRulerWidth;
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the drawing for pane nInFxt from its index. A first line of type 3 goes to DrawVol.
	 * Overlay flag 1 or 2 draws SAR markers (first line type 4) or plain lines, then redraws the
	 * price bars on this pane's scale: candles for flag 1, bar style for flag 2. Otherwise plain
	 * lines plus type-2 histogram bars, red above the zero baseline and green below.
	 */
	void DrawZB(Canvas c, Paint p, int nInFxt)
	{
		p.setStyle(Paint.Style.STROKE);
		if (FxtRatio[nInFxt] != 0)
		{
			if (m_aRegion[nInFxt].ZBIndex.aLine[0].nType == 3)
			{
				DrawVol(c, p,nInFxt);
			}
			else
				if( m_aRegion[nInFxt].ZBIndex.nOverlayFlag == 2
				|| m_aRegion[nInFxt].ZBIndex.nOverlayFlag == 1 )
				{
					boolean bKline = false;
					if( m_aRegion[nInFxt].ZBIndex.nOverlayFlag == 1 )
					{
						bKline = true;
					}
					if( m_aRegion[nInFxt].ZBIndex.aLine[0].nType == 4 )
					{
						DrawSar( c, p,nInFxt );
					}
					else
					{
						DrawNormalZbLine( c, p, nInFxt );
					}
					DrawHisLine( c,p,nInFxt,bKline );
				}
				else
				{
					DrawNormalZbLine( c, p, nInFxt );

					// 绘制柱形线
					for( int i=0 ; i<m_nOutLines ; i++ )
					{
						if( m_aRegion[nInFxt].ZBIndex.aLine[i].nType == 2 )
						{
							int y1;
							int nBase = GetYPos( 0, nInFxt );
		        					
							float []pf = m_aRegion[nInFxt].pfOutData[i];													  
							for( int j = 0  ; j < m_lDrawNum ; j++ )
							{
								if (!(Math.abs(pf[m_nLeftNo + j] - 7654321) < 1))
								{
									y1 = GetYPos( pf[m_nLeftNo + j], nInFxt );
									y1 = (int) Math.max( y1, m_rcIn.top + m_aRegion[nInFxt].Draw.top );
									if( y1 < nBase )
									{
										p.setColor( VOLREDCOLOR );
									}
									else
									{
										p.setColor( VOLGREENCOLOR );
									}
									c.drawLine( m_pXPos[j],nBase,m_pXPos[j],y1,p );
								}
							}
						}
					}
				} 
			p.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Turns a y coordinate back into a value, linear between the minimum at pane 0's Draw bottom
	 * and the maximum at its Draw top; in region nFxt it is measured up from the view's bottom
	 * edge instead. If the index at m_nZB has axis type 103, the result becomes MaxValue minus it.
	 * Example: pane 0 from 40 to 670 with range 9.8 to 12.12 gives y 355 the value 10.96.
	 */
	String GetYValueByPos(int nPos, int nFxt)
	{
		int nUpLevel = (int) (m_rcIn.top + nCaptionHeight);
		int nDownLevel = (int) (nUpLevel + m_aRegion[0].Draw.height());
		double dValue;
		if (nPos >= nUpLevel && nPos <= nDownLevel)
		{
			dValue = (m_dFxtMaxValue - m_dFxtMinValue) * (nDownLevel - nPos) / m_aRegion[0].Draw.height() + m_dFxtMinValue;
			
			if( m_bBGp )
        	{
        		strValue = df.format(dValue);
        	}
        	else if ( m_bZs )
        	{
        		strValue = new PrintfFormat("%8.0f").sprintf(dValue);
        	}
        	else
        	{
        		strValue = df.format(dValue);
        	}
		}
		else if (nPos > m_aRegion[nFxt].Area.top && nPos < m_aRegion[nFxt].Area.bottom)
		{
			dValue = (m_aRegion[nFxt].MaxValue - m_aRegion[nFxt].MinValue) * (m_rcIn.bottom - nTimeRulerHeight - nPos) / m_aRegion[nFxt].Draw.height() + m_aRegion[nFxt].MinValue;

			if( INDX.aIndexBase[m_nZB].nAxisType == 103 )
			{
				dValue = m_aRegion[nFxt].MaxValue - dValue;
			}
					
			strValue = df.format(dValue);
		}
		return strValue;
	}

	/**
	 * Formats the date of the cursor bar, m_nLeftNo + m_nCurrOffset. For periods 4 and up except
	 * 7, ymd is split by /10000, /100 % 100 and % 100 into two-digit groups and nXRulerWidth
	 * becomes 68. Otherwise ymd goes through Util.intToHByte and byteToNShort, is shown as month
	 * and day, and minute is appended (570 shows as 09 :30); nXRulerWidth becomes 92.
	 */
	String GetXByPos(int nPos, boolean bInXRuler)
	{
		long lDate = 0;
		if (m_pAnalyData != null)
		{
			if( m_nPeriod >= 4
			&& m_nPeriod != 7 )
			{
				lDate = (m_pAnalyData[m_nLeftNo + m_nCurrOffset].ymd);
				strDate = (new PrintfFormat("%02d").sprintf( lDate / 10000 )) + "/";
				strDate += (new PrintfFormat("%02d").sprintf( (lDate / 100) % 100 )) + "/";
				strDate += (new PrintfFormat("%02d").sprintf( lDate % 100 ));
				nXRulerWidth = 68;
			}
			else
			{
				int day = (m_pAnalyData[m_nLeftNo + m_nCurrOffset].ymd);
				byte[] b = new byte[16];
				Util.intToHByte( day,0,16,b );
				day = Util.byteToNShort(b, 0, 16);
				int nAdded = m_pAnalyData[m_nLeftNo + m_nCurrOffset].minute;
				if( bInXRuler )
				{
					strDate = new PrintfFormat("%02d").sprintf( day / 100 );
					strDate += "月";
					strDate += (new PrintfFormat("%02d").sprintf( day % 100 ));
					strDate += "日";
					strDate += (new PrintfFormat("%02d").sprintf( nAdded / 60 )) + " :";
					strDate += (new PrintfFormat("%02d").sprintf( nAdded % 60 ));
				}
				else
				{
					strDate = new PrintfFormat("%02d").sprintf( day / 100 );
					strDate += "月";
					strDate += (new PrintfFormat("%02d").sprintf( day % 100 ));
					strDate += "日";
					strDate += (new PrintfFormat("%02d").sprintf( nAdded / 60 )) + " :";
					strDate += (new PrintfFormat("%02d").sprintf( nAdded % 60 ));
				}
				nXRulerWidth = 92;
			}
		}
		return strDate;
	}

	/**
	 * Draws one marker per visible bar from region nInFxt's first series: red when the value is
	 * below the bar's close or less than 0.01 above it, green otherwise. When body plus gap is at
	 * least 6 pixels the marker is a 3-pixel circle; otherwise it is a small diamond of four
	 * lines.
	 */
	void DrawSar( Canvas c, Paint p,int nInFxt )
	{
		if (FxtRatio[nInFxt] == 0) return;
		
		double dw = m_dWidth + m_dDistance;
		float[]   fp;                                          
		float ftmp;                      
		fp = m_aRegion[nInFxt].pfOutData[0];

		int i = m_nLeftNo;
		for( int j = 0 ; j < m_lDrawNum ; j++ )
		{
			if (!(Math.abs(fp[i] - 7654321) < 1))
			{
				int yy1;
				ftmp = fp[i];
				yy1 = GetYPos( ftmp, nInFxt );
				if( ftmp - m_pAnalyData[i].Close < 0.01 )
				{
					p.setColor( VOLREDCOLOR );
				}
				else
				{
					p.setColor( VOLGREENCOLOR );
				}
				if( dw >= 6 )
				{
					c.drawArc(new CRect(m_pXPos[j],yy1,m_pXPos[j]+3,yy1+3),0,360,true,p);                           
				}
				else
				{
					c.drawLine( m_pXPos[j]-1,yy1,m_pXPos[j],yy1-1,p );                    
					c.drawLine( m_pXPos[j],yy1-1,m_pXPos[j],yy1+1,p );                    
					c.drawLine( m_pXPos[j],yy1+1,m_pXPos[j]+1,yy1,p );                    
					c.drawLine( m_pXPos[j]+1,yy1,m_pXPos[j]-1,yy1,p );
				}
			}
			i++;
		}
	}

	/**
	 * Draws each type-0 line of region nInFxt as one path, dropping values within 1 of 7654321,
	 * packing the rest forward and leaving out slots still at 0,0. Type 103 is measured down from
	 * pane 0's Area height, so larger values sit lower. Each afAddXAxis level then gets a dashed
	 * line placed the same way.
	 */
	void DrawNormalZbLine( Canvas c, Paint p, int nInFxt )
	{
		p.setStyle(Paint.Style.STROKE);
		if( FxtRatio[nInFxt] == 0 ) return ;
		
		int nBegin = 0;
		int color;
		int []pxPt = new int[m_lDrawNum];
        int []pyPt = new int[m_lDrawNum];
		
		// 绘制折线
		for( int i=0 ; i<m_nOutLines ; i++ )
		{
			// Both arrays are zeroed for each line so points left from the previous line are not
			// joined into this one.
			for( int jj=0; jj<m_lDrawNum; jj++ ){
				pxPt[jj] = 0;
				pyPt[jj] = 0;
			}
			nBegin = 0;
			if( m_aRegion[nInFxt].ZBIndex.aLine[i].nType == 0 )
			{
				if( m_lDrawNum > 1 )                                              
	            {
					for( int j = 0 ; j < m_lDrawNum ; j++ )
					{															       
						pxPt[j-nBegin] = m_pXPos[j];
						if( Math.abs(m_aRegion[nInFxt].pfOutData[i][m_nLeftNo+j] - 7654321) < 1 )
						{
							nBegin++;
						}
						else
						{
							if( m_aRegion[nInFxt].ZBIndex.nAxisType == 103 )
							{
								pyPt[j-nBegin] = (int) (m_rcIn.top + m_aRegion[0].Area.height() + (m_aRegion[nInFxt].pfOutData[i][m_nLeftNo + j] - 
										m_aRegion[nInFxt].MinValue) * m_aRegion[nInFxt].PerUnit + 0.5);
							}
							else
							{
								pyPt[j-nBegin] = GetYPos(m_aRegion[nInFxt].pfOutData[i][m_nLeftNo+j],nInFxt);
							}
						}															
					}
					color = ZBColor[i];
					p.setColor(color);
					Path path = new Path();
					boolean startFlag = true;
					for(int k = 0;k<m_lDrawNum;k++){
						if( pxPt[k] > 0 || pyPt[k] > 0 )
						{
							if( startFlag )
							{
								path.moveTo(pxPt[k],pyPt[k]);
								startFlag = false;
							}else{
								path.lineTo(pxPt[k],pyPt[k]);
							}
						}
					}
					
					c.drawPath(path,p);
				}	
	        }
		}
		
		
		for( int i=0, j ; i<m_aRegion[nInFxt].ZBIndex.nAddXAxisNum ; i++ )
		{
			if( m_aRegion[nInFxt].ZBIndex.nAxisType == 103 )
			{
				j = (int) (m_rcIn.top + m_aRegion[0].Area.height() + ( m_aRegion[nInFxt].ZBIndex.afAddXAxis[i] - 
						m_aRegion[nInFxt].MinValue) * m_aRegion[nInFxt].PerUnit + 0.5);
			}
			else
			{
				j = GetYPos( m_aRegion[nInFxt].ZBIndex.afAddXAxis[i] , nInFxt);
			}
			
			p.setColor(AXISCOLOR);
			PathEffect effect = new DashPathEffect(new float[] { 1, 5 }, 1);									
			p.setAntiAlias(true);																				
			p.setPathEffect(effect);
			c.drawLine(nRightAxisWidth, j, m_rcIn.right, j, p);										
			p.setPathEffect(null);
			p.setAntiAlias(false);
		}
		p.setStyle(Paint.Style.FILL);
	}
	
	// 十字光标信息框
	void DrawInfo( Canvas c,Paint p,CRect rc )
	{
		// Writes six label and value pairs for the cursor bar, each on its own row, and draws
		// nothing while is_action_up or m_bReqing is set. Prices are coloured against the previous
		// bar's close: red above, 0xff00ff00 below, NOWPRICECOLOR when equal. Bar 0 has no
		// previous bar, so its open is compared with its close and its other prices with its open.
		p.setTextSize(CONST.NORMAL_FONT.getSize());
		int nNewPos = 0;
		String []strTmp = { "时间","开盘价","最高价","最低价","收盘价","成交量" };
		String []strRet = { "",   "",     "",     "",     "",     "",      "" }; 
		int    []clrRet = new int[6];
		
		nNewPos = (int) (rc.top + 4 + nCaptionHeight);
		
		// The same bar GetXByPos formats, because the pointer handler set m_nCurrOffset from this
		// same GetItemFromX call.
		int nCurrDate = GetItemFromX(m_nFloatCursorX)+m_nLeftNo;
		// 抬起或请求状态下不显示信息
		if( !is_action_up && !m_bReqing )
		{
			strRet[0] = GetXByPos(m_nFloatCursorX, false);
			clrRet[0] = BLACKTXTCOLOR;
			clrRet[5] = NOWPRICECOLOR;
			if( m_bBGp )
        	{
				strRet[1] = df.format(m_pAnalyData[nCurrDate].Open);
				strRet[2] = df.format(m_pAnalyData[nCurrDate].High);
				strRet[3] = df.format(m_pAnalyData[nCurrDate].Low);
				strRet[4] = df.format(m_pAnalyData[nCurrDate].Close);
        	}
	        else
	        {
				strRet[1] = df.format(m_pAnalyData[nCurrDate].Open);
				strRet[2] = df.format(m_pAnalyData[nCurrDate].High);
				strRet[3] = df.format(m_pAnalyData[nCurrDate].Low);
				strRet[4] = df.format(m_pAnalyData[nCurrDate].Close);
	        }
			
			// Volume units: m_bZs and codes starting with 88 divide by 10000 and add 万手; setcode 7
			// shows the raw count; setcodes 3 to 6 show it with 手; all others divide by 100.
			// Example: 123456 shows as 1234手 in the last case.
			if (m_bZs)
			{
				strRet[5] = new PrintfFormat("%8d").sprintf((m_pAnalyData[nCurrDate].Volume / 10000L)) + "万手";
			}
			else if( m_pStkInfo.setcode == 7 )
			{
				strRet[5] = (new PrintfFormat("%8d").sprintf(m_pAnalyData[nCurrDate].Volume));
			}
			else
			{
				if (3 == m_pStkInfo.setcode
				|| 5 == m_pStkInfo.setcode 
				|| 6 == m_pStkInfo.setcode 
				|| 4 == m_pStkInfo.setcode) 
				{
					strRet[5] = new PrintfFormat("%8d")
					.sprintf(m_pAnalyData[nCurrDate].Volume)
					+ "手";
				} 
				else 
				{
					String tmpcode = new String(m_pStkInfo.Code);
					if (tmpcode.startsWith("88")) 
					{
						// 板块指数以万手为单位
						strRet[5] = new PrintfFormat("%8d").sprintf(m_pAnalyData[nCurrDate].Volume / 10000L)
						+ "万手";
					} else 
					{
						strRet[5] = new PrintfFormat("%8d").sprintf(m_pAnalyData[nCurrDate].Volume / 100L)
						+ "手";
					}
				}
			}
			
			if( nCurrDate > 0 )
			{
				if( m_pAnalyData[nCurrDate].Open > m_pAnalyData[nCurrDate - 1].Close )
				{
					clrRet[1] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Open < m_pAnalyData[nCurrDate - 1].Close )
					{
						clrRet[1] = 0xff00ff00;
					}
					else
					{
						clrRet[1] = NOWPRICECOLOR;
					} 
				
				if(m_pAnalyData[nCurrDate].High > m_pAnalyData[nCurrDate-1].Close )
				{
					clrRet[2] = VOLREDCOLOR;
				}
				else
					if(m_pAnalyData[nCurrDate].High < m_pAnalyData[nCurrDate-1].Close )
					{
						clrRet[2] = 0xff00ff00;
					}
					else{
						clrRet[2] = NOWPRICECOLOR;
					} 
				
				if( m_pAnalyData[nCurrDate].Low > m_pAnalyData[nCurrDate - 1].Close )
				{
					clrRet[3] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Low < m_pAnalyData[nCurrDate-1].Close )
					{
						clrRet[3] = 0xff00ff00;
					}
					else{
						clrRet[3] = NOWPRICECOLOR;
					}
				if( m_pAnalyData[nCurrDate].Close > m_pAnalyData[nCurrDate-1].Close )
				{
					clrRet[4] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Close < m_pAnalyData[nCurrDate-1].Close )
					{
						clrRet[4] = 0xff00ff00;
					}
					else
					{
						clrRet[4] = NOWPRICECOLOR;
					}
			}
			else
			{
				if( m_pAnalyData[nCurrDate].Open > m_pAnalyData[nCurrDate].Close )
				{
					clrRet[1] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Open < m_pAnalyData[nCurrDate].Close )
					{
						clrRet[1] = 0xff00ff00;
					}
					else
					{
						clrRet[1] = NOWPRICECOLOR;
					} 
				if( m_pAnalyData[nCurrDate].High > m_pAnalyData[nCurrDate].Open )
				{
					clrRet[2] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].High < m_pAnalyData[nCurrDate].Open )
					{
						clrRet[2] = 0xff00ff00;
					}
					else{
						clrRet[2] = NOWPRICECOLOR;
					} 
				
				if( m_pAnalyData[nCurrDate].Low > m_pAnalyData[nCurrDate].Open )
				{
					clrRet[3] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Low < m_pAnalyData[nCurrDate].Open )
					{
						clrRet[3] = 0xff00ff00;
					}
					else{
						clrRet[3] = NOWPRICECOLOR;
					} 
				if( m_pAnalyData[nCurrDate].Close > m_pAnalyData[nCurrDate].Open )
				{
					clrRet[4] = VOLREDCOLOR;
				}
				else
					if( m_pAnalyData[nCurrDate].Close < m_pAnalyData[nCurrDate].Open )
					{
						clrRet[4] = 0xff00ff00;
					}
					else{
						clrRet[4] = NOWPRICECOLOR;
					}
			}
			
			// 逐项绘制标题与数值
			Paint.FontMetrics fm = p.getFontMetrics();
			int nSpace =(int)Math.ceil(fm.descent - fm.top);
			for( int i = 0 ; i < 6 ; i++ )
			{
				p.setColor(BLACKTXTCOLOR);
				p.setAntiAlias(true);
				c.drawText(strTmp[i], rc.left + 2, nNewPos + 12,p );
				nNewPos += nSpace;
				p.setColor(clrRet[i]);
				c.drawText(strRet[i], rc.left, nNewPos + 12,p );
				nNewPos += nSpace;
			}
			
			rc.bottom -= 1;
			p.setColor(AXISCOLOR);
			// The frame is drawn after the text, measured from the time string but never narrower
			// than the sample volume string.
			rc.right = rc.left+1 + Math.max(p.measureText(strRet[0]),p.measureText("00000000股"));
			p.setStyle(Paint.Style.STROKE);
			c.drawRect(rc.left,rc.top + nCaptionHeight,rc.right,rc.bottom + nCaptionHeight,p);
			p.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Returns a divisor by the size of region nRgn's maximum: 1000000 from 1e11 up, ten times
	 * smaller for each lower power of ten down to 10 from 1e6, and 1 below that. Example: 3.5e8
	 * returns 1000.
	 */
	int CalcScale(String strRet, int nRgn)
	{
		int nScale = 1;
		if ((int) (m_aRegion[nRgn].MaxValue / 1E11) >= 1)
		{
			nScale = 1000000;
		}
		else
			if ((int) (m_aRegion[nRgn].MaxValue / 1E10) >= 1)
			{
				nScale = 100000;
			}
			else
				if ((int) (m_aRegion[nRgn].MaxValue / 1E09) >= 1)
				{
					nScale = 10000;
				}
				else
					if ((int) (m_aRegion[nRgn].MaxValue / 1E08) >= 1)
					{
						nScale = 1000;
					}
					else
						if ((int) (m_aRegion[nRgn].MaxValue / 1E07) >= 1 )
						{
							nScale = 100;
						}
						else
							if ((int) (m_aRegion[nRgn].MaxValue / 1E06) >= 1 )
							{
								nScale = 10;
							}
		return nScale;
	}

	/**
	 * Caption name for Global.g_nLastZb; 19 and any number not listed show VOL.
	 */
	private String getZbStr()
	{
		String str;
		switch (Global.g_nLastZb)
		{
		case 0:
			str = "MACD";
			break;
		case 11:
			str = "RSI";
			break;
		case 14:
			str = "KDJ";
			break;
		case 15:
			str = "CCI";
			break;
		case 16:
			str = "ROC";
			break;
		case 17:
			str = "BIAS";
			break;
		case 18:
			str = "PSY";
			break;
		case 19:
			str = "VOL";
			break;
		default:
			str = "VOL";
			break;
		}
		return str;
	}

	/**
	 * Label for Global.g_chuquan: 0 unadjusted, 1 forward-adjusted, 2 backward-adjusted; any other
	 * value shows as unadjusted.
	 */
	private String getChuquanStr()
	{
		String str;
		switch (Global.g_chuquan)
		{
		case 0:
			str = "不复权";
			break;
		case 1:
			str = "前复权";
			break;
		case 2:
			str = "后复权";
			break;
		default:
			str = "不复权";
			break;
		}
		return str;
	}
	
	/**
	 * One chart pane: its full rect Area, the part below the caption strip Draw, up to six output
	 * series, and the range and per-unit scale GetYPos uses. Series are indexed by absolute bar,
	 * so each must hold at least m_nLeftNo + m_lDrawNum values for the drawing loops.
	 */
	class ERegion
	{
		public ERegion()
		{ 
			for( int i = 0 ; i < 6 ; i++ )
			{
				pfOutData[i] = null;
			}
		}

		/**
		 * Replaces all six series with zero-filled arrays of length n.
		 */
		public void ReSize(int n)
		{
			for( int i = 0 ; i < 6 ; i++ )
			{
				pfOutData[i] = null;
				pfOutData[i] = new float[n];
			}
		}
	 
		/**
		 * Copies the first n values of each of six source rows, and a null row leaves zeros. pf
		 * needs at least six rows and each non-null row at least n values, or System.arraycopy or
		 * the row access throws.
		 */
		public void SetValue( float[][] pf,int n )
		{
			for( int i = 0 ; i < 6 ; i++ )
			{
				pfOutData[i] = null;
				pfOutData[i] = new float[n];
			 
				if ( pf[i] != null )
				{
					System.arraycopy(pf[i], 0, pfOutData[i], 0, n);
				}
			}
		}

		public INDEXINFO ZBIndex;

		public CRect Area = new CRect();	
		public CRect Draw = new CRect();	
		public float[][] pfOutData = new float[6][];
		public double MaxValue = 0, MinValue = 0, PerUnit = 0;

		/**
		 * Draw keeps Area's left, right and bottom but starts nCaptionHeight lower, leaving room
		 * for the caption line.
		 */
		public void SetRect(int l, int t, int r, int b)
		{
			Area.SetRect(l, t, r, b);
			Draw.SetRect(l, nCaptionHeight + t, r, b);
		}

		public int getHight()
		{
			return (int) Draw.height();
		}
	}	

	/**
	 * Draws the bare grid: solid lines at the pane 0 step levels that lie above its bottom, plus
	 * frames around pane 0 and the lower pane (pane 1 if its ratio is positive, otherwise pane 2).
	 * WM_PAINT calls this before DrawIt, so the frames show even while DrawIt draws nothing.
	 */
	void DrawDefaultAxis( Canvas c, Paint p, boolean bAbsolute )
	{
		p.setStyle(Paint.Style.STROKE);
		int nStepAxis;
		CRect rc;	
		String strScale = "";
		nStepAxis = (int)(m_aRegion[0].Draw.height() / aScale[0] + .5);
		int nStartY = (int)(m_rcIn.top + nCaptionHeight);
		int nStartX; 
		if( bAbsolute )
		{
			nStartX = nRightAxisWidth;
		}
		else
		{
			nStartX = 0;
			p.setColor(AXISCOLOR);
		} 
		p.setColor(AXISCOLOR);
		
		for( int k = 0 ; k <= aScale[0] ; k++ )
		{
			p.setColor(AXISCOLOR);
			if( k != 0 )
			{
				if( nStartY >= m_aRegion[0].Draw.height() + m_rcIn.top + nCaptionHeight )
				{
					continue;
				}			   
				c.drawLine(nRightAxisWidth, nStartY, m_rcIn.right, nStartY, p);
			}			
			nStartY += nStepAxis;
		}
		int index;
		if (FxtRatio[1] > 0) {
			index = 1;
		} else {
			index = 2;
		}
		c.drawRect( nStartX,m_aRegion[index].Draw.top + 1,m_rcIn.right - 1,
				m_aRegion[index].Draw.bottom  - 1,p );			
		c.drawRect( nStartX,m_aRegion[0].Draw.top + 1,m_rcIn.right - 1,
				m_aRegion[0].Draw.bottom  - 1,p );
		p.setColor(AXISCOLOR);
		nStartY = (int)(m_rcIn.top + m_aRegion[1].Draw.top);
		for( int nRgion = 2 ; nRgion < 3 ; nRgion++ )
		{
			rc = new CRect();
			rc.left = nStartX+2;
			rc.top = m_aRegion[nRgion].Draw.top;
			rc.right = m_rcIn.right;
			rc.bottom = m_rcIn.bottom - nTimeRulerHeight - 1;
			if (strScale.length() > 0) {
				p.setColor(AXISCOLOR);
				c.drawRect(nRightAxisWidth + rc.left,
						rc.top, rc.left + rc.right,
						rc.top + rc.bottom , p);
			}
		}
		p.setStyle(Paint.Style.FILL);
	}
		
}
