package com.zalsavo.faar.service;

/**
 * The result of an asynchronous service call.
 */
public interface ServiceCallback<T> {

    void success(T result);

    void failure(int errorCode, String errorMessage);
}
