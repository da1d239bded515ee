/*
 * A subtype of TileInfo with no fields of its own beyond its serialVersionUID.
 */
package com.talsanor.dianyixia.entity;

/**
 * A recently used app or game (GameResp.apps / games).
 */
public class Game extends TileInfo {
	
	private static final long serialVersionUID = 1L;

}
