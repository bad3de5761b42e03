/*
 * Base class with empty onSuccess and onFailure, so a subclass overrides only the outcome it
 * handles and ignores the other.
 */
package com.galnovik.fivesmart.common.callback;

import com.galnovik.fivesmart.base.HWBaseCallback;
import com.galnovik.fivesmart.base.HWSimpleResponse;

/**
 * 提供onSuccess和onFailure的空实现，子类按需覆盖
 */
public abstract class HWSimpleCallback<T, R extends HWSimpleResponse> implements HWBaseCallback<T, R> {
    @Override
    public void onSuccess(T data) { }

    @Override
    public void onFailure(R response) { }
}
