/*
 * Serializable bean for one history entry, holding only a title and a url, both null until set.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * A browsing-history entry.
 */
public class HistoryItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String url;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
