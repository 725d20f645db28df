/*
 * Name, color and style of one indicator curve, with the int color and type cast to short.
 */
package com.jalrovel.hq.stock;

class LineInfo {
	String acLineName; // 曲线名称
	short nColor; // 曲线颜色,为COLORREF类型，通过RGB宏来设置
	short nType; // 曲线类型,1-实线,2-虚线,3-点划线,4-线段,5-彩变线;6-柱状线

	public LineInfo(String acLineName, int nColor, int nType) {
		this.acLineName = acLineName;
		this.nColor = (short) nColor;
		this.nType = (short) nType;
	}
}
