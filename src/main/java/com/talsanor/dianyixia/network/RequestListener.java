/*
 * Low-level listener given the raw response string or an ILoveGameException.
 */
package com.talsanor.dianyixia.network;

import com.talsanor.dianyixia.network.exception.ILoveGameException;

public interface RequestListener {

	public void onComplete(String response);

	public void onILoveGameException(ILoveGameException e);
}
