/*
 * Runs each submitted task on a cached pool, which reuses idle threads and starts new ones when
 * none is free.
 */
package com.talsanor.dianyixia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor behind Commmons.
 */
public class ThreadPool {

	private ExecutorService executor = Executors.newCachedThreadPool();

	public void submit(Runnable runnable) {
		executor.submit(runnable);
	}
}
