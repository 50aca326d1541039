package com.drasano.gimbalproximity.core.async;

import com.drasano.gimbalproximity.ResponseCallback;

import java.util.concurrent.CountDownLatch;

/**
 * A callback that can be waited on: await returns the result, or throws when the call reported an
 * error.
 */
public class ResponseFuture<T> implements ResponseCallback<T>
{
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private String error;

    @Override
    public void onSuccess(T result)
    {
        this.result = result;
        done.countDown();
    }

    @Override
    public void onError(int errorCode, String reason)
    {
        this.error = errorCode + ": " + reason;
        done.countDown();
    }

    public T await() throws Exception
    {
        done.await();
        if (error != null)
        {
            throw new Exception(error);
        }
        return result;
    }
}
