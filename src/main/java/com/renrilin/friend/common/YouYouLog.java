/*
 * Sends each log line to two sinks at once, BuglyLog for crash reports and FileLogger for the
 * local log file, under the same tag and text. The overloads that take a method name put it in
 * front of the text as methodName:content.
 */
package com.renrilin.friend.common;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.renrilin.log.FileLogger;

public class YouYouLog {
    public static void v(String tag, String content) {
        BuglyLog.v(tag, content);
        FileLogger.v(tag, content);
    }


    public static void d(String tag, String content) {
        BuglyLog.d(tag, content);
        FileLogger.d(tag, content);
    }


    /**
     * For example, a method name "load" with content "ok" is written to both sinks as "load:ok".
     */
    public static void d(String tag, String methodName, String content) {
        BuglyLog.d(tag, methodName + ":" + content);
        FileLogger.d(tag, methodName + ":" + content);
    }

    public static void i(String tag, String content) {
        BuglyLog.i(tag, content);
        FileLogger.i(tag, content);
    }


    public static void i(String tag, String methodName, String content) {
        BuglyLog.i(tag, methodName + ":" + content);
        FileLogger.i(tag, methodName + ":" + content);
    }

    public static void w(String tag, String content) {
        BuglyLog.w(tag, content);
        FileLogger.w(tag, content);
    }


    public static void e(String tag, String content) {
        BuglyLog.e(tag, content);
        FileLogger.e(tag, content);
    }


    public static void e(String tag, String methodName, String content) {
        BuglyLog.e(tag, methodName + ":" + content);
        FileLogger.e(tag, methodName + ":" + content);
    }


    /**
     * Only BuglyLog receives the throwable; the file log gets just the message text, with no stack
     * trace.
     */
    public static void e(String tag, String content, Throwable e) {
        BuglyLog.e(tag, content, e);
        FileLogger.e(tag, content);
    }

    /**
     * Reports a caught exception to the crash service without writing anything to either log.
     */
    public static void postExceptionMessage(Throwable e) {
        CrashReport.postCatchedException(e);
    }
}
