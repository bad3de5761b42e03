/*
 * Callback for asynchronous requests: onSuccess receives a result of type T, and onFailure
 * receives a reason of type R.
 */
package com.galnovik.fivesmart.base;

/**
 * 非同期リクエストコールバックインタフェース
 */
public interface HWBaseCallback<T, R> {
    void onSuccess(T bean);

    void onFailure(R reason);
}
