/*
 * Process-wide shared state and lookup tables for a stock-quote client, held entirely in public
 * static fields that any class reads and overwrites directly. It tracks request counters and the
 * last chosen domain, sort, period, indicator, row and pad, along with login strings and three
 * index snapshots. The command table maps a typed code to a group number and a target id, and
 * several codes share one id: ".5", ".501", "FST" and "ZST" all give 501. That table ends with an
 * empty entry. The menu and button arrays reuse the same ids, so the command table and the menus
 * must be edited together. GetMainID is the only method.
 */
package com.jalrovel.hq.stock;

import com.jalrovel.hq.stock.bean.DYNABUTTON;
import com.jalrovel.hq.stock.bean.EMBMENU;
import com.jalrovel.hq.stock.bean.NAnsHead;
import com.jalrovel.hq.stock.bean.hostmore_ans;
import com.jalrovel.hq.stock.bean.sim_hqinfo;

/**
 * Because the class implements CONST and MSG, the constants of those interfaces can be used here
 * without qualifying them.
 */
public class Global implements CONST,MSG{
	
	//全局变量定义
		public static hostmore_ans g_hostmore_ans = new hostmore_ans();       //用于保存主站返回更多数据
		/**
		 * Nothing in this class sets this flag to true, so the code that runs setup is responsible
		 * for setting it.
		 */
		public static boolean hasInit = false;
		public static short g_setcode=0;            //交易所类别
		/**
		 * The count is a short, so it cannot go above 32767.
		 */
		public static short all_hq_code_count = 0;  //协议所带的股票数量
		/**
		 * Only GetMainID changes this counter here, and it keeps the value between 0 and 9999.
		 */
		public static short g_nMainID = 0;   //报文ID
		public static short g_nAssisID = 0;  //附加ID
		public static short g_nPeroid = 1;   //周期
		//***********************************
		public static int g_nCurentPad = 1;        //当前在哪一个窗口
		/**
		 * This stays null until some other code assigns it, so every reader has to check for null
		 * first.
		 */
		public static NAnsHead g_AnsHeader = null;
		
		/**
		 * These defaults hold only until the real screen size is stored.
		 */
		public static short g_iScreenWidth=800, g_iScreenHeight=600;

		
		//分时图时更新数据标志
		public static boolean g_bYesterdayFlag = false;   //昨收是否请求过标志
		public static boolean g_bXhYesterdayFlag = false; //悬现图昨收是否请求过标志
		/**
		 * With 30 as the default, the first request is treated as if 30 stocks had already been
		 * requested.
		 */
		public static int g_nLastGPNo = 30; //记录上次请求到几支股票.
		/**
		 * If this is used as an index into PeriodMenu, 4 picks the fifth entry.
		 */
		public static int g_nLastPeriod = 4; 

		/**
		 * No initializer is given, so the Java default of 0 applies.
		 */
		public static short g_HQBufFlag;  //行情缓存标志

		public static short g_nPriority=1;//优先级

		// 各周期对应的分钟数
		public static short anFZRatio[]={5,15,30,60,1,1,1,1,10,10};

		//分时单位时间定义（分钟）
		public static short sz[] = {570,  690,         780,    900,    900,    900,  900 ,  900}; 
		/**
		 * sh and sz hold the same eight values, and the last four entries repeat 900. In minutes,
		 * 570 is 9 h 30 min and 900 is 15 h 0 min.
		 */
		public static short sh[] = {570,  690,         780,    900,    900,    900,  900   ,900};

		public static short g_nLastDomain = 6;
		/**
		 * The default 201 is the id of the first GPSortMenu entry and of the ".201" command.
		 */
		public static short g_nLastGPSort = 201;
		public static short g_nLastSort6X = 0;  //排序类型
		/**
		 * Keeping the starting row lets the next class-quote request carry on from the same page.
		 */
		public static short g_nLastStartRow = 0; // 上一次请求的分类行情中的起始行号  
		public static short g_nLastCurRow = 0;   // 上次在表格的第几行



