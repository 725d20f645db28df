/*
 * Shared constants: colors built with Color.rgb, font objects, buffer sizes, request codes, field
 * and menu indices, and market, period and domain codes. As interface fields, all are implicitly
 * public, static and final even where those modifiers are left out, so implementing classes can
 * use the names unqualified and none can be reassigned. Primitive fields with literal initializers
 * are compile-time constants inlined into callers. The Color.rgb and CFont values are computed
 * once, when the interface is initialized.
 */
package com.jalrovel.hq.stock;

import android.graphics.Color;
import android.graphics.Typeface;

public interface CONST {
	/**
	 * Values do not follow name order: XS1 is 4 while XS2 and XS3 are 2 and 3, and ZS is 1.
	 */
	static final int NOXS = 0;
    static final int XS1 = 4;
    static final int XS2 = 2;
    static final int XS3 = 3;
	static final int ZS = 1;
	public static final int ANSBUFFER_LEN =   32784;
	/**
	 * Evaluates to 4096.
	 */
	public static final int REQBUFFER_LEN =   (4*1024);
	static short XS = 11;
    static short ZAF = 14;
    
    static final short ADDED_TICKS = 100;
    static final short ADDED_FXT = 240;
	
	// new color 2
    static int BLUECOLOR=  Color.rgb(39, 39, 192);
    /**
     * Color.rgb packs an opaque ARGB int with alpha 255, so these compare equal to any other
     * opaque color with the same channels.
     */
    static int GREENCOLOR=  Color.rgb(10,150, 80);
    static int REDCOLOR=  Color.rgb(237, 28, 28);
    /**
     * Bound to the platform's full green, 0xFF00FF00, unlike GREENCOLOR above, which is
     * rgb(10,150,80).
     */
    static final int DOWNCOLOR = Color.GREEN;
    static int MAINTITLE_COLOR = Color.rgb(0, 255, 255);
    static int VER_COLOR = Color.rgb(0, 255, 0);
    static int NORMAL_COLOR = Color.rgb(255, 255, 255);
    static int TITLE_COLOR = Color.rgb(255, 255, 0);
    static int NOACTI_COLOR = Color.rgb(128, 128, 128);
    static int INFOCOLOR = Color.rgb(225, 230, 225);
    static int SEPAR_COLOR = Color.rgb(0, 0, 128);

    // button
    static int BUTTON_COLOR =  Color.rgb(255, 255, 0);
    static int CURBUTTON_COLOR =  Color.rgb(255, 0, 0);

    // new color
    static int VOLCOLOR =  Color.rgb(255, 255, 0);
    static int FLOATCURSORCOLOR= Color.rgb(0, 255, 255);
    static int BIGTITLECOLOR =  Color.rgb(255, 255, 0);
    static int TXTCOLOR =  Color.rgb(255, 255, 255);

    // new color
    static int VOLCLOSECOLOR =  Color.rgb(123,123, 123);
    static int VOLGREENCOLOR =  Color.rgb(10, 172, 92);
    static int VOLREDCOLOR =  Color.rgb(234, 62,76);
    static int NEWVOLREDCOLOR =  Color.rgb(1, 173, 235);
    static int BLACKTXTCOLOR =  Color.rgb(0, 0, 0);
    static int WHITETXTCOLOR =  Color.rgb(255, 255, 255);
    static int NOWPRICECOLOR =  Color.rgb(14, 134, 231);
    static int AVGPRICECOLOR =  Color.rgb(225, 199, 102);
    static int AXISCOLOR =  Color.rgb(244,248,251);
    
