/*
 * Collects logger settings in a chained builder and copies them onto the static fields of
 * FileLogger and LogFileManager in one apply call.
 */
package com.renrilin.log;

import android.support.annotation.NonNull;

public class LoggerConfig {

    /**
     * Each field starts from the value in force when the builder is created, so options left unset
     * keep their current setting on apply.
     */
    private boolean LOG_ENABLE = FileLogger.LOG_ENABLE;
    private boolean SYSTEM_LOG_ENABLE = FileLogger.SYSTEM_LOG_ENABLE;

    private FileLogger.LogLevel LOG_LEVEL = FileLogger.LOG_LEVEL;
    private int CACHE_QUEUE_SIZE = FileLogger.CACHE_QUEUE_SIZE;

    private String LOG_FILE_DIR;
    private int LOG_FILE_MAX_NUM = LogFileManager.LOG_FILE_MAX_NUM;
    private int LOG_FILE_MAX_SIZE = LogFileManager.LOG_FILE_MAX_SIZE;

    private LoggerConfig(@NonNull String logFileDir) {
        this.LOG_FILE_DIR = logFileDir;
    }

    public static LoggerConfig getInstance(@NonNull String logFileDir) {
        // Every call makes a new builder; nothing takes effect until apply.
        return new LoggerConfig(logFileDir);
    }

    /**
     * @param queueSize 日志缓存队列大小
     */
    public LoggerConfig setCacheQueueSize(int queueSize) {
        this.CACHE_QUEUE_SIZE = queueSize;
        return this;
    }

    /**
     * @param enable 是否输出日志
     */
    public LoggerConfig setLogEnable(boolean enable) {
        this.LOG_ENABLE = enable;
        return this;
    }

    /**
     * @param enable 是否使用系统自带日志打印
     */
    public LoggerConfig setSystemLogEnable(boolean enable) {
        this.SYSTEM_LOG_ENABLE = enable;
        return this;
    }

    /**
     * @param maxNum 日志最大文件数
     */
    public LoggerConfig setLogFileMaxNum(int maxNum) {
        this.LOG_FILE_MAX_NUM = maxNum;
        return this;
    }

    /**
     * @param maxSize 日志文件最大体积
     */
    public LoggerConfig setLogFileMaxSize(int maxSize) {
        this.LOG_FILE_MAX_SIZE = maxSize;
        return this;
    }

    /**
     * @param logLevel 日志级别
     */
    public LoggerConfig setLogLevel(FileLogger.LogLevel logLevel) {
        this.LOG_LEVEL = logLevel;
        return this;
    }

    /**
     * 应用配置
     */
    public void apply() {
        // An invalid directory is skipped inside setLogDir, but the remaining settings below are
        // still applied.
        FileLogger.setLogDir(LOG_FILE_DIR);
        // Changes the flush threshold only; the queue already exists with its capacity fixed at
        // creation.
        FileLogger.CACHE_QUEUE_SIZE = CACHE_QUEUE_SIZE;
        FileLogger.LOG_ENABLE = LOG_ENABLE;
        FileLogger.SYSTEM_LOG_ENABLE = SYSTEM_LOG_ENABLE;
        FileLogger.LOG_LEVEL = LOG_LEVEL;
        LogFileManager.LOG_FILE_MAX_NUM = LOG_FILE_MAX_NUM;
        LogFileManager.LOG_FILE_MAX_SIZE = LOG_FILE_MAX_SIZE;
    }

}
