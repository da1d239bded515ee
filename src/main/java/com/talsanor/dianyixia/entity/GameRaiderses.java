/*
 * Serializable bean for a guide found by search: keywords, name and url strings with plain getters
 * and setters.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * A game guide found by search.
 */
public class GameRaiderses implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A single string; nothing here splits it into separate words.
	 */
	private String keywords;
	private String name;
	private String url;
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