		//列索引
		public static int lpnColIndex[] = new int[38];
		//分类行情本地换页
		public static short g_PageGpNo[] = new short[3000];
		/**
		 * This counts how many of the 3000 slots in g_PageGpNo are in use for local paging.
		 */
		public static short g_PageNum = 0;
			
		//指标类型定义
		public static short g_nLastZb = 19;
		//除权标记 
		public static short g_chuquan =1;
		
		public static boolean g_bHasFocus=true ;

		/**
		 * Starting g_nNowPad and g_nLastPad at the same value means no pad change is seen at
		 * startup. Index 3 of PadStr is its fourth label.
		 */
		public static int g_nNowPad =3;
		public static int g_nLastPad =3;
		
		//登陆账号密码
		public static String m_strID = "" ;
		/**
		 * Both login strings are public statics, so any class can read them or replace them.
		 */
		public static String m_strPWD = "" ;
		
		/**
		 * The array is the same length as ThreeZSCode, three entries each.
		 */
		public static sim_hqinfo g_ZSHQData[] = new sim_hqinfo[3];
		static {
			// The static block runs after the array initializer above, because Java runs static
			// initializers in the order they appear. After it runs, no slot is null until a slot
			// is reassigned.
			g_ZSHQData[0] = new sim_hqinfo();
			g_ZSHQData[1] = new sim_hqinfo();
			g_ZSHQData[2] = new sim_hqinfo();
		}
		/**
		 * The order of these codes should line up with the slots of g_ZSHQData.
		 */
		public static String ThreeZSCode[] = {"999999","399001","399006"}; //三大指数代码

		/**
		 * There are 13 entries, so the valid indexes are 0 to 12. This is one fewer than the 14
		 * entries of SimTypeStr and GPDomainMenu.
		 */
		public static int lpnSysDomainType[] = {
			1,
			1,
			0,
			0,
			1,
			0,
			3,
			3,
			3,
			3,
			3,
			3,
			0,
		};

		/**
		 * Like lpnSysDomainType, this array has 13 entries, so both can be read with the same
		 * index from 0 to 12.
		 */
		public static short lpsSysClassType[] = {
			5,
			2,
			5,
			2,
			120,
			120,
			5,
			2,
			120,
			4,
			0,
			153,
			128,
		};

		/**
		 * The 14 short labels follow the order of GPDomainMenu, whose ids run from 0 to 13 by
		 * position.
		 */
		public static String SimTypeStr[] = {
			"上Ａ","上Ｂ", "深Ａ", "深Ｂ","上债","深债",
			"Ａ股","Ｂ股","债券","基金","所有","指数","创业","自选",
			};		
		
