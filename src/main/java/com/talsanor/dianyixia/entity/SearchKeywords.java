/*
 * Serializable bean holding one list of strings named s; getS returns null until it is set.
 */
package com.talsanor.dianyixia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Search suggestions; only s is read.
 */
public class SearchKeywords implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<String> s;
	public List<String> getS() {
		return s;
	}
	public void setS(List<String> s) {
		this.s = s;
	}

}
