/*
 * A subtype of TileInfo that adds no fields, so a hit carries exactly a tile's data.
 */
package com.talsanor.dianyixia.entity;

/**
 * A search hit (SearchResp.apps / gameInfo); a TileInfo so it can be opened like one.
 */
public class GameInfo extends TileInfo {
	
	private static final long serialVersionUID = 1L;

}
