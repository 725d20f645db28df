/*
 * Holds a short req and a byte verflag; sizeof returns 3, two bytes plus one.
 */
package com.jalrovel.hq.stock.bean;

public class hostmore_req {
		public short req;
		public byte  verflag;
		
		public static int sizeof()
		{
			return 3;
		}
}
