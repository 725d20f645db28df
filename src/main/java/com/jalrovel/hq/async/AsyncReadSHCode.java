package com.jalrovel.hq.async;

import android.os.Handler;

/**
 * Reads the locally stored Shanghai code table ("<data_file>_1.dat") and hands it to the handler
 * as what 1, as AsyncReadSZCode does for Shenzhen.
 */
public class AsyncReadSHCode extends AsyncReadSZCode {

	public AsyncReadSHCode(Handler handler) {
		// Market 1 selects the "_1.dat" file and message what 1.
		super(handler, 1);
	}
}
