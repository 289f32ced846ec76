/*
 * Holds the outcome of one action as a result code, a message and an untyped payload, along with
 * the RobotManager it belongs to.
 */
package com.midenix.browser.robot;

public final class ActionResult {
    final RobotManager owner;
    public int code;
    public String message;
    public Object payload;

    /**
     * 构造方法
     */
    public ActionResult(RobotManager rm, int resultCode, String successMessage, Object result) {
        owner = rm;
        code = resultCode;
        message = successMessage;
        payload = result;
    }
}
