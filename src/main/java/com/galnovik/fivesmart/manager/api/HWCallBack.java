/*
 * Callback interface that hands a pair of untyped results back to its caller.
 */
package com.galnovik.fivesmart.manager.api;

public interface HWCallBack {

	void callback(Object result1, Object result2);

}
