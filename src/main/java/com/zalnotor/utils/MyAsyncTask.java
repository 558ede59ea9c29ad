/*
 * Base class for background work: subclasses override the three hooks and call start, which runs
 * them in order across two threads.
 */
package com.zalnotor.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * onPreExecute runs on the calling (main) thread, doInBackground on a shared background thread,
 * then onPostExecute on the main thread, even when doInBackground returned early or threw.
 */
public class MyAsyncTask {
	/**
	 * A single shared thread runs tasks one at a time in the order start was called. As a daemon,
	 * it never keeps the process alive on its own.
	 */
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "MyAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public MyAsyncTask() {
	}

	public void onPreExecute() {
	}

	public void doInBackground() {
	}

	public void onPostExecute() {
	}

	public void start() {
		onPreExecute();
		// Bound to the main looper, so onPostExecute runs there whichever thread called start.
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					doInBackground();
				} catch (Exception e) {
					Utils.show(e);
				} finally {
					handler.post(new Runnable() {
						public void run() {
							onPostExecute();
						}
					});
				}
			}
		});
	}
}
