/*
 * Network exception that carries the HTTP status code of a failed request alongside its message;
 * the code is fixed at construction.
 */
package com.talsanor.dianyixia.network.exception;

/**
 * Http 请求出现错误时的异常信息
 * */
public class ILoveGameHttpException extends ILoveGameException {
    private static final long serialVersionUID = 1;
    private final int mStatusCode;

    public ILoveGameHttpException(String msg, int statusCode) {
        super(msg);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
