/*
 * Serializable bean for a whole recommendation page: paging fields, a shareUrl, two BannerInfo
 * lists (banners and gameAlbums), three TileInfo lists (guess, recommend and popular) and two
 * Category lists. Every list is null until set, so a reader has to check each one before use.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The square payload of requests 1105 / 1093; next 1 = more pages.
 */
public class RecommendPage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only 1 means more pages; a value that was never set reads 0.
	 */
	private int next;
	private long lastContentID;
	private String shareUrl;
	/**
	 * Each BannerInfo nests its own BannerParams, so the whole page serializes as a single object
	 * graph.
	 */
	private List<BannerInfo> banners;
	/**
	 * Subject tiles use the same BannerInfo type as the carousel banners.
	 */
	private List<BannerInfo> gameAlbums;
	private List<TileInfo> guess;
	private List<TileInfo> recommend;
	private List<TileInfo> popular;
	/**
	 * category and gameCategory are two lists of the same Category type, told apart only by their
	 * field names.
	 */
	private List<Category> category;
	private List<Category> gameCategory;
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
	public List<BannerInfo> getBanners() {
		return banners;
	}
	public void setBanners(List<BannerInfo> banners) {
		this.banners = banners;
	}
	public List<BannerInfo> getGameAlbums() {
		return gameAlbums;
	}
	public void setGameAlbums(List<BannerInfo> gameAlbums) {
		this.gameAlbums = gameAlbums;
	}
	public List<TileInfo> getGuess() {
		return guess;
	}
	public void setGuess(List<TileInfo> guess) {
		this.guess = guess;
	}
	public List<TileInfo> getRecommend() {
		return recommend;
	}
	public void setRecommend(List<TileInfo> recommend) {
		this.recommend = recommend;
	}
	public List<TileInfo> getPopular() {
		return popular;
	}
	public void setPopular(List<TileInfo> popular) {
		this.popular = popular;
	}
	public List<Category> getCategory() {
		return category;
	}
	public void setCategory(List<Category> category) {
		this.category = category;
	}
	public List<Category> getGameCategory() {
		return gameCategory;
	}
	public void setGameCategory(List<Category> gameCategory) {
		this.gameCategory = gameCategory;
	}

}