		/**
		 * There are 44 widths, at indexes 0 to 43: 18 on the first line and 13 on each of the two
		 * lines after it.
		 */
		public static float[] lpnGPItemWidth={6,8,7,7,7,7,7,5,6,8,9,6,7,7,7,6,7,7,
			7,7,7,7,7,7,7,7,7,7,7,7,7,
			7,7,7,6,10,9,9,9,9,8,7,7,9};
		/**
		 * There are 38 entries, which matches the size of lpnColIndex. The values are column
		 * numbers with gaps, and the largest is 43, so each one is a valid index into the 44-entry
		 * lpnGPItemWidth.
		 */
		public static int[] lpnGPDefaultColFormat={
			0,
			1,
			6,
			7,
			8,
			12,
			14,
			9,
			4,
			5,
			11,
			3,
			
			10,
			2,
			13,
			15,
			16,
			17,
			18,
			19,
			20,
			
			21,
			22,
			23,
			24,
			25,
			28,
			29,
			26,
			27,
			
			30,
			31,
			32,
			33,
			34,
			40,
			42,
			43,
		};
	//命令列表
                         public static  CmdTable [] g_pCmdTable =
	{
		
			new CmdTable ("05   类型切换",						"05",0,	5),
			new CmdTable	(".5   个股分时走势",				".5",0,	 501),
			new CmdTable	(".501 个股分时走势",				".501",0,	 501),
			new CmdTable ("FST  个股分时走势",			"FST",0,	 501),
			new CmdTable ("ZST  个股分时走势",			"ZST",0,	 501),
			new CmdTable (".300 技术分析",					".300",0 , 300),
			new CmdTable	("FXT  技术分析",					"FXT", 0 , 300),
			new CmdTable (".101 上证180走势   ",				".101",2,  101),
			new CmdTable (".102 上证综指走势 " ,				".102",2,  102),
			new CmdTable	("03   上证领先指标 ",				"03",  2,  102),
			new CmdTable	(".103 上证A股走势  ",				".103",2,  103),
			new CmdTable	(".104 上证B股走势  ",				".104",2,  104),
			new CmdTable	(".105 深证成份走势 ",				".105",2,  105),
			new CmdTable	("04   深证领先指标 ",				"04",  2,  105),
			new CmdTable	(".106 深证综指走势 ",				".106",2,  106),
			new CmdTable	(".107 深证A股走势  ",				".107",2,  107),
			new CmdTable	(".108 深证B股走势  ",				".108",2,  108),
			new CmdTable	(".109 创业指数走势  ",				".109",2,  109),

			new CmdTable (".201 分类行情显示 ",					".201",  1,   201),       
			new CmdTable ("HQT   分类行情显示 ",  "HQT",  1,   201),  
			new CmdTable (".202 最大振幅",						".202",  1,   202),      
			new CmdTable (".203 今日强势股",					".203",   1,  203),     
			new CmdTable (".204 今日弱势股",					".204",   1,  204),     
			new CmdTable (".205 最大成交量",					".205",   1,  205),     
			new CmdTable (".206 最大成交金额",				".206",   1,  206),     
			new CmdTable (".207 量比排名",					".207",   1,  207),      
			new CmdTable (".208 委比排名",					".208",   1,  208),      
			new CmdTable (".209 现价排名",					".209",   1,  209),      
			new CmdTable (".210 涨速排名",					".210",   1,  210),      
			new CmdTable (".211 最新大笔排名",				".211",  1,   211),      
			new CmdTable (".212 活跃度排名",					".212",  1,   212), 
			new CmdTable (".213 强弱度排名",					".213",  1,   213),      
			new CmdTable (".214 每笔均量排名",				".214",  1,   214),      

			new CmdTable ("08    切换周期",					"08",  3,   8),

			new CmdTable ("\uff2D\uff21\uff23\uff24\u8D8B\u5411\u6307\u6807",		".301",3,	301),
			new CmdTable ("\uff2D\uff21\uff23\uff24\u8D8B\u5411\u6307\u6807",		"MACD",3,	301),
			new CmdTable ("\uff24\uff2D\uff29\u8D8B\u5411\u6307\u6807",		".302",3,	302),
			new CmdTable ("\uff24\uff2D\uff29\u8D8B\u5411\u6307\u6807",			"DMI",3,	302),
			new CmdTable ("\uff24\uff2D\uff21\u8D8B\u5411\u6307\u6807",			".303",3,	303),
			new CmdTable ("\uff24\uff2D\uff21\u8D8B\u5411\u6307\u6807",			"DMA",3,	303),
			new CmdTable ("\uff25\uff38\uff30\uff2D\uff21\u8D8B\u5411\u6307\u6807",			".304",3,	304),
			new CmdTable ("\uff25\uff38\uff30\uff2D\uff21\u8D8B\u5411\u6307\u6807",			"EXPMA",3,	304),
			new CmdTable ("\uff34\uff32\uff29\uff38\u8D8B\u5411\u6307\u6807",		    ".305",3,	305),
			new CmdTable ("\uff34\uff32\uff29\uff38\u8D8B\u5411\u6307\u6807",			"TRIX",3,	305),
			new CmdTable ("\uff22\uff32\uff21\uff32\u80FD\u91CF\u6307\u6807",					".306",3,	306),
			new CmdTable ("\uff22\uff32\uff21\uff32\u80FD\u91CF\u6307\u6807",				"BRAR",3,	306),
			new CmdTable ("\uff36\uff32\u80FD\u91CF\u6307\u6807",				".308",3,	307),
			new CmdTable ("\uff36\uff32\u80FD\u91CF\u6307\u6807",				"VR",3,	307),
			new CmdTable ("\uff2F\uff22\uff36\u91CF\u4EF7\u6307\u6807",				".309",3,	308),
			new CmdTable ("\uff2F\uff22\uff36\u91CF\u4EF7\u6307\u6807",		"OBV",3,	308),
			new CmdTable ("\uff21\uff33\uff29\u91CF\u4EF7\u6307\u6807",		".310",3,	309),
			new CmdTable ("\uff21\uff33\uff29\u91CF\u4EF7\u6307\u6807",		"ASI",3,	309),
				new CmdTable ("\uff25\uff2D\uff36\u91CF\u4EF7\u6307\u6807",		".311",3,	310),
			new CmdTable ("\uff25\uff2D\uff36\u91CF\u4EF7\u6307\u6807",		"EMV",3,	310),
			new CmdTable ("\uff37\uff36\uff21\uff24\u91CF\u4EF7\u6307\u6807",		".312",3,	311),
			new CmdTable ("\uff37\uff36\uff21\uff24\u91CF\u4EF7\u6307\u6807",		"WVAD",3,	311),
			
			new CmdTable ("\uff32\uff33\uff29\u5F3A\u5F31\u6307\u6807",		".313",3,	312),
			new CmdTable ("\uff32\uff33\uff29\u5F3A\u5F31\u6307\u6807",		 "RSI",3,	312),
			new CmdTable ("\uff37\uff05\uff32\u5F3A\u5F31\u6307\u6807",		".314",3,	313),
			new CmdTable ("\uff37\uff05\uff32\u5F3A\u5F31\u6307\u6807",		"WR",3,	313),
			new CmdTable ("\uff33\uff21\uff32\u505C\u635F\u6307\u6807",		".315",3,	314),
			new CmdTable ("\uff33\uff21\uff32\u505C\u635F\u6307\u6807",		"SAR",3,	314),
			new CmdTable ("\uff2B\uff24\uff2A\u8D85\u4E70\u8D85\u5356",		".316",3,	315),
			new CmdTable ("\uff2B\uff24\uff2A\u8D85\u4E70\u8D85\u5356",			"KDJ",3,	315),
			new CmdTable ("\uff23\uff23\uff29\u8D85\u4E70\u8D85\u5356",		".317",3,	316),
			new CmdTable ("\uff23\uff23\uff29\u8D85\u4E70\u8D85\u5356",			"CCI",3,	316),
			new CmdTable ("\uff32\uff2F\uff23\u8D85\u4E70\u8D85\u5356",		".318",3,	317),
			new CmdTable ("\uff32\uff2F\uff23\u8D85\u4E70\u8D85\u5356",			"ROC",3,	317),
			new CmdTable ("\uff22\uff2F\uff2C\uff2C\u538B\u529B\u652F\u6491",		".319",3,	318),
			new CmdTable ("\uff22\uff2F\uff2C\uff2C\u538B\u529B\u652F\u6491",			"BOLL",3,	318),
			new CmdTable ("\uff30\uff33\uff39\u5FC3\u7406\u7EBF",		      	".320",3,	319),
			new CmdTable ("\uff30\uff33\uff39\u5FC3\u7406\u7EBF",			 	"PSY",3,	319),
			new CmdTable ("\uff36\uff2F\uff2C\u6210\u4EA4\u91CF",				".321",3,	320),
			new CmdTable ("\uff36\uff2F\uff2C\u6210\u4EA4\u91CF",				 "VOL",3,	320),

			new CmdTable ("1    上证Ａ股",						"1",    1,1),   
			new CmdTable ("2    上证Ｂ股",						"2",    1,2),      
			new CmdTable ("3    深证Ａ股",						"3",    1,3),       
			new CmdTable ("4    深证Ｂ股",						"4",    1,4),      
			new CmdTable ("5    上证债券",						"5",    1,5),     
			new CmdTable ("6    深证债券",						"6",    1,6),       
			new CmdTable ("7    深沪Ａ股",						"7",    1,7),   
			new CmdTable ("8    深沪Ｂ股",						"8",    1,8),      
			new CmdTable ("9    创业证券",						"9",     1,  13),       
			new CmdTable ("18   创业证券",						"18",   1, 13),       
			new CmdTable ("CYZQ   创业证券",					"CYZQ",1, 13),     

			new CmdTable ("06   自选股",						"06",   1, 14),       

			new CmdTable ("61   沪Ａ涨幅排名",					"61",     1,    61),       
			new CmdTable ("62   沪Ｂ涨幅排名",					"62",     1,    62),       
			new CmdTable ("63   深Ａ涨幅排名",					"63",     1,    63),       
			new CmdTable ("64   深Ｂ涨幅排名",					"64",     1,    64),       
			new CmdTable ("65   沪债涨幅排名",					"65",      1,   65),       
			new CmdTable ("66   深债涨幅排名",					"66",      1,   66),       
			new CmdTable ("67   深沪Ａ涨幅排名",				"67",      1,   67),       
			new CmdTable ("68   深沪Ｂ涨幅排名",				"68",      1,   68),       
			new CmdTable ("69   创业板涨幅排名",				"69",      1,   69),       
			new CmdTable ("618  创业板涨幅排名",				"618",   1,   69),    

			//定义空
			new CmdTable ("", "", 0, 0),
	};

