/*
 * Downloads the stock code lists of two markets over a raw socket in batches. HqThread opens the
 * connection, SendData writes queued request buffers to it, and ReadData reads each response
 * packet, decompressing it when flagged, and posts it to a Handler. The handler feeds the bytes to
 * EGetData, which returns how many codes it took, and requests the next batch from that offset:
 * market 0 until its count reaches szstocknum, then market 1 until shstocknum, saving each
 * finished market with AsyncSaveCode and reporting progress. The handler only reacts to received
 * packets; SendIt queues a request.
 */
package com.jalrovel.hq.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.async.AsyncSaveCode;
import com.jalrovel.hq.stock.CONST;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.Util;
import com.jalrovel.hq.stock.bean.NAnsHead;
import com.jalrovel.hq.target.TargetByteUtils;
import com.jalrovel.hq.target.TargetRspDataParse;
import com.jalrovel.hq.zip.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 行情代码获取操作
 * 
 */
public class HqCodeService extends Service {

    /**
     * Cleared on destroy or when connecting fails, which ends the send and read loops.
     */
    private volatile boolean isRun = false;
    private volatile Socket socket;
    private Thread sendThread;
    /**
     * Static so the static SendIt can queue requests; tasks are ordered by StockTask's natural
     * ordering, and 100 is only the initial capacity.
     */
    private static PriorityBlockingQueue<StockTask> mDataTaskQueue = new PriorityBlockingQueue<StockTask>(100);
    private static UIListener uiListener;
    private EGetData m_pGetData = new EGetData();
    /**
     * Counts of market 0 and market 1 codes received so far; each is also the start offset of the
     * next request for its market.
     */
    private int m_nSZRcv = 0;
    private int m_nSHRcv = 0;
    private volatile InputStream inputStream;
    private volatile OutputStream outputStream;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRun = true;

