/*
 * Callback contract with one method for success and one for failure.
 */
package com.galnovik.fivesmart.common.callback;

public interface HWFileCallBack {
    //成功回调
    void finish(Object obj);
    //失败回调
    void error(Object msg);
}
