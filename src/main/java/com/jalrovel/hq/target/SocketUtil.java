/*
 * Sends a prepared request over a new TCP socket and reads one framed reply. The reply is a
 * fixed-size header decoded by TargetRspDataParse.getAnsHead, then PacketLen body bytes. The body
 * is inflated by ZipUtils.unZLib when the header's Compressed flag is 1. Each call opens and
 * closes its own socket.
 */
package com.jalrovel.hq.target;

import com.jalrovel.hq.stock.bean.NAnsHead;
import com.jalrovel.hq.zip.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketUtil {


    public static byte[] getData(byte[] buffer, String IP, int PORT) throws Exception {
        Socket socket = new Socket(IP, PORT);
        // Any read that stalls for 10 seconds throws SocketTimeoutException instead of blocking
        // forever.
        socket.setSoTimeout(10000);
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(buffer);
        InputStream inputStream = socket.getInputStream();

        byte[] RspHeadBuffer = new byte[NAnsHead.sizeof()];//接收帧头内容
        int rspSize = inputStream.read(RspHeadBuffer);
        byte[] RspDataBuffer = null;
        // When this first read returns fewer bytes than the header size, no body is read and null
        // is returned.
        if (rspSize == NAnsHead.sizeof()) {
            NAnsHead tradeHead = TargetRspDataParse.getAnsHead(RspHeadBuffer);
            int len = tradeHead.PacketLen;
            if (len < 0) {
                throw new IOException("invalid packet length: " + len);
            }
            // Initial capacity is capped at 8192, so a large declared length does not preallocate
            // memory; the stream grows as data arrives.
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream(Math.min(len, 8192));//接收数据内容
            byte[] chunk = new byte[8192];
            for (int readBytes = 0; readBytes < len; ) {
                // Asks for no more than what remains, so bytes past PacketLen stay unread. At end
                // of stream the loop stops and the shorter body is kept.
                int read = inputStream.read(chunk, 0, Math.min(chunk.length, len - readBytes));
                if (read == -1)
                    break;
                dataStream.write(chunk, 0, read);
                readBytes += read;
            }
            RspDataBuffer = dataStream.toByteArray();

            if (tradeHead.Compressed == 1) {
                RspDataBuffer = ZipUtils.unZLib(RspDataBuffer);
            }
        }
        outputStream.close();
        inputStream.close();
        socket.close();
        return RspDataBuffer;
    }


}
