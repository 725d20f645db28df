/*
 * Holds a shared connection-state key and the list of price-adjustment choices offered for
 * selection.
 */
package com.jalrovel.hq.volume;

import com.jalrovel.hq.entity.PopTypeData;

import java.util.ArrayList;
import java.util.List;

public class BaseVolume {


    public static final String NET_IS_CONNECT = "NET_IS_CONNECT";



    /**
     * 复权选择
     *
     * @return 复权集合数据
     */
    public static List<PopTypeData> getTQPop() {
        // A fresh list is built on each call, in fixed order: forward-adjusted 0, unadjusted 1,
        // backward-adjusted 2.
        List<PopTypeData> mList = new ArrayList<PopTypeData>();
        PopTypeData mPopTypeData = new PopTypeData("前复权", 0);
        mList.add(mPopTypeData);
        mPopTypeData = new PopTypeData("不复权", 1);
        mList.add(mPopTypeData);
        mPopTypeData = new PopTypeData("后复权", 2);
        mList.add(mPopTypeData);
        return mList;
    }

}