	/**
	 * The third argument of each entry equals its position, from 0 to 13, and every entry uses the
	 * same 6044.
	 */
	public static EMBMENU	GPDomainMenu[] ={		
			new EMBMENU ("上证Ａ股",		6044,	0),
			new EMBMENU ("上证Ｂ股",		6044,	1),
			new EMBMENU ("深证Ａ股",	6044,	2),
			new EMBMENU ("深证Ｂ股",		6044,	3),
			new EMBMENU ("上证债券",		6044,	4),
			new EMBMENU ("深证债券",		6044,	5),
			new EMBMENU ("深沪Ａ股",	6044,	6),
			new EMBMENU ("深沪Ｂ股",	6044,	7),
			new EMBMENU ("深沪债券",	6044,	8),
			new EMBMENU ("深沪基金",	6044,	9) ,
			new EMBMENU ("所有商品",				6044,	10) ,
			new EMBMENU ("所有指数",				6044,	11) ,
			new EMBMENU ("创业证券",    6044,   12) ,
			new EMBMENU ("自选股",				6044,	13) ,
		
	};
	
	/**
	 * The count is taken from length when the class loads, so adding a menu entry updates it
	 * without further edits. Replacing the array later does not update it.
	 */
	public static int GpDomainMenuNum = GPDomainMenu.length;
	public static int GpDomainMenuWidth = 60;

