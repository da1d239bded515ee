/*
 * Adds one pushed TileInfo app and a long pushTime to the base reply code; pushTime reads 0 until
 * set.
 */
package com.talsanor.dianyixia.entity;

/**
 * Reply of request 1121; app may be null, pushTime is sent back next time.
 */
public class PushResp extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	private TileInfo app;
	private long pushTime;
	public TileInfo getApp() {
		return app;
	}
	public void setApp(TileInfo app) {
		this.app = app;
	}
	public long getPushTime() {
		return pushTime;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

}
