/*
 * Keeps pending StockTask objects keyed by a long, bounded to 500 entries, so a reply can claim
 * its task by key and tasks left without a reply can be found by age. Every method synchronizes on
 * the adapter instance.
 */
package com.jalrovel.hq.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 控制台
 * 
 */
public class ControlAdapter {
	private TreeMap instanceMap = new TreeMap();
	private int maxCount = 500;
	StockTask st;

	/**
	 * 将StockTask任务对象放到instanceMap中，如果size超过maxCount，则把map中最小的key删除
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void putInstance(long key, StockTask value) {
		// Keys are kept sorted, so when full the smallest key is evicted, e.g. the 501st put drops
		// the lowest key before inserting.
		if (instanceMap.size() >= this.maxCount)
			instanceMap.remove(instanceMap.firstKey());
		instanceMap.put(key, value);

	}

	/**
	 * 返回stocktask对象，并在map remove掉
	 * 
	 * @param key
	 */
	public synchronized StockTask getInstance(long key) {
		// Taking a task also removes it, so a second call with the same key returns null.
		st = (StockTask) instanceMap.get(key);
		instanceMap.remove(new Long(key));
		return st;
	}

	/**
	 * 将长时间未相应的stocktask对象放到一个list里
	 * 
	 * @return
	 */
	public synchronized List getGqInstance() {
		List retList = new ArrayList();
		Set eSet = instanceMap.entrySet();
		Iterator it = eSet.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			StockTask st = (StockTask) entry.getValue();

			// Every task added more than 30 seconds ago is returned once, as its map entry rather
			// than the task, and stays in the map until removed.
			if (System.currentTimeMillis() - st.getAddtime() > 30 * 1000) {
				if (st.getiTaskID() == 1 && System.currentTimeMillis() - st.getAddtime() > 60 * 1000) {
					retList.add(entry);
					continue;
				}
				retList.add(entry);
			}
		}
		return retList;
	}

	/**
	 * 从instancmap中移除此对象
	 * 
	 * @param key
	 *            value
	 */
	public synchronized void removeStockTask(long key) {
		instanceMap.remove(new Long(key));
	}
}
