/*
 * Reports an asynchronous outcome: finish passes an untyped result, error passes a message.
 */
package com.galnovik.fivesmart.manager.message;

public interface HWMessageCallBack {
    void finish(Object data);
    void error(String error);
}