        // The three threads start together, so the sender and reader may run before the socket
        // exists and check the streams for null.
        new HqThread().start();
        sendThread = new SendData();
        sendThread.start();
        new ReadData().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
        if (sendThread != null) {
            // Interrupting wakes the sender from its blocking take; closing the socket makes the
            // reader's blocking read fail, which ends its loop.
            sendThread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class HqThread extends Thread {

        @Override
        public void run() {
            try {
                socket = new Socket(AppContext.HOST, Integer.valueOf(AppContext.PORT));
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (Exception e) {
                e.printStackTrace();
                isRun = false;
            }
        }
    }

    class SendData extends Thread {

        @Override
        public void run() {
            while (isRun) {

                try {
                    StockTask currentTask = mDataTaskQueue.take();
                    // A request taken before the connection is open is dropped, not retried.
                    if (outputStream != null) {
                        outputStream.write(currentTask.lpBuf);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ReadData extends Thread {

        @Override
        public void run() {
            while (isRun) {
                // Until HqThread sets the stream, this loop repeats without waiting.
                if (inputStream != null) {
                    try {
                        ReceMsg();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any read failure, end of stream or a closed socket included, stops
                        // reading for good.
                        break;
                    }
                }
            }
        }
    }

    public static void setUIListener(UIListener mListener) {
        uiListener = mListener;
    }

    /**
     * 处理应答数据，先加载深圳股票代码，再加载上海股票代码
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    byte[] RspDataBuffer = (byte[]) msg.obj;
                    m_pGetData.setM_lpBuf(RspDataBuffer);
                    // Market 0 is finished first; its counter reaching szstocknum routes every
                    // later packet to market 1.
                    if (m_nSZRcv < EGetData.m_InModeAns.szstocknum) {
                        // The parsed count is added to the offset, e.g. 0 plus a batch of 500 asks
                        // for the next batch at 500.
                        m_nSZRcv += m_pGetData.GetNewGPInfACK((short) 0, (short) m_nSZRcv);
                        if (uiListener != null) {
                            uiListener.refreshUI(Type.hqAssignCode, m_nSZRcv, 0, "加载深圳股票代码 ");
                        }
                        if (m_nSZRcv < EGetData.m_InModeAns.szstocknum) {
                            // The int counter is cast to short, so offsets stay correct only up to
                            // 32767.
                            SendIt((short) 0, (short) m_nSZRcv);
                        } else {
                            // When market 0 completes, the first market 1 request starts from the
                            // current m_nSHRcv.
                            SendIt((short) 1, (short) m_nSHRcv);
                            // 存入数据库
                            new AsyncSaveCode().execute((short) 0);
                        }
                    } else {
                        if (m_nSHRcv < EGetData.m_InModeAns.shstocknum) {
                            m_nSHRcv += m_pGetData.GetNewGPInfACK((short) 1, (short) m_nSHRcv);
                            if (uiListener != null) {
                                uiListener.refreshUI(Type.hqAssignCode, m_nSHRcv, 1, "加载上海股票代码 ");
                            }
                            if (m_nSHRcv < EGetData.m_InModeAns.shstocknum) {
                                SendIt((short) 1, (short) m_nSHRcv);
                            } else {
                                if (uiListener != null) {
                                    // A value of 100 with empty text marks the end of both
                                    // downloads.
                                    uiListener.refreshUI(Type.hqAssignCode, 0, 100, "");
                                }
                                // 存入数据库
                                new AsyncSaveCode().execute((short) 1);
                            }
                        }
                    }
            }
        }
    };

    /**
     * Builds the request body, prefixes a header sized for the body length, and queues the result
     * for SendData; the 6-byte body with an H-byte header gives an H + 6 byte buffer.
     */
    public static void SendIt(short setcode, short startx) {
        byte[] ReqDataBuffer = GetNewGPInf(setcode, startx);
        byte[] ReqHeadBuffer = TargetByteUtils.getHeadReqBuffer(ReqDataBuffer.length);

        byte[] reqBuffer = new byte[ReqHeadBuffer.length + ReqDataBuffer.length];

        System.arraycopy(ReqHeadBuffer, 0, reqBuffer, 0, ReqHeadBuffer.length);
        System.arraycopy(ReqDataBuffer, 0, reqBuffer, ReqHeadBuffer.length, ReqDataBuffer.length);

        StockTask st = new StockTask();
        st.setLpBuf(reqBuffer);
        mDataTaskQueue.put(st);
    }

    public void ReceMsg() throws IOException {
        byte[] RspHeadBuffer = new byte[NAnsHead.sizeof()];
        // A single read may return fewer header bytes than asked for, so the header is read in
        // full; the end of the stream throws EOFException, which ends the read loop.
        new DataInputStream(inputStream).readFully(RspHeadBuffer);

        NAnsHead tradeHead = TargetRspDataParse.getAnsHead(RspHeadBuffer);
        int read = 0; // 已读的
        // PacketLen is the body length after the header; a negative value aborts reading.
        int all = tradeHead.PacketLen; // 要读的
        if (all < 0) {
            throw new IOException("Invalid packet length: " + all);
        }

        // The initial buffer is capped at 8192 bytes so a large announced length is not allocated
        // up front; it grows as chunks arrive.
        ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(all, 8192));
        byte[] chunk = new byte[8192];
        int result = 0;
        while (read < all) {
            // Each read asks for at most what is left of this packet, so bytes of the next packet
            // are never consumed here.
            result = inputStream.read(chunk, 0, Math.min(chunk.length, all - read));
            if (result == -1) {
                // If the stream ends mid-body, the bytes received so far are still posted; the
                // next ReceMsg then hits end of stream on the header.
                break;
            }
            received.write(chunk, 0, result);
            read += result;
        }
        byte[] RspDataBuffer = received.toByteArray();
        // 如果被压缩过 就需要解压
        if (tradeHead.Compressed == 1) {
            // Only a Compressed flag of exactly 1 triggers zlib decompression; the handler always
            // gets the uncompressed body.
            RspDataBuffer = ZipUtils.unZLib(RspDataBuffer);
        }
        Message message = new Message();
        message.what = 0;
        message.obj = RspDataBuffer;
        // Posting moves parsing and the counters onto the handler's thread, the main thread on
        // which the service was created.
        handler.sendMessage(message);
    }

    /**
     * The 6-byte request is three 2-byte fields in order: the CONST.CODE3_NREQ request type, the
     * market code and the start offset, each written by Util.intToHByte.
     */
    public static byte[] GetNewGPInf(short setcode, short startx) {
        byte[] m_ReqBuffer;
        m_ReqBuffer = new byte[6];
        int nf = 0;
        Util.intToHByte(CONST.CODE3_NREQ, nf, 2, m_ReqBuffer);    // 请求类型
        nf += 2;
        Util.intToHByte(setcode, nf, 2, m_ReqBuffer);
        nf += 2;
        Util.intToHByte(startx, nf, 2, m_ReqBuffer);
        nf += 2;
        return m_ReqBuffer;
    }

}
