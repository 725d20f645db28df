/*
 * Pairs a name with a zero-padded 8-byte code and two ints; a code that encodes to more than 8
 * bytes throws.
 */
package com.jalrovel.hq.stock;

class CmdTable {
	String Name;
	byte Code[] = new byte[8]; /* 代码，固定长度8个字节 */
	int wParam;
	int lParam;

	public CmdTable(String Name, String Code, int wParam, int lParam) {
		this.Name = Name;
		System.arraycopy(Code.getBytes(), 0, this.Code, 0,
				Code.getBytes().length);
		this.wParam = wParam;
		this.lParam = lParam;
	}
}
