/*
 * One bar of price data: open, high, low and close prices, amount, volume, up and down counts, and
 * a date kept as an eight-digit year-month-day int in ymd.
 */
package com.jalrovel.hq.stock.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * K线数据.
 */
public class sim_fxt {
    public int minute; //时间  :timedef
    public float Close; //收盘价
    public float Open;  //开盘
    public float High;  //最高
    public float Low;  //最低
    public float Amount;
    public float YClose;
    public long Volume;

    public long VolInStock;
    public short up;
    public short down;

    public int ymd; //日期

    /**
     * Parses ymd with the pattern yyyyMMdd in the default time zone and returns seconds since the
     * epoch for midnight of that day.
     */
    public long getDatatime() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dd.parse(String.valueOf(ymd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    public static short sizeof() {
        return 36;
    }

}
