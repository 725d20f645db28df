/*
 * Renders an intraday minute chart for one security (a price line with a translucent fill, an
 * average-price line and per-minute volume bars) into a cached bitmap, which is then copied to a
 * SurfaceView. All work arrives through the synchronized ProcessMsg. UM_READDATA chooses a session
 * table by market code and sets the pixels-per-minute scale. UM_GETDATA_ACK loads minute data and
 * the quote, and CalcIt turns them into price and volume ranges before WM_PAINT draws grid,
 * caption, axes and lines through paint. ASYN_HQ_MESSAGE rebuilds the last minute from the live
 * quote through DTWH_currMinute, while key and touch messages move a cursor and info panel over
 * the cached bitmap. Every drawing method reads the minute array, m_nCurrMinute, the price and
 * volume ranges and the session table m_fz, so these must be filled before painting.
 */
package com.jalrovel.hq.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalrovel.hq.service.UIHelper;
import com.jalrovel.hq.stock.bean.sim_hqinfo;
import com.jalrovel.hq.stock.bean.sim_zst;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class EZst extends EUBase {
	private static final int nAxisRWidth = 0;
	private static final int nXFloatCursorWidth = 36;	// X轴浮动标签宽度
	private static final int nOffset = 3;
	/**
	 * Splits the content height: the price area gets two thirds less the caption and split bands,
	 * and the volume area gets one third; see the layout step of WM_PAINT.
	 */
	private static final double[] ZstRatio = { 2.0 / 3.0, 1.0 / 3.0 };	// 分时图与成交量的比例
	private static final int splitHeight = DisplayUtils.dipToPixel(20);
	private static final int nTimeRulerHeight = 0;	// X轴标记高
	private static final int nAxisLWidth = DisplayUtils.dipToPixel(48);
	private static final int nCaptionHeight = DisplayUtils.dipToPixel(20);	// 标题
	/**
	 * Index 0 gives six price bands, so the base price sits on the middle line with three labels
	 * above and three below; index 1 gives two volume bands.
	 */
	private static final int[] aAxis = { 6, 2, 4, };	 // 价格、成交量坐标的分段数
	// 各市场交易时段(分钟表示)
	private static final short[] szSession = { 570, 690, 780, 900, 900, 900, 900, 900 };
	/**
	 * Each session table holds four start/end pairs in minutes from midnight (indices 0-1, 2-3,
	 * 4-5, 6-7). Repeating the last value makes unused pairs zero length. A start larger than its
	 * end crosses midnight, as in the first pair of bhSession and sjSession or the third pair of
	 * ldSession and tjSession.
	 */
	private static final short[] sfSession = { 555, 690, 780, 915, 915, 915, 915, 915 };
	private static final short[] scSession = { 540, 615, 630, 690, 810, 900, 900, 900 };
	private static final short[] bhSession = { 1140, 180, 540, 690, 810, 960, 960, 960 };
	private static final short[] sjSession = { 1260, 150, 540, 690, 810, 930, 930, 930 };
	private static final short[] ldSession = { 360, 840, 840, 1320, 1320, 360, 360, 360 };
	private static final short[] tjSession = { 360, 800, 800, 1240, 1240, 240, 240, 240 };

	/**
	 * Offscreen frame that WM_PAINT draws and touch moves reuse as the backdrop for the cursor; it
	 * is created lazily at surface size and released by VK_RESYCLE.
	 */
	private Bitmap bitmap;
	private sim_hqinfo  m_Hq = new sim_hqinfo();
	/**
	 * One slot per trading minute, indexed by offset from session start; the constructors allocate
	 * all 1500, and only the first m_nCurrMinute hold data.
	 */
	private sim_zst[] m_MinuteData = new sim_zst[1500];
	int ii = 0;
	private Canvas bitmapCanvas = new Canvas();
	private double m_dMaxPrice;
	private double m_dMinPrice;
	/**
	 * Volume label step: m_lMaxVol divided by the two volume bands.
	 */
	private long m_lVolStep;
	private boolean m_bAtHomePos;
	private boolean m_bAtEndPos;
	private int m_nZstWidth;			// 分时图宽度
	private int m_nZstHeight;			// 分时图高
	private int m_nVolHeight;			// 成交量高
	private short m_nUnit;				// 当前任务单元号
	private int m_nCurrMinute;			// 最新分钟的偏移
	private double m_dBasePrice;		// 基准价
	private double m_dPointPerMinute;	// 每分钟占有的像素
	/**
	 * Number of solid vertical divisions; DrawFrame puts three dotted lines inside each, so 5
	 * gives 20 columns.
	 */
	private int m_nSects;
	private int m_nFloatCursorX;		// 浮动X标坐标
	private int m_nOldFloatCursorX;		// 旧X标坐标
	private boolean m_bExistFloatCursor;// 浮动标存在否

	private boolean m_bExistCross;		// 交叉线存在否
	private long m_lMaxVol;
	private int m_nCurrOffset;			// 当前的偏移量
	SurfaceHolder m_holder;
	private int m_nMaxItem;				// 最大数据折合成一个坐标轴情形下占有的最大点值

	/**
	 * Starts idle, with no cursor (positions -1), no request pending and no minute data; this
	 * constructor does not assign m_holder or m_fz.
	 */
	public EZst(Canvas parent, int style) {
		super(parent, style);

		m_bAtHomePos = false;
		m_bAtEndPos = false;
		m_nUnit = 0;
		m_bReqing = false;
		m_nCurrMinute = 0;
		m_dBasePrice = 0.0;
		m_dPointPerMinute = 0;

		m_nSects = 5;
		m_nFloatCursorX = -1;
		m_nOldFloatCursorX = -1;
		m_bExistFloatCursor = false;

		m_bExistCross = false;
		m_lMaxVol = 0;
		m_nCurrOffset = 0;

		// For szSession this is 0 + 0 + (900 - 780) + (690 - 570) = 240 minutes, the default until
		// UM_READDATA picks a table by market.
		m_nMaxItem = szSession[7] - szSession[6]
					+ szSession[5] - szSession[4]
					+ szSession[3] - szSession[2]
					+ szSession[1] - szSession[0];

		// Filling every slot up front lets drawing code and CalcIt read any index without null
		// checks.
		for(int i=0;i<1500;i++)
			m_MinuteData[i] = new sim_zst();
	}

	/**
	 * SurfaceView constructor: keeps the holder so WM_PAINT and touch moves can lock and post its
	 * canvas, and starts with szSession as the session table.
	 */
	public EZst(Canvas parent, SurfaceHolder holder, int style, Context context) {
		super(parent, holder, style, context);

		m_holder = holder;		//得到SurfaceHolder对象

		m_bAtHomePos = false;
		m_bAtEndPos = false;
		m_nUnit = 0;
		m_bReqing = false;
		m_nCurrMinute = 0;
		m_dBasePrice = 0.0;
		m_dPointPerMinute = 0;

		m_nSects = 5;
		m_nFloatCursorX = -1;
		m_nOldFloatCursorX = -1;
		m_bExistFloatCursor = false;

		m_bExistCross = false;
		m_lMaxVol = 0;
		m_nCurrOffset = 0;

		m_nMaxItem = szSession[7] - szSession[6]
					+ szSession[5] - szSession[4]
					+ szSession[3] - szSession[2]
					+ szSession[1] - szSession[0];
		m_fz = szSession;

		for(int i=0;i<1500;i++)
			m_MinuteData[i] = new sim_zst();

	}


	/**
	 * Nested calls such as ProcessMsg(WM_PAINT) from other cases re-enter the same monitor, which
	 * Java permits for synchronized methods. A NullPointerException in any case is logged and
	 * dropped, and every message except a completed WM_PAINT then goes on to the base class.
	 */
	@Override
	public synchronized int ProcessMsg(int nMsgID, int wParam, int lParam) {
		try {
			switch (nMsgID) {
				// 重绘
				case MSG.WM_PAINT: {
					// The first paint does the layout once and only then requests data, so
					// UM_READDATA computes pixels per minute from a real chart width. Example:
					// with m_rcIn.bottom 600 and 20-pixel caption and split bands, the price area
					// is 400 - 20 - 20 = 360 pixels high and the volume area 200.
					if (m_bFirstRun) {
						m_nUnit = (short) wParam;

						m_bFirstRun = false;

						m_nZstHeight = (int) (m_rcIn.bottom * ZstRatio[0]) - nCaptionHeight - splitHeight;
						m_nZstWidth = (int) (m_rcIn.right - m_rcIn.left - nAxisLWidth - nAxisRWidth);
						m_nVolHeight = (int) (m_rcIn.bottom * ZstRatio[1]);
						ProcessMsg(MSG.UM_READDATA, 0, 0);
					}
					try {
						// Breaking here leaves the switch, so the message falls through to the
						// base ProcessMsg instead of returning 1.
						if(m_holder == null){
							break;
						}
						m_pParent = m_holder.lockCanvas();
						if(m_pParent == null){
							break;
						}
						// The bitmap persists across frames and is recreated only after VK_RESYCLE
						// or in the exception path below.
						if(bitmap == null)
						{
							bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(), Bitmap.Config.ARGB_8888);
						}
						// 背景图
						bitmapCanvas.setBitmap(bitmap);

						// Clipping and translating to the chart rectangle lets paint work in
						// coordinates relative to its top-left corner; restore undoes this before
						// the bitmap is copied.
						bitmapCanvas.save();
						bitmapCanvas.clipRect(left, top, m_rcIn.width(), m_rcIn.height());
						bitmapCanvas.translate(left, top);

						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						bitmapCanvas.drawRect(0, 0, m_rcIn.width(), m_rcIn.height(), p);
						p.setColor(CONST.AXISCOLOR);
						paint(bitmapCanvas, p);

						bitmapCanvas.restore();
						//把创建的bitmap绘制到SurfaceView中
						m_pParent.drawBitmap(bitmap, 0, 0, p);
						// Posting releases the canvas taken by lockCanvas, and both the normal and
						// the exception path end with it.
						m_holder.unlockCanvasAndPost(m_pParent);
					}catch (Exception e){
						// On a drawing exception the cached bitmap is recycled, a new one of the
						// surface size is created, the chart is drawn again and the surface is
						// posted.
						e.printStackTrace();
						Canvas tc = new Canvas();

						bitmap.recycle();
						bitmap = null;
						bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(), Bitmap.Config.ARGB_8888);
						tc.save();
						tc.clipRect(left, top, m_rcIn.width(), m_rcIn.height());
						tc.translate(left, top);

						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						tc.drawRect(0, 0, m_rcIn.width(), m_rcIn.height(), p);
						p.setColor(CONST.AXISCOLOR);
						tc.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);

						paint(tc, p);

						tc.restore();
						//把创建的bitmap绘制到SurfaceView中
						m_pParent.drawBitmap(bitmap, 0, 0, p);
						m_holder.unlockCanvasAndPost(m_pParent);
					}

					// after draw the cursor informat should be disappeared
					if (m_nFloatCursorX >= 0 || m_nOldFloatCursorX >= 0) {
						m_nOldFloatCursorX = -1;
						m_nFloatCursorX = -1;
					}

				}
				// WM_PAINT returns here and skips the base ProcessMsg call at the end.
				return 1;

				// 浮动光标的键盘移动
				case MSG.WM_KEYDOWN:
				try {
					// Cursor keys are ignored while a data request is pending.
					if (m_bReqing)
						break;

					// 37 moves the cursor one minute left and 39 one minute right, wrapping at
					// both ends: with 100 minutes loaded, left from offset 0 goes to 99 and right
					// from 99 goes to 0.
					if (wParam == 37 || wParam == 39) {
						boolean bLeft = (wParam== 37 ? true : false);
						boolean bCtrlPressed = false;


						m_bExistFloatCursor = true;
						m_nOldFloatCursorX = m_nFloatCursorX;
						if (bLeft) {
							if (bCtrlPressed) {
								m_nCurrOffset -= 5;
								if (m_nCurrOffset < 0)
									m_nCurrOffset = 0;
								if (m_nCurrOffset > m_nCurrMinute - 1)
									m_nCurrOffset = m_nCurrMinute - 1;
							} else {
								if (m_nCurrOffset > 0) {
									m_nCurrOffset--;
									if (m_nCurrOffset > m_nCurrMinute - 1)
										m_nCurrOffset = m_nCurrMinute - 1;
								} else {
									m_nCurrOffset = m_nCurrMinute - 1;
								}
							}
						} else {
							if (bCtrlPressed) {
								m_nCurrOffset += 5;
								if (m_nCurrOffset > m_nCurrMinute - 1)
									m_nCurrOffset = m_nCurrMinute - 1;
							} else {
								if (m_nCurrOffset < m_nCurrMinute - 1) {
									m_nCurrOffset++;
								} else {
									m_nCurrOffset = 0;
								}
							}
						}
						// The home and end flags record whether the cursor is on the first or last
						// loaded minute; the -2 and -1 keys use them to skip moves that would
						// change nothing.
						m_bAtHomePos = (m_nCurrOffset == 0);
						m_bAtEndPos = (m_nCurrOffset == m_nCurrMinute - 1);
						m_nFloatCursorX = GetXFromItem(m_nCurrOffset);
						GetYFromValue(m_MinuteData[m_nCurrOffset].NowVol, false);

						// Paints the time-ruler strip and the left axis strip black, then draws
						// the previous and the new cursor lines on the parent canvas.
						m_pParent.save();
						m_pParent.clipRect(left + 1, bottom - nTimeRulerHeight, right - nAxisRWidth - 1, -1);
						m_pParent.translate(left + 1, bottom - nTimeRulerHeight);

						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						m_pParent.drawRect(0, 0, m_rcIn.right - nAxisRWidth, -1, p);
						m_pParent.restore();

						m_pParent.save();
						m_pParent.clipRect(left, top, nAxisLWidth, bottom - nTimeRulerHeight);


						m_pParent.translate(left + 1, bottom - nTimeRulerHeight);

						p = new Paint();
						p.setColor(CONST.BLACK_COLOR);
						m_pParent.drawRect(0, 0, nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight, p);
						p.setColor(CURSORCOLOR);
						if (m_nOldFloatCursorX >= 0) {
							m_pParent.drawLine(left + m_nOldFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nOldFloatCursorX, top + m_rcIn.bottom - nTimeRulerHeight, p);
						}
						m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - nTimeRulerHeight, p);

						m_pParent.restore();
						break;
					} else if (wParam== -2 || wParam== -1) {
						// -2 jumps to the first minute and -1 to the last; nothing moves if the
						// cursor is already there.
						boolean bHome = (wParam== -2);
						m_bExistFloatCursor = true;
						if ((bHome && m_bAtHomePos) || (!bHome && m_bAtEndPos))
							break;

						m_bAtHomePos = bHome;
						m_bAtEndPos = !bHome;

						if (m_bAtHomePos || m_bAtEndPos) {
							m_nOldFloatCursorX = m_nFloatCursorX;
							if (m_bAtHomePos) {
								m_nCurrOffset = 0;
							}
							else {
								m_nCurrOffset = m_nCurrMinute - 1;
							}
							m_nFloatCursorX = GetXFromItem(m_nCurrOffset);
							GetYFromValue(m_MinuteData[m_nCurrOffset].NowVol, false);

							m_pParent.save();
							m_pParent.clipRect(left + 1, bottom - nTimeRulerHeight, right - nAxisRWidth - 1, -1);
							m_pParent.translate(left + 1, bottom - nTimeRulerHeight);

							p = new Paint();
							p.setColor(CONST.BLACK_COLOR);
							m_pParent.drawRect(0, 0, m_rcIn.right - nAxisRWidth, -1, p);
							DrawXRule(m_pParent, p, false);
							m_pParent.restore();

							m_pParent.save();
							m_pParent.clipRect(left, top, nAxisLWidth, bottom - nTimeRulerHeight);

							m_pParent.translate(left, top);


							p = new Paint();
							p.setColor(CONST.BLACK_COLOR);
							m_pParent.drawRect(0, 0, nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight, p);
							DrawAxis(m_pParent, p, 1);

							p.setColor(CONST.BLACKTXTCOLOR);
							if (m_nOldFloatCursorX >= 0) {
								m_pParent.drawLine(left + m_nOldFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nOldFloatCursorX, top + m_rcIn.bottom - nTimeRulerHeight, p);
							}
							m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - nTimeRulerHeight, p);
						}
						m_pParent.restore();
					}
				} catch (NullPointerException e) {
					Log.i("tag", e.toString());
				}
					break;

				// 触点移动时画十字光标
				case MSG.WM_MOUSEMOVE: {
					// Touch move: shows a vertical cursor line and the info panel over the cached
					// bitmap without redrawing the chart.
					Point point = new Point();
					Point ptSaved = new Point();
					CRect rc = new CRect();
					if (!m_bReqing && holder != null) {
						// lParam 低16位为x, 高16位为y
						point.x = 0xffff & lParam;
						// Example: lParam (200 << 16) | 150 gives x 150 and y 200.
						point.y = lParam >> 16 & 0xffff;
						if (ptSaved.x != point.x || ptSaved.y != point.y) {
							ptSaved.x = point.x;
							ptSaved.y = point.y;
							m_bAtHomePos = false;
							m_bAtEndPos = false;
							// The hit area is the plot region, which is the chart rectangle minus
							// the left axis and the caption band at the top.
							rc.SetRect(m_rcIn.x, m_rcIn.y, m_rcIn.width(), m_rcIn.height());
							rc.left += nAxisLWidth;
							rc.right -= nAxisRWidth;
							rc.top += nCaptionHeight;
							rc.bottom -= nTimeRulerHeight;
							// Leaving the plot clears the cursor and cross and repaints the whole
							// chart.
							if (!rc.PtInRect(point.x, point.y)) {
								m_bExistCross = false;
								if (m_bExistFloatCursor) {
									m_bExistFloatCursor = false;
									m_nFloatCursorX = -1;
								}
								ProcessMsg(MSG.WM_PAINT, 0, 0);
							} else {
								m_bExistCross = true;
								m_bExistFloatCursor = true;
								m_nOldFloatCursorX = m_nFloatCursorX;
								m_nFloatCursorX = point.x;
								// The offset is one past the minute index that GetTimeFromX finds
								// under the finger.
								m_nCurrOffset = GetTimeFromX(m_nFloatCursorX) + 1;
								m_pParent = m_holder.lockCanvas();
								// Clears the surface and copies the cached chart, so this branch
								// relies on a bitmap from an earlier WM_PAINT.
								m_pParent.drawColor(0, PorterDuff.Mode.CLEAR);
								m_pParent.drawBitmap(bitmap, 0, 0, p);
								p = new Paint();
								p.setColor(CONST.BLACK_COLOR);
								p.setAntiAlias(true);
								m_pParent.drawRect(0, 0, nAxisLWidth, bottom - nTimeRulerHeight, p);

								int width = m_pParent.getWidth();//获取到此View的宽度
								// Flag 16 makes DrawAxis place the info panel at the right edge
								// and flag 1 at the left, so a touch in the left half of the view
								// gets its panel on the right, and the reverse.
								if (point.x <= width / 2) {
									DrawAxis(m_pParent, p, 16);
								} else {
									DrawAxis(m_pParent, p, 1);
								}
								// Draw cross
								p.setColor(CONST.BLACKTXTCOLOR);
								m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - nTimeRulerHeight, p);

								m_holder.unlockCanvasAndPost(m_pParent);
							}
						}
					}
				}
					break;

				// 释放背景图
				case MSG.VK_RESYCLE:
					// After release, the next WM_PAINT creates a fresh bitmap at surface size.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					break;

				case MSG.ACTION_UP:
					// Lifting the finger repaints, which removes the cursor line and the panel.
					ProcessMsg(MSG.WM_PAINT, 0, 0);
				break;

				// 行情自动刷新
				case MSG.ASYN_HQ_MESSAGE: {
					// Live updates apply only when g_bYesterdayFlag is off and wParam equals
					// m_nCurGP.
					if (!Global.g_bYesterdayFlag && wParam == m_nCurGP) {
						m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
						// The minute count is recomputed before the last minute is rebuilt, so a
						// newly started minute extends the chart.
						m_nCurrMinute = Public.GetTdxMinute(m_fz);

						CalcIt();
						m_lVolStep = m_lMaxVol / aAxis[1];

						// DTWH_currMinute rewrites the newest minute from the quote and runs
						// CalcIt again, so the ranges include that minute.
						DTWH_currMinute();
						ProcessMsg(MSG.WM_PAINT, 0, 0);
					}
				}
					break;

				// 请求分时数据
				case MSG.UM_READDATA: {
					// Blocks key and touch handling until UM_GETDATA_ACK clears the flag; the
					// price extremes stay zero until CalcIt runs.
					m_bReqing = true;
					m_dMaxPrice = 0.0;
					m_dMinPrice = 0.0;
					Global.GetMainID();
					// The assist id encodes the unit as (m_nUnit + 1) * 259 and m_nUnitID decodes
					// it: unit 2 gives 777, and 777 / 259 - 1 = 2.
					Global.g_nAssisID = (short)((m_nUnit + 1) * 259);
					m_nUnitID = Global.g_nAssisID / 259 - 1;

					m_pGetData.GetMinuteData(m_pStkInfo, false);

					// The market code picks the session table: 7, 8, 9 and 10 each have their own,
					// 4 to 6 share scSession, 3 uses sfSession, and every other code uses
					// szSession.
					if (m_pStkInfo != null) {
						// 按市场选择交易时段
						if (m_pStkInfo.setcode == 7) {
							m_fz = bhSession;
						} else if (m_pStkInfo.setcode == 8) {
							m_fz = sjSession;
						} else if (m_pStkInfo.setcode == 9) {
							m_fz = ldSession;
						} else if (m_pStkInfo.setcode == 10) {
							m_fz = tjSession;
						} else if (m_pStkInfo.setcode == 4 || m_pStkInfo.setcode == 5 || m_pStkInfo.setcode == 6) {
							m_fz = scSession;
						} else if (m_pStkInfo.setcode == 3) {
							m_fz = sfSession;
						} else {
							m_fz = szSession;
						}

						// 最大点值的确定
						if (m_fz == bhSession) {
							// Tables whose first pair crosses midnight add 1440 to that pair:
							// bhSession gives 0 + (960 - 810) + (690 - 540) + (180 + 1440 - 1140)
							// = 780 minutes, and sjSession gives 600.
							m_nMaxItem = m_fz[7] - m_fz[6]
									+ m_fz[5] - m_fz[4]
									+ m_fz[3] - m_fz[2]
									+ m_fz[1] + 1440 - m_fz[0];
						} else if (m_fz == sjSession) {
							m_nMaxItem = m_fz[7] - m_fz[6]
									+ m_fz[5] - m_fz[4]
									+ m_fz[3] - m_fz[2]
									+ m_fz[1] + 1440 - m_fz[0];
						} else if (m_fz == tjSession) {
							// Here the third pair crosses midnight: tjSession gives 0 + (240 +
							// 1440 - 1240) + (1240 - 800) + (800 - 360) = 1320 minutes, and
							// ldSession gives 1440.
							m_nMaxItem = m_fz[7] - m_fz[6]
									+ m_fz[5] + 1440 - m_fz[4]
									+ m_fz[3] - m_fz[2]
									+ m_fz[1] - m_fz[0];
						} else if (m_fz == ldSession) {
							m_nMaxItem = m_fz[7] - m_fz[6]
									+ m_fz[5] + 1440 - m_fz[4]
									+ m_fz[3] - m_fz[2]
									+ m_fz[1] - m_fz[0];
						} else {
							// Same-day sessions: sfSession gives 0 + 0 + (915 - 780) + (690 - 555)
							// = 270, and scSession gives 0 + (900 - 810) + (690 - 630) + (615 -
							// 540) = 225.
							m_nMaxItem = m_fz[7] - m_fz[6]
									+ m_fz[5] - m_fz[4]
									+ m_fz[3] - m_fz[2]
									+ m_fz[1] - m_fz[0];
						}

						// Example: a 720-pixel chart over 240 minutes gives 3 pixels per minute.
						m_dPointPerMinute = m_nZstWidth / (double) m_nMaxItem;		// 统一为一个日线坐标轴情形作用的结果

						if (m_bZs) {
							Global.g_nAssisID = 263;
						}
					}
				}
					break;

				// 分时数据到达
				case MSG.UM_GETDATA_ACK: {
					// The minute count is set first because the index volume scaling and CalcIt
					// only touch the first m_nCurrMinute entries.
					m_nCurrMinute = Public.GetTdxMinute(m_fz);
					m_pGetData.GetMinuteDataACK(m_pStkInfo, m_MinuteData);
					m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);

					// 没有昨收时以开盘价代替
					if (m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001) {
						m_Hq.Close = m_Hq.Open;
					}

					// Market codes above 1, except 9, take the base price from Sellp[4]; the
					// others use the previous close. The price axis is centred on this value.
					if (m_pStkInfo.setcode > 1 && m_pStkInfo.setcode != 9) {
						m_dBasePrice = m_Hq.Sellp[4];
					} else {
						m_dBasePrice = m_Hq.Close;
					}

					// Index volumes are divided by 100 once, when the data arrives;
					// DTWH_currMinute leaves index volume untouched.
					if (m_bZs) {
						for (int i = 0; i < m_nCurrMinute; i++)
							m_MinuteData[i].NowVol /= 100;
					}

					CalcIt();
					m_lVolStep = m_lMaxVol / aAxis[1];
				}
				// Clearing the flag before the repaint re-enables cursor input.
				m_bReqing = false;
				ProcessMsg(MSG.WM_PAINT, 0, 0);
				break;
			}
		} catch (NullPointerException e) {
			Log.i("tag", e.toString());
		}
		// Every message that did not return earlier also reaches the base class.
		return super.ProcessMsg(nMsgID, wParam, lParam);
	}

	/**
	 * Draws a full chart in a fixed order: grid, time ruler, caption, both price axes (flags 1 and
	 * 16 combined as 17), then the price, average and volume lines. Clearing m_bExistFloatCursor
	 * keeps the cursor info out of the cached image.
	 */
	public void paint(Canvas c, Paint p) {
		p.setAntiAlias(true);

		// draw frame
		DrawFrame(c, p);

		m_bExistFloatCursor = false;

		// X轴
		DrawXRule(c, p, true);
		DrawCaption(c, p);

		DrawAxis(c, p, 17);	// 行情坐标

		DrawZst(c, p);
	}

	/**
	 * Draws the cursor info panel: up to five rows of label and value for the minute under
	 * m_nFloatCursorX, boxed beside the left axis for nDirection -1 or against the right edge for
	 * 1. Each row takes two text lines, the label on the left and the value right-aligned, which
	 * is why the box is ten lines high.
	 */
	public void DrawInfo(Canvas c, Paint p, int nDirection)
	{
		int nSpace, i;
		String[] strTmp = { "时间", "价位", "均价", "涨跌", "成交量"};
		String[] strRet = new String[5];
		int[] clrRet = new int[5];
		i = (int)(m_rcIn.top + 2);
		CRect rc = new CRect();
		Paint.FontMetrics fm = p.getFontMetrics();
		nSpace = (int)Math.ceil(fm.descent - fm.top);
		if (nDirection == -1) {
			rc.left = m_rcIn.left + nAxisLWidth + 1;
			// The panel is as wide as the sample text "0000000.00" in the current font.
			rc.right = rc.left + p.measureText("0000000.00");
		}
		else if (nDirection == 1) {
			rc.right = m_rcIn.right - nAxisRWidth - 1;
			rc.left = rc.right - p.measureText("0000000.00");
		}

		rc.top = m_rcIn.top + 2 + nCaptionHeight;
		rc.bottom = rc.top + nSpace * 10 + 2;

		int nNewPos = (int)(rc.top + 2);

		p.setColor(CONST.BLACK_COLOR);
		c.drawRect(rc.left, rc.top, rc.right, rc.bottom, p);

		int nAdded;
		// 570 为 09:30 的分钟数
		nAdded = (int) ((m_nFloatCursorX - nAxisLWidth) / m_dPointPerMinute + 1) + 570;

		if(nAdded >= 690)
			nAdded += 90;
		if(nAdded >= 900)
			nAdded += 240;

		// Values come from the minute index under the cursor, the same pixel-to-index mapping that
		// the touch handler uses.
		int nPoint = GetTimeFromX(m_nFloatCursorX);
		strRet[0] =  new StringBuilder().append(Public.getTdxTimeStr(m_MinuteData[nPoint].Minute)).toString();
		clrRet[0] = CONST.BLACKTXTCOLOR;

		if (m_bBGp) {
			strRet[1] =new StringBuilder().append( df.format(m_MinuteData[nPoint].Now)).toString();
			strRet[2] =new StringBuilder().append( df.format(m_MinuteData[nPoint].Average)).toString();
			strRet[3] =new StringBuilder().append( df.format(m_MinuteData[nPoint].Now - m_Hq.Close)).toString();
		}
		else {
			strRet[1] =new StringBuilder().append( df.format(m_MinuteData[nPoint].Now)).toString();
			strRet[2] = new StringBuilder().append(df.format(m_MinuteData[nPoint].Average)).toString();
			// Outside the m_bBGp case, a minute with no price shows a change of 0 instead of a
			// negative difference from the close.
			if (m_MinuteData[nPoint].Now > 0)
				strRet[3] = new StringBuilder().append(df.format(m_MinuteData[nPoint].Now - m_Hq.Close)).toString();
			else strRet[3] = "0";
		}

		// 现价, 与昨收比较
		int nTmp = (m_MinuteData[nPoint].Now > m_Hq.Close ? CONST.KPCOLOR : CONST.VOLGREENCOLOR);
		clrRet[1] = nTmp;
		clrRet[3] = nTmp;	// 涨跌的颜色, 与现价同
		// Prices within 0.0001 of the close count as unchanged and use the plain text colour.
		if (Math.abs(m_MinuteData[nPoint].Now - m_Hq.Close) < 0.0001)
			clrRet[1] = clrRet[3] = CONST.BLACKTXTCOLOR;

		// 均价, 与昨收比较
		clrRet[2] = (m_MinuteData[nPoint].Average > m_Hq.Close ? CONST.KPCOLOR : CONST.VOLGREENCOLOR);
		if (Math.abs(m_MinuteData[nPoint].Average - m_Hq.Close) < 0.0001)
			clrRet[2] = CONST.BLACKTXTCOLOR;

		// Volume is shown with no decimals.
		strRet[4] = new java.text.DecimalFormat("#0").format(m_MinuteData[nPoint].NowVol);
		clrRet[4] = CONST.VOLCLOSECOLOR;

		int nCount = 5;
		String tmpcode = new String(m_pStkInfo.Code);
		// Non-index securities of market 9 or 10 show four rows and drop volume; codes starting
		// with "88" skip the average row.
		if (!m_bZs && (m_pStkInfo.setcode == 10 || m_pStkInfo.setcode == 9))
			nCount = 4;
		for (i = 0; i < nCount; i++) {
			if (tmpcode.startsWith("88") && i == 2) {	// 不显示均价
				continue;
			}
			p.setColor(CONST.BLACKTXTCOLOR);
			if ((i == 4) && (m_bZs))
				c.drawText("成交量", rc.left + 1, nNewPos + 15, p);
			else
				c.drawText(strTmp[i], rc.left + 1, nNewPos + 15, p);
			nNewPos += nSpace;

			p.setColor(clrRet[i]);
			Public.drawRightString(c, p, (int)rc.right, nNewPos + 12, strRet[i]);

			nNewPos += nSpace;
		}

		p.setColor(CONST.AXISCOLOR);
		c.drawLine(rc.left + 1, rc.top, rc.right, rc.top, p);
		c.drawLine(rc.left + 1, rc.bottom, rc.right, rc.bottom, p);
		c.drawLine(rc.right, rc.top, rc.right, rc.bottom, p);
		c.drawLine(rc.left + 1, rc.top, rc.left + 1, rc.bottom, p);
	}

	/**
	 * Prepares the time-ruler rectangle, either in chart coordinates or at the origin when
	 * babsolute is false. If no data request has set m_dPointPerMinute yet, it computes it from
	 * the current layout; when a cursor exists, it looks up the session minute under it through
	 * GetMinuteFromFZ.
	 */
	public void DrawXRule(Canvas c, Paint p, boolean babsolute)
	{
		float hm = 0;
		CRect rect = new CRect();
		rect.left = m_rcIn.left;
		if (babsolute)
		{
			rect.top = m_rcIn.bottom - nTimeRulerHeight;
			rect.left += 1;

		}
		else
		{
			rect.top = 0;
			rect.left = 0;
		}
		rect.right = rect.left + nAxisLWidth - hm;
		rect.bottom = rect.top + nTimeRulerHeight;
		if (Math.abs(m_dPointPerMinute) < 0.001) {
			m_dPointPerMinute = m_nZstWidth / (double) m_nMaxItem;
		}

			if (m_bExistFloatCursor) {
			rect.right = m_nFloatCursorX ;
			rect.left = rect.right - nXFloatCursorWidth;
			// Example: a cursor at x 78, with an axis 48 pixels wide and 3 pixels per minute,
			// gives minute 30 / 3 + 1 = 11.
			int nAdded = (int)((m_nFloatCursorX - nAxisLWidth) / m_dPointPerMinute + 1);
			m_pGetData.GetMinuteFromFZ(nAdded, 1, m_fz);
		}
	}

	//	绘制价格与成交量坐标
	public void DrawAxis(Canvas c, Paint p, int nWhich) {
		// Draws price labels around the base price and volume labels down the volume area. Bit 1
		// of nWhich enables the left set and bit 16 the right set, and 17 sets both. Nothing is
		// drawn until a base price exists.
		boolean bDrawLeft = true;
		boolean bDrawRight = true;
		p.setColor(CONST.AXISCOLOR);
		if ((nWhich & 1) == 0)
			bDrawLeft = false;
		if ((nWhich & 16) == 0)
			bDrawRight = false;

		CRect rc_L = new CRect();
		CRect rc_R = new CRect();
		if (m_dBasePrice < 0.0001)
			return;
		rc_L.left = 0;
		rc_L.top = nCaptionHeight / 2 + 2;
		rc_L.right = nAxisLWidth;
		rc_L.bottom = m_rcIn.bottom;
		rc_R.SetRect(rc_L.x, rc_L.y, rc_L.width(), rc_L.height());	// copy
		rc_R.right = 0;

		if (nWhich == 17) {	// 17-需要左右两个坐标
			rc_R.left = m_rcIn.right - nAxisRWidth;
			rc_R.right = rc_R.left + nAxisRWidth;
		}

		// The step between price labels is the gap from base to the top of the range over three
		// bands: base 10.00 and max 10.03 give 0.01. Steps below 0.01, or below 0.001 for m_bBGp,
		// are raised to that minimum.
		double dZstStepPrice = (m_dMaxPrice - m_dBasePrice) / (aAxis[0] / 2);
		float close = getClose(m_Hq);
		// For an index whose high is less than 1% above the close, the top label is pinned at
		// close plus 1%.
		if (m_bZs && (m_Hq.Max - close) / close < 0.01)
			dZstStepPrice = (close * 1.01 - m_dBasePrice) / (aAxis[0] / 2);
		else if (dZstStepPrice < 0.01 && !m_bBGp )
			dZstStepPrice = 0.01;
		else if (dZstStepPrice < 0.001 && m_bBGp )
			dZstStepPrice = 0.001;

		// Labels start at the middle grid line, and the -10 raises the base label 10 pixels.
		int nStepAxis = (int)((double)m_nZstHeight / aAxis[0]);
		int nStartY = (int)(rc_L.top + (aAxis[0] / 2) * nStepAxis + nCaptionHeight) - 10;
		double dCurrAxis = m_dBasePrice;

		p.setColor(CONST.BLACKTXTCOLOR);
		p.setTypeface(CONST.NORMAL_FONT.getFont());
		p.setTextSize(CONST.NORMAL_FONT.getSize());
		int k;

		String strAxis;
		if (bDrawLeft) {
			if (m_bBGp) {
				if (dCurrAxis > 1000) {
					strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			} else if (m_bZs) {
				if (dCurrAxis > 1000) {
					strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			} else {
				if (dCurrAxis > 1000) {
					strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			}
		}
		if (bDrawRight) {
			if (m_bBGp) {
				if (dCurrAxis > 1000) {
					strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			} else if (m_bZs) {
				if (dCurrAxis > 1000) {
					strAxis=new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis=new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			} else {
				if (dCurrAxis > 1000) {
					strAxis=new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				} else {
					strAxis=new StringBuilder().append( df.format(dCurrAxis)).toString();
					Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
				}
			}
		}

		// Above the base, each iteration moves up one band and one step, drawn in the up colour.
		p.setColor(CONST.KPCOLOR);
		for (k = 0; k < aAxis[0] / 2; k++) {
			nStartY -= nStepAxis;
			dCurrAxis += dZstStepPrice;
			if (bDrawLeft) {
				if (m_bBGp) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else if (m_bZs) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}
			}
			if (bDrawRight) {
				if (m_bBGp) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else if (m_bZs) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}

			}
		}

		// Below the base, the y position restarts at the middle line and moves down by a band less
		// 5 pixels each time, drawn in the down colour.
		nStartY = (int)(rc_L.top + (aAxis[0] / 2) * nStepAxis + nCaptionHeight);
		dCurrAxis = m_dBasePrice;
		p.setColor(CONST.VOLGREENCOLOR);
		for (int l = 0; l < aAxis[0] / 2; l++) {
			nStartY += nStepAxis - 5;
			dCurrAxis -= dZstStepPrice;
			if (bDrawLeft)
			{
				if (m_bBGp) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}
				else if (m_bZs) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}
				else {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}
			}

			if (bDrawRight) {
				if (m_bBGp) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else if (m_bZs) {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				} else {
					if (dCurrAxis > 1000) {
						strAxis =new StringBuilder().append( new DecimalFormat("#0").format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					} else {
						strAxis =new StringBuilder().append( df.format(dCurrAxis)).toString();
						Public.drawText(c, p, strAxis, (int)rc_L.left, nStartY, nAxisLWidth);
					}
				}
			}
		}

		// 成交量坐标
		nStartY = m_nZstHeight + nCaptionHeight + 12 + splitHeight;
		// Volume labels start at the scaled maximum and fall by m_lVolStep: with m_lMaxVol 1100
		// they read 1100 and 550.
		long lCurrAxis = m_lMaxVol;
		nStepAxis = (int)((double)m_nVolHeight / aAxis[1] + 0.5);
		p.setColor(CONST.AVGPRICECOLOR);
		for (k = 0; k < aAxis[1]; k++) {
			if (bDrawLeft)
				Public.drawText(c, p, UIHelper.formatVolumn(lCurrAxis), (int)rc_L.left, nStartY, nAxisLWidth);
			if (bDrawRight)
				Public.drawText(c, p, UIHelper.formatVolumn(lCurrAxis), (int)rc_L.left, nStartY, nAxisLWidth);
			lCurrAxis -= m_lVolStep;
			nStartY += nStepAxis;
		}
		// The info panel is added only while a touch cross is active, and paint clears the cursor
		// flag so the cached image never contains it.
		if (bDrawLeft && m_bExistCross && m_bExistFloatCursor)
			DrawInfo(c, p, -1);
		if (bDrawRight && m_bExistCross && m_bExistFloatCursor)
			DrawInfo(c, p, 1);
	}

	/**
	 * Fills a box in blue, outlines it in the axis colour and writes the text near its top-left
	 * corner.
	 */
	private void DrawSwim(Canvas c, Paint p, CRect rect, String content)
	{
		p.setColor(CONST.BLUECOLOR);
		c.drawRect(rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height(), p);
		p.setColor(CONST.AXISCOLOR);
		c.drawRect(rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height(), p);
		p.setColor(CONST.BLACKTXTCOLOR);
		c.drawText(content, rect.left + 1, rect.top + 1 + 12, p);
	}
	//	由横坐标得到点的值
	public int GetTimeFromX(double x) {

		// Maps a pixel x to a minute index by removing the left axis width and dividing by pixels
		// per minute, and points left of the plot give 0. Example: x 78 with an axis 48 pixels
		// wide and 3 pixels per minute gives 10.
		double dPos = Math.max(0, x - nAxisLWidth);

		return (int)(dPos / m_dPointPerMinute);
	}

	//	通过点值得到横坐标位置
	public int GetXFromItem(int nItem) {
		// This is the inverse of GetTimeFromX plus one pixel, capped at the chart width: item 10
		// at 3 pixels per minute gives 48 + 31 = 79 with an axis 48 pixels wide.
		double dRet = nItem * m_dPointPerMinute + 1;
		if (dRet > m_nZstWidth) // 防越界
			dRet = m_nZstWidth;	// 结果不能超过分时图
		return nAxisLWidth + (int)dRet;
	}

	//	通过值得到纵坐标位置
	public int GetYFromValue(double value, boolean bInZst)
	{
		// Prices map linearly from m_dMaxPrice at the caption bottom to m_dMinPrice at the bottom
		// of the price area: max 10.5, min 9.5, height 360 and value 10 give caption + 180.
		// Volumes map from m_lMaxVol at the top of the volume area to 0 at its bottom, both raised
		// by nOffset pixels.
		return bInZst ? (int)(nCaptionHeight + (m_dMaxPrice - value) * m_nZstHeight / (m_dMaxPrice - m_dMinPrice))
				: (int)((m_lMaxVol - value) * m_nVolHeight / m_lMaxVol - nOffset) + m_nZstHeight + nCaptionHeight + splitHeight;
	}

	// 画分时图与成交量的框架
	public void DrawFrame(Canvas c, Paint p) {
		// Draws the grid: vertical lines in the price and volume areas, horizontal band lines, the
		// doubled bottom edge of the price area, and the right and bottom borders.
		int i = 0;
		int j = 0;
		int nStartX, nEndX, nStartY, nEndY;
		// draw the vertical dot lines
		int nSects = (m_nSects * 4);

		nStartX = nAxisLWidth + 1;
		nStartY = nCaptionHeight;
		nEndY = nCaptionHeight + m_nZstHeight;
		// With m_nSects 5 there are 20 columns and 21 lines; every fourth line is solid and
		// doubled, and the rest are dotted. Example: a 720-pixel chart spaces them 36 pixels
		// apart.
		int nStep = (int)(m_nZstWidth / (double)nSects + 0.5);

		p.setColor(CONST.AXISCOLOR);
		for (i = 0; i <= nSects; i++) {
			nEndX = nStartX;
			if (i % 4 == 0)
			{
				c.drawLine(nStartX, nStartY, nEndX, nEndY, p);
				c.drawLine(nStartX + 1, nStartY, nEndX + 1, nEndY, p);
			}
			else {
				Public.drawDotLine(c, p, nStartX, nStartY, nEndX, nEndY, false);
			}

			nStartX += nStep;
		}

		// 画成交量区的竖线
		nStartX = nAxisLWidth + 1;
		nStartY = (int)(m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight);
		nEndY = (int)(m_rcIn.bottom - nTimeRulerHeight);

		nStep = (int)(m_nZstWidth / (double)nSects + 0.5);
		p.setColor(CONST.AXISCOLOR);
		for (i = 0; i <= nSects; i++) {
			nEndX = nStartX;
			if (i % 4 == 0) {
				c.drawLine(nStartX, nStartY, nEndX, nEndY, p);
				c.drawLine(nStartX + 1, nStartY, nEndX + 1, nEndY, p);
			}
			else {
				Public.drawDotLine(c, p, nStartX, nStartY, nEndX, nEndY, false);
			}
			nStartX += nStep;
		}

		// draw all the horizontal full line
		nStartX = nAxisLWidth + 1;
		nStartY = nCaptionHeight;
		int i2 = nCaptionHeight + m_nZstHeight;
		for (j = 0; j < 2; j++)	{
			// Six bands in the price area and two in the volume area; the volume set starts below
			// the split band.
			nStep = (int)(((j == 0) ? m_nZstHeight : m_nVolHeight) / (double)aAxis[j] + 0.5);
			nStartX = nAxisLWidth;
			nEndX = nAxisLWidth + m_nZstWidth;
			if (j == 1) {
				nStartY = m_nZstHeight + nCaptionHeight + splitHeight;
			}

			for (i = 0; i < aAxis[j]; i++) {
				nEndY = nStartY;
				if ((i == 0 && j == 1) || (i == aAxis[j] && j == 0) || (i == 0)) {
					c.drawLine(nStartX, nStartY, nEndX, nEndY, p);
				} else {
					c.drawLine(nStartX, nStartY, nEndX, nEndY, p);
				}
				nStartY += nStep;
			}
		}

		nEndX = nAxisLWidth + m_nZstWidth;
		nEndY = nCaptionHeight + m_nZstHeight;

		// 分时图底边的双线
		c.drawLine(nStartX, nEndY, nEndX, nEndY, p);
		// The second line, one pixel lower, doubles the bottom edge of the price area.
		c.drawLine(nStartX, nEndY + 1, nEndX, nEndY + 1, p);

		c.drawLine(m_rcIn.right - nAxisRWidth - 1, nCaptionHeight, m_rcIn.right - nAxisRWidth - 1, m_nZstHeight + nCaptionHeight, p);
		// 成交量区右边线
		c.drawLine(m_rcIn.right - nAxisRWidth - 1, (int)(m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight), m_rcIn.right - nAxisRWidth - 1, m_rcIn.bottom - nTimeRulerHeight, p);

		c.drawLine(nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight , m_rcIn.right, m_rcIn.bottom - nTimeRulerHeight, p);
	}

	//	画标题
	public void DrawCaption(Canvas c, Paint p)
	{
		// The caption row lays out, left to right by measured text width, the decoded name, the
		// latest price and, for securities outside markets 9 and 10 whose code does not start with
		// "88", the latest average.
		int nPos = nAxisLWidth + 2;
		p.setColor(CONST.BLACKTXTCOLOR);
		p.setTypeface(CONST.NORMAL_FONT.getFont());
		p.setTextSize(CONST.NORMAL_FONT.getSize());

		if (m_pStkInfo == null) {
			return;
		}
		String Name = new String();
		try{
			// The name bytes are decoded as GBK; on an encoding error the name stays empty.
			Name = new String(m_pStkInfo.Name, "GBK");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The latest values come from the last loaded minute, or from slot 0 before any minute
		// exists.
		String now = new StringBuilder().append(df.format(m_MinuteData[m_nCurrMinute > 0 ? m_nCurrMinute - 1 : 0].Now)).toString();
		String avg = new StringBuilder().append(df.format(m_MinuteData[m_nCurrMinute > 0 ? m_nCurrMinute - 1 : 0].Average)).toString();
		c.drawText(Name, nPos, nCaptionHeight - 10, p);
		nPos += p.measureText(Name) + 4;
		p.setColor(CONST.BLACKTXTCOLOR);
		c.drawText("现价:", nPos, nCaptionHeight - 10, p);
		nPos += p.measureText("现价:") + 4;
		p.setColor(CONST.NOWPRICECOLOR);
		c.drawText(now.trim(), nPos, nCaptionHeight - 10, p);
		nPos += p.measureText(now) + 4;

		if (!(m_pStkInfo.setcode == 10 || m_pStkInfo.setcode == 9 || (new String(m_pStkInfo.Code).startsWith("88"))) )
		{
			p.setColor(CONST.BLACKTXTCOLOR);
			c.drawText("均价:", nPos, nCaptionHeight - 10, p);
			nPos += p.measureText("均价:") + 4;
			p.setColor(CONST.AVGPRICECOLOR);
			c.drawText(avg.trim(), nPos, nCaptionHeight - 10, p);
		}
	}

	//画分时线
	public void DrawZst(Canvas c, Paint p)
	{
		// Draws the average curve, the price curve with a translucent fill under it, and the
		// volume bars, all from the first m_nCurrMinute entries. xPoint and yPoint are shared: the
		// average pass fills them first, then the price pass overwrites each minute whose price is
		// at least 0.1, so any other minute keeps its earlier point.
		p.setStyle(Paint.Style.STROKE);     //设置填充样式为描边
		int i = 0;
		int[] xPoint = new int[1500];
		int[] yPoint = new int[1500];

		// Nothing is drawn until a base price and a first average exist.
		if (m_dBasePrice < 0.001 || m_MinuteData[0].Average < 0.0001)
			return;

		// Point 0 takes the first price, even on the average curve.
		xPoint[0] = GetXFromItem(0);
		yPoint[0] = GetYFromValue(m_MinuteData[0].Now, true);

		String tmpcode = new String(m_pStkInfo.Code);
		//如果是股票, 先画均价曲线
		if (!(m_pStkInfo.setcode == 10 || m_pStkInfo.setcode == 9 || (tmpcode.startsWith("88"))) ) {
			// The bound i <= m_nCurrMinute - 2 fills indices 1 to m_nCurrMinute - 1.
			for (i = 0; i < m_nCurrMinute && i <= m_nCurrMinute - 2; i++) {
				xPoint[i + 1] = GetXFromItem(i + 1);
				yPoint[i + 1] = GetYFromValue(m_MinuteData[i + 1].Average, true);
			}

			p.setColor(CONST.AVGPRICECOLOR);
			p.setStrokeWidth(2);    //设置画笔宽度为2px
			//创建路径
			Path path1 = new Path();
			for (i = 0; i < m_nCurrMinute; i++) {
				if (i == 0) {
					path1.moveTo(xPoint[i], yPoint[i]);
				} else {
					path1.lineTo(xPoint[i], yPoint[i]);
				}
			}
			c.drawPath(path1, p);

		}

		// 现价线
		for (i = 0; i < m_nCurrMinute && i <= m_nCurrMinute - 2; i++) {
			if (m_MinuteData[i + 1].Now < 0.1)
			{
				continue;
			}
			else {
				xPoint[i + 1] = GetXFromItem(i + 1);
				// The price for minute i+1 is placed at x of minute i+1.
				yPoint[i + 1] = GetYFromValue(m_MinuteData[i + 1].Now, true);
			}
		}

		p.setColor(CONST.NOWPRICECOLOR);
		p.setStrokeWidth(2);    //设置画笔宽度为2px
		Path path = new Path();     //创建路径
		Paint paint = new Paint();
		paint.setColor(CONST.NOWPRICECOLOR);
		for (i = 0; i < m_nCurrMinute; i++) {
			if (i == 0) {
				path.moveTo(xPoint[i], yPoint[i]);
			} else {
				path.lineTo(xPoint[i], yPoint[i]);
			}
		}
		c.drawPath(path, p);

		// 现价线下方半透明填充
		p.setARGB(150, 0x84, 0xcd, 0xf6);
		p.setStyle(Paint.Style.FILL);
		// Extending the price path down to the line above the split band and back to the first
		// point closes it into the shaded region.
		path.lineTo(xPoint[m_nCurrMinute-1], m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight - splitHeight);
		path.lineTo(xPoint[0],m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight - splitHeight);
		path.lineTo(xPoint[0],yPoint[0]);
		c.drawPath(path, p);

		// 再是成交量线
		int y1 = (int)(m_rcIn.bottom - nTimeRulerHeight);
		for (i = 0; i < m_nCurrMinute; i++) {
			if (m_MinuteData[i].NowVol < 0.1) {
				continue;
			} else {
				int y2 = GetYFromValue(m_MinuteData[i].NowVol, false);

				if (y2 < y1) {
					if (i == 0) {

						if (m_MinuteData[i].Now > m_pStkInfo.Close) {
							p.setColor(CONST.VOLREDCOLOR);
						} else if (m_MinuteData[i].Now < m_pStkInfo.Close) {
							p.setColor(CONST.VOLGREENCOLOR);
						} else {
							p.setColor(CONST.VOLCLOSECOLOR);
						}
					} else {
						if (m_MinuteData[i].Now > m_MinuteData[i - 1].Now) {
							p.setColor(CONST.VOLREDCOLOR);
						} else if (m_MinuteData[i].Now < m_MinuteData[i - 1].Now) {
							p.setColor(CONST.VOLGREENCOLOR);
						} else {
							p.setColor(CONST.VOLCLOSECOLOR);
						}
					}
					c.drawLine(xPoint[i], y1, xPoint[i], y2, p);
				}

			}
		}
		p.setColor(CONST.AXISCOLOR);
		c.drawLine(nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight, m_rcIn.right, m_rcIn.bottom - nTimeRulerHeight, p);
		p.setStyle(Paint.Style.FILL);
	}

	/**
	 * Cleans the minute data and derives the price range and the volume scale, building the range
	 * as base plus and minus a half-range so the base sits on the middle grid line. Callers set
	 * m_nCurrMinute, m_dBasePrice and m_fz first.
	 */
	public void CalcIt() {
		int i = 0;
		boolean bUpdateMinMax = true;

		double dMax = 0;//	以当前值为当前窗口的最大最小值
		double dMin = 0;
		float tmpclose = getClose(m_Hq);
		// The starting extremes are the quote's high and low, and each falls back to the close
		// when it is zero.
		dMax = m_Hq.Max > 0.001 ? m_Hq.Max : tmpclose;
		dMin = m_Hq.Min > 0.001 ? m_Hq.Min : tmpclose;
		double dTmp;
		// 1-对分时线数据合法性处理
		for (i = 0; i < m_nCurrMinute; i++) {
			dMax = Math.max(dMax, m_MinuteData[i].Now);
			dMin = Math.min(dMin, m_MinuteData[i].Now);

			// Each minute also gets its clock label from the session table here.
			m_MinuteData[i].Minute =(short)m_pGetData.GetMinuteFromFZ(i, 1, m_fz);
		}


		// dTmp is the largest distance of any price from base, with a floor of 0.2% of base (1%
		// for an index); it widens the tolerance used to reject averages below.
		dTmp = Math.max(Math.abs((dMax - m_dBasePrice)), Math.abs((dMin - m_dBasePrice)));
		dTmp = Math.max(dTmp, ((m_bZs ? 0.01 : 0.002)) * m_dBasePrice);
		//	修正没有的话
		if (m_MinuteData[0].Now < 0.001) {
			// A missing first price is replaced by the close, and so is its average.
			m_MinuteData[0].Minute =(short)(m_pGetData.GetMinuteFromFZ(0, 1, m_fz));
			m_MinuteData[0].Now = tmpclose;
			m_MinuteData[0].Average = tmpclose;
		}
		// 注意浮点数比较
		if (m_MinuteData[0].Average < 0.001 || Math.abs(m_MinuteData[0].Average - m_dBasePrice) > m_dBasePrice * 0.15 + dTmp)
			m_MinuteData[0].Average = tmpclose;

		// Later averages that are zero, or further from base than 15% of base plus dTmp, copy the
		// previous minute's average. Example: base 10 and dTmp 0.5 reject any average outside 8.0
		// to 12.0.
		for (i = 1; i < m_nCurrMinute; i++) {
			// 注意浮点数比较
			if (m_MinuteData[i].Average < 0.001 || Math.abs(m_MinuteData[i].Average - m_dBasePrice) > m_dBasePrice * 0.15 + dTmp) {
				m_MinuteData[i].Average = m_MinuteData[i - 1].Average;
			}
		}

		dMax = (double)Math.max(m_MinuteData[0].Average, m_MinuteData[0].Now);
		dMin = (double)Math.min(m_MinuteData[0].Average, m_MinuteData[0].Now);

		// Zero prices are forward-filled from the previous minute, and the extremes are rebuilt
		// from both prices and averages.
		for (i = 1; i < m_nCurrMinute; i++) {
			if (m_MinuteData[i].Now < 0.0001)
				m_MinuteData[i].Now = m_MinuteData[i - 1].Now;
			double fTmp;
			fTmp = Math.max(m_MinuteData[i].Average, m_MinuteData[i].Now);
			if (dMax < fTmp)
				dMax = fTmp;
			fTmp = Math.min(m_MinuteData[i].Average, m_MinuteData[i].Now);
			if (dMin > fTmp)
				dMin = fTmp;
		}

		//	2-第一次以基准值做为极值
		//	以现价与昨收(基准值)相差最大的那一个为基准
		dTmp = Math.max(Math.abs((dMax - m_dBasePrice)), Math.abs((dMin - m_dBasePrice)));
		dTmp = Math.max(dTmp, ((m_bZs ? 0.01 : 0.002)) * m_dBasePrice);
		// The range becomes base plus or minus the larger deviation: base 10 with values between
		// 9.8 and 10.1 gives 9.8 to 10.2.
		dMax = m_dBasePrice + dTmp;
		dMin = m_dBasePrice - dTmp;

		// 最初的保证
		if (dMax < tmpclose)
			dMax = tmpclose;
		// 注意浮点数比较
		if (dMin > tmpclose || dMin <= 0.0)
			dMin = tmpclose;

		//	3-看步长是否能满足条件
		double dPriceStep = (dMax - dMin) / aAxis[0];

		// Example: base and close 10 with values within 9.99 to 10.01 give the minimum half-range
		// of 0.02. The step 0.04 / 6 is below 0.01, so it becomes 0.01 and the range is rebuilt as
		// 9.97 to 10.03.
		if (m_bZs && dPriceStep < 1)
			dPriceStep = 1;
		else if (dPriceStep < 0.01 && !m_bBGp )
			dPriceStep = 0.01;
		else if (dPriceStep < 0.001 && m_bBGp )
			dPriceStep = 0.001;
		else
			bUpdateMinMax = false;

		//	4-重新生成最大最小值
		if (bUpdateMinMax) {
			dMax = m_dBasePrice + aAxis[0] * dPriceStep / 2.0;
			dMin = m_dBasePrice - aAxis[0] * dPriceStep / 2.0;
			// 防止现价超出极值
			dTmp = (dMax + dMin) / 2.0;
			if (dTmp - m_dBasePrice > 0.01)
				dMin = m_dBasePrice * 2 - dMax;
			else if(dTmp - m_dBasePrice < -0.01)
				dMax = m_dBasePrice * 2 - dMin;

		}
		//	5-看步长是否能满足条件
		//指数的话, 值小于某值需要特殊处理
		dPriceStep = (dMax - dMin) / aAxis[0];
		// For an index, a high under 1% above the close sets a step that spans plus or minus 1% of
		// the close; a range narrower than 1% of twice its top uses 1% of the close as the step.
		if (m_bZs && (m_Hq.Max - tmpclose) / tmpclose < 0.01)
			dPriceStep = tmpclose * 0.01 * 2.0 / aAxis[0];
		else if (m_bZs && (dMax - dMin) / (2.0 * dMax) < 0.01)
			dPriceStep = tmpclose * 1.00 / 100.00;
		else if (dPriceStep < 0.01 && !m_bBGp )
			dPriceStep = 0.01;
		else if (dPriceStep < 0.001 && m_bBGp )
			dPriceStep = 0.001;
		else
			bUpdateMinMax = false;

		//	6-重新生成最大最小值
		if (bUpdateMinMax) {
			dMax = m_dBasePrice + aAxis[0] * dPriceStep / 2.0;
			dMin = m_dBasePrice - aAxis[0] * dPriceStep / 2.0;
			// 防止现价超出极值
			dTmp = (dMax + dMin) / 2.0;
			if (dTmp - m_dBasePrice > 0.01)
				dMin = m_dBasePrice * 2 - dMax;
			else if(dTmp - m_dBasePrice < -0.01)
				dMax = m_dBasePrice * 2 - dMin;
		}

		m_dMaxPrice = dMax;
		m_dMinPrice = dMin;

		// 统计最大的成交量值
		m_lMaxVol = 0;
		for (i = 0; i < m_nCurrMinute; i++) {
			if (m_lMaxVol < m_MinuteData[i].NowVol)
				m_lMaxVol = m_MinuteData[i].NowVol;
		}
		// 把量放大了一点以免放到量框外面
		m_lMaxVol *= 1.10;
		// The compound multiply above truncates back to long: a peak of 1000 becomes 1100, and the
		// step for two bands is 550.
		m_lVolStep = m_lMaxVol / aAxis[1];
	}

	/**
	 * Markets 7 to 10 take the reference price from Sellp[4] instead of Close; CalcIt and DrawAxis
	 * use it for the first-minute fill and the index range checks.
	 */
	private float getClose(sim_hqinfo m_Hq) {
        return ((m_Hq.setcode == 7) || (m_Hq.setcode == 8)
				|| (m_Hq.setcode == 9) || (m_Hq.setcode == 10))
				? m_Hq.Sellp[4] : m_Hq.Close;
	}

	/**
	 * Rebuilds the newest minute from the live quote and then recomputes the ranges; it does
	 * nothing before the first minute exists.
	 */
	void DTWH_currMinute()
	{
		if (m_nCurrMinute == 0)
			return;
		// 强行更改最后一分钟的分钟值
		m_MinuteData[m_nCurrMinute - 1].Minute = (short) m_pGetData.GetMinuteFromFZ(m_nCurrMinute - 1, 1, m_fz);

		// 最新
		if (m_Hq.Now < 0.0001)
		{
			// A quote without a price reuses the previous minute's price, or the close when only
			// one minute exists.
			if (m_nCurrMinute < 2)
				m_Hq.Now = m_Hq.Close;
			else
				m_Hq.Now = m_MinuteData[m_nCurrMinute - 2].Now;
		}

		m_MinuteData[m_nCurrMinute - 1].Now = m_Hq.Now;

		// 领先
		m_MinuteData[m_nCurrMinute - 1].Lead = m_Hq.Sell;

		// 买卖量, 统计当前分钟的总买总卖
		if (m_bZs)
		{
			// Indexes take only the first level of buy and sell volume, while other securities sum
			// the first three levels.
			m_MinuteData[m_nCurrMinute - 1].Buyv = m_Hq.Buyv[0];
			m_MinuteData[m_nCurrMinute - 1].Sellv = m_Hq.Sellv[0];
		}
		else
		{
			m_MinuteData[m_nCurrMinute - 1].Buyv = (m_Hq.Buyv[0] + m_Hq.Buyv[1] + m_Hq.Buyv[2]);
			m_MinuteData[m_nCurrMinute - 1].Sellv = (m_Hq.Sellv[0] + m_Hq.Sellv[1] + m_Hq.Sellv[2]);
		}

		// 新均价
		m_MinuteData[m_nCurrMinute - 1].Average = Public.cal_averagetmp(m_pStkInfo, m_Hq);
		// 用新均价修正指数
		if (m_bZs && m_Hq.Sellp[2] > 0.0001)
			m_MinuteData[m_nCurrMinute - 1].Average *= m_Hq.Close / m_Hq.Sellp[2];

		// 用新的成交量总和修正当前成交量
		long ltmp = 0;
		// The newest minute's volume is the day total minus all earlier minutes, floored at 0: a
		// total of 5000 with 4800 earlier gives 200. Index volume is left as received.
		for (int i = 0; i < m_nCurrMinute - 1; i++)
			ltmp += m_MinuteData[i].NowVol;

		if (!m_bZs) {
			m_MinuteData[m_nCurrMinute - 1].NowVol = (int) Math.max(0, (m_Hq.Volume - ltmp));
		}

		// CalcIt runs again so the range and the volume scale cover the refreshed minute.
		CalcIt();
	}
}
