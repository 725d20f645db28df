package com.jalrovel.hq.stock.bean;

public class sim_zst { //走势图
    public float Now;  //价格  :price
    public int NowVol;  //成交量  :vol
    public float Lead;  //领先   :priceDW
    public long Buyv;
    public long Sellv;
    public float Average;  //均价   :priceRed
    public short Minute;
    /**
     * Fixed record size of 26 bytes, set by hand, not from the fields.
     */
    public static int sizeof() {
        return 26;
    }
}//sim_zst
