package com.jalrovel.hq.async;

import com.jalrovel.hq.AppContext;
import com.jalrovel.hq.service.PersistentHelper;
import com.jalrovel.hq.service.PreferencesUtil;
import com.jalrovel.hq.stock.EGetData;
import com.jalrovel.hq.stock.bean.sim_codeinfo_local;

/**
 * Stores the code table of one market (param 0: 0 = Shenzhen, 1 = Shanghai) once it is fully
 * downloaded: the codes go to "<data_file>_<market>.dat", their count to the szcodenum/shcodenum
 * preference that EGetData.loadAndUpdateLocalCodesSZ reads. After Shanghai, the last one, the loader
 * rebuilds the in-memory table from both, with the pinyin initials the download leaves empty.
 */
public class AsyncSaveCode extends BaseAsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be a boxed Short, since an Integer throws ClassCastException. It also
		// indexes EGetData.head, so only 0 or 1 are valid.
		short market = (Short) params[0];
		sim_codeinfo_local local = new sim_codeinfo_local();
		local.codes = EGetData.head[market];
		if (!PersistentHelper.getInstance().saveObject(local,
				AppContext.data_file + "_" + market + ".dat")) {
			// A failed save leaves the count preference as it was.
			return false;
		}
		PreferencesUtil.setPreferenceIntData(market == 0 ? "szcodenum" : "shcodenum",
				local.codes.length);
		if (market == 1) { // 拼音首字母: both tables go through the loader, as on a start from the saved files
			sim_codeinfo_local sz = new sim_codeinfo_local();
			sz.codes = EGetData.head[0];
			// Shenzhen is taken from memory, not from its file, so EGetData.head[0] must already
			// hold it. The array order is {Shenzhen, Shanghai}.
			new EGetData().loadAndUpdateLocalCodesSZ(new sim_codeinfo_local[] { sz, local });
		}
		return true;
	}
}
