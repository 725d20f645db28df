/*
 * One indicator parameter: name, allowed range, step, default, current value and order of use.
 * Every int argument is cast to short.
 */
package com.jalrovel.hq.stock;

class ParaInfo {
	String acParaName; // 参数名称
	short nMin; // 取值最小值
	short nMax; // 取值最大值
	short nStep; // 取值步长
	short nDefault; // 缺省值
	short nValue; // 取值
	short nXh; // 参数的使用顺序

	public ParaInfo(String acParaName, int nMin, int nMax, int nStep,
			int nDefault, int nValue, int nXh) {
		this.acParaName = acParaName;
		this.nMin = (short) nMin;
		this.nMax = (short) nMax;
		this.nStep = (short) nStep;
		this.nDefault = (short) nDefault;
		this.nValue = (short) nValue;
		this.nXh = (short) nXh;
	}
}
