/*
 * Callbacks for a received push payload, a gate on notifying, and a launch class.
 */
package com;

import com.daldavia.PushContentBean;

public interface EventListener {
  void onReceivedNotification(PushContentBean mPushContentBean);
  boolean allowToNotify(PushContentBean mPushContentBean);
  Class getNotificationLaunchIntentClass();
}
