/*
 * A Handler owned by a CallAction that reruns its call on message 100 and passes every message on
 * to Handler's default handling.
 */
package com.midenix.browser.robot.action;

import android.os.Handler;
import android.os.Message;

final class DialHandler extends Handler {
  final CallAction owner;

  DialHandler(CallAction action) {
    owner = action;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what) {
    case 100:
      owner.call();
      break;
      }
    super.handleMessage(message);
  }
}
