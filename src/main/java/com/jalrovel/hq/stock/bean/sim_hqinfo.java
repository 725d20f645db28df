package com.jalrovel.hq.stock.bean;

import java.io.Serializable;

/**
 * Quote snapshot for one security. serialVersionUID stays at 1, so field changes must stay
 * compatible with copies serialized earlier.
 */
public class sim_hqinfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public short setcode;//市场代码
    /**
     * Six raw bytes rather than a String; positions not filled stay zero.
     */
    public byte[/*CODE_SIZE*/] code = new byte[6];
    public String codeName;
    public float Open;  //开盘
    public float Max;  //最大
    public float Min;  //最小
    public float Now;  //最新价
    public long Volume;  //总量

    public long VolInStock;
    public short InOutFlag;  //内外盘标志

    public float Buyp[]; //买价
    public long Buyv[];  //买量
    public float Sellp[];  //卖价
    public long Sellv[];  //卖量

    public int RestVol;
    public float Sell;
    public float Buy;

    public long Inside;   //内盘
    public long Outside;   //外盘

    public float Yield;

    public long NowVol;

    public float TickDiff;  //最新TICK值
    public int ItemNum;   //InfoExData信息个数
    public float Close; //前收盘 InfoExData
    public float Amount;  //成交金额 InfoExData

    /**
     * Five price levels on each side. Buyp with Buyv and Sellp with Sellv are read by the same
     * index.
     */
    public sim_hqinfo() {
        this.Buyp = new float[5];
        this.Buyv = new long[5];
        this.Sellp = new float[5];
        this.Sellv = new long[5];
    }
}//sim_hqinfo
