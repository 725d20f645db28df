/*
 * Holds one queued request. It carries the payload and header values for the connection, the
 * listener that gets the reply, a task ID that selects how the reply is handled, and a key used to
 * drop the task on timeout. Ordering uses only the priority that setReq sets.
 */
package com.jalrovel.hq.service;

import java.util.Map;

public class StockTask implements Comparable{
	
	private long addtime = System.currentTimeMillis();
	public long getStockTaskKey() {
		return stockTaskKey;
	}
	public void setStockTaskKey(long stockTaskKey) {
		this.stockTaskKey = stockTaskKey;
	}
	public long getAddtime() {
		return addtime;
	}
	private int req;
	public int getReq() {
		return req;
	}
	public void setReq(int req) {
		this.req = req;
		// req 1325 gets priority 9 and every other req gets 8. Lower values leave the queue first,
		// so 1325 requests wait behind any others already queued.
		if(req==1325){
			iTaskPriority=9;
		}else{
			iTaskPriority=8;
		}
	}

	private long stockTaskKey;
    byte[] lpBuf;
    int nBufLen;
    int nMain;
    int nAssis;
    private UIListener mUIListener;
    private int iTaskID;
    private int iTaskPriority;
    private Map<? extends Object,? extends Object> mTaskParamas;
	public byte[] getLpBuf() {
		return lpBuf;
	}
	public void setLpBuf(byte[] lpBuf) {
		this.lpBuf = lpBuf;
	}
	public int getnBufLen() {
		return nBufLen;
	}
	public void setnBufLen(int nBufLen) {
		this.nBufLen = nBufLen;
	}
	public int getnMain() {
		return nMain;
	}
	public void setnMain(int nMain) {
		this.nMain = nMain;
	}
	public int getnAssis() {
		return nAssis;
	}
	public void setnAssis(int nAssis) {
		this.nAssis = nAssis;
	}
	public UIListener getmUIListener() {
		return mUIListener;
	}
	public void setmUIListener(UIListener mUIListener) {
		this.mUIListener = mUIListener;
	}
	public int getiTaskID() {
		return iTaskID;
	}
	public void setiTaskID(int iTaskID) {
		this.iTaskID = iTaskID;
	}
	public Map<? extends Object, ? extends Object> getmTaskParamas() {
		return mTaskParamas;
	}
	public void setmTaskParamas(Map<? extends Object, ? extends Object> mTaskParamas) {
		this.mTaskParamas = mTaskParamas;
	}
	@Override
	public int compareTo(Object another) {
		
		// The cast throws ClassCastException for anything but a StockTask. The priorities are 8
		// and 9, so the subtraction cannot overflow.
		StockTask obj = (StockTask)another;
		
		return  this.iTaskPriority - obj.iTaskPriority;
	}
}
