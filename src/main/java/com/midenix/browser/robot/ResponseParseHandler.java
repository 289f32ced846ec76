/*
 * Handles a reply that arrives as the string extra data and decides what the robot does with it.
 * Only the first parsed RobotAction counts. Id 10001, and anything that is not handled or does not
 * parse, ends in a WebWidgetRunnable. Id 10010 replies with actionTempId, and other ids are
 * offered to RobotManager.handleCachedAction first.
 */
package com.midenix.browser.robot;

import android.os.Handler;
import android.os.Message;

import com.midenix.browser.robot.util.RobotAction;
import com.midenix.browser.robot.util.RobotClient;
import com.midenix.browser.robot.util.RobotUtils;

import org.json.JSONException;

import java.util.List;

final class ResponseParseHandler extends Handler {
    final RobotManager owner;

    ResponseParseHandler(RobotManager rm) {
        owner = rm;
    }

    public final void handleMessage(Message msg) {
        owner.waitingReply = false;
        String data = msg.getData().getString("data");
        // Waiting ends and the next prompt is scheduled before any parsing, so every path below,
        // including the early returns, has done both.
        owner.scheduleNextPrompt();
        try {
            // The literal data "error" is answered with a fixed network-failure reply and nothing
            // is parsed.
            if ("error".equals(data)) {
                owner.reply("对不起，网络故障，请检查网络！", false);
                return;
            }
            List<RobotAction> actions = RobotUtils.parseActions(data.toString());
            RobotAction action = actions.get(0);
            if (action == null) {
                return;
            }
            if ("10001".equals(action.actionId)) {
                // The runnable is run at once on this handler's thread, not posted.
                new WebWidgetRunnable(owner, action).run();
                return;
            } else if ("10010".equals(action.actionId)) {
                String responseText = action.actionTempId;
                if ("at_sms".equals(action.actionType) && responseText.contains("[")) {
                    // Takes the text between the first '[' and the first ']'. For example,
                    // "msg[abc]" gives nameStr "abc" and, when entries match, the reply "msg".
                    String nameStr = responseText.substring(responseText.indexOf('[')
                            + 1, responseText.indexOf(']'));
                    if (!RobotUtils.hasMatchingEntries(nameStr, owner.context)) {
                        new RobotClient(owner.context).reportStatistics();
                        owner.reply("没有查到相关联系人", false);
                        return;
                    } else {
                        responseText = responseText.substring(0, responseText.indexOf('['));
                    }
                }
                owner.reply(responseText, true);
                return;
            } else if (RobotManager.handleCachedAction(owner, action, data.toString())) {
                return;
            } else {
                new WebWidgetRunnable(owner, null).run();
                return;
            }
        } catch (JSONException ex) {
            // Data that fails JSON parsing gets the same web fallback with no action.
            new WebWidgetRunnable(owner, null).run();
            ex.printStackTrace();
        }
    }
}
