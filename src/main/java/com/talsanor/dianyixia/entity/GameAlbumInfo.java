/*
 * Serializable bean for a subject's detail: title, desc and banner strings, and the list of
 * TileInfo games in the subject.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Subject (album) detail.
 */
public class GameAlbumInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String desc;
	private String banner;
	/**
	 * Null until set; it is serialized with the album, so its elements must stay Serializable.
	 */
	private List<TileInfo> games;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public List<TileInfo> getGames() {
		return games;
	}
	public void setGames(List<TileInfo> games) {
		this.games = games;
	}

}
