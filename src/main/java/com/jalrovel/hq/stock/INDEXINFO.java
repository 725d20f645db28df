/*
 * One indicator's definition: identity, up to six parameters and six curves, extra axis values,
 * display flags, source and compiled text, and edit status. The constructor builds new ParaInfo
 * and LineInfo objects instead of keeping the caller's, and casts every int count or flag to
 * short.
 */
package com.jalrovel.hq.stock;

class INDEXINFO {
	short nIndexNo; // 指标编号
	String acCode; // 指标缩写名称
	String acName; // 指标中文名称
	short nType; // 指标类型；0--确定类型，1--摸棱两可类型
	short nParaNum; // 参数个数
	ParaInfo[] aPara = new ParaInfo[6]; // 参数信息
	short nLineNum; // 最大曲线个数 0~6,0表示无曲线，1—6 分别表示支持1~6根曲线
	LineInfo[] aLine = new LineInfo[6]; // 曲线相关信息
	short nAxisType; // 坐标类型；0--不增加左坐标；1--普通数字为基准增加左坐标；2--百分比增加左坐标;3--相对左坐标产生两个坐标;4--相对左坐标产生三个坐标;
	short nAddXAxisNum; // 增加Y坐标的数目,因表示两个或三个,所以数目只能为0~3;
	float[] afAddXAxis = new float[4]; // 增加Y坐标的基准数字;
	short nOverlayFlag; // 叠加标志；TRUE―可以叠加；FALSE―不可以叠加
	short bIsSpecial; // 特殊指标,TRUE–表示,0表示普通指标
	short bIsMain; // 用户指标,TRUE--表示,FALSE--表示系统指标
	String lpszPassword; // 编写者给指标的保护口令
	String lpszDefTxt; // 指标源码
	String lpszCompliedInfo; // 编译后的信息
	short nAxisStatus; // 坐标系统动作；0-增加坐标；1-减少坐标；2-没有变化
	short nDelStatus; // 保存状态；0-没有变化；1-改动；2-删除；3-增加
	
	public INDEXINFO(int nIndexNo, String acCode, String acName, int nType,
			int nParaNum, ParaInfo[] aPara, int nLineNum, LineInfo[] aLine,
			int nAxisType, int nAddXAxisNum, float[] afAddXAxis,
			int nOverlayFlag, int bIsSpecial, int bIsMain,
			String lpszPassword, String lpszDefTxt, String lpszCompliedInfo,
			int nAxisStatus, int nDelStatus) {
		this.nIndexNo = (short) nIndexNo;
		this.acCode = acCode;
		this.acName = acName;
		this.nType = (short) nType;
		this.nParaNum = (short) nParaNum;
		// At most six parameters are copied even if nParaNum is larger; slots past nParaNum stay
		// null. The caller's array needs min(nParaNum, 6) non-null entries.
		for (int i=0;i<this.aPara.length&&i<nParaNum;i++) {
			this.aPara[i] = new ParaInfo(aPara[i].acParaName,aPara[i].nMin,aPara[i].nMax,aPara[i].nStep,aPara[i].nDefault,aPara[i].nValue,aPara[i].nXh);		
		}
		this.nLineNum = (short) nLineNum;
		// The same bound applies to curves: nLineNum 3 fills aLine[0] to aLine[2] and leaves
		// aLine[3] to aLine[5] null.
		for (int i=0;i<this.aLine.length&&i<nLineNum;i++) {
			this.aLine[i] = new LineInfo(aLine[i].acLineName, aLine[i].nColor, aLine[i].nType);
		}
		this.nAxisType = (short) nAxisType;
		this.nAddXAxisNum = (short) nAddXAxisNum;
		// At most four values are copied; with nAddXAxisNum 2 only the first two are set and the
		// rest stay 0.
		for (int i=0;i<this.afAddXAxis.length&&i<nAddXAxisNum;i++) {
			this.afAddXAxis[i] = afAddXAxis[i];
		}
		this.nOverlayFlag = (short) nOverlayFlag;
		this.bIsSpecial = (short) bIsSpecial;
		this.bIsMain = (short) bIsMain;
		this.lpszPassword = lpszPassword;
		this.lpszDefTxt = lpszDefTxt;
		this.lpszCompliedInfo = lpszCompliedInfo;
		this.nAxisStatus = (short) nAxisStatus;
		this.nDelStatus = (short) nDelStatus;
	}
}
