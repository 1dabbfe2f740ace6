/* Stand-in for the Aliyun player SDK (not served): the player's log settings, only recorded. */
package com.cicada.player.utils;

import android.content.Context;

public class Logger {
    public enum LogLevel { AF_LOG_LEVEL_TRACE }

    private static Logger instance;
    private boolean consoleLog;
    private LogLevel logLevel;

    public static synchronized Logger getInstance(Context context) {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void enableConsoleLog(boolean enable) {
        consoleLog = enable;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
