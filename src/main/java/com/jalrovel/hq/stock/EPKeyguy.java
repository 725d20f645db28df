/*
 * Turns a typed prefix into up to 30 matching stock rows for a keyboard lookup list. SetInputStr
 * copies the input into a zero-terminated buffer, resets all 30 rows and asks GetMatchedStr for
 * stock index numbers. GetMatchedStr scans the static EGetData.head tables, first by code and then
 * by SpellCode, comparing bytes with strtdxcmp. SetInputStr then resolves each index through
 * m_pGetData.GetMemStkInfo into a row's name, setcode and code. RowList, RowListStr and lpnIndex
 * are reused between calls, so the returned array is shared state that the next call overwrites.
 */
package com.jalrovel.hq.stock;

import com.jalrovel.hq.stock.bean.KeyGuyContent;
import com.jalrovel.hq.stock.bean.sim_codeinfo;

import java.io.UnsupportedEncodingException;

public class EPKeyguy {
	private final int MAXGPNUM = 30;
	/**
	 * nSelPos is 0 after a search with hits and -1 otherwise; each SetInputStr call resets
	 * nDrawpos to 0.
	 */
	int nRowNum, nSelPos, nDrawpos;
	protected EGetData m_pGetData;
	int[] lpnIndex = new int[MAXGPNUM];
	KeyGuyContent[] RowList = new KeyGuyContent[MAXGPNUM];
	String[] RowListStr = new String[MAXGPNUM];
	int OldMovex, OldMovey;

	public EPKeyguy() {
		m_pGetData = new EGetData();
		lpnIndex = new int[MAXGPNUM];
		for (int i = 0; i < MAXGPNUM; i++) {
			RowList[i] = new KeyGuyContent();
			RowListStr[i] = new String("1234567890abc");
		}
		nDrawpos = 0;
		nSelPos = -1;
		nRowNum = 0;
		OldMovey = OldMovex = 0;
	}

