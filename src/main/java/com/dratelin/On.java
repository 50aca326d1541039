/*
 * Callback interfaces for asynchronous results. Resolution is the success and error pair, and the
 * nested types fix its type parameters for binary, filesystem and network results. The abstract
 * adapters map Void-typed callbacks to no-argument methods, and UIThreadAdapter wraps a
 * RequestResolution so that its callbacks are delivered on the main thread.
 */
package com.dratelin;

import android.os.Handler;
import android.os.Looper;

import com.dratelin.network.ApiError;

public interface On {

    interface Resolution<T, E> extends On {
        void onSuccess(T data);
        void onError(E error);
    }

    /**
     * Forwards both Void callbacks to no-argument abstract methods, so subclasses never handle the
     * Void argument.
     */
    abstract class BinaryResolution implements Resolution<Void, Void> {

        @Override
        public void onSuccess(Void v) {
            onSuccess();
        }

        @Override
        public void onError(Void v) {
            onError();
        }

        public abstract void onSuccess();
        public abstract void onError();
    }

    interface FilesystemResolution<T> extends Resolution<T, Void> {

        abstract class Write implements FilesystemResolution<Void> {

            @Override
            public void onSuccess(Void v) {
                onSuccess();
            }

            @Override
            public void onError(Void v) {
                onError();
            }

            public abstract void onSuccess();
            public abstract void onError();
        }

        /**
         * Adapts only the error side; subclasses still implement onSuccess(T) to receive the data
         * that was read.
         */
        abstract class Read<T> implements FilesystemResolution<T> {
            @Override
            public void onError(Void v) {
                onError();
            }

            public abstract void onError();
        }
    }

    interface RequestResolution<T> extends Resolution<T, ApiError> {

        // adapts RequestResolution to run on main UI thread
        class UIThreadAdapter {
            /**
             * Bound to the main looper when the class is initialized, so posts made from any
             * thread run on the UI thread.
             */
            private static Handler mUIHandler = new Handler(Looper.getMainLooper());

            /**
             * Returns a wrapper that posts each callback to the main thread instead of calling the
             * listener directly. Posts run in the order they were made, and data and error are
             * captured as finals for the deferred call.
             */
            public static <T> RequestResolution<T> adapt(final RequestResolution<T> listener) {

                return new RequestResolution<T>() {
                    @Override
                    public void onSuccess(final T data) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onError(final ApiError error) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(error);
                            }
                        });
                    }
                };

            }
        }
    }

    interface RequestResolutionWithProgress<T> extends Resolution<T, ApiError> {
        void onProgress();
    }

}
