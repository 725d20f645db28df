/*
 * Builds the 29-byte header sent ahead of each request body. Fields are written big-endian-style
 * through Util.intToHByte in a fixed order, and the offset advances by each field's width:
 * 4+1+1+1+1+4+4+4+4+4+1.
 */
package com.jalrovel.hq.target;

import com.jalrovel.hq.stock.Util;

public class TargetByteUtils {
    /**
     * Copied into every header built afterwards, so changing it affects all later requests.
     */
    public static int cookie = 0;
    //将主请求转变为字节

    public static byte[] getHeadReqBuffer(int packlen) {
        byte[] ReqHeadBuffer = new byte[29];//请求帧头长度
        //帧头的赋值
        int nfi = 0;
        Util.intToHByte(0, nfi, 4, ReqHeadBuffer);//dwcrc
        nfi += 4;
        Util.intToHByte(0, nfi, 1, ReqHeadBuffer);//Separator
        nfi += 1;
        Util.intToHByte(0, nfi, 1, ReqHeadBuffer);//ver
        nfi += 1;
        Util.intToHByte(0, nfi, 1, ReqHeadBuffer);//Compressed
        nfi += 1;
        Util.intToHByte(0, nfi, 1, ReqHeadBuffer);//Encrypted
        nfi += 1;

        Util.intToHByte(cookie, nfi, 4, ReqHeadBuffer);// cookie
        nfi += 4;
        Util.intToHByte(0, nfi, 4, ReqHeadBuffer);// MainID
        nfi += 4;

        int AssisID = 10002;
        Util.intToHByte(AssisID, nfi, 4, ReqHeadBuffer);// AssisID
        nfi += 4;
        // PacketLen and RawLen both get packlen, which matches the Compressed byte written as 0
        // above.
        Util.intToHByte(packlen, nfi, 4, ReqHeadBuffer);// PacketLen 数据包大小
        nfi += 4;

        Util.intToHByte(packlen, nfi, 4, ReqHeadBuffer);// RawLen 数据包大小
        nfi += 4;

        Util.intToHByte(0, nfi, 1, ReqHeadBuffer);// Reserved
        nfi++;

        return ReqHeadBuffer;
    }

}
