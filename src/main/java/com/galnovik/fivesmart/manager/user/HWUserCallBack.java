/*
 * Callback with one method for a result and one for an error.
 */
package com.galnovik.fivesmart.manager.user;

public interface HWUserCallBack {

    void finish(Object result);

    void error(Object result);
}
