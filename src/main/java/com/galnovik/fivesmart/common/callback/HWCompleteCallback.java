package com.galnovik.fivesmart.common.callback;

import com.galnovik.fivesmart.base.HWSimpleResponse;

/**
 * 类功能：回调接口（用于接口需要的时候直接返回onComplete，或者取出response实体信息）
 */
public abstract class HWCompleteCallback<R extends HWSimpleResponse> {

    /**
     * 接口返回
     *
     * @param response
     */
    public void onComplete(R response) {
    }
}