 	/**
 	 * The ids 201 to 214 are the same as the ids of the ".201" to ".214" commands, so choosing a
 	 * menu item and typing the code lead to the same target.
 	 */
 	public static EMBMENU GPSortMenu[] = {
			new EMBMENU ("分类行情显示 ",	6045,	201),
			new EMBMENU ("最大振幅",		   6045,	202),
			new EMBMENU ("今日强势股",		6045,	203),
			new EMBMENU ("今日弱势股",		6045,	204),
			new EMBMENU ("最大成交量",		6045,		205),
			new EMBMENU ("最大成交金额",	6045, 206),
			new EMBMENU ("量比排名",		  6045,	207),
			new EMBMENU ("委比排名",		  6045,	208),
			new EMBMENU ("现价排名",		  6045,	209),
			new EMBMENU ("涨速排名",		  6045,		210),
			new EMBMENU ("最新大笔排名",	6045, 211),
			new EMBMENU ("活跃度排名",		6045,	212),
			new EMBMENU ("强弱度排名",		6045,	213),
			new EMBMENU ("每笔均量排名",	6045,	214),	
	};
 	/**
 	 * As with GpDomainMenuNum, this count is fixed to the array length at class load.
 	 */
 	public static int GPSortMenuNum =GPSortMenu.length; 
 	public static int GPSortMenuWidth = 90;

