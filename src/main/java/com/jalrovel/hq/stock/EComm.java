/*
 * Keeps one TCP connection to a server picked from AppContext.serverInfos, sends queued requests
 * one at a time, and reads framed responses in run, posting them to the StockServiceHandler.
 * SendIt puts each request into the m_SendBuf queue and registers its StockTask in ControlAdapter
 * under a sync count stored in the upper 16 bits of AssisID. run uses those bits in each response
 * to find the task again. m_bIdle paces the traffic: a send clears it, and a complete response or
 * 25 s of silence sets it again. ConnectIt opens the socket and starts a heartbeat thread that
 * posts refresh messages and queues alive requests.
 */
package com.jalrovel.hq.stock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.entity.ServerInfo;
import com.jalrovel.hq.service.ControlAdapter;
import com.jalrovel.hq.service.NetStateUtil;
import com.jalrovel.hq.service.StockService;
import com.jalrovel.hq.service.StockTask;
import com.jalrovel.hq.stock.bean.Count;
import com.jalrovel.hq.stock.bean.NAnsHead;
import com.jalrovel.hq.stock.bean.NReqHead;
import com.jalrovel.hq.stock.bean.REQBUFFER;
import com.jalrovel.hq.stock.bean.emb_alive_req;
import com.jalrovel.hq.zip.ZipUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * socket连接与数据处理类
 **/
public class EComm extends Thread {
	/**
	 * Lock shared by SendIt, SendBufTop and removeLostRequset, so m_SendBuf and m_SendTop are
	 * changed by one thread at a time.
	 */
	private Object taskObject = new Object();

	/**
	 * Task found by the latest lookup in run or removeLostRequset; each lookup overwrites it.
	 */
	StockTask mStockTask;

	public byte[] getAnsBuffer() {
		return m_AnsBuffer;
	}

	/**
	 * Static connection flag; SendIt refuses requests and the heartbeat skips its work while it is
	 * false.
	 */
	private static boolean m_bConnect = false;

	/**
	 * Loop condition for both run and the heartbeat thread; each loop ends only when this is set
	 * to false.
	 */
	public static boolean isRun = true;

	public EComm() {
		m_pControl=null;
		// Holds the body of one response; run rejects any PacketLen larger than this length.
		m_AnsBuffer = new byte[32768+16];
		// Sized to one NAnsHead, so a header can be filled across several partial reads using
		// nread as the offset.
		m_HeadBuffer= new byte[NAnsHead.sizeof()];
		m_bIdle = true;
		mControlAdapter= new ControlAdapter();
	}
	/**
	 * The handler stored here receives every status, refresh and data message this class posts.
	 */
	public EComm(StockService.StockServiceHandler mHandler,Context context) {
		m_pControl=mHandler;
		m_AnsBuffer = new byte[32768+16];
		m_HeadBuffer= new byte[NAnsHead.sizeof()];
		m_bIdle = true;
		mControlAdapter= new ControlAdapter();
	}

