/*
 * Serializable bean for a category: id, name, logo, icon and type, plus the shareUrl and the
 * TileInfo games list that a category reply fills in.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A category tile; as NGameResp.category it also carries shareUrl and games.
 */
public class Category implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private long id;
	private String name;
	private String logo;
	/**
	 * logo and icon are kept as separate fields; nothing here chooses between them.
	 */
	private String icon;
	private int type;
	private String shareUrl;
	/**
	 * The list is serialized with the category, so its elements must stay Serializable; it is null
	 * until set.
	 */
	private List<TileInfo> games;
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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public List<TileInfo> getGames() {
		return games;
	}
	public void setGames(List<TileInfo> games) {
		this.games = games;
	}

}
