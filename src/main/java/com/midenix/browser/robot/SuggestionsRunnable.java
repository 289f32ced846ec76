/*
 * Inserts seven fixed phrases as history entries through ProviderUtil, one call each, all with the
 * argument "0" and in the listed order.
 */
package com.midenix.browser.robot;

import com.midenix.browser.util.ProviderUtil;

final class SuggestionsRunnable implements Runnable {
    final RobotManager owner;

    SuggestionsRunnable(RobotManager rm) {
        owner = rm;
    }

    public final void run() {
        // Running this again calls the insert again for every phrase.
        ProviderUtil.insertHistory(owner.context, "0", "天安门怎么走");
        ProviderUtil.insertHistory(owner.context, "0", "下载游戏");
        ProviderUtil.insertHistory(owner.context, "0", "笑话");
        ProviderUtil.insertHistory(owner.context, "0", "发短信");
        ProviderUtil.insertHistory(owner.context, "0", "打电话");
        ProviderUtil.insertHistory(owner.context, "0", "爱奇艺");
        ProviderUtil.insertHistory(owner.context, "0", "微信");
    }
}
