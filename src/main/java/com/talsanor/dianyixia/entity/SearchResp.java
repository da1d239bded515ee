/*
 * Adds three result lists to the base reply code: apps and gameInfo, both lists of GameInfo, and
 * gameRaiderses, a list of GameRaiderses guides.
 */
package com.talsanor.dianyixia.entity;

import java.util.List;

/**
 * Reply of search request 1002.
 */
public class SearchResp extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * apps and gameInfo share one element type and differ only by field name.
	 */
	private List<GameInfo> apps;
	private List<GameInfo> gameInfo;
	private List<GameRaiderses> gameRaiderses;
	public List<GameInfo> getApps() {
		return apps;
	}
	public void setApps(List<GameInfo> apps) {
		this.apps = apps;
	}
	public List<GameInfo> getGameInfo() {
		return gameInfo;
	}
	public void setGameInfo(List<GameInfo> gameInfo) {
		this.gameInfo = gameInfo;
	}
	public List<GameRaiderses> getGameRaiderses() {
		return gameRaiderses;
	}
	public void setGameRaiderses(List<GameRaiderses> gameRaiderses) {
		this.gameRaiderses = gameRaiderses;
	}

}
