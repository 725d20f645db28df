/*
 * Orders quote records for a sortable list by one column, ascending or descending. The constructor
 * fixes both choices. Each compare call turns each record into one double for that column: either
 * a field read straight from the record, or a value computed from it such as a change, percent
 * change, range or average trade price. For several columns the reference price is Sellp[4] rather
 * than Close, chosen by the record's setcode.
 */
package com.pelvania.hq.utils;

import com.jalrovel.hq.stock.bean.sim_hqinfo;

import java.util.Comparator;

public class OptionalComparator implements Comparator<sim_hqinfo> {

	/**
	 * Only the value 2 gives ascending order; any other value, including the default 0, gives
	 * descending order.
	 */
	private int sortType = 0;
	/**
	 * Selects the switch case in compare; a column number with no case leaves both values at 0, so
	 * every pair compares as equal.
	 */
	private int sortColumn = 0;

	public OptionalComparator(int sortType, int sortColumn) {
		this.sortType = sortType;
		this.sortColumn = sortColumn;
	}

	@Override
	public int compare(sim_hqinfo lValue, sim_hqinfo rValue) {
		double lhsValue = 0.0;
		double rhsValue = 0.0;
		switch (sortColumn) {

		case 0:
			// Orders by the hash code of the code text, not alphabetically, so equal codes group
			// together but the order says nothing about their characters.
			lhsValue = new String(lValue.code).hashCode();
			rhsValue = new String(rValue.code).hashCode();
			break;

		case 2:
			lhsValue = lValue.Close;
			rhsValue = rValue.Close;
			break;
		case 3:
			lhsValue = lValue.Open;
			rhsValue = rValue.Open;
			break;
		case 4:
			lhsValue = lValue.Max;
			rhsValue = rValue.Max;
			break;
		case 5:
			lhsValue = lValue.Min;
			rhsValue = rValue.Min;
			break;
		case 6: // 现价
			lhsValue = lValue.Now;
			rhsValue = rValue.Now;
			break;
		// A record whose Now is not positive ranks as a buy price of 0, whatever Buyp holds; case
		// 8 does the same for Sellp.
		case 7:
			// 买价
			if (lValue.Now > 0) {
				lhsValue = lValue.Buyp[0];
			} else {
				lhsValue = 0;
			}
			if (rValue.Now > 0) {
				rhsValue = rValue.Buyp[0];
			} else {
				rhsValue = 0;
			}
			break;
		case 8: // 卖价
			if (lValue.Now > 0) {
				lhsValue = lValue.Sellp[0];
			} else {
				lhsValue = 0;
			}
			if (rValue.Now > 0) {
				rhsValue = rValue.Sellp[0];
			} else {
				rhsValue = 0;
			}
			break;
		case 9:// 成交量
			lhsValue = lValue.Volume;
			rhsValue = rValue.Volume;
			break;
		case 10:
			// 成交额
			lhsValue = lValue.Amount;
			rhsValue = rValue.Amount;
			break;

		case 11:
			// 现量
			lhsValue = lValue.NowVol;
			rhsValue = rValue.NowVol;
			break;
		// Change from a reference price: Sellp[4] for setcodes 3 to 8, otherwise Close, since both
		// inner branches compute the same thing. A reference that is not positive gives 0.
		// Example: Now 10.5 and Close 10 give 0.5.
		case 12:
			// 涨价
			if (lValue.setcode == 8 || lValue.setcode == 7 || lValue.setcode == 3
					|| lValue.setcode == 4 || lValue.setcode == 5 || lValue.setcode == 6) {
				if (lValue.Sellp[4] * 100 > 0)
					lhsValue = lValue.Now - lValue.Sellp[4];
				else
					lhsValue = 0;
			} else {
				if (lValue.setcode == 10 || lValue.setcode == 9 || lValue.setcode == 1
						|| lValue.setcode == 0) {
					if (lValue.Close * 100 > 0)
						lhsValue = lValue.Now - lValue.Close;
					else
						lhsValue = 0;
				} else {
					if (lValue.Close * 100 > 0)
						lhsValue = lValue.Now - lValue.Close;
					else
						lhsValue = 0;
				}
			}

			if (rValue.setcode == 8 || rValue.setcode == 7 || rValue.setcode == 3
					|| rValue.setcode == 4 || rValue.setcode == 5 || rValue.setcode == 6) {
				if (rValue.Sellp[4] * 100 > 0)
					rhsValue = rValue.Now - rValue.Sellp[4];
				else
					rhsValue = 0;
			} else {
				if (rValue.setcode == 10 || rValue.setcode == 9 || rValue.setcode == 1
						|| rValue.setcode == 0)
					if (rValue.Close * 100 > 0)
						rhsValue = rValue.Now - rValue.Close;
					else
						rhsValue = 0;
				else {
					if (rValue.Close * 100 > 0)
						rhsValue = rValue.Now - rValue.Close;
					else
						rhsValue = 0;
				}
			}

			break;
		case 14:

			// 涨幅
			if (lValue.setcode == 8 || lValue.setcode == 7 || lValue.setcode == 3
					|| lValue.setcode == 4 || lValue.setcode == 5 || lValue.setcode == 6) {
				if (lValue.Sellp[4] * 100 > 0) {
					lhsValue = lValue.Now - lValue.Sellp[4];
					// Percent change against Sellp[4]; other setcodes use the same formula against
					// Close. Example: Now 11 and Close 10 give (11 - 10) / 10 * 100 = 10.
					lhsValue = lhsValue / lValue.Sellp[4] * 100;
				} else
					lhsValue = 0;
			} else {
				if (lValue.setcode == 10 || lValue.setcode == 9) {
					if (lValue.Close * 100 > 0) {
						lhsValue = lValue.Now - lValue.Close;
						lhsValue = lhsValue / lValue.Close * 100;
					} else
						lhsValue = 0;
				} else {
					if (lValue.Close * 100 > 0) {
						lhsValue = lValue.Now - lValue.Close;
						lhsValue = lhsValue / lValue.Close * 100;
					} else
						lhsValue = 0;
				}
			}
			if (rValue.setcode == 8 || rValue.setcode == 7 || rValue.setcode == 3
					|| rValue.setcode == 4 || rValue.setcode == 5 || rValue.setcode == 6) {
				if (rValue.Sellp[4] * 100 > 0) {
					rhsValue = rValue.Now - rValue.Sellp[4];
					rhsValue = rhsValue / rValue.Sellp[4] * 100;
				} else
					rhsValue = 0;
			} else {
				if (rValue.setcode == 10 || rValue.setcode == 9) {
					if (rValue.Close * 100 > 0) {
						rhsValue = rValue.Now - rValue.Close;
						rhsValue = rhsValue / rValue.Close * 100;
					} else
						rhsValue = 0;
				} else {
					if (rValue.Close * 100 > 0) {
						rhsValue = rValue.Now - rValue.Close;
						rhsValue = rhsValue / rValue.Close * 100;
					} else
						rhsValue = 0;
				}
			}
			break;

		// Range as a percent of the reference, computed in float: Sellp[4] only for setcode 8,
		// Close for every other setcode. Example: Max 10.5, Min 9.5 and Close 10 give 1 / 10 * 100
		// = 10; a reference of 0 or less gives 0.
		case 15:
			// 振幅
			float lzhenfu, rzhenfu;
			if (lValue.setcode == 9 || lValue.setcode == 10) {
				if (lValue.Close > 0)
					lzhenfu = (lValue.Max - lValue.Min) / lValue.Close * 100;
				else
					lzhenfu = 0;
			} else if (lValue.setcode == 8) {
				if (lValue.Sellp[4] > 0)
					lzhenfu = (lValue.Max - lValue.Min) / lValue.Sellp[4] * 100;
				else
					lzhenfu = 0;
			} else {
				if (lValue.Close > 0)
					lzhenfu = (lValue.Max - lValue.Min) / lValue.Close * 100;
				else
					lzhenfu = 0;
			}

			if (rValue.setcode == 9 || rValue.setcode == 10) {
				if (rValue.Close > 0)
					rzhenfu = (rValue.Max - rValue.Min) / rValue.Close * 100;
				else
					rzhenfu = 0;
			} else if (rValue.setcode == 8) {
				if (rValue.Sellp[4] > 0)
					rzhenfu = (rValue.Max - rValue.Min) / rValue.Sellp[4] * 100;
				else
					rzhenfu = 0;
			} else {
				if (rValue.Close > 0)
					rzhenfu = (rValue.Max - rValue.Min) / rValue.Close * 100;
				else
					rzhenfu = 0;
			}
			lhsValue = lzhenfu;
			rhsValue = rzhenfu;

			break;

		case 16:
			// 平均成交
			if (lValue.Volume > 0) {
				// Amount divided by Volume times 100, guarded so a volume of 0 or less gives 0
				// instead of a division. Example: Amount 50000 and Volume 100 give 50000 / 10000 =
				// 5.
				lhsValue = (lValue.Amount / (lValue.Volume * 100));
			} else
				lhsValue = 0;
			if (rValue.Volume > 0) {
				rhsValue = (rValue.Amount / (rValue.Volume * 100));
			} else
				rhsValue = 0;
			break;

		case 19:
			// 内盘
			lhsValue = lValue.Inside;
			rhsValue = rValue.Inside;
			break;

		case 20:
			// 外盘
			lhsValue = lValue.Outside;
			rhsValue = rValue.Outside;
			break;
		case 25:
			lhsValue = lValue.VolInStock;
			rhsValue = rValue.VolInStock;
			break;
		// Reads Sellp[4] only for setcodes 3 to 8; any other setcode ranks as 0.
		case 26:
			if (lValue.setcode == 7 || lValue.setcode == 8 || lValue.setcode == 3
					|| lValue.setcode == 4 || lValue.setcode == 5 || lValue.setcode == 6) {
				lhsValue = lValue.Sellp[4];
			} else {
				lhsValue = 0;
			}
			if (rValue.setcode == 7 || rValue.setcode == 8 || rValue.setcode == 3
					|| rValue.setcode == 4 || rValue.setcode == 5 || rValue.setcode == 6) {
				rhsValue = rValue.Sellp[4];
			} else {
				rhsValue = 0;
			}
			break;
		case 29:
			lhsValue = lValue.VolInStock - lValue.Buyv[3];
			rhsValue = rValue.VolInStock - rValue.Buyv[3];
			break;
		}

		// Equal derived values give 0; the descending branch only swaps the signs of 1 and -1.
		if (sortType == 2) {
			return lhsValue > rhsValue ? 1 : (lhsValue == rhsValue ? 0 : -1);
		} else {
			return lhsValue > rhsValue ? -1 : (lhsValue == rhsValue ? 0 : 1);
		}
	}
}