	/**
	 * Tries a random server first, then every entry from index 0 onward, which includes the random
	 * one again. When there is no network or the list is null, it returns false and leaves
	 * m_bConnect unchanged.
	 */
	public synchronized boolean DoConnectOrProxy(boolean showMsg) {
		boolean tmpconnect=false;
		if(!NetStateUtil.isNetworkAvailable()){
			Log.i("tag","没有网络，不进行重连...............");
		}else{
			List<ServerInfo> serverList= AppContext.serverInfos;
			if(serverList!=null){
				Random random = new Random();
				int itemIndex = random.nextInt(serverList.size());
				ServerInfo info=serverList.get(itemIndex);
				if(info!=null){
					if(showMsg){
						// Status messages use what 5: type 0 for progress, type 2 with mold 0 or
						// -1 for the final result.
						cmsg=new Message();
						cmsg.what=5;
						bcinfo=new Bundle();
						bcinfo.putString("info", "开始连接服务器");
						bcinfo.putInt("type",0);
						cmsg.setData(bcinfo);
						m_pControl.sendMessage(cmsg);
					}

					tmpconnect=connectToServer(info);
					//如果不能连接到随机选择的服务器，则依次尝试连接列表中的服务器
					if(!tmpconnect){
						for(int i=0;i<serverList.size();i++){
							info = serverList.get(i);
							if(showMsg){
								cmsg=new Message();
								cmsg.what=5;
								bcinfo=new Bundle();
								bcinfo.putString("info", "重新连接服务器");
								bcinfo.putInt("type",0);
								cmsg.setData(bcinfo);
								m_pControl.sendMessage(cmsg);
							}

							if(connectToServer(info))
							{
								tmpconnect=true;
								break;
							}
						}
					}
					if(showMsg){
						cmsg=new Message();
						cmsg.what=5;
						bcinfo=new Bundle();
						if(tmpconnect){
							bcinfo.putString("info", "连接成功!");
							bcinfo.putInt("mold", 0);
							// When tmpconnect is true, info is the server that accepted, because
							// the loop breaks on the first success.
							Log.e("连接服务器名称", info.getHost());
						}else{
							bcinfo.putInt("mold", -1);
							bcinfo.putString("info", "连接失败!");
						}
						bcinfo.putInt("type", 2);
						cmsg.setData(bcinfo);
						m_pControl.sendMessage(cmsg);
					}

					m_bConnect = tmpconnect;
					mReConnect=false;
				}
			}
		}

		return tmpconnect;
	}

	/**
	 * Stores host and port in AppContext before connecting, so they show the last attempted server
	 * even when the attempt fails. A non-numeric port throws NumberFormatException, which is
	 * caught and yields false.
	 */
	private boolean connectToServer(ServerInfo info) {
		try {
			AppContext.HOST=info.getHost();
			AppContext.PORT=info.getPort();
			m_Client = new Socket();
			SocketAddress adress = new InetSocketAddress(info.getHost(),
					Integer.parseInt(info.getPort()));
			m_Client.connect(adress, 8000);
			// With a 60 s read timeout, a blocked read in run throws after a minute of silence,
			// and its catch block reconnects.
			m_Client.setSoTimeout(60000);
			m_in = new DataInputStream(m_Client.getInputStream());
			m_out = new DataOutputStream(m_Client.getOutputStream());
			// Starts the 25 s silence window in DoIdle from the moment of connection.
			lastSocketSendTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Closes any open connection, reconnects with status messages and, on success, starts a new
	 * heartbeat thread on each call. The heartbeat ticks once per second.
	 */
	public synchronized boolean ConnectIt() {
		Log.i("ecommview", "开始建立连接");
		CloseServer();

		if(!DoConnectOrProxy(true)){
			return (m_bConnect = false);
		}else{
			m_bConnect = true;
			// 生成一个线程用来定时刷新界面任务并发送心跳
			Thread aliveThread = new Thread(new Runnable() {
				int xtcount = 0;

				@Override
				public void run() {
					byte[] buf = new byte[10];
					while (isRun) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}

						if (m_bConnect==false){
							continue;
						}
						
						// Every registered task that has a UI listener is posted as what 2 with
						// its map key, so the UI refreshes once per second.
						List<Map.Entry<Long,StockTask>> list=mControlAdapter.getGqInstance();

						Iterator<Map.Entry<Long,StockTask>> it=  list.iterator();
						while(it.hasNext()){
							Map.Entry<Long,StockTask> entry=it.next();
							StockTask stTmp=entry.getValue();
							if(stTmp.getmUIListener()!=null){
								Message msg=new Message();
								stTmp.setStockTaskKey(entry.getKey());
								msg.obj=stTmp;
								msg.what = 2;
								m_pControl.sendMessage(msg);
							}
						}

						// 空闲时每20秒发一次
						if (xtcount % 20 == 0) {
							if (m_bIdle && (m_SendTop <= 0)) {
								emb_alive_req req = new emb_alive_req();
								req.req = 0x1071;
								// Only the first 2 bytes of buf, holding 0x1071, are sent.
								Util.intToHByte(req.req, 0, 2, buf);
								if (NetStateUtil.isNetworkAvailable())
									SendIt(buf, 2, Global.g_nMainID,
											Global.g_nAssisID,null);
							}
						}

						// 30分钟检测一次网络状态
						if ((xtcount + 1) % 1800 == 0) {
							Message msg = new Message();
							msg.what = 3;
							m_pControl.sendMessage(msg);
						}

						xtcount++;
					}
				}
			});
			aliveThread.start();
			return true;
		}
	}

