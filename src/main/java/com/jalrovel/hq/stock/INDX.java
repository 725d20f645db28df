/*
 * Defines a fixed catalogue of chart-indicator settings and the integer codes used to describe
 * them. Groups of int constants name line styles, indicator ids, axis kinds, window kinds, overlay
 * bit flags and indicator categories. The static array aIndexBase holds one INDEXINFO per
 * supported indicator, each built from an id constant, display strings, a ParaInfo array, a
 * LineInfo array and further numeric arguments. GetOneIndex is the lookup path: it scans
 * aIndexBase in order and hands back the matching shared entry or null. The table is built once
 * during class initialization, and nothing in this class changes it afterwards.
 */
package com.jalrovel.hq.stock;

/**
 * Holds only static members and is package-private, so only classes in com.jalrovel.hq.stock can
 * reach the constants, the table and the lookup. No instance state is declared, so creating an
 * instance through the default constructor adds nothing.
 */
class INDX
{
	/**
	 * Line-style codes, 0 through 5. In the table, DOT_LINE and FOREST_LINE appear as the last
	 * ParaInfo argument, and BAR_LINE and O_LINE appear as the last LineInfo argument. The VOL
	 * entry passes the literals 1 and 2 in that ParaInfo position; these equal DOT_LINE and
	 * FOREST_LINE, but renumbering the constants would not update those literals. These values
	 * also overlap the VAL_ ids below (REAL_LINE and VAL_K_LINE are both 0), so an int on its own
	 * does not say which group it belongs to.
	 */
	public static final int REAL_LINE = 0;	
	public static final int DOT_LINE = 1;		
	public static final int FOREST_LINE = 2;		
	public static final int BAR_LINE = 3;
	public static final int O_LINE = 4;
	public static final int REALBAR_LINE = 5;
	/**
	 * Indicator ids. Every value from 0 to 75 is taken exactly once, though not in declaration
	 * order: VAL_CAN_LINE is 2 and VAL_P_LINE is 3. A new id must not reuse any of these values,
	 * and 76 is the first free one. Only 21 of these ids are passed as the first argument of an
	 * aIndexBase entry.
	 */
	public static final int VAL_K_LINE			=0;
	public static final int VAL_U_LINE			=1;
	public static final int VAL_P_LINE			=3;
	public static final int VAL_CAN_LINE		=2;		
	public static final int VAL_WTC_LINE		=4;
	public static final int VAL_EQUVOL_LINE		=5;		
	public static final int VAL_EQUK_LINE		=6;
	public static final int VAL_OX_LINE			=7;
	public static final int VAL_OXHL_LINE		=8;
	public static final int VAL_PUCU_LINE		=9;
	public static final int VAL_TBL_LINE		=10;
	public static final int VAL_TOW_LINE		=11;
	public static final int VAL_TPO_LINE		=12;
	public static final int VAL_ABI_LINE		=13;
	public static final int VAL_ADL_LINE		=14;
	public static final int VAL_ADR_LINE		=15;
	public static final int VAL_ARMS_LINE		=16;
	public static final int VAL_BTI_LINE		=17;
	public static final int VAL_MCL_LINE		=18;
	public static final int VAL_MSI_LINE		=19;
	public static final int VAL_OBOS_LINE		=20;
	public static final int VAL_STIX_LINE		=21;
	public static final int VAL_TBR_LINE		=22;
	public static final int VAL_CCI_LINE		=23;
	public static final int VAL_KDJ_LINE		=24;
	public static final int VAL_MFI_LINE		=25;
	public static final int VAL_MOM_LINE		=26;
	public static final int VAL_OSC_LINE		=27;
	public static final int VAL_ROC_LINE		=28;
	public static final int VAL_RSI_LINE		=29;
	public static final int VAL_MARSI_LINE		=30;
	public static final int VAL_SKDJ_LINE 		=31;
	public static final int VAL_UDL_LINE		=32;
	public static final int VAL_WR_LINE			=33;
	public static final int VAL_BIAS_LINE		=34;
	public static final int VAL_BIAS36_LINE		=35;
	public static final int VAL_BIAS12_LINE		=36;
	public static final int VAL_BB_LINE			=37;
	public static final int VAL_WIDTH_LINE		=38;
	public static final int VAL_ASI_LINE		=39;
	public static final int VAL_CHO_LINE		=40;
	public static final int VAL_DMA_LINE		=41;
	public static final int VAL_DMI_LINE		=42;
	public static final int VAL_EMV_LINE		=43;
	public static final int VAL_MACD_LINE		=44;
	public static final int VAL_QACD_LINE		=45;
	public static final int VAL_TRIX_LINE		=46;
	public static final int VAL_UOS_LINE		=47;
	public static final int VAL_VPT_LINE		=48;
	public static final int VAL_WVAD_LINE		=49;
	public static final int VAL_BRAR_LINE		=50;
	public static final int VAL_CR_LINE			=51;
	public static final int VAL_PSY_LINE		=52;
	public static final int VAL_VR_LINE			=53;
	public static final int VAL_AMO_LINE		=54;
	public static final int VAL_OBV_LINE		=55;
	public static final int VAL_VOL_LINE		=56;
	public static final int VAL_VRSI_LINE		=57;
	public static final int VAL_ACD_LINE		=58;
	public static final int VAL_BBI_LINE		=59;
	public static final int VAL_EXPMA_LINE		=60;
	public static final int VAL_HMA_LINE		=61;
	public static final int VAL_LMA_LINE		=62;
	public static final int VAL_VMA_LINE		=63;
	public static final int VAL_PCNT_LINE		=64;
	public static final int VAL_BOLL_LINE		=65;
	public static final int VAL_ENE_LINE		=66;
	public static final int VAL_MIKEW_LINE		=67;
	public static final int VAL_MIKEM_LINE		=68;
	public static final int VAL_MIKES_LINE		=69;
	public static final int VAL_SAR_LINE		=70;
	public static final int VAL_VTY_LINE		=71;
	/**
	 * These two ids carry a CHART suffix rather than LINE, but they sit in the same 0 to 75
	 * sequence as the other VAL_ ids.
	 */
	public static final int VAL_CDP_CHART		=72;
	public static final int VAL_TBP_CHART		=73;
	public static final int VAL_MIKE_LINE		=74;
	/**
	 * VAL_MA_LINE is the largest id, and its entry is the last element of aIndexBase.
	 */
	public static final int VAL_MA_LINE			=75;
	/**
	 * Axis codes start at 100, above every VAL_ id and INDEX_ category, so they cannot collide
	 * with those groups; 105 is not assigned. The table passes the literals 101, 102, 103 and 104
	 * in one argument position, and these equal AXIS_257, AXIS_258, AXIS_852 and AXIS_BASE0.
	 * Changing these constants would leave those entries unchanged.
	 */
	public static final int AXIS_PRICE	= 100;
	public static final int AXIS_257	= 101;
	public static final int AXIS_258	= 102;
	public static final int AXIS_852	= 103;
	public static final int AXIS_BASE0 = 104;
	public static final int AXIS_PER	= 106;
	public static final int AXIS_NO    = 107;		//表示无坐标系
    /**
     * ASSIS_WIN and PRI_WIN are 0 and 1, the same values as AXIS_ALL and AXIS_EXP and as REAL_LINE
     * and DOT_LINE. The meaning of a stored 0 or 1 therefore depends on which field holds it.
     */
    public static final int ASSIS_WIN	= 0;	//副图类型
	public static final int	PRI_WIN		= 1;	//主图叠加类型
	/**
	 * These small codes, 0 to 2, are a separate set from the 100-based AXIS_ codes above, even
	 * though the names share the AXIS_ prefix.
	 */
	public static final int AXIS_ALL	= 0;	//叠加指标的3种坐标系类型
	public static final int AXIS_EXP	= 1;
	public static final int AXIS_EXP10	= 2;
	/**
	 * AXIS_NOEXP equals AXIS_ALL, so the two cannot be told apart at run time, and a comparison
	 * against either name accepts the same value.
	 */
	public static final int AXIS_NOEXP	= 0;
	/**
	 * The overlay values are distinct single bits (0x1, 0x2, 0x8, 0x10), so several can be
	 * combined with bitwise OR and each tested with AND. For example, K_OVERLAY | MV_OVERLAY is
	 * 0x11, and (0x11 & U_OVERLAY) is 0. NO_OVERLAY is zero, so ANDing with it always gives zero;
	 * it can only be detected by comparing the whole value for equality.
	 */
	public static final int  NO_OVERLAY	  =		0x0000;//叠加值
	public static final int  K_OVERLAY	  =		0x0001;
	public static final int    U_OVERLAY	  =		0x0002;
	public static final int    MCC_OVERLAY  =		0x0008;	
	public static final int    MV_OVERLAY   =		0x0010;
	/**
	 * Category codes run from 0 to 13, with INDEX_ALL at 0. They reuse the numbers of the VAL_
	 * ids: INDEX_OBOS is 1, while VAL_OBOS_LINE is 20 and VAL_U_LINE is 1. A category must
	 * therefore never be passed where an indicator id is expected, because nothing in the type
	 * would catch it.
	 */
	public static final int  INDEX_ALL			=	0;//指标类型
	public static final int  INDEX_OBOS			=	1;	
	public static final int  INDEX_TREND		=	2;	
	public static final int  INDEX_ENERG		=	3;
	public static final int  INDEX_VOL			=	4;
	public static final int  INDEX_MAV			=	5;
	public static final int  INDEX_STYLE		=	6;
	public static final int  INDEX_CHOICE		=	7;	
	public static final int  INDEX_PATH         =   8;
	public static final int  INDEX_STOP         =   9;
	public static final int  INDEX_FINA         =  10;
	public static final int  INDEX_INSTOCK      =  11;
	public static final int  INDEX_PRICE        =  12;
	public static final int  INDEX_TRADE        =  13;
	/**
	 * Built once at class initialization, in source order. Each entry's first argument is a VAL_
	 * id, and no id appears twice. GetOneIndex returns the first entry whose nIndexNo matches, so
	 * of two entries with the same number the later one would never be returned. The ParaInfo and
	 * LineInfo arrays vary in length: most have six elements, the RSI entry passes seven ParaInfo,
	 * and the MA entry passes four of each, so a fixed element count cannot be assumed. The field
	 * is public and its entries are handed out by reference, so a change to an entry is seen by
	 * every caller.
	 */
	public static INDEXINFO aIndexBase[]=
	{
		new INDEXINFO (VAL_MACD_LINE,"MACD","平滑异同平均",
		2,3,
		new ParaInfo[]
			{								
					new ParaInfo("快线移动平均",1,999,1,12,12,DOT_LINE),
					new ParaInfo("慢线移动平均",1,999,2,26,26,FOREST_LINE),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,9,9,FOREST_LINE),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0) 
			},3,
			new LineInfo[]
			{
					new LineInfo("DIF", 0, 0),
					new LineInfo("DEA", 0, 0),	
					new LineInfo("MACD", 0, 2),
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
			},
			0,1,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),							
		new INDEXINFO (VAL_DMI_LINE,"DMI","\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		2,2,
		new ParaInfo[]
			{								
					 new ParaInfo("DMI",1,999,1,14,14,0),
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,6,6,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0) 
			},4,
			new LineInfo[]
			{
					new LineInfo("+DI", 0, 0),
					new LineInfo("-DI", 0, 0),	
					new LineInfo("ADX", 0, 0),					 
					new LineInfo("ADXR", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 
			},
		102,0,new float[]{0,0,0,0},0,
		0,0,"",
		null,null,-1,2
		),	
		new INDEXINFO (VAL_DMA_LINE,"DMA","\u01bd\ufffd\ufffd\ufffd",
		2,3,
		new ParaInfo[]
			{								
					 new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd",1,999,1,10,10,DOT_LINE),
					 new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u01bd\ufffd\ufffd",1,999,1,50,50,FOREST_LINE),	
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,6,6,0),	
					
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0) 
			},2,
			new LineInfo[]
			{
					new LineInfo("DMA", 0, 0),
					new LineInfo("MA", 0, 0),	
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,1,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_EXPMA_LINE,"EXPMA","\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd",
		5,2,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,12,12,DOT_LINE),
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,50,50,FOREST_LINE),					
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
				new LineInfo("EXP1", 0, 0),		
				new LineInfo("EXP2", 0, 0),
				new LineInfo("", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
				0,
			0,
			new float[]{0,0,0,0},1,
			0,
			1,
			"",null,null,
		 -1,2	
		), 
		new INDEXINFO (VAL_TRIX_LINE,"TRIX","\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd\u01bd\ufffd\ufffd\ufffd\ufffd",
		2,2,
		new ParaInfo[]
			{								
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,12,12,0),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,9,9,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0) 
			},2,
			new LineInfo[]
			{
					new LineInfo("TRIX", 0, 0),
					new LineInfo("TMA", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 
			},
			0,1,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_BRAR_LINE,"BRAR","\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		3,1,
		new ParaInfo[]
			{								
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,26,26,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0) 
			},2,
			new LineInfo[]
			{
					new LineInfo("BR", 0, 0),
					new LineInfo("AR", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,0,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_VR_LINE,"VR","\ufffd\u027d\ufffd\u007f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
		3,2,
		new ParaInfo[]
			{
								
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,26,26,0),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,6,6,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
			},2,
			new LineInfo[]
			{
					new LineInfo("VR", 0, 0),
					new LineInfo("MA", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,0,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_OBV_LINE,"OBV","\ufffd\u06fb\ufffd\ufffd\ufffd\u007f\ufffd\ufffd",
		4,1,
		new ParaInfo[]
			{
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,30,30,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
				new LineInfo("OBV", 0, 0),		
				new LineInfo("MA", 0, 0),
				new LineInfo("", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			0,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
		 -1,2	
		),
		new INDEXINFO (VAL_ASI_LINE,"ASI","\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		2,1,
		new ParaInfo[]
			{
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,6,6,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
				new LineInfo("ASI", 0, 0),		
				new LineInfo("MA", 0, 0),
				new LineInfo("", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			0,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			 -1,2								
		),
		new INDEXINFO (VAL_EMV_LINE,"EMV","\ufffd\ufffd\ufffd\u05f2\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		2,2,
		new ParaInfo[]
			{
								
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,14,14,0),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,9,9,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
			},2,
			new LineInfo[]
			{
					new LineInfo("EMV", 0, 0),
					new LineInfo("MA", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,1,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_WVAD_LINE,"WVAD","\ufffd\ufffdn\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0262\u007f",
		2,2,
		new ParaInfo[]
			{
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,24,24,0),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,6,6,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
			},2,
			new LineInfo[]
			{
					new LineInfo("WVAD", 0, 0),
					new LineInfo("MA", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,1,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_RSI_LINE,"RSI","\ufffd\ufffd\ufffd\u01ff\ufffd\ufffd\u05b8\ufffd\ufffd",
		1,3,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,6,6,0),
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,12,12,0),
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,24,24,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},3,
			new LineInfo[]
			{
				new LineInfo("RSI1", 0, 0),		
				new LineInfo("RSI2", 0, 0),
				new LineInfo("RSI3", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),				
			},
			102,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),
		new INDEXINFO (VAL_WR_LINE,"WR","\ufffd\ufffdn\u05b8\ufffd\ufffd",
		1,2,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,10,10,0),
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,6,6,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
				new LineInfo("WR1", 0, 0),		
				new LineInfo("WR2", 0, 0),
				new LineInfo("", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			103,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),
		
		new INDEXINFO (VAL_SAR_LINE,"SAR","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		9,4,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,4,4,0),
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd",1,999,1,2,2,0),
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u007f",1,999,1,2,2,0),
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\u067d\ufffd\ufffd\ufffd\ufffd",1,999,2,20,20,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},1,
			new LineInfo[]
			{
				new LineInfo("SAR", 0, O_LINE),		
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			0,
			0,
			new float[]{0,0,0,0},2,
			0,
			1,
			"",null,null,
			 -1,2
		),
		
		new INDEXINFO (VAL_KDJ_LINE,"KDJ","\ufffd\ufffd\ufffd\u05b8\ufffd\ufffd",
		1,2,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,9,9,0),
				new ParaInfo("J\ufffd\ufffd\ufffd\ufffd",1,999,1,3,3,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},3,
			new LineInfo[]
			{
				new LineInfo("K", 0, 0),		
				new LineInfo("D", 0, 0),
				new LineInfo("J", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			102,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),
		new INDEXINFO (VAL_CCI_LINE,"CCI","\ufffd\ufffd\u01b7\u00b7\ufffd\ufffd\u05b8\ufffd\ufffd",
		1,2,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,14,14,0),
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,100,200,200,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},1,
			new LineInfo[]
			{
				new LineInfo("CCI", 0, 0),		
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			0,
			3,
			new float[]{100,0,-100,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),
		new INDEXINFO (VAL_ROC_LINE,"ROC","\ufffd\u4daf\ufffd\ufffd\u05b8\ufffd\ufffd",
		1,2,
		new ParaInfo[]
			{
				new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,12,12,0),
				new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,2,6,6,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
				new LineInfo("ROC", 0, 0),		
				new LineInfo("AVG", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			0,
			1,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),		
		new INDEXINFO (VAL_BOLL_LINE,"BOLL","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
		8,1,
		new ParaInfo[]
			{
								
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,2,20,10,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
			},3,
			new LineInfo[]
			{
					new LineInfo("MB", 0, 0),
					new LineInfo("UB", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			0,0,new float[]{0,0,0,0},2,
			0,1,"",
			null,null,-1,2
		),
		new INDEXINFO (VAL_PSY_LINE,"PSY","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
		3,2,
		new ParaInfo[]
			{								
					new ParaInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",1,999,1,12,12,0),
					new ParaInfo("\u01bd\ufffd\ufffd\ufffd\u07f2\ufffd\ufffd\ufffd",1,999,1,6,6,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0),
					new ParaInfo("",0,0,0,0,0,0)
			},2,
			new LineInfo[]
			{
					new LineInfo("PSY", 0, 0),
					new LineInfo("MA", 0, 0),	
					new LineInfo("", 0, 0),					 
					new LineInfo("", 0, 0),
					new LineInfo("", 0, 0),	
					new LineInfo("", 0, 0),
					 	
			},
			101,0,new float[]{0,0,0,0},0,
			0,0,"",
			null,null,-1,2						
		),
		new INDEXINFO (VAL_VOL_LINE,"VOL","\ufffd\u027d\ufffd\u007f",
		4,2,
		new ParaInfo[]
			{
				new ParaInfo("M1",1,999,1,5,5,1),	
				new ParaInfo("M2",1,999,1,10,10,2),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0),
				new ParaInfo("",0,0,0,0,0,0)
			},3,
			new LineInfo[]
			{
				new LineInfo("VOL", 0, BAR_LINE),		
				new LineInfo("MA", 0, 0),		
				new LineInfo("MA", 0, 0),	
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),
				new LineInfo("", 0, 0),					
			},
			104,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		),
		new INDEXINFO (VAL_MA_LINE,"MA","\ufffd\ufffd\ufffd\ufffd",
		5,4,
		new ParaInfo[]
			{
				new ParaInfo("M1",1,999,1,5,5,0),	
				new ParaInfo("M2",1,999,1,10,10,0),
				new ParaInfo("M3",1,999,1,20,20,0),
				new ParaInfo("M4",1,999,1,60,60,0)
			},4,
			new LineInfo[]
			{
				new LineInfo("MA1",0,0),		
				new LineInfo("MA2",0,0),		
				new LineInfo("MA3",0,0),	
				new LineInfo("MA4",0,0)				
			},
			0,
			0,
			new float[]{0,0,0,0},0,
			0,
			0,
			"",null,null,
			-1,2
		)
	};	
	/**
	 * Linear lookup by indicator number. Its cost grows with the table length, which is 21 entries
	 * here, and each call repeats the full scan when nothing matches.
	 */
	public static INDEXINFO GetOneIndex(int nID)
	{
		// Walks the array in index order and stops at the first entry whose nIndexNo equals nID.
		// An empty array skips the loop entirely and falls through to the null return.
		for(int i = 0;i < aIndexBase.length;i++)
		{
			// Plain int equality, so nID must be exactly the number stored in nIndexNo. A
			// category, axis or line-style code that happens to share that number would match just
			// the same, since the constant groups overlap numerically.
			if(aIndexBase[i].nIndexNo  == nID)
			{
				// Returns the table's own object, not a copy, so changes the caller makes to it
				// alter the catalogue for every later lookup. Example: if nID matches only the
				// fifteenth entry, the loop makes fourteen failed comparisons and returns when i
				// is 14.
				return aIndexBase[i];
			}
		}
		// Reached when no entry's nIndexNo equals nID. Callers must check for null before
		// dereferencing the result, or they will get a NullPointerException.
		return null;
	} 
};