 	/**
 	 * There are seven entries with ids 0 to 6. The first four entries line up with the first four
 	 * values of anFZRatio: 5, 15, 30 and 60.
 	 */
 	public static EMBMENU PeriodMenu[] = {
		new EMBMENU ("5分钟",	   	6025,	0),
		new EMBMENU ("15分钟",		6025,	1),
		new EMBMENU ("30分钟",		6025,	2),
		new EMBMENU ("60分钟",		6025,	3),
		new EMBMENU ("日线",			6025,		4),
		new EMBMENU ("周线",			6025,	5),
		new EMBMENU ("月线",			6025,	6),
	};
 	/**
 	 * The value is 7, taken from PeriodMenu.length when the class loads.
 	 */
 	public static int PeriodMenuNum =PeriodMenu.length; 
 	public static int PeriodMenuWidth = 60;

	/**
	 * The ids 301 to 320 match the group-3 entries of the command table. Since there are 20
	 * entries, g_nLastZb's default of 19 is the index of the last one, id 320.
	 */
	public static  EMBMENU ZbMenu[] = {
		new EMBMENU ("\uff2D\uff21\uff23\uff24\u8D8B\u5411\u6307\u6807",			6046,	301),
		new EMBMENU ("\uff24\uff2D\uff29\u8D8B\u5411\u6307\u6807",				6046,	302),
		new EMBMENU ("\uff24\uff2D\uff21\u8D8B\u5411\u6307\u6807",				6046,	303),
		new EMBMENU ("\uff25\uff38\uff30\uff2D\uff21\u8D8B\u5411\u6307\u6807",			6046,	304),
		new EMBMENU ("\uff34\uff32\uff29\uff38\u8D8B\u5411\u6307\u6807",    	6046,	305),
		new EMBMENU ("\uff22\uff32\uff21\uff32\u80FD\u91CF\u6307\u6807",	        6046,	306),
		new EMBMENU ("\uff36\uff32\u80FD\u91CF\u6307\u6807",						6046,	307),
		new EMBMENU ("\uff2F\uff22\uff36\u91CF\u4EF7\u6307\u6807",				6046,	308),
		new EMBMENU ("\uff21\uff33\uff29\u91CF\u4EF7\u6307\u6807",				6046,   309),
		new EMBMENU ("\uff25\uff2D\uff36\u91CF\u4EF7\u6307\u6807",				6046,   310),
		new EMBMENU ("\uff37\uff36\uff21\uff24\u91CF\u4EF7\u6307\u6807",			6046,	311),
		new EMBMENU ("\uff32\uff33\uff29\u5F3A\u5F31\u6307\u6807",			    6046,   312),
		new EMBMENU ("\uff37\uff05\uff32\u5F3A\u5F31\u6307\u6807",				6046,   313),
		new EMBMENU ("\uff33\uff21\uff32\u505C\u635F\u6307\u6807",				6046,   314), 
		new EMBMENU ("\uff2B\uff24\uff2A\u8D85\u4E70\u8D85\u5356",				6046,   315),
		new EMBMENU ("\uff23\uff23\uff29\u8D85\u4E70\u8D85\u5356",				6046,	316),
		new EMBMENU ("\uff32\uff2F\uff23\u8D85\u4E70\u8D85\u5356",				6046,   317),
		new EMBMENU ("\uff22\uff2F\uff2C\uff2C\u538B\u529B\u652F\u6491",			6046,   318),
		new EMBMENU ("\uff30\uff33\uff39\u5FC3\u7406\u7EBF",      				6046,   319),
		new EMBMENU ("\uff36\uff2F\uff2C\u6210\u4EA4\u91CF",			    	6046,   320),
	};

