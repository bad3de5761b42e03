/*
 * Intent action names for the broadcasts the push receiver sends to the app's own package on
 * registration, pass-through messages, arrived notifications and clicks.
 */
package com.galnovik.fivesmart.modules.push;

public class HWPushUtils {
	public static final String ACTION_PASS = "com.galnovik.fivesmart.push.pass";
	public static final String ACTION_NOTIFY = "com.galnovik.fivesmart.push.notify";
	public static final String ACTION_CILICK = "com.galnovik.fivesmart.push.cilick";
	public static final String ACTION_REG = "com.galnovik.fivesmart.push.reg";
	public static final String ACTION_CILICK_RECEPTION = "com.galnovik.fivesmart.push.cilick.reception";
}
