/*
 * Static helpers for a stock quote screen: they map clock minutes onto a chart's trading-minute
 * axis, sort codes into types by market number and prefix, format volumes and amounts with 万/亿
 * units, and draw right-aligned or colour-coded numbers on an Android Canvas. The time helpers
 * share one layout: fz holds eight minute-of-day values read as four open/close pairs
 * (fz[0]–fz[1], fz[2]–fz[3], fz[4]–fz[5], fz[6]–fz[7]) with gaps between them. GetTdxMinute takes
 * the time from StockService.date or the device clock and passes it to System2Tdx, and GetMinuteXh
 * groups that count into bars. Drawing helpers leave their typeface, size and colour set on the
 * Paint they are given.
 */
package com.jalrovel.hq.stock;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class Public
{

	static // 每隔多少分钟一个分钟序号,5pi=2, 10pi=3, 30pi=6
	public int GetMinuteXh(int lineperiod, short[] fz)
	{
		int itemnum = GetTdxMinute(fz);

		// Ceiling division of the elapsed trading minutes by the period's minutes per bar, so a
		// partly filled bar still counts. With 23 minutes and a ratio of 5 it gives (23+4)/5 = 5.
		return (itemnum + Global.anFZRatio[lineperiod] - 1)
				/ Global.anFZRatio[lineperiod];
	}

	static // 根据分钟序号转成交时间分钟
	public int GetMinuteFromFZ(int xh, int fznum, short[] fz)
	{
		// Finds the closing minute of bar xh, then pushes it past each break it crosses. With fz =
		// {570,690,780,900,900,900,900,900}, xh=24 and fznum=5, pos is 695. That is at or past
		// 690, so it becomes 695+90 = 785. Anything at or past fz[7] is clamped to fz[7].
		int pos = fz[0] + (xh + 1) * fznum;

		if (pos >= fz[1])
			pos = pos + fz[2] - fz[1];
		if (pos >= fz[3])
			pos = pos + fz[4] - fz[3];
		if (pos >= fz[5])
			pos = pos + fz[6] - fz[5];
		if (pos >= fz[7])
			pos = fz[7];

		return pos;
	}

	static public String getTdxTimeStr(int itemnum)
	{
		return String.format("%02d:%02d", itemnum / 60, itemnum % 60);
	}

	static // 根据分钟序号转成交时间分钟
	public int getMinuteFromFZ(int xh, int fznum, short[] fz)
	{
		// Same session-skipping mapping as GetMinuteFromFZ. A caller can use either spelling.
		int pos = fz[0] + (xh + 1) * fznum;

		if (pos >= fz[1])
			pos = pos + fz[2] - fz[1];
		if (pos >= fz[3])
			pos = pos + fz[4] - fz[3];
		if (pos >= fz[5])
			pos = pos + fz[6] - fz[5];
		if (pos >= fz[7])
			pos = fz[7];

		return pos;
	}

	static public void drawDotLine(Canvas c, Paint pen, int xb, int yb, int xe,
			int ye, boolean bVertical)
	{
		int n;
		if (bVertical)
		{
			// When bVertical is set, n is the horizontal span. Vertical segments are drawn every 2
			// pixels rightward from xb. Otherwise horizontal segments step downward from yb,
			// giving a dotted fill rather than a single dashed stroke.
			n = xb - xe;
		}
		else
		{
			n = yb - ye;
		}

		n = Math.abs(n);
		for (int i = 0; i < n; i += 2)
		{
			if (bVertical)
			{
				c.drawLine(xb + i, yb, xb + i, ye, pen);
			}
			else
			{
				c.drawLine(xb, yb + i, xe, yb + i, pen);
			}
		}
	}

	static public boolean testzs(byte[] code, short setcode)
	{
		boolean flag_zs = false;
		String code_temp = null;
		try
		{
			// The code bytes are decoded as GBK before the prefix tests. The result depends only
			// on setcode 1 or 0, and any other setcode returns false.
			code_temp = new String(code, "GBK");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		if (setcode == 1)
		{ /* 上海 */
			if (code_temp.startsWith("000") || code_temp.startsWith("990")
					|| code_temp.startsWith("88")
					|| code_temp.startsWith("777")
					|| code_temp.startsWith("778")
					|| code_temp.startsWith("779"))
				flag_zs = true;
			else
				flag_zs = false;
		}
		else if (setcode == 0)
		{ /* 深圳 */
			flag_zs = code_temp.startsWith("399");
		}

		return flag_zs;
	}

	static public boolean testzs_other(byte[] code, short setcode)
	{
		boolean flag_zs = false;
		String code_temp = null;
		try
		{
			code_temp = new String(code, "GBK");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		if (setcode == 1)
		{ /* 上海 */
			// Unlike testzs, this reads the raw bytes. For setcode 1 it matches the ranges
			// 880–884, 990–994 and 777–779, or any code whose first byte is not a digit. For
			// setcode 7 it matches the text prefix XBSI.
			if ((code[0] == '8' && code[1] == '8' && (code[2] >= '0' && code[2] <= '4'))
					|| (code[0] == '9' && code[1] == '9' && (code[2] >= '0' && code[2] <= '4'))
					|| (code[0] == '7' && code[1] == '7' && (code[2] >= '7' && code[2] <= '9'))
					|| code[0] < '0'
					|| code[0] > '9')
				flag_zs = true;
			else
				flag_zs = false;
		}
		else if (setcode == 7)
		{ /* 环球指数 */
			flag_zs = code_temp.startsWith("XBSI");
		}

		return flag_zs;
	}

	static public boolean testzs(sim_codeinfo pStkInfo)
	{
		// A null record counts as a non-index, so callers need not check for null first.
		if (pStkInfo == null)
			return false;

		return testzs(pStkInfo.Code, pStkInfo.setcode);
	}

	static public short need_justcjl(short setcode, byte[] bcode)
	{
		// Returns 1 unless a rule below clears it to 0. Markets other than 0 and 1 always get 1.
		// The string is built with the platform default charset, not GBK.
		short ret = 1;
		String str_code = new String(bcode);

		switch (setcode)
		{
		case 0:
			// Only a leading '1' followed by a second digit below '4' gives 0.
			if (str_code.charAt(0) == '1' && str_code.charAt(1) < '4')
				ret = 0;
			break;
		case 1:
			switch (str_code.charAt(0))
			{
			case '7':
				// A leading '7' gives 0 only when the second digit is '5' or '6'. Other second
				// digits break out with ret still 1.
				if (str_code.charAt(1) != '5' && str_code.charAt(1) != '6')
					break;
				ret = 0;
				break;
			case '0':
			case '1':
			case '2':
				ret = 0;
				break;
			}
			break;
		}

		return ret;
	}

	/*
	 * 取当前时间(或服务端时间)对应的图象分钟数
	 */
	static public int GetTdxMinute(short[] fz)
	{
		Date nowtime;

		// A server time stored in StockService.date takes priority over the device clock, so the
		// axis follows the exchange's clock when one is known.
		if (StockService.date != null)
		{
			nowtime = StockService.date;
		}
		else
		{
			nowtime = new Date();
		}

		// fz[0] > fz[1] means the first session runs past midnight. Which yesterday flag applies
		// depends on whether it opens at 21:00 (21*60 = 1260). With a flag set, the full-day total
		// is returned instead of the live position.
		if (fz[0] > fz[1])
		{
			if (fz[0] == 21 * 60)
			{
				if (Global.g_bYesterdayFlag)
				{
					// The +1440 cancels the negative span of the session that wraps midnight. For
					// fz[0]=1260 and fz[1]=150, fz[1]-fz[0] is -1110, and adding 1440 gives the
					// true 330 minutes.
					return ((fz[7] - fz[6]) + (fz[5] - fz[4])
							+ (fz[3] - fz[2]) + (fz[1] - fz[0]) + 1440);
				}
			}
			else
			{
				if (Global.g_bXhYesterdayFlag)
				{
					return ((fz[7] - fz[6]) + (fz[5] - fz[4])
							+ (fz[3] - fz[2]) + (fz[1] - fz[0]) + 1440);
				}
			}
		}
		else if (fz[4] > fz[5])
		{
			if (Global.g_bYesterdayFlag)
				return ((fz[7] - fz[6]) + (fz[5] - fz[4]) + (fz[3] - fz[2])
						+ (fz[1] - fz[0]) + 1440);
		}
		else
		{
			// No session wraps here, so the full-day total is just the sum of the four spans.
			if (Global.g_bYesterdayFlag)
				return ((fz[7] - fz[6]) + (fz[5] - fz[4]) + (fz[3] - fz[2])
						+ (fz[1] - fz[0]));
		}

		int minutes = nowtime.getHours() * 60 + nowtime.getMinutes();

		return System2Tdx(minutes, fz);
	}

	static int TimeSpan(int end, int start)
	{
		// Minutes from start to end, going forward across midnight if needed. TimeSpan(30, 1260) =
		// 1440-1260+30 = 210.
		if (end >= start)
			return (end - start);
		return (1440 - start + end);
	}

	static boolean isInTimeSpan(int t, int start, int end)
	{
		// Both ends are inclusive. When start > end the window wraps midnight, so t matches from
		// start to 1440 or from 0 to end.
		if (start <= end)
		{
			if (t < start || t > end)
				return false;
			else
				return true;
		}
		else
		{
			if ((t >= start && t <= 1440) || (t >= 0 && t <= end))
				return true;
			else
				return false;
		}
	}

	/*
	 * 转换系统分钟数为图象分钟数
	 */
	static public int System2Tdx(int minute, short[] fz)
	{
		int itemnum;

		// Checks each session and each gap in order. Inside a session the result is the minutes
		// elapsed there plus 1, plus the full length of every earlier session. In a gap it is the
		// total of the sessions so far. With fz = {570,690,780,900,900,900,900,900}, minute 600
		// gives 31, 720 gives 120 and 800 gives 21+120 = 141.
		if (isInTimeSpan(minute, fz[0], fz[1]))
		{
			itemnum = TimeSpan(minute, fz[0]) + 1;
		}

		else if (isInTimeSpan(minute, fz[1], fz[2]))
		{
			itemnum = TimeSpan(fz[1], fz[0]);
		}

		else
		{
			if (isInTimeSpan(minute, fz[2], fz[3]))
			{
				itemnum = TimeSpan(minute, fz[2]) + 1 + TimeSpan(fz[1], fz[0]);
			}

			else
			{
				if (isInTimeSpan(minute, fz[3], fz[4]))
				{
					itemnum = TimeSpan(fz[3], fz[2]) + TimeSpan(fz[1], fz[0]);
				}

				else
				{
					if (isInTimeSpan(minute, fz[4], fz[5]))
					{
						itemnum = TimeSpan(minute, fz[4]) + 1
								+ TimeSpan(fz[3], fz[2])
								+ TimeSpan(fz[1], fz[0]);
					}

					else
					{
						if (isInTimeSpan(minute, fz[5], fz[6]))
						{
							itemnum = TimeSpan(fz[5], fz[4])
									+ TimeSpan(fz[3], fz[2])
									+ TimeSpan(fz[1], fz[0]);
						}

						else
						{
							if (isInTimeSpan(minute, fz[6], fz[7]))
							{
								itemnum = TimeSpan(minute, fz[6]) + 1
										+ TimeSpan(fz[5], fz[4])
										+ TimeSpan(fz[3], fz[2])
										+ TimeSpan(fz[1], fz[0]);
							}

							else
							{
								// Any minute that matches no session or gap, including one before
								// fz[0] opens, falls here and gets the full-day total.
								itemnum = TimeSpan(fz[7], fz[6])
										+ TimeSpan(fz[5], fz[4])
										+ TimeSpan(fz[3], fz[2])
										+ TimeSpan(fz[1], fz[0]);
							}
						}
					}
				}
			}
		}

		return itemnum;
	}

	/*
	 * 画右对齐的字符串信息
	 */
	static public void drawRightString(Canvas c, Paint pen, int x, int y,
			String s)
	{
		// Subtracting the measured text width makes x the right edge of the string.
		int tmp = (int) (x - pen.measureText(s));

		c.drawText(s, tmp, y, pen);
	}

	// 在给定宽度内右对齐画字符串
	static public void drawText(Canvas c, Paint pen, String s, int x1, int y1,
			int windowwidth)
	{
		// The right edge is x1+windowwidth, pulled in by 2 dip so the text does not touch the
		// border.
		c.drawText(s, (int) (x1 + windowwidth - pen.measureText(s) - DisplayUtils
				.dipToPixel(2)), y1, pen);
	}

	/**
	 * 按指定颜色和字体显示数值 在给定宽度内右对齐
	 */
	static public void NoBjPrintf(Canvas c, Paint pen, int x, int y,
			int fColor, CFont whichFont, float value, int xsflag,
			int x1windowwidth)
	{

		String buf = "";
		// xsflag chooses 0, 1 or 2 decimals. Any other value, including negatives, uses 3. The
		// width of 9 pads short numbers before right alignment.
		switch (xsflag)
		{
		case 0:
			buf = new PrintfFormat("%9.0f").sprintf(value);
			break;
		case 1:
			buf = new PrintfFormat("%9.1f").sprintf(value);
			break;
		case 2:
			buf = new PrintfFormat("%9.2f").sprintf(value);
			break;
		default:
			buf = new PrintfFormat("%9.3f").sprintf(value);
		}

		pen.setTypeface(whichFont.getFont());
		pen.setTextSize(whichFont.getSize());

		pen.setColor(fColor);
		c.drawText(buf, (int) (x + x1windowwidth - pen.measureText(buf)), y,
				pen);
	}

	/**
	 * 根据值与基础值的比较来决定颜色显示数值 在给定宽度内右对齐
	 */
	static public void BjPrintf(Canvas c, Paint pen, int x, int y,
			CFont whichFont, float value1, float value2, int xsflag,
			int x1windowwidth)
	{
		int fcolor;

		// The ±0.0001 band keeps float noise from showing an unchanged value as up or down. Up
		// uses KPCOLOR, down uses opaque green, and anything within the band uses LEVELCOLOR.
		if (value1 > value2 + 0.0001)
		{
			fcolor = CONST.KPCOLOR;
		}
		else if (value1 < value2 - 0.0001)
		{
			fcolor = 0xff00ff00;
		}
		else
		{
			fcolor = CONST.LEVELCOLOR;
		}

		NoBjPrintf(c, pen, x, y, fcolor, whichFont, value1, xsflag,
				x1windowwidth);
	}

	/**
	 * 根据值与基础值的比较来决定颜色显示数值 在给定宽度内右对齐
	 */
	static public void BjPrintf(Canvas c, Paint pen, int x, int y,
			CFont whichFont, long value1, long value2, int x1windowwidth)
	{
		int fcolor;

		String buf;
		if (value1 > value2) // 涨
		{
			fcolor = CONST.KPCOLOR;
		}
		else if (value1 < value2) // 跌
		{
			fcolor = 0xff00ff00;
		}
		else
		{
			fcolor = CONST.LEVELCOLOR;
		}

		// Integer form with exact comparison and no tolerance. The font, size and colour are set
		// on pen directly rather than through NoBjPrintf.
		buf = new PrintfFormat("%9d").sprintf(value1);

		pen.setTypeface(whichFont.getFont());
		pen.setTextSize(whichFont.getSize());

		pen.setColor(fcolor);
		c.drawText(buf, (int) (x + x1windowwidth - pen.measureText(buf)), y,
				pen);
	}

	static public String MakeGB(long ltmp)
	{
		String stri = "";

		// Magnitudes over 100,000,000 show N/A. From 10,000 the value is shown in 万 with one
		// decimal, so 123456 becomes " 12.3万". Smaller values print as plain integers.
		if (Math.abs(ltmp) > 100000000)
		{
			stri = "N/A";
		}
		else if (Math.abs(ltmp) >= 10000)
		{
			// 下面这一句需要考虑负数的情况，负数情况是未知的
			stri = new PrintfFormat("%5.1f").sprintf(ltmp / 10000.0) + "万";
		}
		else
		{
			stri = new PrintfFormat("%4d").sprintf(ltmp);
		}

		return stri;
	}

	static public String MakeVol2(long ltmp)
	{
		String stri = "";

		if (Math.abs(ltmp) > 4000000000L)
		{
			stri = "N/A";
		}
		else if (Math.abs(ltmp) < 100000) // 小于10w
		{
			stri = new PrintfFormat("%7d").sprintf(ltmp);
		}
		else
		{
			// Long division truncates, so 1234567 shows as 123万 with no decimals.
			stri = new PrintfFormat("%7d").sprintf(ltmp / 10000) + "万";
		}

		return stri;
	}

	static public String MakeVol(double ftmp)
	{
		String stri = "";

		// Negative values show N/A. Otherwise there are three tiers with two decimals: raw, 万 and
		// 亿. For example, 250000000 falls in the last tier and shows as "   2.50亿".
		if (ftmp < 0 || Math.abs(ftmp) > 1000000000000000.0)
		{
			stri = "N/A";
		}
		else if (Math.abs(ftmp) < 10000) // 小于万
		{
			stri = new PrintfFormat("%7.2f").sprintf(ftmp);
		}
		else if (Math.abs(ftmp) < 100000000)
		{
			// 下面这一句需要考虑负数的情况，负数情况是未知的
			stri = new PrintfFormat("%7.2f").sprintf(ftmp / 10000) + "万";
		}
		else
		{
			stri = new PrintfFormat("%7.2f").sprintf(ftmp / 100000000) + "亿";
		}

		return stri;
	}

	static public String MakeJE2(float ftmp)
	{
		String stri = "";

		if (ftmp < 0) // 是负数认为未知而不显示
		{
			stri = "";
		}
		else
		{
			// Every non-negative amount is shown in 万 with no decimals, even small ones. 3000
			// shows as "        0万".
			stri = new PrintfFormat("%9.0f").sprintf(ftmp / 10000) + "万";
		}

		return stri;
	}

	static public String MakeJE3(float ftmp)
	{
		String stri = "";

		// Same tiers as MakeVol, but the 万 tier drops its decimals while the raw and 亿 tiers keep
		// one.
		if (ftmp < 0 || Math.abs(ftmp) > 1000000000000000.0)
		{
			stri = "N/A";
		}
		else if (Math.abs(ftmp) < 10000) // 小于万
		{
			stri = new PrintfFormat("%6.1f").sprintf(ftmp);
		}
		else if (Math.abs(ftmp) < 100000000)
		{
			// 下面这一句需要考虑负数的情况，负数情况是未知的
			stri = new PrintfFormat("%5.0f").sprintf(ftmp / 10000.0) + "万";
		}
		else
		{
			stri = new PrintfFormat("%6.1f").sprintf(ftmp / 100000000.0) + "亿";
		}

		return stri;
	}

	static public String MakeJE(float ftmp)
	{
		// The float is widened to double for MakeVol, which gives the same tiers and two-decimal
		// output.
		if (ftmp < 0)
		{
			return "N/A";
		}
		else{
			return MakeVol(ftmp);
		}
	}

	/*
	 * 根据成交金额和总成交量计算均价
	 */
	static public float cal_averagetmp(sim_codeinfo scode, sim_hqinfo hqp)
	{
		float averagetmp;

		if (scode == null)
		{
			// With no code record, 0.001 is returned instead of 0, keeping the result positive.
			averagetmp = 0.001f;
		}
		else if (hqp.Volume == 0 || hqp.Amount == 0)
			averagetmp = hqp.Now;
		else
		{
			// Amount is divided by the traded quantity, Volume times the contract Unit. Amount
			// 1,000,000 with Volume 100 and Unit 100 gives 100.
			averagetmp = hqp.Amount / (hqp.Volume * scode.Unit);
		}

		return averagetmp;
	}

	/*
	 * 根据市场和股票代码来设定股票类型
	 */
	static public int GetStockType(short setcode, byte[] bCode)
	{
		int type = 0;
		String Code = new String(bCode);

		// Each market starts from a default type that prefix rules then override. Market 0
		// defaults to 9, market 1 defaults to 18, and any other market returns 0.
		switch (setcode)
		{
		case 0:
			type = 9;
			switch (Code.charAt(0))
			{
			case '2':
				/* 深市B股 */
				type = 7;
				break;
			case '0':
				switch (Code.charAt(1))
				{
				case '0':
					/* 深市A股 */
					type = 0;
					break;
				case '3':
					type = 1;
					break;
				case '8':
					type = 1;
					break;

				}
				break;
			case '3':
				if (Code.charAt(1) != '9')
					type = 8; /* 创业板股票(深市) */
				break;
			case '1':
				switch (Code.charAt(1))
				{
				case '5':
					type = 6;
					break;
				case '0':
					type = 2;
					break;
				case '1':
					type = 3;
					break;
				case '2':
					type = 4;
					break;
				case '7':
				case '8':
					type = 6;
					break;
				case '3':
					type = 5;
					break;
				}
				break;
			}

			break;
		case 1:
			type = 18; /* 其他股票默认为上海新股 */
			switch (Code.charAt(0))
			{
			case '6':
				type = 10;
				break;
			case '7':
				if ('0' == Code.charAt(1))
					type = 11;
				if ('5' == Code.charAt(1) || '7' == Code.charAt(1))
				{
					type = 12;
				}
				break;
			case '0':
				// The whole code is parsed as a number, so a non-digit character throws
				// NumberFormatException. Codes above 30 become 12 and the rest keep 18. The '9'
				// branch parses the same way.
				long i = Long.parseLong(new String(Code));
				if (i > 30)
				{
					type = 12;
				}
				break;
			case '2':
				type = 15;
				break;
			case '1':
				type = 13;
				break;
			case '5':
				type = 16;
				break;
			case '9':
				long code = Long.parseLong(Code);
				if (code < 999000)
				{
					type = 17;
				}
				break;

			}
			break;
		}
		return type;
	}

	/*
	 * 判断一个点是否在一个矩形区域内<br> 返回值为true表示在矩形区域内，否则不在
	 */
	static public boolean Tdx_PtInRect(int x, int y, CRect rc)
	{
		// The comparisons are strict, so a point exactly on any edge counts as outside.
		return ((y > rc.top && y < rc.bottom) && (x > rc.left && x < rc.right));
	}

	/*
	 * 画成交总额
	 */
	static public void DrawJEWord(Canvas c, Paint pen, int x1, int y1,
			float ftmp)
	{
		String tempstr;
		// Amounts at or below zero print "0.0". Larger amounts step through raw, 万 and 亿 tiers,
		// with fewer decimals as the 亿 value grows. The text is drawn left-aligned at x1 with the
		// fixed NORMAL_FONT and LEVELCOLOR.
		if (ftmp <= 0.0)
			tempstr = "0.0";
		else if (ftmp < 10000)
			tempstr = new PrintfFormat("%4.0f").sprintf(ftmp);
		else if (ftmp < 100000000)
			tempstr = new PrintfFormat("%0.0f").sprintf(ftmp / 10000.0)
					+ "万";
		else if (ftmp < 10000000000.0)
			tempstr = new PrintfFormat("%0.2f").sprintf(ftmp / 100000000.0)
					+ "亿";
		else if (ftmp < 100000000000.0)
			tempstr = new PrintfFormat("%0.1f").sprintf(ftmp / 100000000.0)
					+ "亿";
		else if (ftmp < 1000000000000.0)
			tempstr = new PrintfFormat("%0.0f").sprintf(ftmp / 100000000.0)
					+ "亿";
		else
			tempstr = new PrintfFormat("%0.2f").sprintf(ftmp / 100000000.0)
					+ "亿";

		pen.setTypeface(CONST.NORMAL_FONT.getFont());
		pen.setTextSize(CONST.NORMAL_FONT.getSize());
		pen.setColor(CONST.LEVELCOLOR);

		c.drawText(tempstr, x1, y1, pen);
	}

	// xsflag为0时把价格取整
	static public float CalcNoTaxPrice(sim_codeinfo pStkInfo, float fPrice,
			short xsflag)
	{
		// Math.rint rounds halves to the even neighbour, so 2.5 becomes 2.0 and 3.5 becomes 4.0.
		if (xsflag == 0)
			return (float) (Math.rint(fPrice));

		return fPrice;
	}

	// 计算合约开仓用的保证金
	float CalcDepositMoney(sim_codeinfo pStkInfo, float fPrice, long vol)
	{
		float DepositMoney = 0;

		if (pStkInfo == null || fPrice <= 0 || vol <= 0)
			return DepositMoney;

		// 期货保证金的总计算公式为；期货合约价格*质押数量*期货合约乘数*保证金占期货比例=保证金
		int DEPOSIT_PERCENT = 20; /* 期货保证金为合约的 < 20% > */
		// 20% of price × lots × Unit. Price 4000, 2 lots and Unit 10 give 4000*2*10*20/100 =
		// 16000. A null record, a non-positive price or a non-positive volume returns 0.
		DepositMoney = fPrice * vol * pStkInfo.Unit * DEPOSIT_PERCENT / 100.0f;

		return DepositMoney;
	}

	/*
	 * 计算全仓合约在某日收盘时的保证金
	 */
	float CalcDayDepositMoney(sim_codeinfo pStkInfo, float fPrice, long dayvol)
	{
		float DepositMoney = 0;

		if (pStkInfo == null || fPrice <= 0)
			return DepositMoney;

		// 期货保证金的总计算公式为；期货合约价格*质押数量*期货合约乘数*保证金占期货比例=保证金
		int DEPOSIT_PERCENT = 20; /* 期货保证金为合约的 < 20% > */
		// Unlike CalcDepositMoney, dayvol is not checked. A zero dayvol gives 0, and a negative
		// one gives a negative deposit.
		DepositMoney = fPrice * dayvol * pStkInfo.Unit * DEPOSIT_PERCENT
				/ 100.0f;

		return DepositMoney;
	}

	public static sim_fxt CopyBeanToBean(sim_fxt src, sim_fxt dest)
	{
		// Assigns the twelve listed fields from src onto dest and returns dest, so dest must
		// already exist. Both arguments must be non-null.
		dest.Amount = src.Amount;
		dest.Close = src.Close;
		dest.down = src.down;
		dest.High = src.High;
		dest.Low = src.Low;
		dest.minute = src.minute;
		dest.Open = src.Open;
		dest.up = src.up;
		dest.VolInStock = src.VolInStock;
		dest.Volume = src.Volume;
		dest.YClose = src.YClose;
		dest.ymd = src.ymd;
		return dest;
	}
}
