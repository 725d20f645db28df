/*
 * Stand-in for the app's quote servers (binary TCP on port 8899, the ServerInfo list that
 * StartActivity fills; read by com.jalrovel.hq.stock.EComm and the code-table connection of
 * com.jalrovel.hq.service.HqCodeService). It speaks the framing those classes use: a 29-byte
 * request header and a 37-byte answer header, little-endian, the request code in the answer's
 * req, AssisID and MainID echoed, Compressed 0, one answer per request in order, each written in
 * one piece. Every answer is computed from stubs/quote-data.txt (QuoteData) and the request.
 *
 * Test use: QuoteServer s = new QuoteServer(0); s.start(); int port = s.getPort();
 */
package stubs.quote;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuoteServer {

	private static final Path DATA = Paths.get("stubs", "quote-data.txt");
	/** Trading sessions sent in the host info, as the client's own table (Global.sz). */
	private static final int[] SESSION = { 570, 690, 780, 900, 900, 900, 900, 900 };
	/** Code records per 1104 page. */
	private static final int PAGE = 1000;

	private final ServerSocket server;
	private QuoteData data;

	public QuoteServer(int port) throws IOException {
		data = new QuoteData(DATA, LocalDate.now());
		server = new ServerSocket();
		// Bound to loopback only, so only clients on the same machine can connect, unlike the
		// remote hosts in the app's server list.
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public void start() {
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "quote-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "quote-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The data of the server's current day (series carry dates counted back from it). */
	private synchronized QuoteData data() throws IOException {
		if (!data.today.equals(LocalDate.now()))
			data = new QuoteData(DATA, LocalDate.now());
		return data;
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[29];
			while (true) {
				in.readFully(head);
				int mainId = le(head, 12, 4), assis = le(head, 16, 4);
				byte[] body = new byte[le(head, 20, 4)];
				in.readFully(body);
				int req = le(body, 0, 2);
				byte[] ans = answer(req, assis & 0xFFFF, body);
				Buf b = new Buf();
				b.u32(0).u32(0).u32(ans.length).u32(ans.length);
				b.u8(0).u8(0).u8(0).u8(0).u32(0).u32(mainId).u32(assis).u8(0).u32(req);
				b.out.write(ans);
				out.write(b.out.toByteArray());
				out.flush();
			}
		} catch (EOFException e) {
			// client went away
		} catch (IOException e) {
			// closed
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static int le(byte[] b, int off, int n) {
		int v = 0;
		for (int i = n - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xFF);
		return v;
	}

	private static String code(byte[] b, int off) {
		return new String(b, off, 6, Charset.forName("US-ASCII"));
	}

	byte[] answer(int req, int assisLow, byte[] q) throws IOException {
		QuoteData d = data();
		Buf b = new Buf();
		switch (req) {
		case 13:
			hostInfo(b);
			break;
		case 1102:
			b.u16(d.market(le(q, 2, 2)).size());
			break;
		case 1104:
			codePage(d, b, le(q, 2, 2), le(q, 4, 2));
			break;
		case 1315:
			quotes(d, b, q, assisLow == 267 || assisLow == 266);
			break;
		case 1316:
			ranked(d, b, le(q, 2, 2), le(q, 4, 2), le(q, 6, 2), le(q, 8, 2), le(q, 10, 2));
			break;
		case 4204:
			single(d, b, d.find(le(q, 2, 2), code(q, 4)));
			break;
		case 1309:
			minutes(b, d.find(le(q, 2, 2), code(q, 4)));
			break;
		case 1325:
			kline(d, b, d.find(le(q, 2, 2), code(q, 4)), le(q, 10, 2), le(q, 14, 2), le(q, 16, 2));
			break;
		case 4015:
			ticks(b, d.find(le(q, 2, 2), code(q, 4)), le(q, 10, 2), le(q, 12, 2));
			break;
		case 16:
			baseInfo(b, requested(d, q));
			break;
		case 15:
			exRights(b, requested(d, q));
			break;
		case 4209:
			b.u16(0).u32(0).u32(0).u32(0).u32(0); // emb_alive_ans
			break;
		default:
			b.u16(0); // nothing known about it
		}
		return b.out.toByteArray();
	}

	/** 13: host info; szinfdate is today, the version the client compares its code table with. */
	private static void hostInfo(Buf b) {
		LocalDateTime t = LocalDateTime.now();
		int date = QuoteData.ymd(t.toLocalDate());
		int hms = t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
		b.u8(0).u16(t.getYear()).u8(t.getDayOfMonth()).u8(t.getMonthValue());
		b.u8(t.getMinute()).u8(t.getHour()).u8(t.getNano() / 10000000).u8(t.getSecond());
		for (int i = 0; i < 16; i++)
			b.u16(SESSION[i % 8]);
		b.u8(1); // byesterday: the day is complete, the client draws all of it
		b.u32(date).u32(hms).u32(date).u32(hms);
		for (int i = 0; i < 10; i++)
			b.u8(0);
		b.fixed("127.0.0.1", 21, Charset.forName("US-ASCII"));
		for (int i = 0; i < 8; i++)
			b.u8(0);
	}

	/** 1104: a page of the code table of one market, from startx. */
	private static void codePage(QuoteData d, Buf b, int market, int startx) {
		List<QuoteData.Sec> all = d.market(market);
		int n = Math.max(0, Math.min(PAGE, all.size() - startx));
		b.u16(n);
		for (int j = startx; j < startx + n; j++) {
			QuoteData.Sec s = all.get(j);
			long base = 0;
			for (int i = s.days.size() - 6; i < s.days.size() - 1; i++)
				base += s.days.get(i).volume;
			b.code(s.code).u16(100).name(s.name).u32((int) (base / 5 / QuoteData.MINUTES)).u8(0);
			b.f32(s.prev).u16(s.fin != null ? 1 : 0).u16(s.xr.size());
		}
	}

	/** The 80 (market, code) slots of 15/16 and the n of 1315, unknown and empty ones left out. */
	private static List<QuoteData.Sec> requested(QuoteData d, byte[] q) {
		List<QuoteData.Sec> r = new ArrayList<QuoteData.Sec>();
		int n = le(q, 2, 2);
		for (int i = 0; i < n && 4 + 7 * i + 7 <= q.length; i++) {
			QuoteData.Sec s = d.find(q[4 + 7 * i], code(q, 5 + 7 * i));
			if (s != null)
				r.add(s);
		}
		return r;
	}

	/** 1315: quotes of the listed codes; the chart poll (AssisID 267) has its own record layout. */
	private static void quotes(QuoteData d, Buf b, byte[] q, boolean chart) {
		List<QuoteData.Sec> list = requested(d, q);
		b.u16(le(q, 2, 2)).u16(list.size());
		for (QuoteData.Sec s : list)
			quote(b, s, chart);
	}

	/**
	 * 1316: the domain (6 A-shares, 11 indices, 30 all plates, 31-33 plates of a kind, 100 and up
	 * the members of the plate whose code maps to it as StockPlateRankActivity maps it) sorted by
	 * the column (0 code, 6 price, 10 amount, 14 change) and order (1 descending, else ascending),
	 * then the page [startxh, startxh + wantnum).
	 */
	private static void ranked(QuoteData d, Buf b, int domain, final int col, int startxh, int wantnum, int sort) {
		List<QuoteData.Sec> set = new ArrayList<QuoteData.Sec>();
		for (QuoteData.Sec s : d.secs) {
			if (domain == 6 && s.kind.equals("stock") || domain == 11 && s.kind.equals("index")
					|| domain == 30 && s.kind.equals("plate") || s.kind.equals("plate") && s.category == domain)
				set.add(s);
			if (domain >= 100 && s.kind.equals("plate") && plateDomain(s.code) == domain)
				set.addAll(s.members);
		}
		Comparator<QuoteData.Sec> byCode = new Comparator<QuoteData.Sec>() {
			@Override
			public int compare(QuoteData.Sec x, QuoteData.Sec y) {
				int c = x.code.compareTo(y.code);
				return c != 0 ? c : x.market - y.market;
			}
		};
		Comparator<QuoteData.Sec> order = new Comparator<QuoteData.Sec>() {
			@Override
			public int compare(QuoteData.Sec x, QuoteData.Sec y) {
				return Double.compare(key(x), key(y));
			}

			private double key(QuoteData.Sec s) {
				switch (col) {
				case 6:
					return s.now;
				case 10:
					return s.amount;
				case 14:
					return QuoteData.change(s);
				default:
					return 0;
				}
			}
		};
		order = order.thenComparing(byCode);
		Collections.sort(set, sort == 1 ? order.reversed() : order);
		int from = Math.min(startxh, set.size()), to = Math.min(set.size(), startxh + wantnum);
		b.u16(set.size()).u16(to - from);
		for (QuoteData.Sec s : set.subList(from, to))
			quote(b, s, false);
	}

	/** Member-list domain of a plate code "88NNNN" (StockPlateRankActivity). */
	private static int plateDomain(String code) {
		int n = Integer.parseInt(code.substring(2));
		return n < 1000 ? n + 199 : n < 2000 ? n % 1000 + 99 : n % 1000 + 299;
	}

	/**
	 * One quote record: prices as V differences from Now in units of 10^p. Index records
	 * (client's rule) carry advancing/declining counts in the first book volumes, the volume in
	 * Inside (ZSPortraitActivity shows it as the index volume) and, for plates, the leader as
	 * market*100000 + its place in the 1104 table in the last ask volume.
	 */
	private static void quote(Buf b, QuoteData.Sec s, boolean chart) {
		boolean zs = QuoteData.isIndexCode(s.market, s.code);
		double f = Math.pow(10, s.p);
		long now = Math.round(s.now * f);
		int last = QuoteData.MINUTES - 1;
		long inside = 0, outside = 0;
		for (int k = 0; k < QuoteData.MINUTES; k++) {
			if (s.tickFlag[k] == 1)
				inside += s.minVol[k];
			else
				outside += s.minVol[k];
		}
		if (zs) {
			inside = s.volume;
			outside = 0;
		}
		b.u8(s.market).code(s.code).u16(0).v(now);
		b.v(Math.round(s.prev * f) - now).v(Math.round(s.open * f) - now).v(Math.round(s.high * f) - now);
		b.v(Math.round(s.low * f) - now).v(zs ? 0 : Math.round(s.bookP[0] * f) - now);
		b.v(zs ? 0 : Math.round(s.bookP[5] * f) - now);
		b.v(s.volume).v(s.minVol[last]).f32(s.amount).v(inside).v(outside);
		b.v(Math.round((s.minPrice[last] - s.minPrice[last - 1]) * f)).v(0);
		long[] vol = book(s);
		for (int i = 0; i < 5; i++) {
			b.v(zs ? 0 : Math.round(s.bookP[i] * f) - now).v(zs ? 0 : Math.round(s.bookP[5 + i] * f) - now);
			if (i >= 3 || !chart)
				b.v(vol[i]).v(vol[5 + i]);
		}
		if (chart) {
			b.u8(s.tickFlag[last]);
			return;
		}
		b.u16(0).u8(s.tickFlag[last]).v(0).v(0).v(0).u32(0);
	}

	/** Book volumes; for index records the counts and the plate leader described at quote(). */
	private static long[] book(QuoteData.Sec s) {
		if (!QuoteData.isIndexCode(s.market, s.code))
			return s.bookV;
		long[] v = new long[10];
		int[] ud = QuoteData.upDown(s);
		v[0] = ud[0];
		v[5] = ud[1];
		QuoteData.Sec lead = QuoteData.leader(s);
		if (s.kind.equals("plate") && lead != null)
			v[9] = lead.market * 100000L + lead.index;
		return v;
	}

	/** 4204: one quote, 159 bytes of plain floats and ints. */
	private static void single(QuoteData d, Buf b, QuoteData.Sec s) {
		if (s == null) {
			b.u16(0); // unknown code: nothing to tell
			return;
		}
		boolean zs = QuoteData.isIndexCode(s.market, s.code);
		int last = QuoteData.MINUTES - 1;
		long inside = 0;
		for (int k = 0; k < QuoteData.MINUTES; k++)
			if (s.tickFlag[k] == 1)
				inside += s.minVol[k];
		if (zs)
			inside = s.volume;
		for (int i = 0; i < 2; i++)
			b.u16(s.market).code(s.code);
		b.u32(0).f32(s.prev).f32(s.open).f32(s.high).f32(s.low).f32(s.now);
		b.f32(zs ? 0 : s.bookP[0]).f32(zs ? 0 : s.bookP[5]);
		b.u32((int) s.volume).u32((int) s.minVol[last]).f32(s.amount).u32((int) inside);
		b.u32((int) (s.volume - inside)).f32(s.minPrice[last] - s.minPrice[last - 1]).u32(0);
		long[] vol = book(s);
		for (int i = 0; i < 5; i++)
			b.f32(zs ? 0 : s.bookP[i]);
		for (int i = 0; i < 5; i++)
			b.u32((int) vol[i]);
		for (int i = 0; i < 5; i++)
			b.f32(zs ? 0 : s.bookP[5 + i]);
		for (int i = 0; i < 5; i++)
			b.u32((int) vol[5 + i]);
		b.u8(s.tickFlag[last]).u16(0);
	}

	/**
	 * 1309: today's minutes: Now as running V differences, the average as differences in
	 * 10^(p+2) units starting from the first Now, volumes (index ones in hundreds of hands).
	 */
	private static void minutes(Buf b, QuoteData.Sec s) {
		if (s == null) {
			b.u16(0).u16(0);
			return;
		}
		double f = Math.pow(10, s.p);
		boolean zs = QuoteData.isIndexCode(s.market, s.code);
		b.u16(QuoteData.MINUTES).u16(0);
		long prevNow = 0, prevAvg = Math.round(s.minPrice[0] * f * 100);
		for (int k = 0; k < QuoteData.MINUTES; k++) {
			long now = Math.round(s.minPrice[k] * f), avg = Math.round(s.minAvg[k] * f * 100);
			b.v(now - prevNow).v(avg - prevAvg).v(zs ? Math.round(s.minVol[k] / 100.0) : s.minVol[k]);
			prevNow = now;
			prevAvg = avg;
		}
	}

	/**
	 * 1325: bars of the period, skipping the newest startxh, at most wantnum, oldest first.
	 * Prices in 1/1000: the first Open absolute, later Opens from the previous Close, Close,
	 * High, Low from the Open. Day/week/month dates are yyyyMMdd, minute bars MMdd + minute.
	 */
	private static void kline(QuoteData d, Buf b, QuoteData.Sec s, int period, int startxh, int wantnum) {
		List<QuoteData.Bar> all = s == null ? new ArrayList<QuoteData.Bar>() : d.bars(s, period);
		int end = Math.max(0, all.size() - startxh), from = Math.max(0, end - wantnum);
		boolean zs = s != null && QuoteData.isIndexCode(s.market, s.code);
		b.u16(end - from);
		long prevClose = 0;
		for (int i = from; i < end; i++) {
			QuoteData.Bar k = all.get(i);
			if (period >= 4 && period <= 6)
				b.u32(k.date);
			else
				b.u16(k.date).u16(k.minute);
			long o = Math.round(k.open * 1000), c = Math.round(k.close * 1000);
			b.v(o - prevClose).v(c - o).v(Math.round(k.high * 1000) - o).v(Math.round(k.low * 1000) - o);
			b.v(k.volume).f32(k.amount);
			if (zs) {
				int[] ud = d.upDown(s, period, i);
				b.u16(ud[0]).u16(ud[1]);
			}
			prevClose = c;
		}
	}

	/** 4015: the ticks (one per minute), skipping the newest startxh, at most wantnum, oldest first. */
	private static void ticks(Buf b, QuoteData.Sec s, int startxh, int wantnum) {
		int end = s == null ? 0 : Math.max(0, QuoteData.MINUTES - startxh), from = Math.max(0, end - wantnum);
		b.u16(end - from);
		if (s == null)
			return;
		double f = Math.pow(10, s.p);
		long prev = 0;
		for (int k = from; k < end; k++) {
			long p = Math.round(s.minPrice[k] * f);
			b.u16(QuoteData.minuteOfDay(k)).v(p - prev).v(s.minVol[k]).u16(s.tickFlag[k]);
			prev = p;
		}
	}

	/** 16: base data of the requested codes that have any, 143 bytes each. */
	private static void baseInfo(Buf b, List<QuoteData.Sec> list) {
		List<QuoteData.Sec> with = new ArrayList<QuoteData.Sec>();
		for (QuoteData.Sec s : list)
			if (s.fin != null)
				with.add(s);
		b.u16(with.size());
		for (QuoteData.Sec s : with) {
			b.u8(s.market).code(s.code).f32(s.fin[0]).u16((int) s.fin[1]).u16((int) s.fin[2]);
			b.u32((int) s.fin[3]).u32((int) s.fin[4]);
			for (int i = 5; i < s.fin.length; i++)
				b.f32(s.fin[i]);
		}
	}

	/** 15: ex-rights records of the requested codes, 29 bytes each. */
	private static void exRights(Buf b, List<QuoteData.Sec> list) {
		b.u16(list.size());
		for (QuoteData.Sec s : list) {
			b.u8(s.market).code(s.code).u16(s.xr.size());
			for (int i = 0; i < s.xr.size(); i++) {
				double[] x = s.xr.get(i);
				b.u8(s.market).u8(0).code(s.code).u32(s.xrDate[i]).u8((int) x[1]);
				b.f32(x[2]).f32(x[3]).f32(x[4]).f32(x[5]);
			}
		}
	}

	/** Little-endian answer writer. */
	static final class Buf {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Buf u8(int v) {
			out.write(v);
			return this;
		}

		Buf u16(int v) {
			return u8(v).u8(v >> 8);
		}

		Buf u32(int v) {
			return u16(v).u16(v >> 16);
		}

		Buf f32(double v) {
			return u32(Float.floatToIntBits((float) v));
		}

		/** Signed variable-length integer as Util.BufToDouble reads it. */
		Buf v(long v) {
			long m = Math.abs(v);
			int b0 = (int) (m & 0x3F) | (v < 0 ? 0x40 : 0);
			m >>= 6;
			u8(b0 | (m != 0 ? 0x80 : 0));
			while (m != 0) {
				int x = (int) (m & 0x7F);
				m >>= 7;
				u8(x | (m != 0 ? 0x80 : 0));
			}
			return this;
		}

		Buf fixed(String s, int len, Charset cs) {
			byte[] a = s.getBytes(cs);
			for (int i = 0; i < len; i++)
				u8(i < a.length ? a[i] : 0);
			return this;
		}

		Buf code(String c) {
			return fixed(c, 6, Charset.forName("US-ASCII"));
		}

		/** Names go as GBK, as the client decodes them (new String(Name, "GBK")). */
		Buf name(String n) {
			return fixed(n, 8, Charset.forName("GBK"));
		}
	}
}
