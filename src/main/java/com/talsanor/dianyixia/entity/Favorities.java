/*
 * Serializable bean for a favourites group: id, name, url and icon, with the group's saved pages
 * as a list of ColContent.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A favourites group (one site); url is a bare host.
 */
public class Favorities implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String name;
	private String url;
	private String icon;
	/**
	 * ColContent is Serializable, so the whole group serializes as one object, pages included; the
	 * list is null until set.
	 */
	private List<ColContent> items;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public List<ColContent> getItems() {
		return items;
	}
	public void setItems(List<ColContent> items) {
		this.items = items;
	}

}
