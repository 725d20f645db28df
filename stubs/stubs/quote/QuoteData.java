/*
 * Stand-in data for the quote server the app connects to (TCP 8899, see QuoteServer): reads
 * stubs/quote-data.txt and builds from its numbers every series the answers need (day bars with
 * ex-rights gaps, week/month bars, minute bars, ticks, advancing/declining counts, plate leaders).
 */
package stubs.quote;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class QuoteData {

	/** Minutes of an A-share day: 09:31-11:30 and 13:01-15:00. */
	static final int MINUTES = 240;

	/** Names of the 16 answer's fields after market and code, in wire order. */
	static final List<String> FIN = Arrays.asList("ActiveCapital", "addr", "hy", "gxrq", "start", "zgb", "gjg",
			"fqrfrg", "frg", "bg", "hg", "zgg", "zzc", "ldzc", "gdzc", "wxzc", "cqtz", "ldfz", "cqfz", "zbgjj", "jzc",
			"zysy", "zyly", "qtly", "yyly", "tzsy", "btsy", "yywsz", "snsytz", "lyze", "shly", "jly", "wfply",
			"tzmgjz", "HalfYearFlag");

	static final class Bar {
		int date; // yyyyMMdd, or MMdd for minute bars
		int minute; // minute of day (minute bars only)
		double open, high, low, close, amount;
		long volume;
	}

	static final class Sec {
		String kind, code, name;
		int market, category, p, index;
		double prev, open, high, low, now, amount, histStart;
		long volume;
		double[] bookP = new double[10]; // 0-4 bids, 5-9 asks
		long[] bookV = new long[10];
		List<String> memberCodes = new ArrayList<String>();
		List<Sec> members = new ArrayList<Sec>();
		List<double[]> xr = new ArrayList<double[]>(); // days ago, type, B01..B04
		int[] xrDate;
		double[] fin;
		List<Bar> days;
		double[] minPrice = new double[MINUTES];
		double[] minAvg = new double[MINUTES];
		long[] minVol = new long[MINUTES];
		int[] tickFlag = new int[MINUTES];
	}

	final LocalDate today;
	final List<Sec> secs = new ArrayList<Sec>();
	private int histDays;

	QuoteData(Path file, LocalDate today) throws IOException {
		this.today = today;
		Sec cur = null;
		int ln = 0;
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			ln++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] t = line.split("\\s+");
			try {
				switch (t[0]) {
				case "days":
					histDays = Integer.parseInt(t[1]);
					break;
				case "stock":
				case "index":
				case "plate":
					cur = new Sec();
					cur.kind = t[0];
					cur.market = Integer.parseInt(t[1]);
					cur.code = t[2];
					cur.name = t[3];
					int i = 4;
					if (t[0].equals("plate"))
						cur.category = Integer.parseInt(t[i++]);
					cur.prev = Double.parseDouble(t[i++]);
					cur.open = Double.parseDouble(t[i++]);
					cur.high = Double.parseDouble(t[i++]);
					cur.low = Double.parseDouble(t[i++]);
					cur.now = Double.parseDouble(t[i++]);
					cur.volume = Long.parseLong(t[i++]);
					cur.amount = Double.parseDouble(t[i++]);
					cur.p = precision(cur.market, cur.code);
					secs.add(cur);
					break;
				case "book":
					for (int k = 1, n = 0; k < t.length; k++) {
						if (t[k].equals("|"))
							continue;
						String[] pv = t[k].split(":");
						cur.bookP[n] = Double.parseDouble(pv[0]);
						cur.bookV[n++] = Long.parseLong(pv[1]);
					}
					break;
				case "hist":
					cur.histStart = Double.parseDouble(t[1]);
					break;
				case "members":
					cur.memberCodes.addAll(Arrays.asList(t).subList(1, t.length));
					break;
				case "xr":
					double[] x = new double[6];
					for (int k = 0; k < 6; k++)
						x[k] = Double.parseDouble(t[k + 1]);
					cur.xr.add(x);
					break;
				case "fin":
					cur.fin = new double[FIN.size()];
					for (int k = 1; k < t.length; k++) {
						String[] kv = t[k].split("=");
						int f = FIN.indexOf(kv[0]);
						if (f < 0)
							throw new IllegalArgumentException("unknown field " + kv[0]);
						cur.fin[f] = Double.parseDouble(kv[1]);
					}
					break;
				default:
					throw new IllegalArgumentException("unknown line");
				}
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + ln + ": " + e.getMessage(), e);
			}
		}
		int[] n = new int[2];
		for (Sec s : secs)
			s.index = n[s.market]++;
		for (Sec s : secs) {
			for (String c : s.memberCodes)
				for (Sec m : secs)
					if (m.kind.equals("stock") && m.code.equals(c))
						s.members.add(m);
			buildMinutes(s);
			buildDays(s);
		}
	}

	/** Price decimals by the client's rule (EGetData.GetNewGPInfACK). */
	static int precision(int market, String code) {
		if (market == 1 && (code.startsWith("900") || code.startsWith("50") || code.startsWith("51")))
			return 3;
		if (market == 0 && code.matches("1[3-8].*"))
			return 3;
		return 2;
	}

	/** The client's index rule (Public.testzs): such records carry index fields. */
	static boolean isIndexCode(int market, String code) {
		if (market == 1)
			return code.matches("(000|990|88|777|778|779).*");
		return market == 0 && code.startsWith("399");
	}

	Sec find(int market, String code) {
		for (Sec s : secs)
			if (s.market == market && s.code.equals(code))
				return s;
		return null;
	}

	List<Sec> market(int market) {
		List<Sec> r = new ArrayList<Sec>();
		for (Sec s : secs)
			if (s.market == market)
				r.add(s);
		return r;
	}

	static double change(Sec s) {
		return (s.now - s.prev) / s.prev;
	}

	/** Member with the highest change today (plates only). */
	static Sec leader(Sec s) {
		Sec best = null;
		for (Sec m : s.members)
			if (best == null || change(m) > change(best))
				best = m;
		return best;
	}

	/** Advancing and declining members today. */
	static int[] upDown(Sec s) {
		int[] r = new int[2];
		for (Sec m : s.members) {
			if (m.now > m.prev)
				r[0]++;
			else if (m.now < m.prev)
				r[1]++;
		}
		return r;
	}

	/** Advancing and declining members over bar i of the given bars. */
	int[] upDown(Sec s, int period, int i) {
		int[] r = new int[2];
		for (Sec m : s.members) {
			List<Bar> b = bars(m, period);
			if (i >= b.size())
				continue;
			double base = i == 0 ? b.get(0).open : b.get(i - 1).close;
			if (b.get(i).close > base)
				r[0]++;
			else if (b.get(i).close < base)
				r[1]++;
		}
		return r;
	}

	static double round(double v, int p) {
		double f = Math.pow(10, p);
		return Math.round(v * f) / f;
	}

	/** Minute of day that ends minute k: 571 (09:31) ... 690, 781 (13:01) ... 900. */
	static int minuteOfDay(int k) {
		return k < 120 ? 571 + k : 661 + k;
	}

	private static double interpolate(int[] ks, double[] ps, int k) {
		for (int i = 1; i < ks.length; i++)
			if (k <= ks[i])
				return ps[i - 1] + (ps[i] - ps[i - 1]) * (k - ks[i - 1]) / (double) (ks[i] - ks[i - 1]);
		return ps[ps.length - 1];
	}

	/**
	 * 240 minutes through open, the day's low and high (low first on a rising day) and now, with
	 * a small wave kept inside low..high; volumes heavier at the open and the close summing to the
	 * day's volume; ticks are the minutes, flagged buy (0) on a rise or level, sell (1) on a fall.
	 */
	private static void buildMinutes(Sec s) {
		boolean rising = s.now >= s.open;
		int[] ks = { 0, 50, 190, MINUTES - 1 };
		double[] ps = { s.open, rising ? s.low : s.high, rising ? s.high : s.low, s.now };
		double[] w = new double[MINUTES];
		double sum = 0;
		for (int k = 0; k < MINUTES; k++) {
			double v = interpolate(ks, ps, k) + 0.08 * (s.high - s.low) * Math.sin(k * 0.45);
			s.minPrice[k] = round(Math.max(s.low, Math.min(s.high, v)), s.p);
			w[k] = 1 + 2 * Math.exp(-k / 25.0) + 1.2 * Math.exp(-(MINUTES - 1 - k) / 25.0)
					+ (k >= 120 ? 0.6 * Math.exp(-(k - 120) / 6.0) : 0);
			sum += w[k];
		}
		for (int i = 0; i < ks.length; i++)
			s.minPrice[ks[i]] = ps[i];
		long left = s.volume;
		double pv = 0;
		long cum = 0;
		for (int k = 0; k < MINUTES; k++) {
			s.minVol[k] = k == MINUTES - 1 ? left : (long) (s.volume * w[k] / sum);
			left -= s.minVol[k];
			cum += s.minVol[k];
			pv += s.minPrice[k] * s.minVol[k];
			s.minAvg[k] = cum > 0 ? pv / cum : s.minPrice[k];
			double before = k == 0 ? s.prev : s.minPrice[k - 1];
			s.tickFlag[k] = s.minPrice[k] >= before ? 0 : 1;
		}
	}

	static int ymd(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/**
	 * histDays weekdays before today plus today's bar. The closes run in adjusted prices from
	 * histStart to prevClose with two waves; before each ex-rights date the prices are turned
	 * back to raw ones (the inverse of the client's forward adjustment, EGetData.TQData).
	 */
	private void buildDays(Sec s) {
		int n = histDays;
		LocalDate[] dates = new LocalDate[n];
		LocalDate d = today;
		// Only Saturdays and Sundays are skipped, so exchange holidays still get day bars here,
		// unlike a real A-share trading calendar, which has no bars on those days.
		for (int i = n - 1; i >= 0; i--) {
			do
				d = d.minusDays(1);
			while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY);
			dates[i] = d;
		}
		double a = s.histStart, e = s.prev;
		double perYuan = s.amount / (s.volume * (s.open + s.high + s.low + s.now) / 4);
		double[][] ohlc = new double[n][4];
		for (int i = 0; i < n; i++) {
			double t = (i + 1) / (double) n;
			double c = i == n - 1 ? e : a + (e - a) * t + a * (0.04 * Math.sin(Math.PI * 3 * t) + 0.015 * Math.sin(Math.PI * 11 * t));
			double o = i == 0 ? a * 0.99 : ohlc[i - 1][3] * (1 + 0.004 * Math.sin(2.3 * i));
			ohlc[i][0] = o;
			ohlc[i][1] = Math.max(o, c) * (1 + 0.003 + 0.008 * Math.abs(Math.sin(1.1 * i)));
			ohlc[i][2] = Math.min(o, c) * (1 - 0.003 - 0.008 * Math.abs(Math.cos(1.7 * i)));
			ohlc[i][3] = c;
		}
		s.xrDate = new int[s.xr.size()];
		for (int x = s.xr.size() - 1; x >= 0; x--) {
			double[] r = s.xr.get(x);
			int at = n - (int) r[0];
			s.xrDate[x] = ymd(dates[at]);
			for (int i = 0; i < at; i++)
				for (int j = 0; j < 4; j++)
					ohlc[i][j] = (ohlc[i][j] * (10 + r[4] + r[5]) + r[2] - r[5] * r[3]) / 10;
		}
		s.days = new ArrayList<Bar>();
		for (int i = 0; i < n; i++) {
			Bar b = new Bar();
			b.date = ymd(dates[i]);
			b.open = round(ohlc[i][0], s.p);
			b.high = round(ohlc[i][1], s.p);
			b.low = round(ohlc[i][2], s.p);
			b.close = round(ohlc[i][3], s.p);
			b.volume = Math.round(s.volume * (0.85 + 0.3 * Math.sin(0.7 * i)));
			b.amount = b.volume * perYuan * (b.open + b.high + b.low + b.close) / 4;
			s.days.add(b);
		}
		Bar b = new Bar();
		b.date = ymd(today);
		b.open = s.open;
		b.high = s.high;
		b.low = s.low;
		b.close = s.now;
		b.volume = s.volume;
		b.amount = s.amount;
		s.days.add(b);
	}

	/**
	 * Bars of a K-line period (Global.anFZRatio): 4 day, 5 week, 6 month; 7 one, 0 five, 8 ten, 1
	 * fifteen, 2 thirty, 3 sixty minutes (today's minutes only); others none.
	 */
	List<Bar> bars(Sec s, int period) {
		switch (period) {
		case 4:
			return s.days;
		case 5:
		case 6:
			List<Bar> r = new ArrayList<Bar>();
			Bar cur = null;
			LocalDate key = null;
			for (Bar d : s.days) {
				LocalDate dd = LocalDate.of(d.date / 10000, d.date / 100 % 100, d.date % 100);
				LocalDate k = period == 5 ? dd.with(DayOfWeek.MONDAY) : dd.withDayOfMonth(1);
				if (!k.equals(key)) {
					key = k;
					cur = new Bar();
					cur.open = d.open;
					cur.high = d.high;
					cur.low = d.low;
					r.add(cur);
				}
				merge(cur, d);
			}
			return r;
		default:
			int[] len = { 5, 15, 30, 60, 0, 0, 0, 1, 10 };
			List<Bar> m = new ArrayList<Bar>();
			if (period < 0 || period >= len.length || len[period] == 0)
				return m;
			int mmdd = today.getMonthValue() * 100 + today.getDayOfMonth();
			for (int k = 0; k < MINUTES; k++) {
				Bar one = new Bar();
				one.open = k == 0 ? s.open : s.minPrice[k - 1];
				one.close = s.minPrice[k];
				one.high = Math.max(one.open, one.close);
				one.low = Math.min(one.open, one.close);
				one.volume = s.minVol[k];
				one.amount = s.amount * s.minVol[k] / s.volume;
				one.date = mmdd;
				one.minute = minuteOfDay(k);
				if (k % len[period] == 0) {
					m.add(one);
				} else {
					Bar last = m.get(m.size() - 1);
					merge(last, one);
					last.minute = one.minute;
				}
			}
			return m;
		}
	}

	private static void merge(Bar into, Bar b) {
		into.high = Math.max(into.high, b.high);
		into.low = Math.min(into.low, b.low);
		into.close = b.close;
		into.volume += b.volume;
		into.amount += b.amount;
		into.date = b.date;
	}
}
