/*
 * Serializable bean for one banner or subject tile: a long id, title and banner strings, an int
 * type, and a nested BannerParams that holds the jump target.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * A carousel banner or a subject tile; id is the subject (album) id.
 */
public class BannerInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String title;
	private String banner;
	private int type;
	/**
	 * Serialized along with the banner, so BannerParams must stay Serializable; it is null until
	 * set.
	 */
	private BannerParams params;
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
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public BannerParams getParams() {
		return params;
	}
	public void setParams(BannerParams params) {
		this.params = params;
	}

}