    /**
     * Each CFont is constructed once at interface initialization, and every reference to the name
     * gets that same instance.
     */
    static CFont NORMAL_FONT = new CFont(Typeface.DEFAULT,Typeface.NORMAL,20);
    static CFont BIG_FONT = new CFont(Typeface.DEFAULT,Typeface.NORMAL,14);
    static CFont TXT_FONT = new CFont(Typeface.DEFAULT,Typeface.NORMAL,16);
    static CFont BIGGEST_FONT = new CFont(Typeface.DEFAULT,Typeface.NORMAL,27);
	/**
	 * Resolves to black, rgb(0,0,0), the same channels as BLACKTXTCOLOR.
	 */
	public static final int LIGHTGRAYCOLOR = Color.rgb(0, 0, 0);
	public static final int GRAYCOLOR = Color.rgb(192, 192,192);
	public static final int CYANCOLOR = Color.rgb(0, 192, 192);
	public static final int INVERSE_COLOR = Color.rgb(0, 0, 255);
	public static final int KPCOLOR = Color.rgb(255, 0, 0);
	public static final int KNCOLOR = Color.rgb(84, 255, 255);
	public static final int LEVELCOLOR = Color.rgb(255, 255, 255);
	public static int CURSORCOLOR=  Color.rgb(0, 176, 254); 
	public static final int AXISCOLORDOT = Color.GRAY;
	static int BLACK_COLOR = Color.rgb(255, 255, 255);// WHITE
	static short MENU_GPDOMAIN = 0;
	static short MENU_GPSORT = 1;
	static short MENU_PERIOD = 2;
	static short MENU_ZB = 3;
	static short MENU_PARAM = 4;
	/**
	 * Codes in this table overlap across groups, e.g. TJ and CJJE are both 10 and CJL and LDJ are
	 * both 9, so a single switch over mixed groups would be a duplicate-case compile error.
	 */
	static short JRKP = 3;
	static short SC = 4;
	static short ZC = 6;
	static short SJ = 8;
    static short TJ = 10;
	static short CJL = 9;
	static short CJJE = 10;
	static short WTB = 17;
    static short LWB = 20;
    static short BH = 7;
    static short NP = 18;
    static short WP = 19;
    static short LDJ = 9;
    static short KTHB = 38;
    static short KTZS = 39;
    static short ZANGSU = 41;
    static short HYD = 42;
    static short MBZL = 43;
    
    /**
     * Bit flags: AXIS_BOTH is 1|16 = 17, so either side can be tested with (value & AXIS_LEFT) !=
     * 0 or (value & AXIS_RIGHT) != 0.
     */
    static final int AXIS_LEFT = 1;
    static final int AXIS_RIGHT = 16;
    static final int AXIS_BOTH = (AXIS_LEFT|AXIS_RIGHT);
    
    static final byte[] Meanless  = {(byte)0xF8, (byte)0xF8, (byte)0xF8, (byte)0xF8,(byte)0xF8, (byte)0xF8, (byte)0xF8, (byte)0xF8 };
    /**
     * 7654321 is below 2^24, so this float holds it exactly and equality comparisons against it
     * are reliable.
     */
    static final float MEANLESS_DATA = 7654321;
    static short SJL1 = 23;
    static short SJL2 = 29;
    static short SJL3 = 33;
    static short BJL1 = 22;
    static short BJL2 = 27;
    static short BJL3 = 31;
    static short BJ1 = 24;
    static short BJ2 = 26;
    static short BJ3 = 30;
    static short SJ1 = 25;
    static short SJ2 = 28;
    static short SJ3 = 32;
    static short WLC = 21;
    static short DC = 5;
    static short ZGJM = 7;
    static short ZDJM = 8;
    static short ZGCJ = 4;
    static short ZDCJ = 5;
    static short ZJCJ = 6;
    static short JUNJ = 16;
    static short LIANGB = 34;
    static short DKPH = 35;
    static short DTHL = 36;
    static short DTZS = 37;
	public static final int GRID_TIMER = 0x1004;// 4100
	public static final int HQREFRESH_TIMER = 0x1003;// 4099
	/**
	 * Declared with no modifiers, yet still public static final as an interface field.
	 */
	short QRD = 40;
	short QBSD = 13;
	short QRSD = 12;
	static final int GPHQMAXCOL = 38;
    /**
     * SF and SZ_SH share the value 3, so the two cannot be told apart once stored.
     */
    final static short SZ = 0;
    final static short SH = 1;
    final static short HK = 2;
    final static short SF = 3;
    final static short SZ_SH = 3;
    final static short SH_CODE_LEN = 6;

