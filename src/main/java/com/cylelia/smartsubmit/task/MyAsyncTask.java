/*
 * Calls the ILoadCallback's run on AsyncTask's worker thread, then passes its return value to
 * loadedCallback. The Integer values given to execute are never read, and a null loader makes both
 * steps do nothing.
 */
package com.cylelia.smartsubmit.task;

import android.content.Context;
import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Integer, Integer, Object> {

	public ILoadCallback loader;
	public Context mContext;

	public MyAsyncTask(Context context, ILoadCallback loader) {
		this.mContext = context;
		this.loader = loader;
	}

	// 该方法不运行在UI线程当中,主要用于异步操作,所有在该方法中不能对UI进行操作
	@Override
	protected Object doInBackground(Integer... params) {
		// 执行回调
		return loader != null ? loader.run() : null;
	}

	// 可以对UI进行操作
	@Override
	protected void onPostExecute(Object result) {
		// 运行完成后
		if (loader != null)
			loader.loadedCallback(result);
	}

}
