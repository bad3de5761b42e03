/*
 * Contract for a push handler: initialise it with a context and parameters, keep a set of device
 * ids, and enable, disable, check, subscribe or unsubscribe push, reporting outcomes through a
 * PushCallback.
 */
package com;

import android.content.Context;

import com.daldavia.PushParams;

import java.util.ArrayList;
import java.util.List;

public interface IPushHandler {
  void init(Context context,PushParams pushParams);
  void addDevice(String deviceId);
  void addDevices(ArrayList<String> deviceIds);
  void removeDevice(String deviceId);
  void clearDevices();
  void enablePush(PushCallback<Void> pushCallback);
  void disablePush(PushCallback<Void> pushCallback);
  void checkPush(PushCallback<Void> pushCallback);
  void checkSubscribe(PushCallback<List<String>> pushCallback);
  void subscribe(String deviceId, PushCallback<Void> pushCallback);
  void unSubscribe(String deviceId, PushCallback<Void> pushCallback);
}
