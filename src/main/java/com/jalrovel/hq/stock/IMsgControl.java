/*
 * Numeric ids for unit kinds and pads, plus size and chart-pad message hooks for implementers.
 */
package com.jalrovel.hq.stock;

public interface IMsgControl {

	/**
	 * Unit ids are not listed in order: F10_UNIT is 6 and MULTIGP_UNIT is 10.
	 */
	int SHOW_UNIT = 0;
	int GRID_UNIT = 1;
	int ZST_UNIT = 2;
	int FXT_UNIT = 3;

	int HQ_UNIT = 4;
	int TICK_UNIT = 5;
	int FJB_UNIT = 9;
	int WT_UNIT = 8;
	int MULTIGP_UNIT = 10;
	int F10_UNIT = 6;
	int XXM_UNIT = 7;

	short TICK_PAD = 0;
	short ZST_PAD = 1;
	short FXT_PAD = 2;
	short GRID_PAD = 3;
	short MULTIGP_PAD = 4;

	/**
	 * PAD_TICK through PAD_MULTIGP repeat the short pad values above as ints.
	 */
	int PAD_TICK = 0;
	int PAD_ZST = 1;
	int PAD_FXT = 2;
	int PAD_GRID = 3;
	int PAD_MULTIGP = 4;
	int PAD_FJB = 12;
	int PAD_INIT = 10;
	int PAD_F10 = 16;
	int PAD_XXM = 17;
	int PAD_WT = 19;

	void OnSetSize(int x, int y, int cx, int cy);

	void ZstPadMsg(int wParam, int lParam, int xsflag);

	void FxtPadMsg(int wParam, int lParam, int xsflag);

}
