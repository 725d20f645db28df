/*
 * Draws stock charts on a SurfaceView and routes touch gestures, timer ticks and server replies to
 * the chart units held in m_pUnit. SetPad picks the page: pad 1 builds an EZst unit and pad 2 an
 * EUFxt unit. Each new unit then gets the shared EGetData, the stock index from Global.g_nLastGPNo
 * and a period. PadMsg is the central dispatcher: it updates Global state and forwards MSG codes
 * to the units. A reply must first be loaded with setSyn_buf, which fills Global.g_AnsHeader,
 * before thControl.onReceiveData reads that header to choose a handler.
 */
package com.jalrovel.hq.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.jalrovel.hq.service.UIListener;
import com.jalrovel.hq.stock.bean.NAnsHead;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

@SuppressLint({ "NewApi", "FloatMath" })
public class EComView extends SurfaceView implements IMsgControl,
		SurfaceHolder.Callback {
	// Receives an ACTION_UP that no zoom or pointer-move step consumed; see onTouchEventUp.
	public interface ITouchEventListener {
		void onTouchEvent(MotionEvent ev);
	}

	// Counts ACTION_DOWNs since the last reset; the second one either confirms a double tap or
	// resets, so it only holds 0, 1 or 2 between events.
	int count;

	// 记时点击实现双击的功能
	long firClick;
	long secClick;
	// 判定移动的最小距离
	private static final int TOUCH_SLOP = 20;
	// When null, all parent-interception handling is skipped and onTouchEvent always handles
	// events itself.
	private ViewGroup mParentView;

	// 画布
	private Canvas canvas;

	private int mLastMotionX;

	private int mLastMotionY;

	private boolean isMoved;

	private Context mContext;

	private Runnable mLongPressRunnable;

	private enum TouchMode {

		NONE, ZOOM, DRAG, MOVE
	};

	private static final int MENU_HEIGHT = 17;
	/** 触摸监听事件 */
	private ITouchEventListener fTouchEventUpListener;
	/** 触摸模式 */
	private TouchMode fMode = TouchMode.NONE;
	/** 初始化标志 */
	public boolean isInit = false;
	/** 当前页面 */
	int mNowPad = 1;
	// UNIT_NUM is 1, so every loop bounded by it visits only m_pUnit[0].
	final int UNIT_NUM = 1;
	// Chain entries received so far for set 0 and set 1; case 4201 of onReceiveData advances them
	// and uses them as the next request offset.
	int m_nSZRcv, m_nSHRcv;
	EUBase[] m_pUnit = new EUBase[UNIT_NUM];

	public thControl m_thControl = new thControl();

	// Focused quadrant, 0 to 3, of the four-chart layout.
	private short m_nFocusInMultiGp = 0;

	private boolean m_bMultiGp = false;
	// 数据请求与应答处理
	public EGetData m_pGetData;

	SurfaceHolder holder;

	// onReceiveData routes a reply code to a unit or to EGetData using Global.g_AnsHeader, and
	// OnTimer forwards ticks into PadMsg.
	public class thControl implements IController {
		@Override
		public int onReceiveData(short nReq) {
			Log.i("control back", "消息回调进来:" + nReq);
			int i;
			switch (nReq) {
			case 1309:
				// Unit index comes from AssisID by integer division by 259 minus one: 259 or 300
				// gives 0, and 518 gives 1. The null check skips replies for an empty slot.
				if (m_pUnit[Global.g_AnsHeader.AssisID / 259 - 1] != null)
					m_pUnit[Global.g_AnsHeader.AssisID / 259 - 1].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
				break;

			case 1316:
				// Codes 1316, 1325, 4015 and 4204 route by unit ID instead: the first unit whose
				// m_nUnitID is 265, 260, 261 or 262 respectively gets UM_GETDATA_ACK, and the
				// search stops there.
				for (i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null
							&& m_pUnit[i].m_nUnitID == 265) {
						m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				break;
			case 1325:
				for (i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null
							&& m_pUnit[i].m_nUnitID == 260) {
						m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				break;
			case 4015:

				for (i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null
							&& m_pUnit[i].m_nUnitID == 261) {
						m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				break;
			case 4204:
				for (i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null
							&& m_pUnit[i].m_nUnitID == 262) {
						m_pUnit[i].ProcessMsg(MSG.UM_GETDATA_ACK, 0, 0);
						break;
					}
				break;
			case 4200:
				m_pGetData.GetBaseInfoAck();

				break;
			case 1315:

				if (Global.g_AnsHeader.AssisID == 266) {
					m_pGetData
							.GetMultiCurrStockDataACK(Global.g_ZSHQData);

				} else if (Global.g_AnsHeader.AssisID == 267) {
					int iIndex;
					short hqnum = (short) m_pGetData
							.GetMultiCurrStockDataACK(m_MulHQData);

					for (int k = 0; k < hqnum; k++) {
						// hqnum comes from the reply, so this check keeps k inside the four-slot
						// array even if the reply reports more.
						if (m_MulHQData.length == k)
							break;
						iIndex = m_pGetData.GetIndex(m_MulHQData[k].setcode,
								m_MulHQData[k].code);
						for (i = 0; i < UNIT_NUM; i++)
							if (m_pUnit[i] != null)
								m_pUnit[i].ProcessMsg(MSG.ASYN_HQ_MESSAGE,
										iIndex, 0);
					}
				}
				break;
			case 4201:

				// Set 0 is fetched in 500-entry pages until m_nSZRcv reaches szstocknum, then set
				// 1. For 1200 set-0 entries at 500 per reply, requests go out at offsets 500 and
				// 1000. Once the count reaches 1200, the first set-1 request starts at m_nSHRcv.
				if (m_nSZRcv < EGetData.m_InModeAns.szstocknum) {

					m_nSZRcv += m_pGetData.GetStockChainAck((short) 0, (short) m_nSZRcv);
					if (m_nSZRcv < EGetData.m_InModeAns.szstocknum)
						m_pGetData.GetStockChain((short) 0, (short) m_nSZRcv,
								(short) 500);
					else
						m_pGetData.GetStockChain((short) 1, (short) m_nSHRcv,
								(short) 500);
				} else {
					// After set 0 is complete, each 4201 reply advances set 1 and requests stop
					// once shstocknum is reached.
					if (m_nSHRcv < EGetData.m_InModeAns.shstocknum) {

						m_nSHRcv += m_pGetData.GetStockChainAck((short) 1,
								(short) m_nSHRcv);
						if (m_nSHRcv < EGetData.m_InModeAns.shstocknum)
							m_pGetData.GetStockChain((short) 1, (short) m_nSHRcv,
									(short) 500);
					}
				}
				break;

			}
			// Every request code returns 0, and codes not listed are ignored.
			return 0;

		}

		@Override
		public int OnTimer(int wParam, int lParam) {

			// Ticks are forwarded only while the global pad is 1, which setCurPad and SetPad
			// write.
			if (Global.g_nCurentPad == 1)

				PadMsg(MSG.WM_TIMER, wParam, lParam);
			return 0;
		}
	}

	// Set when a zoom step or pointer-move is sent; ACTION_UP then skips the up listener and
	// clears the flag.
	boolean fTouchEventHandled = false;

	/** 上一次两触点间距 */
	private float fOldDist = 1f;
	/** 初始的拖动点 */
	private final PointF fDragStartPoint = new PointF();

	/**
	 * 设置父容器
	 * 
	 * @param mParentView
	 */
	public void setmParentView(ViewGroup mParentView) {
		this.mParentView = mParentView;
	}

	// Starts true and a double tap sets it true; while it is true, onTouchEvent handles events
	// itself.
	boolean hasFocus = true;
	boolean firstDBClick = false;
	boolean isEventIntercepter = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 当前的view没有获取焦点，允许父容器拦截触摸事件
		if (!hasFocus && mParentView != null)
			mParentView.requestDisallowInterceptTouchEvent(false);
		// 当手指抬起的时候让父容器可以获取当前view的触摸事件
		if (ev.getAction() == MotionEvent.ACTION_UP && mParentView != null) {

			mParentView.requestDisallowInterceptTouchEvent(false);
		}
		// 手指落下时计数，双击时禁止父容器获取当前view的触摸事件
		else if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& mParentView != null) {
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();
			} else if (count == 2) {
				secClick = System.currentTimeMillis();
				// Two ACTION_DOWNs within 300 ms count as a double tap. The view then keeps the
				// parent from intercepting, so later moves pan the chart instead of scrolling the
				// parent. On a successful double tap, count is reset so the next tap starts over.
				if (secClick - firClick < 300) {
					count = 0;
					mParentView.requestDisallowInterceptTouchEvent(true);
					isEventIntercepter = true;
					firstDBClick = true;
					hasFocus = true;
				} else {
					// A second tap 300 ms or more after the first clears both timestamps, so the
					// next DOWN counts as a first tap again.
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
		}
		// 有焦点时自行处理该事件，否则交给父类处理
		if (hasFocus || mParentView == null) {
			// handleTouchEvent always returns true, so every event it gets is consumed.
			return handleTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	// 禁止父容器拦截触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before onTouchEvent, so each event first stops the parent from intercepting; the
		// ACTION_UP branch and the vertical-drag check release it again.
		if (mParentView != null) {

			mParentView.requestDisallowInterceptTouchEvent(true);

		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean handleTouchEvent(MotionEvent ev) {
		try {
			// Masking drops the pointer index so POINTER_DOWN and POINTER_UP match for any finger.
			int action = (ev.getAction() & MotionEvent.ACTION_MASK);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = (int) ev.getX();
				mLastMotionY = (int) ev.getY();
				isMoved = false;
				// If no move passes TOUCH_SLOP within 200 ms, the runnable switches to MOVE and
				// performs a long click; a larger move or a zoom cancels it.
				postDelayed(mLongPressRunnable, 200);
				fMode = TouchMode.DRAG;
				fDragStartPoint.set(ev.getX(), ev.getY());
				lastDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:

				// Only the first move beyond 20 px in x or y marks the gesture as moved; later
				// moves skip the check.
				if (!isMoved) {
					if (Math.abs(mLastMotionX - (int) ev.getX()) > TOUCH_SLOP ||
							Math.abs(mLastMotionY - (int) ev.getY()) > TOUCH_SLOP) {
						isMoved = true;
						removeCallbacks(mLongPressRunnable);
					}
				}

				if (TouchMode.ZOOM == fMode) { // 放大缩小
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
					float newDist = getSpacing(ev);
					// Spreading the fingers by more than 20 px sends key 1 and pinching sends key
					// 40, with mid.x as lParam. For example, spacing 100 to 125 gives delta 25, so
					// key 1 is sent and fOldDist becomes 125.
					if (Math.abs(newDist - fOldDist) > TOUCH_SLOP) {
						float nDelta = newDist - fOldDist;
						fOldDist = getSpacing(ev); // 保存当前距离，为下次计算做准备
						if (nDelta > 0) {
							for (int i = 0; i < UNIT_NUM; i++)
								if (m_pUnit[i] != null)
									m_pUnit[i].ProcessMsg(
											MSG.WM_KEYDOWN,
											1, (int) mid.x);
						} else {
							for (int i = 0; i < UNIT_NUM; i++)
								if (m_pUnit[i] != null)
									m_pUnit[i].ProcessMsg(
											MSG.WM_KEYDOWN,
											40, (int) mid.x);
						}
						fTouchEventHandled = true;
					}

				} else if (TouchMode.DRAG == fMode) {
					int dxx = 0;
					if (mParentView != null) {

						// When vertical displacement since the last drag point dominates, for
						// example dy 30 against dx 10, the parent gets the gesture and the chart
						// does not move.
						int nTmp1 = (int) (fDragStartPoint.y - ev.getY());
						int nTmp2 = (int) (fDragStartPoint.x - ev.getX());
						Log.i("distance", nTmp1 + "dx:" + nTmp2);
						if (Math.abs(nTmp1) > Math.abs(nTmp2)) {
							// 如果y轴滑动的距离大于X轴，交给父容器处理
							mParentView.requestDisallowInterceptTouchEvent(false);
							return true;
						}

					}

					// Outside pad 2, or right after a double tap, DRAG becomes MOVE; the break
					// below ends this event, so MOVE handling starts with the next move.
					if (m_nCurPad != 2 || firstDBClick) {
						fMode = TouchMode.MOVE;
						firstDBClick = false;
					}

					dxx = (int) (fDragStartPoint.x - ev.getX());
					fDragStartPoint.set(ev.getX(), ev.getY()); // 保存当前点坐标
					// A leftward move (start x above current x) gives key 39 and a rightward one
					// gives 37, with the pixel distance as lParam; only pad 2 sends it.
					int wParam = (dxx > 0) ? 39
							: 37;
					if (m_nCurPad != 2)
						break;
					for (int i = 0; i < UNIT_NUM; i++)
						if (m_pUnit[i] != null)
							m_pUnit[i].ProcessMsg(
									MSG.WM_KEYDOWN, wParam,
									Math.abs(dxx));
					break;
				}
				// MOVE sends the finger position as WM_MOUSEMOVE, except on pad 4 or when the
				// point has not moved.
				if (TouchMode.MOVE == fMode) {
					lastDownTime = System.currentTimeMillis();
					float dx = fDragStartPoint.x - ev.getX();
					float dy = ev.getY() - fDragStartPoint.y;
					if (dx == 0 && dy == 0) {
						return true;
					}
					// 低16位为x，高16位为y
					float x = ev.getX();
					// Example: x 120.7 and y 300 give 300<<16 = 19660800; the sum truncates to
					// 19660920, whose low 16 bits are 120 and high 16 bits are 300.
					int y = ((int) ev.getY()) << 16;
					int lParam = (int) (x + y);
					if (m_nCurPad == 4) {
						return true;
					}

					for (int i = 0; i < UNIT_NUM; i++)
						if (m_pUnit[i] != null)
							m_pUnit[i].ProcessMsg(MSG.WM_MOUSEMOVE,
									0, lParam);

					fTouchEventHandled = true;
					break;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				fOldDist = getSpacing(ev);
				// getSpacing returns 0 when the second pointer can't be read, so this threshold
				// also keeps a failed read out of ZOOM.
				if (fOldDist > 10f) {
					midPoint(mid, ev);
					fMode = TouchMode.ZOOM;
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
				// After PadMsg, ACTION_UP falls through into the POINTER_UP case. Both reset the
				// mode to NONE, but only ACTION_UP reaches the listener and clears
				// fTouchEventHandled.
				PadMsg(MSG.ACTION_UP, 0, 0);
			case MotionEvent.ACTION_POINTER_UP:
				if (action == MotionEvent.ACTION_UP) {
					if (!fTouchEventHandled) {
						onTouchEventUp(ev);
					}
					fTouchEventHandled = false;
				}
				fMode = TouchMode.NONE;
				break;
			}
		} catch (Exception ex) {
			// Any exception is logged and the event still counts as consumed.
			Log.i("tag", ex.toString());
		}
		return true;
	}

	/* 识别手指离开屏幕 */
	private void onTouchEventUp(MotionEvent e) {
		if (fTouchEventUpListener != null) {
			fTouchEventUpListener.onTouchEvent(e);
		}
	}

	/* 触屏两点间的距离 */
	private static float getSpacing(MotionEvent event) {
		// If reading either pointer throws, the error is logged and 0 is returned.
		float spacing = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

			spacing = (float) Math.sqrt(x * x + y * y);
		} catch (Exception ex) {

			Log.i("stockservice", ex.toString());

		}
		return spacing;
	}

	// A null slot draws nothing.
	public void paint() {
		for (int i = 0; i < UNIT_NUM; i++)
			if (m_pUnit[i] != null)
				m_pUnit[i].ProcessMsg(MSG.WM_PAINT, 0, 0);
	}

	// Handles the four-chart layout. Key 9 moves focus to the next quadrant, wrapping 3 to 0, and
	// key 66 opens the focused stock on pad 1. Taps select a quadrant. Returns 0 when handled and
	// 1 when not.
	public int multigp_event(int message, int wParam, int lParam) {
		switch (message) {
		case MSG.WM_KEYDOWN:
			switch (wParam) {
			case 9:
				m_nFocusInMultiGp = (short) (++m_nFocusInMultiGp % 4);
				for (int i = 0; i < 4; i++) {
					m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS,
							m_nFocusInMultiGp, 0);
					m_pUnit[i]
							.ProcessMsg(MSG.WM_PAINT, i, 0);
				}
				return 0;
			case 66:
				Global.g_nLastGPNo += m_nFocusInMultiGp;
				this.PadMsg(MSG.UM_CONSTRUCTPAD, 1, 0);
				return 0;
			case -2:

			case -1:

				return 0;
			}
			break;
		case MSG.WM_MOUSEMOVE:
			return 0;
		case MSG.WM_LBUTTONDOWN:
		case MSG.WM_LBUTTONDBLCLK:
			CRect rc = new CRect();
			CRect DynRc = new CRect();
			Point pt = new Point();
			// Tap position uses the same packing as handleTouchEvent: x in the low 16 bits and y
			// in the high 16 bits.
			pt.x = lParam & 0xFFFF;
			int lp = lParam;
			pt.y = lp >> 16 & 0xFFFF;

			// Cells are half the width by half of (height minus MENU_HEIGHT). At 800x617 the cells
			// are 400x300; a tap at (500,100) falls in the cell offset by (400,0), so focus
			// becomes 1.
			int nTmp1 = this.getWidth() / 2;
			int nTmp2 = (this.getHeight() - MENU_HEIGHT) / 2;
			int[][] nPos = { new int[] { 0, 0 }, new int[] { nTmp1, 0 },
					new int[] { 0, nTmp2 }, new int[] { nTmp1, nTmp2 } };
			rc.left = 0;
			rc.top = 0;
			rc.right = nTmp1;
			rc.bottom = nTmp2;

			int i = 0;
			boolean fHint = true;
			for (i = 0; i < 4; i++) {
				DynRc.SetRect(rc.left, rc.top, rc.right, rc.bottom);
				DynRc.OffsetRect(nPos[i][0], nPos[i][1]);
				if (DynRc.PtInRect(pt)) {
					m_nFocusInMultiGp = (short) i;
					fHint = false;
					break;
				}
			}

			if (m_pUnit[4] != null && m_pUnit[4].PtInRect(pt)) {
				m_pUnit[4].ProcessMsg(MSG.WM_LBUTTONDOWN, 0, lParam);
				return fHint ? 1 : 0;
			} else if (fHint == false) {
				for (i = 0; i < 4; i++) {
					m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS,
							m_nFocusInMultiGp, 0);
					m_pUnit[i].ProcessMsg(MSG.WM_PAINT, i, 0);
				}
			}

			// Only message 515 with a quadrant hit opens the focused stock on pad 1.
			if (515 == message && fHint == false) {
				Global.g_nLastGPNo += m_nFocusInMultiGp;
				this.PadMsg(MSG.UM_CONSTRUCTPAD, 1, 0);
			}
			return fHint ? 1 : 0;
		}
		return 1;
	}

	/** 当前的页面 */
	int m_nCurPad = -1;
	int m_InputNum;
	byte[] inputstr;

	public int getPad() {
		return m_nCurPad;
	}

	// Starts at stock index 30, fills the four quote slots, creates EGetData with the listener and
	// registers for surface callbacks.
	public EComView(Context context, UIListener uiListener) {
		super(context);
		Global.g_nLastGPNo = 30;
		m_InputNum = 0;
		inputstr = new byte[100];

		for (int i = 0; i < 4; i++) {
			m_MulHQData[i] = new sim_hqinfo();
		}
		m_pGetData = new EGetData(uiListener);

		holder = this.getHolder();
		holder.addCallback(this);
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				fMode = TouchMode.MOVE;
				performLongClick();
			}
		};
		mContext = context;
	}

	// nPad is stored globally on every call, but units are rebuilt only when it differs from
	// m_nCurPad, so repeating a pad keeps the existing units.
	public void SetPad(int nPad, int TimeTag) {
		Global.g_nCurentPad = nPad;
		if (m_nCurPad == nPad) {

			return;
		}
		m_nCurPad = nPad;
		int i = 0;
		for (i = 0; i < UNIT_NUM; i++)
			m_pUnit[i] = null;

		switch (m_nCurPad) {
		case 1:
			// Units take the canvas field that onDraw stores.
			m_pUnit[0] = new EZst(canvas, holder, 0, mContext);
			m_pUnit[0].SetRect(0, 0, getWidth()
					- DisplayUtils.dipToPixel(0), getHeight()
					- DisplayUtils.dipToPixel(0));
			break;
		case 2:
			m_pUnit[0] = new EUFxt(canvas, holder, 0, mContext);
			m_pUnit[0].SetRect(0, 0, getWidth()
					- DisplayUtils.dipToPixel(0), getHeight()
					- DisplayUtils.dipToPixel(0));
			break;
		default:
			break;

		}

		// Pads other than 1 and 2 leave m_pUnit empty; pads 3 and 4 also skip the setup below.
		if (m_nCurPad == 4 || m_nCurPad == 3) {
			return;
		}

		for (i = 0; i < UNIT_NUM; i++)
			if (m_pUnit[i] != null) {
				m_pUnit[i].SetDataIO(m_pGetData);
				m_pUnit[i].ProcessMsg(MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
				// TimeTag 0 leaves the period alone. TimeTag 8 first sets 8 and then the next
				// check overrides it to 0.
				if (TimeTag > 0) {
					Global.g_nLastPeriod = (short) TimeTag;
					m_pUnit[i]
							.ProcessMsg(MSG.UM_SETPERIOD, TimeTag, 0);
				}
				if (TimeTag == 8) {
					Global.g_nLastPeriod = 0;
					m_pUnit[i].ProcessMsg(MSG.UM_SETPERIOD, 0, 0);
				}
				m_pUnit[i].ProcessMsg(MSG.WM_PAINT, 0, 0);
			}

	}

	/** 设置各单元的显示区域 */
	@Override
	public void OnSetSize(int x, int y, int cx, int cy) {
		// Origin plus size becomes right/bottom edges; (10,20,480,800) gives a rect from 10,20 to
		// 490,820.
		for (int i = 0; i < UNIT_NUM; i++) {
			if (m_pUnit[i] != null)
				m_pUnit[i].SetRect(x, y, cx + x, cy + y);
		}
	}

	/** 多股行情数据 */
	sim_hqinfo[] m_MulHQData = new sim_hqinfo[4];

	// Used with getM_nSZRcv and getM_nSHRcv, these compare the chain entries received per set with
	// the totals in EGetData.m_InModeAns.
	public int getM_szstocknum() {
		return EGetData.m_InModeAns.getSzstocknum();
	}

	public int getM_shstocknum() {
		return EGetData.m_InModeAns.getShstocknum();
	}

	public int getM_nWillNum() {
		return EGetData.m_nWillNum;
	}

	public int getM_nSHRcv() {
		return m_nSHRcv;
	}

	public int getM_nSZRcv() {
		return m_nSZRcv;
	}

	public void initStatus() {
	}

	/** 顶层获取数据消息管理 */
	public void PadMsg(int message, int wParam, int lParam) {

		switch (message) {
		case MSG.WM_KEYDOWN:
			switch (wParam) {
			// Keys 92 and 93 step back and forward through stocks. On pads 1 and 2 the index moves
			// by one, clamped to 0..m_nWillNum, and the units then reload and repaint.
			case 92:
			case 93:
				if ((m_nCurPad == 2)
						|| (m_nCurPad == 1)) {
					if (wParam == 92) {
						Global.g_nLastGPNo = Math.max(Global.g_nLastGPNo - 1,
								0);
						PadMsg(MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
					} else {
						Global.g_nLastGPNo = Math.min(Global.g_nLastGPNo + 1,
								EGetData.m_nWillNum);
						PadMsg(MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
					}
					PadMsg(MSG.UM_READDATA, 0, 0);
					PadMsg(MSG.WM_PAINT, 0, 0);
					break;
				}
				// On pad 4 the index moves by four and four EZst units are rebuilt in a 2x2 grid.
				// i%2 picks the column and nPos[i] the row, so i 3 lands at column 1, row 1. Each
				// unit takes the next index, then g_nLastGPNo returns to the page start.
				if (m_nCurPad == 4) {
					// 四联页面翻页
					if (wParam == 92) {
						Global.g_nLastGPNo = Math.max(Global.g_nLastGPNo - 4, 0);
					} else {
						Global.g_nLastGPNo = Math.min(Global.g_nLastGPNo + 4,
								EGetData.m_nWillNum);
					}
					int nTmp = Global.g_nLastGPNo;
					int[] nPos = { 0, 0, 1, 1 };

					int nOneZstHeight = (getHeight() - MENU_HEIGHT) / 2;
					int nOneZstWidth = this.getWidth() / 2;
					for (int i = 0; i < 4; i++) {
						m_pUnit[i] = new EZst(canvas, holder, 0, mContext);
						m_pUnit[i].SetRect(i % 2 * nOneZstWidth, nPos[i] * nOneZstHeight,
								(i % 2 + 1) * nOneZstWidth, (nPos[i] + 1) * nOneZstHeight);
						m_pUnit[i].SetDataIO(m_pGetData);
						m_pUnit[i].ProcessMsg(MSG.UM_SET_STOCK, Global.g_nLastGPNo, 0);
						m_pUnit[i].ProcessMsg(MSG.WM_PAINT, i, 0);
						m_pUnit[i].ProcessMsg(MSG.UM_SETFOCUS, m_nFocusInMultiGp, 0);
						Global.g_nLastGPNo++;
					}
					Global.g_nLastGPNo = nTmp;
					break;
				}
			default:
				// Keys 92 and 93 on other pads fall through here and go to the units like any
				// other key; pad 4 drops 37 and 39.
				if (m_nCurPad == 4 && (wParam == 37 || wParam == 39)) {
					break;
				}
				for (int i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null)
						m_pUnit[i].ProcessMsg(MSG.WM_KEYDOWN,
								wParam, 0);
				break;
			}
			break;
		case MSG.UM_TQ:

			for (int i = 0; i < UNIT_NUM; i++)
				if (m_pUnit[i] != null)
					m_pUnit[i].ProcessMsg(MSG.UM_TQ, wParam, 0);
			break;
		case MSG.UM_SETPERIOD:
			// A period change also resends the current stock and makes each unit reread its data.
			Global.g_nLastPeriod = wParam;
			for (int i = 0; i < UNIT_NUM; i++)
				if (m_pUnit[i] != null) {
					m_pUnit[i].ProcessMsg(MSG.UM_SETPERIOD, wParam, 0);
					m_pUnit[i].ProcessMsg(MSG.UM_SET_STOCK,
							Global.g_nLastGPNo, 0);
					m_pUnit[i]
							.ProcessMsg(MSG.UM_READDATA, 0, 0);
				}

			break;
		case MSG.UM_SET_STOCK:// 更新走势图数据及位置信息

			Global.g_nLastGPNo = wParam;
			for (int i = 0; i < UNIT_NUM; i++)
				if (m_pUnit[i] != null)
					m_pUnit[i].ProcessMsg(MSG.UM_SET_STOCK, wParam, 0);
			break;
		case MSG.UM_NOTQ:
			for (int i = 0; i < UNIT_NUM; i++)
				if (m_pUnit[i] != null)
					m_pUnit[i].ProcessMsg(MSG.UM_NOTQ, wParam, 0);
			break;
		case MSG.WM_TIMER:
			switch (wParam) { // 请求行情数据
			case 4099:
				// 7 bytes per stock, the setcode byte and 6 code bytes, so 28 bytes hold four
				// stocks.
				byte[] CodeHead = new byte[28];
				sim_codeinfo tmpInfo = new sim_codeinfo();
				// On pads 0 to 2, only the current stock is requested, with AssisID 267 so
				// onReceiveData routes the reply into m_MulHQData. Priority 2 applies to this
				// request only.
				if ((m_nCurPad == 2)
						|| (m_nCurPad == 1)
						|| (m_nCurPad == 0)) {
					tmpInfo = m_pGetData
							.GetMemStkInfo(Global.g_nLastGPNo);
					if (tmpInfo != null) {
						CodeHead[0] = (byte) tmpInfo.setcode;
						System.arraycopy(tmpInfo.Code, 0, CodeHead, 1,
								6);
						Global.GetMainID();
						Global.g_nAssisID = 267;

						Global.g_nPriority = 2;
						m_pGetData.GetMultiCurrStockData(CodeHead, (short) 1);// 单只hq默认为1就OK
						Global.g_nPriority = 1;
					}
				} else if (m_bMultiGp) {
					// Packs up to four consecutive stocks, stopping at the first index without
					// stock info.
					for (int i = 0; i < 4; i++) {
						tmpInfo = m_pGetData
								.GetMemStkInfo(Global.g_nLastGPNo + i);
						if (tmpInfo != null) {
							byte[] tmp = new byte[7];

							tmp[0] = (byte) tmpInfo.setcode;
							System.arraycopy(tmpInfo.Code, 0, tmp, 1,
									6);
							System.arraycopy(tmp, 0, CodeHead, i
									* 7,
									7);
							// 添加每只股票的代码到合成对比的请求包内
						} else
							break;
					}
					Global.GetMainID();
					Global.g_nAssisID = 267;
					Global.g_nPriority = 2;
					Global.g_nPriority = 1;
				}
				break;
			case 4100:
				// On pad 3, tick 4100 goes to unit 0 only.
				if (m_nCurPad == 3) {
					m_pUnit[0].ProcessMsg(MSG.WM_TIMER,
							4100, 0);
				}
				break;
			}
			break;
		case MSG.UM_DPZST:
			// wParam minus 101 indexes CONST.DpGpCode, so 101 selects entry 0. The found index
			// becomes the current stock before pad 1 is built and data is read.
			int nSrcIndex = m_pGetData.GetIndex(
					CONST.DpGpCode[wParam - 101], true);
			this.PadMsg(MSG.UM_SET_STOCK, nSrcIndex, 0);
			this.PadMsg(MSG.UM_CONSTRUCTPAD, 1, 0);
			this.PadMsg(MSG.UM_READDATA, 0, 0);
			break;
		case MSG.UM_SETDOMAIN:
		case MSG.UM_GPSORT:
		case MSG.UM_SORT6X:
			// Message 6044 stores a new domain and resets sort to 201 and sub-sort to 0. 6045
			// stores the sort and resets sub-sort. The third message stores sub-sort and resets
			// sort to 201.
			if (message == 6044) {
				// 对当前主域值进行更新，对子域值进行初始化
				Global.g_nLastGPSort = 201;
				Global.g_nLastSort6X = 0;
				Global.g_nLastDomain = (short) wParam;
			} else if (message == 6045) {
				Global.g_nLastSort6X = 0;
				Global.g_nLastGPSort = (short) wParam;
			} else {
				// 对子域值进行更新，对当前主域值进行初始化
				Global.g_nLastGPSort = 201;
				Global.g_nLastSort6X = (short) wParam;
			}

			// On pad 3 the units apply the change and rebuild their grid; any other pad builds pad
			// 3 instead.
			if (m_nCurPad == 3) {
				for (int i = 0; i < UNIT_NUM; i++)
					if (m_pUnit[i] != null) {
						m_pUnit[i].ProcessMsg(message, wParam, lParam);
						m_pUnit[i].ProcessMsg(MSG.UM_INITGRID, 0,
								0);
					}
			} else {
				this.PadMsg(MSG.UM_CONSTRUCTPAD,
						3, 0);
			}
			break;
		case MSG.UM_LASTPAGE:

			// Page changes become keys 92 and 93 only on pad 3, where they reach the units through
			// the default key path.
			if (m_nCurPad == 3) {
				this.PadMsg(MSG.WM_KEYDOWN,
						92, 0);
			}
			break;
		case MSG.UM_NEXTPAGE:

			if (m_nCurPad == 3) {
				this.PadMsg(MSG.WM_KEYDOWN,
						93, 0);
			}
			break;

		default:
			// Any other message reaches every unit unchanged.
			for (int i = 0; i < UNIT_NUM; i++)
				if (m_pUnit[i] != null)
					m_pUnit[i].ProcessMsg(message, wParam, lParam);
		}
	}

	@Override
	public void FxtPadMsg(int message, int wParam, int lParam) {
		// SetPad first makes sure the pad-2 EUFxt unit exists; if pad 2 is already shown, the
		// existing unit is kept.
		SetPad(2, 0);
		PadMsg(message, wParam, lParam);
	}

	@Override
	public void ZstPadMsg(int message, int wParam, int lParam) {
		// Same as FxtPadMsg, but with pad 1 and its EZst unit.
		SetPad(1, 0);
		PadMsg(message, wParam, lParam);
	}

	Long lastDownTime = 0L;

	private void midPoint(PointF point, MotionEvent event) {
		// Stores the midpoint of the first two pointers in mid; its x goes with each zoom step.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private PointF mid = new PointF();

	/** 设置全局资料数据包 */
	public void setSyn_buf(byte[] lpBuf, Bundle bundle) {
		// A null bundle keeps the previous header and a null buffer keeps the previous data.
		if (bundle != null) {
			Global.g_AnsHeader = new NAnsHead();
			Global.g_AnsHeader.AssisID = bundle.getInt("AssisID");
			Global.g_AnsHeader.MainID = bundle.getInt("MainID");
			Global.g_AnsHeader.PacketLen = bundle.getInt("PacketLen");
			Global.g_AnsHeader.Priority = bundle.getByte("Priority");
			Global.g_AnsHeader.RawLen = bundle.getInt("AssisID");
			Global.g_AnsHeader.req = bundle.getShort("req");
			Global.g_AnsHeader.Separator = bundle.getInt("Separator");
		}
		if (lpBuf != null) {
			m_pGetData.setM_lpBuf(lpBuf);
		}
	}

	/** 请求基本资料 */
	public void GetBaseInfo() {

		m_pGetData.GetBaseInfo();
	}

	/** 请求町块信息包 */
	public void GetStockChain() {

		// Starts the chain download at set 0, offset 0, with 500 entries; case 4201 of
		// onReceiveData requests the rest.
		m_pGetData.GetStockChain((short) 0, (short) 0,
				(short) 500);
	}

	/*------------------------begin 画图---------------------*/

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("ondraw", "\ufffd?\ufffd\ufffd\u542f\u52a8surfaceview\u7684\u521b\u5efa\u56fe\ufffd?.....");
	
		// Then lays out the units and builds the pad stored in Global.g_nCurentPad.
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		Translate();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Each unit gets VK_RESYCLE when the surface goes away.
		for (int i = 0; i < UNIT_NUM; i++)
			if (m_pUnit[i] != null) {
				m_pUnit[i].ProcessMsg(MSG.VK_RESYCLE, 0, 0);
			}
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		Log.i("ondraw", "\ufffd?\ufffd\ufffd\u542f\u52a8view\u7684\u81ea\u7ed8\u4e86......");
	
		// Clears to transparent, then keeps the canvas for units that SetPad creates later.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		
		this.canvas = canvas;
		// Existing units are first resized to at least 460x600. SetPad(1,0) replaces them only if
		// pad 1 isn't shown, and then the new unit takes the plain view size.
		OnSetSize(0, 0, Math.max(460, getWidth()
				- DisplayUtils.dipToPixel(0)), Math.max(
				600, getHeight()
						- DisplayUtils.dipToPixel(0)));
		
		SetPad(1, 0);
		paint();

	}

	// 设置当前页面
	public void setCurPad(int Pad) {
		// OnTimer checks this global pad before forwarding ticks.
		mNowPad = Pad;
		Global.g_nCurentPad = mNowPad;
	}

	public void Translate() {
		// Units are resized before SetPad, which keeps them if the pad is unchanged and otherwise
		// builds new ones sized to the view.
		OnSetSize(0, 0, getWidth() - DisplayUtils.dipToPixel(0), getHeight()
				- DisplayUtils.dipToPixel(0));
		SetPad(Global.g_nCurentPad, 0);
		paint();
	}

	/*------------------------end 画图-------------------------*/

}
