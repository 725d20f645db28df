/*
 * Decodes a reply header into an NAnsHead, reading fields in wire order with a running offset.
 * Four-byte ints go through Util.byteToNInt, and one-byte flags are taken directly.
 */
package com.jalrovel.hq.target;

import com.jalrovel.hq.stock.Util;
import com.jalrovel.hq.stock.bean.NAnsHead;

public class TargetRspDataParse {

    public static NAnsHead getAnsHead(byte[] m_HeadBuffer) {
        NAnsHead Ans = new NAnsHead();

        int nf = 0;
        Ans.dwcrc = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        Ans.Separator = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        Ans.PacketLen = Util.byteToNInt(m_HeadBuffer, nf, 4);//NAnsHead 8
        nf += 4;
        Ans.RawLen = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        // Single bytes are read as signed Java bytes, so values of 0x80 and above come out
        // negative.
        Ans.Version = m_HeadBuffer[nf];
        nf++;
        Ans.Compressed = m_HeadBuffer[nf];
        nf++;
        Ans.Encrypted = m_HeadBuffer[nf];
        nf++;
        Ans.Reserved = m_HeadBuffer[nf];
        nf++;
        // Unlike the request header, the reply puts the lengths before the flag bytes and cookie
        // after them. In all, 37 bytes are read, so a shorter buffer throws an index exception.
        Ans.cookie = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        Ans.MainID = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        Ans.AssisID = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;
        Ans.Priority = m_HeadBuffer[nf];
        nf++;
        Ans.req = Util.byteToNInt(m_HeadBuffer, nf, 4);
        nf += 4;

        return Ans;
    }

}
