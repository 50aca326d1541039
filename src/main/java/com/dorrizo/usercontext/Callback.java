package com.dorrizo.usercontext;

/**
 * Receives the result of an asynchronous connector call: the data, or an error code and message.
 */
public interface Callback<T> {
    void success(T data);

    void failure(int errorCode, String errorMessage);
}
