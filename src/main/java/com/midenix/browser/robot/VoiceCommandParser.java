/*
 * Decides how one spoken text is handled. Polite filler is stripped first, and the wifi and
 * airplane-mode phrases run locally at once. Open and download phrases are recognised here; all
 * other text goes to RobotClient.requestAction with the caller's handler. Only a recognised open
 * or download phrase returns true, with type set and the text after the keyword in params[0]. Each
 * local run clears RobotManager's waitingReply and schedules its next prompt, as
 * ResponseParseHandler does.
 */
package com.midenix.browser.robot;

import android.content.Context;
import android.os.Handler;

import com.midenix.browser.robot.action.CommandDispatcher;
import com.midenix.browser.robot.util.RobotClient;
import com.midenix.browser.util.BrowserUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Solo 语音命令解析
 */
public final class VoiceCommandParser {
    /** Solo 语音命令类型 */
    public CommandType type = CommandType.NONE;
    /** 语音命令 参数 */
    public String[] params = new String[3];
    /** 当前上下文 */
    public Context context;

    /**
     * 构造方法
     */
    public VoiceCommandParser(Context context) {
        this.context = context;
    }

    /** Forgets the last recognised command. */
    public final void reset() {
        type = CommandType.NONE;
    }

    /**
     * Asks a new RobotClient to force-close its action, and always returns false.
     */
    public final boolean startDefault() {
        RobotClient rc = new RobotClient(context);
        rc.forceCloseAction();
        return false;
    }

    /**
     * 识别语音命令
     */
    public final boolean recognizeCommand(String text, Handler handler) {
        boolean isSettingsPhrase = false;
        for (int i = 0; i < polite.length; i++) {
            // Every occurrence anywhere in the text is removed; for example, "帮我打开微信" becomes
            // "打开微信".
            text = text.replace(polite[i], "");
        }

        if ("打开wifi".equalsIgnoreCase(text.trim()) || "打开无线".equals(text.trim()) || "打开网络".equals(text.trim())) {
            CommandDispatcher.executeCommand(context, "打开无线");
            RobotManager.getInstance(context).waitingReply = false;
            RobotManager.getInstance(context).scheduleNextPrompt();
            // isSettingsPhrase is still false at this point, so these local commands return false.
            return isSettingsPhrase;
        }

        if ("关闭飞行模式".equalsIgnoreCase(text.trim())) {
            CommandDispatcher.executeCommand(context, "关闭飞行模式");
            RobotManager.getInstance(context).waitingReply = false;
            RobotManager.getInstance(context).scheduleNextPrompt();
            return isSettingsPhrase;
        }

        // A settings phrase must match the trimmed text exactly, ignoring case.
        for (int i = 0; i < settings.length; i++) {
            if (settings[i].equalsIgnoreCase(text.trim())) {
                isSettingsPhrase = true;
                break;
            }
        }

        // A settings phrase skips the open and download patterns even though most begin with "打开".
        // With a network, it falls through to requestAction.
        if (!isSettingsPhrase) {
            for (int i = 0; i < open.length; i++) {
                // The keyword is spliced into the pattern and the whole text must match. Group 3
                // is what follows the last occurrence of the keyword; for example, "打开微信" gives
                // params[0] "微信".
                String regExp = "(.*)(action)(.*)?";
                regExp = regExp.replaceAll("action", open[i]);
                Matcher matcher = Pattern.compile(regExp).matcher(text);
                if (matcher.matches()) {
                    type = CommandType.OPENAPP;
                    params[0] = matcher.group(3);
                    return true;
                }
            }

            // Open keywords are tried first, so "打开下载" becomes OPENAPP. Within download, "下载应用" is
            // tried before "下载", so "下载应用微信" gives "微信" and not "应用微信".
            for (int i = 0; i < download.length; i++) {
                String regexp = "(.*)(action)(.*)?";
                regexp = regexp.replaceAll("action", download[i]);
                Matcher matcher = Pattern.compile(regexp).matcher(text);
                if (matcher.matches()) {
                    type = CommandType.DOWNLOAD_APP;
                    params[0] = matcher.group(3);
                    return true;
                }
            }
        } else if (!BrowserUtil.isNetworkAvailable(context)) {
            // 无网络时在本地执行设置命令
            CommandDispatcher.executeCommand(context, text);
            RobotManager.getInstance(context).waitingReply = false;
            RobotManager.getInstance(context).scheduleNextPrompt();
            return false;
        }

        (new RobotClient(context)).requestAction(text, handler);
        // Text sent to requestAction returns false and leaves type as any earlier call set it;
        // reset clears it.
        return false;
    }
    private static final String polite[] = {"请", "麻烦", "给我", "帮我", "吗", "呢", "我想", "我该", "我要"};
    // 打开的标识词
    private static final String open[] = {"打开", "运行", "启动"};
    // 下载的标识词
    private static final String download[] = {"装机必备", "下载应用", "应用下载", "下载"};
    // 设置命令
    private static final String settings[] = {
        "打开蓝牙", "打开音乐", "打开无线", "打开gps", "打开系统设置", "打开书签历史", "打开声音", "打开飞行模式", "打开亮度调节", "打开声音调节", "打开GPRS"
    };
}
