/*
 * Callback receiving a download event's action string and an untyped argument.
 */
package com.talsanor.dianyixia.events;

public interface IDownloadEventsListener {
	
	public void onDownloadEvent(String action, Object arg);
}
