/*
 * Serializable bean holding one string, uniqueID, which is null until set; DeviceResp nests it.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * The device id issued by the server.
 */
public class Device implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String uniqueID;
	public String getUniqueID() {
		return uniqueID;
	}
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

}
