/*
 * Base for display units that draw on a Canvas or SurfaceHolder and react to numeric messages
 * through ProcessMsg. SetDataIO must run before UM_SET_STOCK, since both read m_pGetData, and it
 * also loads an initial stock. UM_SET_STOCK picks the current stock and derives its domain,
 * decimal flag, price format, m_bZs and m_bBGp. UM_SETRECT unpacks a rectangle, and WM_PAINT fills
 * the inner rectangle black. ProcessMsg is synchronized, so messages sent to one unit run one at a
 * time.
 */
package com.jalrovel.hq.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.jalrovel.hq.stock.bean.sim_codeinfo;

import java.text.DecimalFormat;

public abstract class EUBase extends CRect implements MSG, CONST {
	protected Canvas m_pParent;
	protected int m_nStyle;
	/**
	 * Starts at 2 and returns to 2 when the stock is cleared; otherwise it holds GetXSFlag's
	 * result for the current stock.
	 */
	protected int m_XsFlag;
	public int m_nUnitID;
	protected EGetData m_pGetData;
	protected boolean m_bReqing;
	Paint p = new Paint();
	public EComView ecomview;
	SurfaceHolder holder;
	/**
	 * UM_SET_STOCK replaces this format with 0 to 3 decimals according to the decimal flag, and
	 * keeps the old format for any other flag value.
	 */
	public DecimalFormat df = new DecimalFormat("#0.00");
	final boolean FALSE = false;
	final boolean TRUE = true;

	protected short m_Domain;

	protected short[] m_fz; // 需要用到的复权权证 数组

	protected short m_nCurGP;

	protected boolean m_bZs;

	protected boolean m_bBGp; // 是否B股

	protected boolean m_bFirstRun;

	protected sim_codeinfo m_pStkInfo;

	// 数据部分的矩形框
	CRect m_rcIn = new CRect();

	public EUBase(Canvas parent, int style) {
		m_pParent = parent;
		m_pStkInfo = new sim_codeinfo();
		m_nStyle = style;
		m_nCurGP = -1;
		m_Domain = 0;
		m_XsFlag = 2;
		m_bZs = false;
		m_bBGp = false;
		m_bFirstRun = true;
	}

	public EUBase(Canvas parent, SurfaceHolder holder, int style, Context context) {
		this.holder = holder;
		m_pParent = parent;
		m_pStkInfo = new sim_codeinfo();
		m_nStyle = style;
		m_nCurGP = -1;
		m_Domain = 0;
		m_XsFlag = 2;
		m_bZs = false;
		m_bBGp = false;
		m_bFirstRun = true;
		this.context = context;
	}
	protected Context context;

	public EUBase(Canvas parent, EComView ecomview, int style) {
		m_pParent = parent;
		m_pStkInfo = new sim_codeinfo();
		this.ecomview = ecomview;
		m_nStyle = style;
		m_nCurGP = -1;
		m_Domain = 0;
		m_XsFlag = 2;
		m_bZs = false;
		m_bBGp = false;
		m_bFirstRun = true;
	}

	public void SetDataIO(EGetData dataIO) {
		m_pGetData = dataIO;
		// 初始股票信息
		this.m_pStkInfo = m_pGetData.GetMemStkInfo((short)1, "600000");
	}

	/**
	 * UM_SETRECT later overwrites m_rcIn with a rectangle of the same size at origin (0,0).
	 */
	public void SetRect(int x1, int y1, int x2, int y2) {
		super.SetRect(x1, y1, x2, y2);
		m_rcIn.SetRect(x1, y1, x2, y2);
		m_rcIn.OffsetRect(x1, y1);
	}

	public synchronized int ProcessMsg(int message, int wParam, int lParam) {
		int bResult = 0;
		switch (message) {
		case MSG.WM_PAINT:
			// Only units built with a SurfaceHolder can paint. When lockCanvas returns null
			// because the surface is not ready, nothing is drawn and 0 is returned.
			m_pParent = holder.lockCanvas();
			if (m_pParent != null) {
				// save, clip and restore confine the black fill to m_rcIn and drop the clip before
				// the canvas is posted.
				m_pParent.save();
				m_pParent.clipRect(this.m_rcIn);
				p.setColor(Color.BLACK);
				p.setStyle(Paint.Style.FILL);
				m_pParent.drawRect(this.m_rcIn.x, this.m_rcIn.y,
						this.m_rcIn.x + this.m_rcIn.width(), this.m_rcIn.y
								+ this.m_rcIn.height(), p);
				m_pParent.restore();
				holder.unlockCanvasAndPost(m_pParent);
				bResult = 1;
			}
			break;
		case MSG.UM_SET_STOCK:
			m_bReqing = true;
			m_nCurGP = (short) wParam;
			// A wParam of -1 clears the stock, resets domain, decimal flag and m_bZs, and returns
			// 1, leaving df unchanged.
			if (m_nCurGP == -1) {
				m_pStkInfo = null;
				m_Domain = 0;
				m_XsFlag = 2;
				m_bZs = false;
				bResult = 1;
				break;
			}
            m_pStkInfo = m_pGetData.GetMemStkInfo(m_nCurGP);
            int xsflag = m_pGetData.GetXSFlag(m_pStkInfo);
			if (xsflag == 0) {
				df = new DecimalFormat("#0");
			} else if (xsflag == 1) {
				df = new DecimalFormat("#0.0");
			} else if (xsflag == 2) {
				df = new DecimalFormat("#0.00");
			} else if (xsflag == 3) {
				df = new DecimalFormat("#0.000");
			}
			// A stock number with no info falls back to number 14, and domain and flags then come
			// from that stock.
			if (m_pStkInfo == null) {
				m_nCurGP = 14;
				m_pStkInfo = m_pGetData.GetMemStkInfo(m_nCurGP);
			}
			m_Domain = m_pGetData.GetDomain(m_pStkInfo);
			m_XsFlag = m_pGetData.GetXSFlag(m_pStkInfo);

			m_bZs = Public.testzs(m_pStkInfo);
			// A decimal flag of 3 sets m_bBGp; any other value clears it.
			if (m_XsFlag == 3)
				m_bBGp = true; // B股标志
			else
				m_bBGp = false;
			bResult = 1;
			break;
		case MSG.UM_GET_STOCK:
			// Returns the current stock number, or -1 when none is set.
			bResult = m_nCurGP;
			break;
		case MSG.UM_SETRECT:
			// x is the low 16 bits of wParam and y the high 16 bits, and lParam holds width and
			// height the same way; wParam 0x0014000A gives x 10 and y 20.
			int x = (int) (wParam & 0xffff);
			int y = (int) ((wParam >> 16) & 0xffff);
			int cx = (int) (lParam & 0xffff);
			int cy = (int) ((lParam >> 16) & 0xffff);
			SetRect(x, y, x + cx, y + cy);
			// m_rcIn is rebased to (0,0) with this unit's width and height, so painting uses local
			// coordinates.
			this.m_rcIn.left = 0;
			this.m_rcIn.top = 0;
			this.m_rcIn.right = this.right-this.left;
			this.m_rcIn.bottom = this.bottom-this.top;
			bResult = 1;
			break;
		}
		return bResult;
	}

}
