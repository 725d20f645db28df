/*
 * Stateless static helpers for packet bytes: byte swaps, little- and big-endian integer and float
 * reads and writes, NUL-terminated byte strings, a one-byte packed float, the bits of a short, and
 * a variable-length signed number decoder that fills an emb_hq_req. Several readers catch index
 * errors and return their partial result instead of throwing.
 */
package com.jalrovel.hq.stock;

import android.util.Log;

import com.jalrovel.hq.stock.bean.emb_hq_req;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Util {

	/**
	 * 这个函数属于公共类函数主要作用是把intel的字节序转化成人们可读的字节序(主机字节序，别名网络字节序big)
	 * 简单的说是数字大的字节放高位，小的放低位
	 */
	public static final int intToHInt(int x) {
		// Mirrors the byte order, so 0x12345678 becomes 0x78563412.
		int intel = (((x & 0xff)) << 24) + ((((x & 0xff00) >> 8)) << 16) + ((((x & 0xff0000) >> 16)) << 8) + (((x & 0xff000000) >>> 24));
		return intel;
	}

	public static final short shortToHShort(short x) {
		short intel = (short) ((((x & 0xff)) << 8) + (((x >> 8) & 0xff)));
		return intel;
	}

	/**
	 * Writes the low n bytes of number from buf[k], lowest byte first, and returns the next offset
	 * k+n; 0x0102 with k=0 and n=2 stores 02 01 and returns 2.
	 */
	public static final int intToHByte(int number, int k, int n, byte buf[]) {
		int i, j;
		for (i = 0, j = n - 1; i < n; i++, j--) {
			if ((j + k) >= 0)
				buf[i + k] = (byte) ((number >> i * 8) & 0xFF);
			else
				System.out.println("Array index out of the bounds:Index=" + (j + k));
		}
		return k + n;
	}

	public static final int intToHByte(long number, int k, int n, byte buf[]) {
		int i, j;
		for (i = 0, j = n - 1; i < n; i++, j--) {
			if ((j + k) >= 0)
				buf[i + k] = (byte) ((number >> i * 8) & 0xFF);
			else
				System.out.println("Array index out of the bounds:Index=" + (j + k));
		}
		return k + n;
	}

	public static int strlen(byte[] str) {
		int i = 0;
		for (i = 0; i < str.length; i++) {
			if (str[i] == 0)
				break;
		}
		return i;

	}

	public static int atol(byte[] str, int i) {
		int temp = 0;
		for (int k = 0; k < i; k++) {
			temp *= 10;
			temp = temp + (str[k] - '0');
		}
		return temp;
	}

	public static int strncmp(byte[] s, byte[] d, int len) {
		return strcmp(s, d, len);
	}

	/**
	 * Returns 0 when the first len bytes match and 1 otherwise, with no ordering; both arrays need
	 * at least len bytes.
	 */
	public static int strcmp(byte[] s, byte[] d, int len) {

		int i = 0;

		for (i = 0; i < len; i++) {
			if (s[i] != d[i])
				return 1;
		}
		return 0;
	}

	public static int readNet2Int(byte readBuf[], int offset) { // 网络都是大字节序，
		// 一个int由4个byte组成
		// 网络数字高位在前，内存正好与其相反 网络的数字是大字节序而内存存储是低字节
		// 小端内存
		int sum = 0;
		// Big-endian: adding 256 maps a negative byte to 0..255, so 00 00 01 02 reads as 258.
		for (int i = 0; i < 4; i++) {
			try {
				sum = (sum << 8)
						+ (readBuf[offset + i] < 0 ? readBuf[offset + i] + 256 : (int) readBuf[offset + i]);
			} catch (Exception e) {
				break;
			}
		}
		return sum;
	}

	// 由于int占4个字节，低字节数据放在前面 大字节在后面 小端内存
	public static int readInt(byte readBuf[], int offset) {
		// 一个int由4个byte组成
		int sum = 0;
		// Little-endian, so 02 01 00 00 reads as 258; if offset+3 is past the end, the first read
		// fails and 0 is returned.
		for (int i = 3; i >= 0; i--) {
			try {
				sum = (sum << 8)
						+ (readBuf[offset + i] < 0 ? readBuf[offset + i] + 256 : (int) readBuf[offset + i]);
			} catch (Exception e) {
				break;
			}
		}
		return sum;
	}

	public static final int byteToNInt(byte[] buf, int k, int n)
	/**
	 * @function：从网络包提取主机字节序
	 * @description 注意与intToHByte的区别
	 */
	{
		int ret = 0;
		int i = 0;

		for (i = n - 1; i >= 0; i--) {
			try {
				ret = (ret << 8) + (buf[i + k] < 0 ? buf[i + k] + 256 : (int) buf[i + k]);
			} catch (Exception e) {
				return ret;
			}

		}
		return ret;
	}

	public static long bytes2long(byte[] b) {
		long temp = 0;
		long res = 0;
		for (int i = 0; i < 8; i++) {
			res <<= 8;
			temp = b[i] & 0xff;
			res |= temp;
		}
		return res;
	}
	
	public static final short byteToNShort(byte[] buf, int k, int n)
	{
		return (short) byteToNInt(buf, k, n);
	}
	
	/**
	 * 将long转换为字节数组
	 * @description 字节序的关系晕菜了
	 */
	public static byte[] longToBytes(long x) {
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		buffer.putLong(0, x);
		return buffer.array();
	}

	/**
	 * 将字节数组转换为long
	 */
	public static long bytesToLong(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		// Needs exactly eight bytes, read big-endian; other lengths throw.
		buffer.put(bytes, 0, bytes.length);
		((Buffer) buffer).flip();// need flip
		return buffer.getLong();
	}

	private static float byteToFloat(byte b) {
		if (b == 0) {
			return (0);
		}

		// Inverse of floatToByte, so 0x7C gives 0x3F800000, which is 1.0f.
		int mantissa = (b & 0x07);
		int exponent = (b >> 3) & 0x1f;
		mantissa = mantissa << 21;
		exponent = exponent + 48;
		int f = (exponent << 24) | mantissa;
		return (Float.intBitsToFloat(f));
	}

	public static final byte floatToByte(float f) {
		if (f < 0)
			f = 0;
		if (f == 0)
			return (byte) (0);
		int t, mantissa, exponent;

		t = Float.floatToIntBits(f);

		// Keeps float bits 21-23 as a 3-bit mantissa and rebases bits 24-30 by -63+15; 1.0f
		// (0x3F800000) gives mantissa 4, exponent 15 and code 0x7C.
		mantissa = (t & 0x00FFFFFF) >> 21;

		exponent = (((t >> 24) & 0x7F) - 63) + 15;
		// Out-of-range exponents saturate: large values give 0xFF and tiny positive ones give
		// 0x08.
		if (exponent > 31) {
			exponent = 31;
			mantissa = 7;
		}
		if (exponent < 1) {
			exponent = 1;
			mantissa = 0;
		}

		t = (exponent << 3) | mantissa;

		return (byte) (t);
	}

	public static final float byteToNFloat(byte[] buf, int k, int n)
	{
		int ret = 0;
		int i;
		try {
			// Reads low byte first, so 00 00 80 3F gives 1.0f; an index error logs and returns 0.
			for (i = 3; i >= 0; i--) {
				ret = (ret << 8) + (buf[i + k] < 0 ? buf[i + k] + 256 : (int) buf[i + k]);
			}
			return Float.intBitsToFloat(ret);
		} catch (Exception e) {
			Log.i("tag", "\u8f6c\u6362\u9519\u8bef\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a");
			return 0;
		}

	}

	public static byte[] shortToByteBit(short number){
		short temp = number;		
		byte[] b= new byte[16];
		// Bit i lands in b[i], so 5 gives 1, 0, 1 followed by zeros.
		for(int i=0;i<b.length;i++){
			b[i] = new Short((short) (temp & 1)).byteValue();
			temp = (short) (temp>>1);
		}
		return b;
	}
	
	
	
	public static emb_hq_req BufToDouble(emb_hq_req hq_req,byte[] buf,int index){
		double temp =0.0d;
		short i=0;
		// First byte: bits 0-5 hold the low magnitude, bit 6 the sign and bit 7 that more bytes
		// follow; each later byte adds 7 bits at weights 64, 8192 and so on. 81 01 gives 65 with
		// count 2; 45 gives -5 with count 1.
		temp=(double)(buf[i+index]&0x3f);
		double bei=64;
		while(i+index+1<buf.length&&(buf[i+index]&0x80)!=0){
			i++;
			temp+=(double)(buf[i+index]&0x7f)*bei;
			bei=bei*128;
		}
		if((buf[index]&0x40)!=0){
			temp=-temp;
		}
		hq_req.count=(short)(i+1);
		hq_req.temp=temp;
		return hq_req;
	}

}
