/*
 * Converts between pixels and dp using the system density read once at class load, rounding half
 * up; at density 1.5, 10 px gives 7 dp.
 */
package com.jalrovel.hq.stock;

import android.content.res.Resources;

public class DisplayUtils {
	
	public static final float DENSITY =  Resources.getSystem().getDisplayMetrics().density;
	public static int pixelToDip(int pixel){
		return (int)(pixel / DENSITY + 0.5f);
	}
	
	//dp转为像素
	public static int dipToPixel(int dip){
		return (int) (dip * DENSITY + 0.5f);
	}
	
}
