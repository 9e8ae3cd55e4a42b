/*
 * Sends tagged messages to the Android system log and, when a log directory is set and the level
 * passes a threshold, batches them into a file. Each public level method builds the message text,
 * prints it through android.util.Log if system output is on, then passes it to
 * writeToFileIfNeeded. That method posts a task to one background thread, which stamps the entry
 * with time and pid, queues it, and flushes the queue through LogFileManager when it fills or when
 * close is called. Static flags, usually written by LoggerConfig.apply, switch the outputs; the
 * StackTraceElement overloads add caller method, file and line through createLog.
 */
package com.renrilin.log;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 添加堆栈获取方法，用以显示在该行打印日志（可点击直接访问）
 *
 */
public final class FileLogger {

    /**
     * Values match the android.util.Log priority constants, from VERBOSE 2 to ASSERT 7, so levels
     * compare by number.
     */
    public enum LogLevel {
        VERBOSE(2),
        DEBUG(3),
        INFO(4),
        WARN(5),
        ERROR(6),
        ASSERT(7);

        private int mValue;

        LogLevel(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * LOG_ENABLE gates every output, both system log and file, while SYSTEM_LOG_ENABLE gates only
     * the android.util.Log call.
     */
    static boolean LOG_ENABLE = true;
    static boolean SYSTEM_LOG_ENABLE = true;

    private static final String PREFIX = "(YOUR PREFIX):";

    /**
     * Minimum level written to file; lower levels still reach the system log. With DEBUG (3), a v
     * call prints to logcat but is not queued, since VERBOSE is 2.
     */
    static LogLevel LOG_LEVEL = LogLevel.DEBUG;

    /**
     * Read when the queue is created and on each append, so a later change alters the flush
     * threshold but not the queue's capacity of 10.
     */
    static int CACHE_QUEUE_SIZE = 10;
    /**
     * SimpleDateFormat keeps mutable state; it is only used inside formatLog, which runs on the
     * single executor thread.
     */
    private static SimpleDateFormat LOG_DATE_TIME_FORMAT =
            new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    /**
     * One worker thread keeps file entries in call order and confines the queue and date format to
     * that thread.
     */
    private static ExecutorService sLogExecutor = Executors.newSingleThreadExecutor();

    private static LogFileManager sLogFileManager;
    /**
     * Holds formatted entries until a flush; touched only by tasks on sLogExecutor.
     */
    private static Queue<String> sMsgQueue = new ArrayBlockingQueue<>(CACHE_QUEUE_SIZE);

    /**
     * A path that is missing or not a directory is ignored, leaving any earlier manager, or none,
     * in place.
     */
    static void setLogDir(final String dirPath) {
        File logDir = new File(dirPath);
        if (!logDir.exists() || !logDir.isDirectory()) {
            return;
        }
        sLogFileManager = new LogFileManager(dirPath);
    }

    /**
     * The flush is queued behind every append already posted, so pending entries are written
     * first; with no manager nothing is queued.
     */
    public static void close() {
        if (sLogFileManager == null) {
            return;
        }
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flushLogToFile();
            }
        });
    }

    public static void d(final String tag, final String msg) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.d(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.DEBUG);
        }
    }

    /**
     * createLog runs twice when system logging is on, once for logcat and once for the file, each
     * time reading stackTraces[1].
     */
    public static void d(final String tag, final String msg, StackTraceElement[] stackTraces) {
        if (!LOG_ENABLE) {
            return;
        }
        if (SYSTEM_LOG_ENABLE) {
            Log.d(tag, createLog(msg, stackTraces));
        }
        writeToFileIfNeeded(tag, createLog(msg, stackTraces), LogLevel.DEBUG);
    }

    public static void d(final String tag, final String msg, final Throwable tr) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.d(tag, logMsg, tr);
            }
            // The file gets the message plus the full stack trace text, since the file path has no
            // separate Throwable argument.
            writeToFileIfNeeded(tag, logMsg + "\n" + Log.getStackTraceString(tr), LogLevel.DEBUG);
        }
    }

    /**
     * PREFIX + msg is used as the format string, so a literal percent sign in msg must be written
     * as %% or String.format throws.
     */
    public static void d(final String tag, final String msg, final Object... args) {
        if (LOG_ENABLE) {
            String logMsg = String.format(PREFIX + msg, args);
            if (SYSTEM_LOG_ENABLE) {
                Log.d(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.DEBUG);
        }
    }

    public static void w(final String tag, final String msg) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.w(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.WARN);
        }
    }

    public static void w(final String tag, final String msg, StackTraceElement[] stackTraces) {
        if (!LOG_ENABLE) {
            return;
        }
        if (SYSTEM_LOG_ENABLE) {
            Log.w(tag, createLog(msg, stackTraces));
        }
        writeToFileIfNeeded(tag, createLog(msg, stackTraces), LogLevel.WARN);
    }

    /**
     * Unlike the other overloads, no PREFIX is added; the file entry is the stack trace text
     * alone.
     */
    public static void w(final String tag, final Throwable tr) {
        if (LOG_ENABLE) {
            if (SYSTEM_LOG_ENABLE) {
                Log.w(tag, tr);
            }
            writeToFileIfNeeded(tag, Log.getStackTraceString(tr), LogLevel.WARN);
        }
    }

    public static void w(final String tag, final String msg, final Throwable tr) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.w(tag, logMsg, tr);
            }
            writeToFileIfNeeded(tag, logMsg + "\n" + Log.getStackTraceString(tr), LogLevel.WARN);
        }
    }

    public static void w(final String tag, final String msg, final Object... args) {
        if (LOG_ENABLE) {
            String logMsg = String.format(PREFIX + msg, args);
            if (SYSTEM_LOG_ENABLE) {
                Log.w(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.WARN);
        }
    }

    public static void e(final String tag, final String msg) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.e(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.ERROR);
        }
    }

    public static void e(final String tag, final String msg, StackTraceElement[] stackTraces) {
        if (!LOG_ENABLE) {
            return;
        }
        if (SYSTEM_LOG_ENABLE) {
            Log.e(tag, createLog(msg, stackTraces));
        }
        writeToFileIfNeeded(tag, createLog(msg, stackTraces), LogLevel.ERROR);
    }

    public static void e(final String tag, final String msg, final Throwable tr) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.e(tag, logMsg, tr);
            }
            writeToFileIfNeeded(tag, logMsg + "\n" + Log.getStackTraceString(tr),
                    LogLevel.ERROR);
        }
    }

    public static void e(final String tag, final String msg, final Object... args) {
        if (LOG_ENABLE) {
            String logMsg = String.format(PREFIX + msg, args);
            if (SYSTEM_LOG_ENABLE) {
                Log.e(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.ERROR);
        }
    }

    public static void i(final String tag, final String msg) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.i(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.INFO);
        }
    }

    public static void i(final String tag, final String msg, StackTraceElement[] stackTraces) {
        if (!LOG_ENABLE) {
            return;
        }
        if (SYSTEM_LOG_ENABLE) {
            Log.i(tag, createLog(msg, stackTraces));
        }
        writeToFileIfNeeded(tag, createLog(msg, stackTraces), LogLevel.INFO);
    }

    public static void i(final String tag, final String msg, final Throwable tr) {
        if (LOG_ENABLE) {
            if (SYSTEM_LOG_ENABLE) {
                Log.i(tag, PREFIX + msg, tr);
            }
            writeToFileIfNeeded(tag, PREFIX + msg + "\n" + Log.getStackTraceString(tr), LogLevel.INFO);
        }
    }

    public static void i(final String tag, final String msg, final Object... args) {
        if (LOG_ENABLE) {
            String logMsg = String.format(PREFIX + msg, args);
            if (SYSTEM_LOG_ENABLE) {
                Log.i(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.INFO);
        }
    }

    public static void v(final String tag, final String msg) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.v(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.VERBOSE);
        }
    }

    public static void v(final String tag, final String msg, StackTraceElement[] stackTraces) {
        if (!LOG_ENABLE) {
            return;
        }
        if (SYSTEM_LOG_ENABLE) {
            Log.v(tag, createLog(msg, stackTraces));
        }
        writeToFileIfNeeded(tag, createLog(msg, stackTraces), LogLevel.VERBOSE);
    }

    public static void v(final String tag, final String msg, final Throwable tr) {
        if (LOG_ENABLE) {
            String logMsg = PREFIX + msg;
            if (SYSTEM_LOG_ENABLE) {
                Log.v(tag, logMsg, tr);
            }
            writeToFileIfNeeded(tag, logMsg + "\n" + Log.getStackTraceString(tr),
                    LogLevel.VERBOSE);
        }
    }

    public static void v(final String tag, final String msg, final Object... args) {
        if (LOG_ENABLE) {
            String logMsg = String.format(PREFIX + msg, args);
            if (SYSTEM_LOG_ENABLE) {
                Log.v(tag, logMsg);
            }
            writeToFileIfNeeded(tag, logMsg, LogLevel.VERBOSE);
        }
    }

    /**
     * Level filtering happens here, on the caller's thread; formatting and queuing are deferred to
     * the executor, so the timestamp is taken when the task runs, not when the call was made.
     */
    private static void writeToFileIfNeeded(final String tag, final String msg,
                                            LogLevel logLevel) {
        if (logLevel.getValue() < LOG_LEVEL.getValue()) {
            return;
        }
        sLogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                appendLog(tag, msg);
            }
        });
    }

    /**
     * Flushing before add normally empties the queue. With no log dir set the flush keeps the
     * entries, so the oldest one is dropped to make room; ArrayBlockingQueue.add would throw on a
     * full queue.
     */
    private static void appendLog(String tag, String msg) {
        // the queue's capacity is fixed at creation, so also flush when it is full
        if (sMsgQueue.size() >= CACHE_QUEUE_SIZE
                || ((ArrayBlockingQueue<String>) sMsgQueue).remainingCapacity() == 0) {
            // Either test can fire: with CACHE_QUEUE_SIZE set to 5 the flush comes at 5 entries,
            // with 50 it comes when the 10-slot queue is full.
            flushLogToFile();
        }
        // Only true when the flush above returned early because no directory is set.
        if (((ArrayBlockingQueue<String>) sMsgQueue).remainingCapacity() == 0) {
            sMsgQueue.poll();
        }
        String logEntry = formatLog(tag, msg);
        sMsgQueue.add(logEntry);
    }

    /**
     * Entries already end in a newline, so they are joined with no separator and written in one
     * call.
     */
    private static void flushLogToFile() {
        if (sLogFileManager == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String logEntry : sMsgQueue) {
            sb.append(logEntry);
        }
        sLogFileManager.writeLogToFile(sb.toString());
        // Cleared only after writeLogToFile returns; if that throws, the entries stay queued.
        sMsgQueue.clear();
    }

    /**
     * Produces lines like "05-14 09:30:12.045 pid=1234 MyTag: message" followed by a newline.
     */
    private static String formatLog(String tag, String msg) {
        String time = LOG_DATE_TIME_FORMAT.format(new Date());
        int pid = android.os.Process.myPid();
        return String.format("%s pid=%d %s: %s\n",
                time, pid, tag, msg);
    }

    /**
     * Shared scratch fields filled by getMethodNames and read by createLog; both methods lock the
     * class so one call's values are not mixed with another's.
     */
    private static String className = "";
    private static String methodName = "";
    private static int lineNumber = -1;

    /**
     * Reads element index 1, so the array must hold at least two elements or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static synchronized void getMethodNames(StackTraceElement[] sts) {
        className = sts[1].getFileName();
        methodName = sts[1].getMethodName();
        lineNumber = sts[1].getLineNumber();
    }

    /**
     * Result is PREFIX, then method(File.java:line), then the message, e.g. PREFIX +
     * "onCreate(MainActivity.java:42)started".
     */
    private static synchronized String createLog(String log, StackTraceElement[] sts) {
        getMethodNames(sts);
        StringBuffer buffer = new StringBuffer();
        buffer.append(PREFIX);
        buffer.append(methodName);
        buffer.append("(");
        buffer.append(className);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append(")");
        buffer.append(log);
        return buffer.toString();
    }
}
