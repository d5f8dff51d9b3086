/*
 * Abstracts how an AsyncTask is started with its typed parameters.
 */
package dorreto.community.wkbno2o.camera;

import android.os.AsyncTask;

/**
 * 执行异步任务
 */

public interface AsyncTaskExecInterface {
	public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... params);
}
