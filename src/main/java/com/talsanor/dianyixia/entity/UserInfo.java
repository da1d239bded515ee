/*
 * Serializable bean for an account: a long talsanorID, plus sessionID, avatar and nickName
 * strings. Each reads 0 or null until set.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;

/**
 * The visitor or user account.
 */
public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The spellings differ between classes: talsanorID and sessionID here, but talsanorId and
	 * sessionId in Customer.
	 */
	private long talsanorID;
	private String sessionID;
	private String avatar;
	private String nickName;
	public long getTalsanorID() {
		return talsanorID;
	}
	public void setTalsanorID(long talsanorID) {
		this.talsanorID = talsanorID;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
