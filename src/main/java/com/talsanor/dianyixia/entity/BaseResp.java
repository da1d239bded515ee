/*
 * Base bean of the reply classes, carrying the one int code they all share; it reads 0 until set.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * Common reply envelope; code 200 means success.
 */
public class BaseResp implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int code;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

}
