package com.midenix.browser.robot;

import com.midenix.browser.robot.util.RobotAction;

import java.util.ArrayList;

final class WebWidgetRunnable implements Runnable {
    final RobotManager owner;
    private final RobotAction action;

    WebWidgetRunnable(RobotManager rm, RobotAction action) {
        owner = rm;
        this.action = action;
    }

    @Override
    public final void run() {
        // Params are read by position: URL with lastText encoded and appended, then "0dp" and
        // "300dp". Name and description are copied only when action is non-null.
        RobotAction web_action = new RobotAction();
        web_action.params = new ArrayList<>();
        web_action.params.add("http://m.baidu.com/s?word=" + android.net.Uri.encode(owner.lastText));
        web_action.params.add("0dp");
        web_action.params.add("300dp");
        web_action.actionType = "solo";
        if (action != null) {
            web_action.actionName = action.actionName;
            web_action.actionDesc = action.actionDesc;
        }
        owner.answer(web_action);
    }
}