	public KeyGuyContent[] SetInputStr(byte inputstr[], int inputnum) {
		int i, j;
		boolean bPYFlag;
		String tmpString = "";
		// inputnum must be at most 49, because both the copy and the zero terminator land in this
		// 50-byte buffer and a larger count throws.
		byte[] tempstr = new byte[50];
		System.arraycopy(inputstr, 0, tempstr, 0, inputnum);
		tempstr[inputnum] = '\0';

		// Setting Type to -1 and clearing the first content byte makes rows this search does not
		// fill read as empty.
		for (i = 0; i < 30; i++) {
			RowList[i].Type = -1;
			RowList[i].Content[0] = '\0';
		}
		nRowNum = GetMatchedStr(tempstr, inputnum, 1, 30, lpnIndex);

		if (nRowNum > 0) {

			// An uppercase first byte pads the name on the right to eight characters with %-8s;
			// any other input keeps the name unpadded.
			if (tempstr[0] >= 'A' && tempstr[0] <= 'Z')
				bPYFlag = true;
			else
				bPYFlag = false;

			for (i = 0; i < nRowNum; i++) {
				j = lpnIndex[i];
				// Indices of 20000 and above are skipped, as are indices with no stock info; a
				// skipped index leaves its row at Type -1, so filled rows can have gaps.
				if (j < 20000) {
					sim_codeinfo pstk = null;
					pstk = m_pGetData.GetMemStkInfo(j);
					if (pstk == null)
						continue;
					if (bPYFlag) // 前面代码都大写
					{
						// On a formatting or decoding failure the stack trace is printed and
						// tmpString keeps whatever it held before.
						try {
							tmpString = new PrintfFormat("%-8s")
									.sprintf(new String(pstk.Name, "GBK"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else
						try {
							tmpString = new PrintfFormat("%s")
									.sprintf(new String(pstk.Name, "GBK"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					RowListStr[i] = tmpString;
					RowList[i].Type = 0;
					if (pstk.setcode == 0)
						RowList[i].setcode = 0;
					else if (pstk.setcode == 1)
						RowList[i].setcode = 1;
					else
						RowList[i].setcode = pstk.setcode;
					// Only the first six bytes of the stock code go into the row.
					System.arraycopy(pstk.Code, 0, RowList[i].Content, 0, 6);
					RowList[i].descre = tmpString;
				}
			}
		}
		nDrawpos = 0;

		if (nRowNum > 0)
			nSelPos = 0;
		else
			nSelPos = -1;
		return RowList;
	}

	/**
	 * Fills lpnIndex with up to nMax indices and returns how many; a zero length returns 0. There
	 * are three passes: a direct GetIndex lookup for four-byte input, a code-prefix scan and a
	 * SpellCode scan. Nothing removes repeats, so a stock matching in two passes is listed twice.
	 */
	private int GetMatchedStr(byte[] lpszInStr, int len, int nFlag, int nMax,
			int[] lpnIndex) {
		if (len == 0)
			return 0;
		int i = 0, j, iNo;
		int startx;
		if (len == 4) {
			byte tmpCode[] = new byte[7];
			System.arraycopy(lpszInStr, 0, tmpCode, 0, 6);
			lpszInStr[6] = 0;
			if (tmpCode.length == 6) {
				iNo = m_pGetData.GetIndex(0, tmpCode);
				if (iNo != -1) {
					lpnIndex[i++] = iNo;
					if (i >= nMax)
						return i;
				}
			}
		}
		String code = new String(lpszInStr);

		j = 0;
		// Input starting with '6' skips head[0], and each table's scan starts at the GetIndex
		// position of "600000" minus EGetData.m_InModeAns.szstocknum.
		if (code.startsWith("6"))
			j = 1;
		for (; j <= 10; j++) {
			if (EGetData.head[j] == null)
				continue;
			startx = 0;
			if (code.startsWith("6")) { // 600000以上去头
				startx = m_pGetData.GetIndex((short) 1, "600000");
				startx -= EGetData.m_InModeAns.szstocknum;
			}
			for (int ii = startx; ii < EGetData.head[j].length; ii++) {

				// Tables above 7 uppercase the stored code before comparing, so lowercase entries
				// there match uppercase input; tables 0 to 7 compare raw bytes.
				if (j > 7) {

					if (EGetData.head[j][ii] == null)
						continue;
					if (strtdxcmp(
							new String(EGetData.head[j][ii].Code).toUpperCase()
									.getBytes(), lpszInStr, len) == 0) {
						lpnIndex[i++] = m_pGetData.GetIndex(EGetData.head[j][ii].setcode,
								EGetData.head[j][ii].Code);
						if (i >= nMax)
							return i;
					}
				} else {

					if (EGetData.head[j][ii] == null)
						continue;
					if (strtdxcmp(EGetData.head[j][ii].Code, lpszInStr, len) == 0) {
						lpnIndex[i++] = m_pGetData.GetIndex(EGetData.head[j][ii].setcode,
								EGetData.head[j][ii].Code);
						if (i >= nMax)
							return i;
					}

				}
			}
		}

		// The SpellCode pass covers every table from head[0], including for input starting with
		// '6'.
		for (j = 0; j <= 10; j++) {
			if (EGetData.head[j] == null)
				continue;
			for (int ii = 0; ii < EGetData.head[j].length; ii++) {
				if (EGetData.head[j][ii] == null)
					continue;
				if (strtdxcmp(EGetData.head[j][ii].SpellCode, lpszInStr, len) == 0) {
					lpnIndex[i++] = m_pGetData.GetIndex(EGetData.head[j][ii].setcode,
							EGetData.head[j][ii].Code);
					if (i >= nMax)
						return i;
				}

			}
		}
		return i;
	}

	/**
	 * Returns 0 when the first min(num, s1.length) bytes agree, with '?' on either side matching
	 * any byte. For example, s1 "600?" against s2 "6001" with num 4 gives 0. s2 must be at least
	 * that long.
	 */
	int strtdxcmp(byte s1[], byte s2[], int num) {
		for (int index = 0; index < Math.min(num, s1.length); index++) {
			if (s1[index] != '?' && s2[index] != '?')
				if (s1[index] != s2[index])
					return 1;
		}
		return 0;
	}

}