	public static boolean isM_bConnect() {
		return m_bConnect;
	}

	/**
	 * A task whose req is 10000 is a purge command: it empties the queue and the registered tasks
	 * instead of sending. Otherwise the request is queued while fewer than 35 slots are used. A
	 * full queue drops it, and the method still returns 0.
	 */
	public int SendIt(byte[] lpBuf,int nBufLen, short nMain, int nAssis,StockTask mStockTask) {
		synchronized (taskObject) {
			if (mStockTask!=null&&mStockTask.getReq()==10000) {
					removeLostRequset();
					Log.i("rmtag", "删除任务。。。。。。。。。。。。。************");
					return -1;
			}else if(!m_bConnect)
				return -1;
			else {
				try {
					if (m_SendTop < MAX_SENDBUF_NUM) {
						long syncid = Count.getSynCount();
						if (mStockTask != null)
							mControlAdapter.putInstance(syncid, mStockTask);
						int temp = (int) syncid;
						// Packs the sync count above the original ID: syncid 3 with nAssis 0x0104
						// gives 0x00030104.
						int retValue = ((temp&0x0000FFFF)<<16) +(nAssis&0x0000FFFF);
						boolean findit=false;
						// Starts at 1 so slot 0, the next packet to send, is never rewritten. For
						// the listed IDs, a queued request with the same original ID is
						// overwritten with the newer payload. findit is set only when a task
						// exists, so a request without a task still gets appended as well.
						for(int i=1;i<m_SendTop;i++)
						{
							if(m_SendBuf[i].NReqHeader.oldAssisID==nAssis
									&&(nAssis==0x0104||nAssis==0x010b||nAssis==0x0103||nAssis==0x03e9||nAssis==0x03f2
										||nAssis==0x07d1||nAssis==0x07d2||nAssis==0x07d3||nAssis==0x03ef)){
								if(mStockTask!=null)
									findit=true;
								NReqHead Req = m_SendBuf[i].NReqHeader;
								Req.dwcrc = 0;
								Req.Version = 0;
								Req.Compressed = 0;
								Req.Encrypted = 0;
								Req.Reserved = 0;
								Req.cookie = 0;
								Req.MainID = nMain;
								Req.AssisID = retValue;
								Req.oldAssisID=nAssis;
								Req.Priority = 0;
								Req.PackLeten=nBufLen;
								Req.RawLen=nBufLen;
								// m_FIFO
								System.arraycopy(lpBuf, 0,
										m_SendBuf[i].ReqBuffer, 0,
										nBufLen);
							}
						}

						if(!findit){
							m_SendBuf[m_SendTop] = new REQBUFFER();
							NReqHead Req = m_SendBuf[m_SendTop].NReqHeader;
							Req.dwcrc = 0;
							Req.Version = 0;
							Req.Compressed = 0;
							Req.Encrypted = 0;
							Req.Reserved = 0;
							Req.cookie = 0;
							Req.MainID = nMain;
							Req.AssisID = retValue;
							Req.oldAssisID=nAssis;
							Req.Priority = 0;
							Req.PackLeten=nBufLen;
							Req.RawLen=nBufLen;
							// m_FIFO
							System.arraycopy(lpBuf, 0,
									m_SendBuf[m_SendTop].ReqBuffer, 0,
									nBufLen);
							m_SendTop++;
						}
						// Runs inside the try, so any exception from reconnecting or sending is
						// swallowed and SendIt returns 0.
						DoIdle();
					} else {
						return 0;
					}
				} catch (Exception e) {
					return 0;
				}
				return 0;
			}
		}
	}

