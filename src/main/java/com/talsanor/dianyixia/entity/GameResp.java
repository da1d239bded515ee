/*
 * Adds two lists of Game to the base reply code, apps and games; each is null when the reply sets
 * none.
 */
package com.talsanor.dianyixia.entity;

import java.util.List;

/**
 * Reply of the recently used requests 1005 / 1111.
 */
public class GameResp extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	private List<Game> apps;
	private List<Game> games;
	public List<Game> getApps() {
		return apps;
	}
	public void setApps(List<Game> apps) {
		this.apps = apps;
	}
	public List<Game> getGames() {
		return games;
	}
	public void setGames(List<Game> games) {
		this.games = games;
	}

}