    final static short NAME_LEN = 8;
    
    // new protocol
    /*embedded:0####################################################*/
    final static short EMB_TICK_NREQ = 0x0FAF;   /*4015 compressed Tick packet */
    /*embedded:1####################################################*/
    final static short EMB_CODE_NREQ = 0x1069;   /*4201 codes requested with specified mode*/
    /**
     * Every protocol code here fits in a signed short, the largest being 0x1072.
     */
    final static short EMB_INMODE_NREQ = 0x1068; /*4200 inquiry mode for codes*/
    final static short EMB_GGHQ_NREQ = 0x106C;   /*4204 future returns*/
    final static short EMB_ZHSORT_NREQ = 0x1070; /*4208 multi filed sort*/
    final static short EMB_ALIVE_NREQ = 0x1071;  /*4209 network alive notify*/
    final static short EMB_URGENT_NREQ = 0x1072; /*4210 mktclose holidays leaving etc urgent info*/
    final static short EMB_FXT_NREQ = 0x052D;    /*1325 futures minute */
    final static short EMB_ZST_NREQ = 0x051D;    /*  1309 future minute*/
    final static short EMB_COMBHQ_NREQ = 0x0523; /*1315 multi-asisst*/
    final static short EMB_MULTIHQ_NREQ = 0x0524;/*1316 multi-stock*/
    /*embedded:4####################################################*/
    final static short BLOCKMEM_FUNDDAT_REQ = 2003;
    /**
     * Fund request codes are plain decimal literals between 2001 and 2005, unlike the hex codes
     * above.
     */
    final static short CURBHQ_FUNDDAT_REQ = 2002;
    final static short HISTORY_FUNDDAT_REQ = 2001;
    final static short FUND_CODE_REQ = 2005;
    
    /**
     * Fund field identifiers; the ASSISID values below run consecutively from 259 to 266, and
     * JUSTCURRHQ takes 267.
     */
    static short FUND_BCODE = 160;
    static short FUND_BNAME = 161;
    static short FUND_BJINGZHI = 164;
    static short FUND_BYJL = 165;
    static short FUND_ACODE = 176;
    static short FUND_ANAME = 177;
    static short FUND_AJINGZHI = 180;
    static short FUND_MCODE = 170;
    static short FUND_MNAME = 171;
    static short FUND_MJINGZHI = 172;
    static short FUND_ABYJL = 192;
    static short FUND_FEZB = 195;
    static short FUND_AFOLDPRICE = 197;
    static short ZST_ASSISID = 259;
    static short FXT_ASSISID = 260;
    static short TICK_ASSISID = 261;
    static short HQB_ASSISID = 262;
    
    static short ZSLX_ASSISID = 263; 
    static short FJB_ASSISID = 264;
    static short HQ_ASSISID = 265;
    static short STATUS_ASSISID = 266;
    static short JUSTCURRHQ = 267;
    
    static short WANT_TICKS  = 50;
    static short TICK_BIG = 0;
    static short TICK_SMALL = 1;
		
    static int STATUS_BG_COLOR = Color.rgb(245, 245, 245);
    static int STATUS_FG_COLOR = Color.rgb(194, 46, 0);
    static int PROGRESS_FG_COLOR = Color.rgb(15, 52, 155);
    static int PANE_COLOR = Color.rgb(0, 128, 128);
  


    static final short CODE3_NREQ = 1104;
    static final short STOCKNUM_NREQ = 1102;