	/**
	 * There are two entries, 400 and 401, both using 6037.
	 */
	public static EMBMENU ParamMenu[]=
		{
			new EMBMENU ("K线的MA参数",	6037,400),
			new EMBMENU ("指标参数",		6037,401),
		};
	
       /**
        * Each string is the escaped text at the start of the ZbMenu label at the same position, so
        * the two arrays have to keep the same order and the same 20 entries.
        */
       public static String ZbJc[] = 
		{
			"\uff2D\uff21\uff23\uff24", 
			"\uff24\uff2D\uff29", 
			"\uff24\uff2D\uff21",
			"\uff25\uff38\uff30\uff2D\uff21",  
			"\uff34\uff32\uff29\uff38",  
			"\uff22\uff32\uff21\uff32",
			"\uff36\uff32" ,   
			"\uff2F\uff22\uff36",   
			"\uff21\uff33\uff29",           
			"\uff25\uff2D\uff36", 
			"\uff37\uff36\uff21\uff24",
			"\uff32\uff33\uff29", 
			"\uff37\uff05\uff32",  
			"\uff33\uff21\uff32", 
			"\uff2B\uff24\uff2A",  
			"\uff23\uff23\uff29",
			"\uff32\uff2F\uff23",
			"\uff22\uff2F\uff2C\uff2C", 
			"\uff30\uff33\uff39",  
			"\uff36\uff2F\uff2C"
		};
			
 	/**
 	 * All four values are fixed once the class loads. The counts follow the array lengths, 20 and
 	 * 2, and the widths are set by hand.
 	 */
 	public static int ZbMenuNum =ZbMenu.length; 
	public static int ParamNum=ParamMenu.length;
 	public static int ZbMenuWidth = 112; 
	public static int ParamMenuWidth=75; 
	
	/**
	 * Together with g_nTmpSetCode, this holds a code while it is waiting to be used.
	 */
	public static String g_strTmpCode = new String();
	public static short g_nTmpSetCode=0;

	/**
	 * There are five labels, and the line below sets g_FixedBtnNum to 5.
	 */
	public static String PadStr[] = {"分笔","走势","分析","行情", "多股"};
	public static int g_FixedBtnNum=PadStr.length;
	 
	/**
	 * The ten values all fall within 0 to 12, the index range of DynaButton. DynaButton has three
	 * blocks of 3, 6 and 4 buttons. The first three buttons carry 102, 105 and 109, the same ids
	 * as the ".102", ".105" and ".109" commands. In the entries that use 256, the char literals
	 * become ints: '%' is 37, '\'' is 39, '(' is 40, and 0x01 is 1.
	 */
	public static int DynaButtonPosNum[] = {0,0,0,3,3,6,9,2,11,0};		
	public static DYNABUTTON DynaButton[] =
	{
		new DYNABUTTON ("沪指",			0,	6042,		102,0),
		new DYNABUTTON ("深指",			0,	6042,		105,0),
		new DYNABUTTON ("创指",			0,	6042,		109,0),

		new DYNABUTTON ("周期",		1,	2,	0,0),
		new DYNABUTTON ("指标",		1,	3,	0,0),
		new DYNABUTTON ("左移",	        0,	256,		'%',0),
		new DYNABUTTON ("右移",	0,	256, 		'\'',0),
		new DYNABUTTON ("放大",	0,			256,	0x01,0),
		new DYNABUTTON ("缩小",	0,			256,		'(',0),

		new DYNABUTTON ("集合",	        1,			0,	0,0),
		new DYNABUTTON ("排行",	1,			1,	0,0),
		new DYNABUTTON ("左移",	        0,			256,		'%',0),
		new DYNABUTTON ("右移",	0,256,'\'',0),
	};
	
	/**
	 * The id is increased before it is returned, so the first call returns 1. After 9999, the next
	 * call computes 10000 % 10000 and returns 0, so a short never overflows. The read, add and
	 * store are separate steps with no lock around them.
	 */
	public static short GetMainID() 
	{ 
		g_nMainID++; 	g_nMainID %= 10000; 	return g_nMainID;
	}
}
