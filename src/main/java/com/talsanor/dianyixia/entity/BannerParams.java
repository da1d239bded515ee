/*
 * Serializable bean holding a banner's jump details: logo, name and url strings, and two long ids.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * Jump target of a banner: appID for type 10, gameID for type 1.
 */
public class BannerParams implements Serializable {
	
	/**
	 * A fixed version id, so saved copies still read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String logo;
	private String name;
	private String url;
	/**
	 * Both ids are 0 until set; the owning banner's type decides which one applies.
	 */
	private long appID;
	private long gameID;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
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
	public long getAppID() {
		return appID;
	}
	public void setAppID(long appID) {
		this.appID = appID;
	}
	public long getGameID() {
		return gameID;
	}
	public void setGameID(long gameID) {
		this.gameID = gameID;
	}

}
