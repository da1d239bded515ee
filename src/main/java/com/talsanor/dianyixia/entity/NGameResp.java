/*
 * Reply bean for the list requests: the base code, the paging fields next and lastContentID, a
 * shareUrl, apps and games lists of TileInfo, and three nested parts (category, gameAlbum and
 * square), each null unless the reply sets it.
 */
package com.talsanor.dianyixia.entity;

import java.util.List;

/**
 * Reply of the list requests (1001, 1093, 1100, 1105, 1106, 1115); next 1 = more pages.
 */
public class NGameResp extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A reply that leaves next out reads 0 here, which is not the 1 that marks more pages.
	 */
	private int next;
	private long lastContentID;
	private String shareUrl;
	private List<TileInfo> apps;
	private List<TileInfo> games;
	private Category category;
	private GameAlbumInfo gameAlbum;
	/**
	 * square is a full RecommendPage, with its own next and lastContentID alongside the ones in
	 * this class.
	 */
	private RecommendPage square;
	public int getNext() {
		return next;
	}
	public void setNext(int next) {
		this.next = next;
	}
	public long getLastContentID() {
		return lastContentID;
	}
	public void setLastContentID(long lastContentID) {
		this.lastContentID = lastContentID;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public List<TileInfo> getApps() {
		return apps;
	}
	public void setApps(List<TileInfo> apps) {
		this.apps = apps;
	}
	public List<TileInfo> getGames() {
		return games;
	}
	public void setGames(List<TileInfo> games) {
		this.games = games;
	}
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
	public GameAlbumInfo getGameAlbum() {
		return gameAlbum;
	}
	public void setGameAlbum(GameAlbumInfo gameAlbum) {
		this.gameAlbum = gameAlbum;
	}
	public RecommendPage getSquare() {
		return square;
	}
	public void setSquare(RecommendPage square) {
		this.square = square;
	}

}
