/*
 * Response body for a user request, extending BaseResp with app tiles, favorites, an image URL, a
 * path and the user record. Http's fastjson parsing can fill it through these plain getters and
 * setters, and any field absent from the JSON stays null.
 */
package com.talsanor.dianyixia.entity;

import java.util.List;

public class UserResp extends BaseResp {
	
	/**
	 * Pins the serialization version id used for instances of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	private List<TileInfo> app;
	private List<Favorities> favorites;
	private String imageURL;
	private String path;
	private UserInfo user;
	public List<TileInfo> getApp() {
		return app;
	}
	public void setApp(List<TileInfo> app) {
		this.app = app;
	}
	public List<Favorities> getFavorites() {
		return favorites;
	}
	public void setFavorites(List<Favorities> favorites) {
		this.favorites = favorites;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public UserInfo getUser() {
		return user;
	}
	public void setUser(UserInfo user) {
		this.user = user;
	}

}