	/**
	 * After 25 s without a send or a receive, m_bIdle is forced true, so a lost reply cannot block
	 * the queue for good. The socket is also probed and reconnected if the probe fails.
	 */
	void DoIdle() {
		// 重连
		if (!m_Client.isConnected()) {
			tryConnect();
		}

		if ((lastSocketSendTime > 0)
				&& ((System.currentTimeMillis() - lastSocketSendTime) > 25 * 1000)) {
			if (m_bIdle == false) {
				m_bIdle = true;
			}
			if (isServerClose()) {
				Log.i("tag","很长 时间没接受到数据包，检测网络状态...");
				tryConnect();
			}
			lastSocketSendTime = System.currentTimeMillis();
		}
		if (m_bIdle == true) {
			SendBufTop();
		}
	}

	/**
	 * Sends only slot 0 and clears m_bIdle, so the next packet waits for a response, or for
	 * DoIdle's 25 s rule. The header is 29 bytes: int crc, four flag bytes, five ints (cookie,
	 * MainID, AssisID, PackLeten, RawLen), then the priority byte. The payload follows.
	 */
	public int SendBufTop() {
		synchronized (taskObject) {
			if ((!NetStateUtil.isNetworkAvailable())) {
				return 0;
			}
			if (m_SendTop < 1) {
				return 0;
			}

			try {
				m_bIdle = false;

				byte[] bs = new byte[] { m_SendBuf[0].ReqBuffer[0],
						m_SendBuf[0].ReqBuffer[1] };

				int nPackLen = m_SendBuf[0].NReqHeader.PackLeten;
				// The header ints are converted into local copies before the writes, so a slot
				// that failed to send and stays at index 0 keeps its original values.
				int dwcrc = Util
						.intToHInt(m_SendBuf[0].NReqHeader.dwcrc);
				int cookie = Util
						.intToHInt(m_SendBuf[0].NReqHeader.cookie);
				int mainID = Util
						.intToHInt(m_SendBuf[0].NReqHeader.MainID);
				int assisID = Util
						.intToHInt(m_SendBuf[0].NReqHeader.AssisID);
				int packLeten = Util
						.intToHInt(m_SendBuf[0].NReqHeader.PackLeten);
				int rawLen = Util
						.intToHInt(m_SendBuf[0].NReqHeader.RawLen);
				m_out.writeInt(dwcrc);
				m_out.writeByte(m_SendBuf[0].NReqHeader.Version);
				m_out.writeByte(m_SendBuf[0].NReqHeader.Compressed);
				m_out.writeByte(m_SendBuf[0].NReqHeader.Encrypted);
				m_out.writeByte(m_SendBuf[0].NReqHeader.Reserved);
				m_out.writeInt(cookie);
				m_out.writeInt(mainID);
				m_out.writeInt(assisID);
				m_out.writeInt(packLeten);
				m_out.writeInt(rawLen);
				m_out.writeByte(m_SendBuf[0].NReqHeader.Priority);
				m_out.write(m_SendBuf[0].ReqBuffer, 0, nPackLen);
				m_out.flush();
				lastSocketSendTime = System.currentTimeMillis();

			} catch (Exception e) {
				e.printStackTrace();
				// The slot stays at index 0 and is retried later, but m_bIdle remains false until
				// a response arrives or DoIdle resets it.
				return -1;
			}

			// 完成数据包的发送过程
			if (m_SendTop > 1) {
				for (int i = 0; i < m_SendTop - 1; i++) {
					m_SendBuf[i] = m_SendBuf[i + 1];
				}
				m_SendTop--;
			} else {
				if (m_SendTop >= 0) {
					m_SendTop--;
				}
			}

			return 0;
		}
	}

