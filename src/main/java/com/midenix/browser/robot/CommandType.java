/*
 * The kinds a parsed voice command can take; NONE means nothing was recognised.
 */
package com.midenix.browser.robot;

/**
 * Solo语音命令类型
 */
public enum CommandType {
    NONE, CALL, SMS, CONTACT, SEARCH, OPENAPP, PLAY, DOWNLOAD_APP, NET_VIDEO, WEB_WIDGET
}
