/*
 * Serializable bean for one saved page: a long id, a title and a url, each a plain field with a
 * getter and a setter.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * One saved page of a favourites group.
 */
public class ColContent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String title;
	/**
	 * Kept exactly as given; nothing here checks or normalizes it.
	 */
	private String url;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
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
