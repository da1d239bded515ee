/*
 * Adds a nested Device to the base reply code; getDevice returns null when none was set.
 */
package com.talsanor.dianyixia.entity;

/**
 * Reply of request 1004.
 */
public class DeviceResp extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	private Device device;
	public Device getDevice() {
		return device;
	}
	public void setDevice(Device device) {
		this.device = device;
	}

}
