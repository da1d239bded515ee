/*
 * Adds a single url string to the base reply code; it reads null until set.
 */
package com.talsanor.dianyixia.entity;

/**
 * Reply of the short-link service; url is valid when code is 200.
 */
public class ShareCode extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
