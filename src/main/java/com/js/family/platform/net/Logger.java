/*
 * Writes Android log lines prefixed with "(File:line) " for the code that called the logger, taken
 * from the current thread's stack trace. Both public methods log at error level: logInfo uses the
 * fixed tag "INFO_LOG", and logWithTag uses the caller's tag. A null message is replaced by a
 * single space before the prefix is added.
 */
package com.js.family.platform.net;

import android.util.Log;

/**
 * 日志工具类。提供日志打印功能，在日志前面统一添加代码行信息。
 */
public class Logger {
    /** 判断调用者位置用 */
    private static final int CALLER_STACK_OFFSET = 4;

    /**
     * 获取调用者堆栈信息
     * 
     * @return 调用者堆栈元素信息
     */
    private static StackTraceElement getCallerElement() {
        // Index 4 skips the stack-walking frames, this method and the public log method, landing
        // on their caller. Calling getCallerElement from any deeper helper would shift which frame
        // is reported.
        StackTraceElement trace = Thread.currentThread().getStackTrace()[CALLER_STACK_OFFSET];
        return trace;
    }

    /**
     * 生成代码行描述格式为 : (File:line)
     * 
     * @param stackTraceElement
     *            堆栈元素
     * @return 描述
     */
    private static String buildLocationTag(StackTraceElement stackTraceElement) {
        String result = "(" + stackTraceElement.getFileName();
        result += ":" + stackTraceElement.getLineNumber() + ") ";
        return result;
    }

    /**
     * 添加代码信息，生成完整的日志字符串
     * 
     * @param stackTraceElement
     *            代码行信息
     * @param msg
     *            日志信息
     * @return 完整的日志信息字符串
     */
    private static String buildLogMessage(StackTraceElement stackTraceElement, String msg) {
        if (msg == null) {
            msg = "";
        }
        return buildLocationTag(stackTraceElement) + msg;
    }

    /**
     * 等级设置为e,TAG设置为"INFO_LOG"
     * 
     * @param msg
     *            日志内容
     */
    public static void logInfo(String msg) {
        if (msg == null) {
            msg = " ";
        }
        // Logged at error level whatever the content, so these lines show even when lower log
        // levels are filtered.
        Log.e("INFO_LOG", buildLogMessage(getCallerElement(), msg));
    }

    /**
     * 等级设置为e
     * 
     * @param tag
     *            TAG
     * @param msg
     *            日志内容
     */
    public static void logWithTag(String tag, String msg) {
        if (msg == null) {
            msg = " ";
        }
        Log.e(tag, buildLogMessage(getCallerElement(), msg));
    }

}
