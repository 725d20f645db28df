package com.jalrovel.hq.async;

import android.os.AsyncTask;

/**
 * Common base of the app's background tasks: parameters and result are plain Objects.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Integer, Object> {
}
