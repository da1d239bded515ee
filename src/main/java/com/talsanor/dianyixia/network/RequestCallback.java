/*
 * Typed result handler: done receives the parsed result, onException receives the failure.
 */
package com.talsanor.dianyixia.network;

import com.talsanor.dianyixia.network.exception.ILoveGameException;

public abstract class RequestCallback<T> {

	public abstract void done(T result);

	public abstract void onException(ILoveGameException e);

}
