/*
 * Unchecked base exception for the network layer; its four constructors pass message and cause
 * straight to RuntimeException, so callers need no throws clause.
 */
package com.talsanor.dianyixia.network.exception;

public class ILoveGameException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public ILoveGameException() {
    }

    public ILoveGameException(String detailMessage) {
        super(detailMessage);
    }

    public ILoveGameException(String detailMessage, Throwable throwable) {
    	 super(detailMessage, throwable);
    }

    public ILoveGameException(Throwable throwable) {
        super(throwable);
    }
}