    /**
     * Fixed dimensions stored as shorts; arithmetic on them promotes to int, so storing a result
     * back into a short needs a cast.
     */
    public final static short FIXED_BARHEIGHT = 17;
    public final static short FIXED_WTHEIGHT = 220;
    public final static short FIXED_LOGOWIDE = 16;
    public final static short FIXED_WIDE  = 170;
    public final static short FIXED_HEIGHT = 270;
    public final static short FIXED_KEYGUYWIDE = 108;
    public final static short FIXED_KEYGUYHEIGHT = 135;
    public final static short KEYGUY_SHOWNUM = 9;

    /**
     * Column indices 0 to 2 with no gaps.
     */
    static final short ZQDM = 0;
    static final short ZQJC = 1;
    static final short ZRSP = 2;


    static final short ZS_LZ = 153;// 指数领涨
    
    /**
     * Periods run 0 to 6 with no gaps, from PER_MIN5 to PER_MONTH.
     */
    static final short PER_MIN5 = 0;
    static final short PER_MIN15 = 1;
    static final short PER_MIN30 = 2;
    static final short PER_HOUR = 3;
    static final short PER_DAY = 4;
    static final short PER_WEEK = 5;
    static final short PER_MONTH = 6;
    
	/**
	 * Int capacity limits, unlike most numeric entries here, which are short.
	 */
	public static final int MAXGPNUM = 3000;
	public static final int MAX_ZXG_NUM = 100;
	
	public static final int VAR_NAME_LEN = 32;
  
    /**
     * Nine codes, each six characters long, matching SH_CODE_LEN.
     */
    public final static String[] DpGpCode = {"000010","999999","999998","999997","399001","399106","399107","399108","399006"};	

    final static short HOSTMORE_EREQ = 13;
    final static short AUTOGBBQ_EREQ = 15;                  /* 个股分析(自动分析B)                         */
    final static short AUTOBASE2_EREQ = 16;                 /* 个股分析(自动分析C)                         */
    
    /**
     * ZEF is 15, one above ZAF's 14 near the top.
     */
    static final short ZEF = 15;

    /**
     * Sequential codes: the SZ group uses 0 to 9 and the SH group uses 10 to 18, so any value
     * below 10 belongs to an SZ name.
     */
    static final int CODE_SZAG = 0;
    static final int CODE_SZQZ = 1;
    static final int CODE_SZGZ = 2;
    static final int CODE_SZZQ = 3;
    static final int CODE_SZKZHZQ = 4;
    static final int CODE_SZGZHG = 5;
    static final int CODE_SZJJ = 6;
    static final int CODE_SZBG = 7;
    static final int CODE_SZCY = 8;
    static final int CODE_SZOTHER = 9;
    static final int CODE_SHAG = 10;
    static final int CODE_SHQZ = 11;
    static final int CODE_SHGZ = 12;
    static final int CODE_SHZQ = 13;
    static final int CODE_SHKZHZQ = 14;
    static final int CODE_SHGZHG = 15;
    static final int CODE_SHJJ = 16;
    static final int CODE_SHBG = 17;
    static final int CODE_SHOTHER = 18;

    /**
     * Domains 0 to 13 are consecutive, then numbering resumes at 19 through 23.
     */
    static final short DOMAIN_SHAG = 0;
    static final short DOMAIN_SHBG = 1;
    static final short DOMAIN_SZAG = 2;
    static final short DOMAIN_SZBG = 3;
    static final short DOMAIN_SHZQ = 4;
    static final short DOMAIN_SZZQ = 5;
    static final short DOMAIN_ALLAG = 6;
    static final short DOMAIN_ALLBG = 7;
    static final short DOMAIN_ALLZQ = 8;
    static final short DOMAIN_ALLJJ = 9;
    static final short DOMAIN_ALLGP = 10;
    static final short DOMAIN_ALLZS = 11;
    static final short DOMAIN_CYZQ = 12;
    static final short DOMAIN_SELF = 13;
    static final short DOMAIN_BH = 19;
    static final short DOMAIN_DLSP = 20;
    static final short DOMAIN_ZZSP = 21;
    static final short DOMAIN_SHSP = 22;
    static final short DOMAIN_GZQH = 23;
}
