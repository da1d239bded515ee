/*
 * Keeps one process-wide instance, created when the class loads, that owns one ThreadPool; submit
 * passes each runnable on to it.
 */
package com.talsanor.dianyixia.util;

public class Commmons {

	public static final Commmons commons  = new Commmons();
	
	private ThreadPool threadPool = new ThreadPool();
	
	public static Commmons getIntances(){
		return commons;
		
	}
	
	public ThreadPool getThreadPool(){
		return threadPool;
	}
	
	public void submit(Runnable runnable){
		threadPool.submit(runnable);
	}
}