	/**
	 * Reconnects with status messages after a 200 ms pause, then tries to send the head of the
	 * queue. With no network it returns isConnect unchanged.
	 */
	public boolean tryConnect() {
		try {
			// 网络检查连接，不进行重连
			if(!NetStateUtil.isNetworkAvailable()){
				Log.i("tag","没有网络,不进行连接... ");
			}else{
				Log.i("tag","进行网络连接：：：：");
				Thread.sleep(200);
				if(DoConnectOrProxy(true))
					isConnect=true;
				else
					isConnect=false;
				
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return isConnect=false;
		}
		return isConnect;
	}
	
	
	/**
	 * Same steps without status messages; run uses it after failed reads.
	 */
	public boolean tryConnectWithoutPromote() {
		try {
			// 网络检查连接，不进行重连
			if(!NetStateUtil.isNetworkAvailable()){
				Log.i("tag","没有网络,不进行连接... ");
			}else{
				Log.i("tag","进行网络连接：：：：不弹出网络提示...................");
				Thread.sleep(200);
				if(DoConnectOrProxy(false))
				isConnect=true;
				else
					isConnect=false;
				
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return isConnect=false;
		}
		return isConnect;
	}

	/**
	 * When true, run probes the socket, reconnects if the probe fails, and clears the flag.
	 */
	private boolean mOutConnectFlag = false;

	private boolean doReConnect(){
		try {
			// 网络检查连接，不进行重连
			if(!NetStateUtil.isNetworkAvailable()){
				Log.i("tag","没有网络,不进行连接... ");
			}else{
				Log.i("tag","进行网络连接：：：：");
				Thread.sleep(200);
				if(DoConnectOrProxy(true))
				isConnect=true;
				else
					isConnect=false;
				
				SendBufTop();
				lastSocketSendTime = System.currentTimeMillis();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return isConnect=false;
		}
		return isConnect;
	}

	/**
	 * run reconnects once when this is true and clears it on every pass.
	 */
	public boolean isNetConnect = false;

	boolean isConnect = false;

	/**
	 * Counts 200 ms waits while disconnected; at 600, about 120 s, run retries the connection.
	 */
	int sleepCount = 0;
	/**
	 * Sets the static flag so run calls doReConnect on its next pass, and queues an alive request
	 * through StockService.
	 */
	public static void reConnect() {
		mReConnect = true;
		byte[] buf = new byte[10];
		emb_alive_req req = new emb_alive_req();
		req.req = 0x1071;
		Util.intToHByte(req.req, 0, 2, buf);
		if (NetStateUtil.isNetworkAvailable())
			StockService.SendIt(null,buf, 2, Global.g_nMainID, Global.g_nAssisID, 0,0x1071);
	}
	/**
	 * nread counts the bytes of the current frame: first into m_HeadBuffer, then body bytes into
	 * m_AnsBuffer at offset nread minus the header size. The header fields parsed below span 37
	 * bytes, in the order crc, Separator, PacketLen, RawLen, four flag bytes, cookie, MainID,
	 * AssisID, Priority, req.
	 */
	@Override
	public void run() {
		Thread.currentThread().setName("EcommDataThreadTask");
		int nread = 0;
		int ret = 0;
		NAnsHead Ans = new  NAnsHead();

		while (isRun) {
			if (isNetConnect) {
				tryConnect();
			}
			isNetConnect = false;

			if (mOutConnectFlag && isServerClose()) {
				mOutConnectFlag = false;
				tryConnect();
				Log.i("tag","网络广播连接改变，需要重连");
			}

			if (mReConnect) {
				mReConnect = false;
				doReConnect();
			Log.i("tag","需要重新连接，用户切换服务器");
			}

			// 低端通信逻辑处理过程开始
			if (m_bConnect && NetStateUtil.isNetworkAvailable()) {
				sleepCount = 0;
				try {
					if (nread == 0) {
						ret = m_in.read(m_HeadBuffer, nread, NAnsHead.sizeof());
						// At end of stream read returns -1, so nread becomes 0 + -1 = -1, and the
						// check below restores it to 0.
						if (ret <= 0) {
							nread = 0;
							if (m_bConnect) {
								sleep(500);
								tryConnectWithoutPromote();
							}
						}
						nread += ret;
						if (nread < 0) {
							nread = 0;
						}
					}

					if (nread >= NAnsHead.sizeof()){ // 数据包头接收完成
						lastSocketSendTime = System.currentTimeMillis();
						int nf = 0;
						Ans.dwcrc = Util.byteToNInt(m_HeadBuffer, nf,4);
						nf=nf+4;
						Ans.Separator = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.PacketLen = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.RawLen = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.Version = m_HeadBuffer[nf++];
						Ans.Compressed = m_HeadBuffer[nf++];
						Ans.Encrypted = m_HeadBuffer[nf++];
						Ans.Reserved = m_HeadBuffer[nf++];
						Ans.cookie = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.MainID = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.AssisID = Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						Ans.Priority = m_HeadBuffer[nf++];
						Ans.req=Util.byteToNInt(m_HeadBuffer, nf, 4);
						nf=nf+4;
						// The stream position can no longer be trusted, so the partial frame is
						// discarded and the connection rebuilt.
						if (Ans.PacketLen < 0 || Ans.PacketLen > m_AnsBuffer.length) {
							Log.i("tag","数据包长度无效: " + Ans.PacketLen);
							nread = 0;
							sleep(500);
							tryConnectWithoutPromote();
							continue;
						}
						// Resumes the body where it stopped: with PacketLen 100 and 40 body bytes
						// already held, it reads up to 60 bytes at offset 40.
						ret = m_in.read(m_AnsBuffer, nread
								- NAnsHead.sizeof(), Ans.PacketLen
								- (nread - NAnsHead.sizeof()));
						if (ret <= 0) {
							nread = 0;
							if (m_bConnect) {
								sleep(500);
								tryConnectWithoutPromote();
							}
						}
						nread += ret;
						if (nread >= (NAnsHead.sizeof() + Ans.PacketLen)) { // 包接收完成
							byte[] exbytebuf;
							// Either path hands over the whole 32784-byte buffer, so receivers
							// rely on PacketLen and RawLen for the real size.
							if (Ans.Compressed==1) {
								exbytebuf = ZipUtils.unZLib(m_AnsBuffer);
							} else {
								exbytebuf =new byte[m_AnsBuffer.length];
								System.arraycopy(m_AnsBuffer, 0,
										exbytebuf,0, exbytebuf.length);
							}

							NAnsHead g_AnsHeader = new NAnsHead();

							g_AnsHeader.AssisID = Ans.AssisID;
							g_AnsHeader.MainID = Ans.MainID;
							g_AnsHeader.PacketLen = Ans.PacketLen;
							g_AnsHeader.Priority = Ans.Priority;
							g_AnsHeader.RawLen = Ans.RawLen;
							g_AnsHeader.req = Ans.req;
							g_AnsHeader.Separator = Ans.Separator;

							msg = new Message();
							msg.what = 0;
							Bundle b = new Bundle();
							b.putByteArray("data", exbytebuf);
							// A req outside the short range throws NumberFormatException; the
							// catch below then resets and reconnects.
							b.putShort("req",Short.parseShort(String.valueOf(Ans.req)));
							b.putInt("MainID",  Ans.MainID);
							b.putInt("PacketLen",  Ans.PacketLen);
							b.putInt("RawLen",  Ans.RawLen);
							b.putInt("Separator",  Ans.Separator);
							b.putInt("AssisID",  Ans.AssisID);
							b.putByte("Priority",  Ans.Priority);
							//对返回的数据包进处理
							int synCount=(Ans.AssisID>>16)&0x0000FFFF;
							
							Ans.AssisID=Ans.AssisID&0x0000FFFF;
							b.putInt("AssisID", Ans.AssisID);
							mStockTask=mControlAdapter.getInstance(synCount);
							msg.obj=mStockTask;
							msg.setData(b);

							// Responses with no registered task are dropped unless req is one of
							// the listed codes.
							if (msg.obj != null ||
									0x1068==b.getShort("req")||
									0x1069==b.getShort("req")||
									b.getShort("req")==13||
									b.getShort("req")==16||
									b.getShort("req")==15)
								m_pControl.sendMessage(msg);

							// Reads never ask for more than the frame, so nread returns to 0.
							// Setting m_bIdle then releases the next queued request.
							nread -= NAnsHead.sizeof() + Ans.PacketLen;

							m_bIdle = true;
							SendBufTop();
						}

					} else {
						// Partial header: reads only the bytes still missing from it.
						if(nread<0)
						{
							nread=0;
							System.out.println("需要读取的数据起始位置小于-1，重置为0");
						}
						if (m_bConnect) {
							ret = m_in.read(m_HeadBuffer, nread,
									NAnsHead.sizeof() - nread);
							if (ret <= 0) {
								nread = 0;
								if (m_bConnect) {
									sleep(500);
									tryConnectWithoutPromote();
								}
							}
							nread += ret;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					nread = 0;
					try {
						sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (mReConnect)
						tryConnect();
					else
						tryConnectWithoutPromote();

				}
			} else {
				// Not connected: polls every 200 ms.
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sleepCount++;
				if (sleepCount == 600) {
					Log.i("timeout","连接不上超时后重连...........*******");
					tryConnect();
					sleepCount = 0;
				}
			}

		}
	}

	/**
	 * Acts only while connected. It clears m_bConnect first so SendIt and the heartbeat stop,
	 * closes the socket, then waits up to 3 s for run to end. Errors are ignored.
	 */
	public void CloseServer() {
		Log.i("tag","关闭socket线程连接");
		if (m_bConnect) {
			m_bConnect = false;
			try {
				if(m_Client!=null){
					m_Client.shutdownOutput();
					m_Client.shutdownInput();
					m_Client.close();
					Log.i("tag","关闭socket线程连接++++");
				}
				
				join(3000); // 等待 run 线程结束
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void finalize() {
		CloseServer();
		System.gc();
	}

	/**
	 * Sends one byte of urgent data; any exception, including one from a null socket, counts as
	 * closed.
	 */
	public Boolean isServerClose() {
		try {
			m_Client.sendUrgentData(0);// 发送1个字节的紧急数据以检测连接是否断开
			return false;
		} catch (Exception e) {
			return true;
		}
	}
		
	public void removeStockTask(long key){
		mControlAdapter.removeStockTask(key);
	}
	
	/**
	 * Unregisters the task of every queued slot by its sync count, nulls the slots that had a
	 * task, and empties the queue. The lock is reentrant, so calling this from SendIt is allowed.
	 */
	public void removeLostRequset(){
		synchronized (taskObject) {
			for (int i = 0; i < m_SendTop; i++) {
						int AssisID=m_SendBuf[i].NReqHeader.AssisID;
						int synCount=(AssisID>>16)&0x0000FFFF;
						mStockTask=mControlAdapter.getInstance(synCount);
								if(mStockTask!=null){
										Log.i("ccccc", "清除上一次留下来的无用任务*****************************"+mStockTask.getReq());
										m_SendBuf[i]=null;
								}
									mControlAdapter.removeStockTask(synCount);
					}
					m_SendTop=0;
		}
		}

	private Socket m_Client;
	private DataInputStream m_in = null;
	private DataOutputStream m_out = null;

	Message msg;

	/**
	 * Queue capacity; SendIt drops requests once m_SendTop reaches it.
	 */
	private final int MAX_SENDBUF_NUM = 35;

	private REQBUFFER[] m_SendBuf = new REQBUFFER[MAX_SENDBUF_NUM];
	private short m_SendTop = 0;
	private static boolean mReConnect=false;

	private byte[] m_AnsBuffer = null;
	private byte[] m_HeadBuffer= null;

	private long lastSocketSendTime;

	/**
	 * True when no sent request is awaiting its reply; the heartbeat and DoIdle both read it.
	 */
	private static boolean m_bIdle = false;

	public StockService.StockServiceHandler m_pControl;

	private ControlAdapter mControlAdapter;

	Message cmsg;
	Bundle bcinfo;
	
}
