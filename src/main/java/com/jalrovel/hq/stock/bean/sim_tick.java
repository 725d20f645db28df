package com.jalrovel.hq.stock.bean;

/**
 * One trade record; Minute is a short here, unlike the int minute in sim_fxt.
 */
public class sim_tick {
    public float Now;  //价格  :price
    public int NowVol;//成交量  :vol
    public short InOutFlag; //内盘/外盘  :vibrationprop
    public short Minute;//分钟   :timedef
    public float gjsNowVol;//加辅助线金额
}//sim_tick
