/*
 * logCaller and logCallerSafe read the calling frame from the thread's stack. They use the class
 * name, stripped of its package, as the log tag and prefix the message with the method name. The
 * static enabled flag gates both of them. The two logEvent methods write a "tag|value" string to
 * the event log under fixed event tags.
 */
package com.midenix.browser;

import android.util.EventLog;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * Debug logging helper that tags each message with the calling class
 * and method name.
 */
public final class Logger {
    
    /**
     * No method here changes this flag, so it stays true.
     */
    private static boolean enabled = true;
    
    public static void logCaller(String strInput) {
        StackTraceElement[] stackElements;
        String className, methodName, pkgClassName;
        stackElements = Thread.currentThread().getStackTrace();
        // Frame 3 is taken as the caller: on Android, frames 0 and 1 belong to the stack-walk
        // calls and frame 2 is logCaller itself.
        methodName = stackElements[3].getMethodName();
        pkgClassName = stackElements[3].getClassName();
        StringTokenizer st = new StringTokenizer(pkgClassName, ".");
        // Keeps the last dot-separated token, so com.midenix.browser.Tab becomes the tag Tab.
        for (className = null; st.hasMoreTokens();)
            className = st.nextToken();
        
        String message = "[" + methodName + "] "
                + strInput;
        if (enabled) {
            Log.d(className, message);
        }
    }
    
    public static void logEventLong(String tagName, long value) {
        EventLog.writeEvent(70104, tagName + "|" + value);
    }
    
    public static void logEventString(String tagName, String value) {
        EventLog.writeEvent(70103, tagName + "|" + value);
    }
    
    public static void logCallerSafe(String message) {
        if (enabled) {
            String className = null;
            String methodName = null;
            String pkgClassName = null;
            // A null message skips the stack walk, so the tag stays null as well.
            if (message != null) {
                StackTraceElement stackTrace[];
                
                Thread thread = Thread.currentThread();
                
                thread.getId();
                stackTrace = thread.getStackTrace();
                methodName = stackTrace[3].getMethodName();
                pkgClassName = stackTrace[3].getClassName();
                // The update clause stores each token in turn, so className ends as the last
                // token, matching logCaller.
                for (StringTokenizer tokenizer = new StringTokenizer(pkgClassName, "."); tokenizer
                        .hasMoreTokens(); className = tokenizer.nextToken()){
                    
                }
                message = "[" + methodName + "] "
                        + message;
            }
            Log.d(className, message);
        }
        
    }
}
