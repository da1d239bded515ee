/*
 * Serializable bean for one tile and the base of Game and GameInfo: id, name, logo, originalLink,
 * an int type, description, and two int fields, userFav and favorite.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * An app or game tile; type as in config/TileType, userFav 1 = collected.
 */
public class TileInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String name;
	private String logo;
	/**
	 * Kept exactly as given; the link is not checked or rewritten here.
	 */
	private String originalLink;
	private int type;
	private String description;
	/**
	 * Any value other than 1 counts as not collected, and a field that was never set reads 0.
	 */
	private int userFav;
	/**
	 * Separate from userFav; nothing here links the two values.
	 */
	private int favorite;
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getOriginalLink() {
		return originalLink;
	}
	public void setOriginalLink(String originalLink) {
		this.originalLink = originalLink;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getUserFav() {
		return userFav;
	}
	public void setUserFav(int userFav) {
		this.userFav = userFav;
	}
	public int getFavorite() {
		return favorite;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

}
