package com;

/**
 * Answer of an IPushHandler request. onComplete may run on a worker thread.
 */
public interface PushCallback<T> {

    void onComplete(PushCallbackResult<T> result);

    /**
     * Code 0 is success (any other code a failure) and data the answer's payload, null when it
     * has none.
     */
    class PushCallbackResult<T> {

        private int code;
        private T data;

        public PushCallbackResult(int code, T data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }
    }
}
