/*
 * Callback interface with a single method that receives a short link string.
 */
package com.talsanor.dianyixia.util;

/**
 * 短链回调
 * 
 */
public interface ShortLinkCallBack {

	public void callBackShortLink(String shorLink);
}
