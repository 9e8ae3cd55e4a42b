package com.renrilin.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log text to files in one directory. A file that has reached LOG_FILE_MAX_SIZE bytes is
 * closed and the next write starts a new one; past LOG_FILE_MAX_NUM files the oldest are deleted.
 * File names carry their creation time, so name order is age order.
 */
class LogFileManager {

    static int LOG_FILE_MAX_NUM = 10;
    static int LOG_FILE_MAX_SIZE = 2 * 1024 * 1024;

    private static final String LOG_FILE_PREFIX = "log_";
    private static final String LOG_FILE_SUFFIX = ".txt";

    private final File mLogDir;
    private File mCurrentFile;

    LogFileManager(String dirPath) {
        mLogDir = new File(dirPath);
    }

    void writeLogToFile(String log) {
        if (log == null || log.isEmpty()) {
            return;
        }
        if (!mLogDir.isDirectory() && !mLogDir.mkdirs()) {
            return;
        }
        File file = getWritableFile();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"))) {
            writer.write(log);
        } catch (IOException ignored) {
            // A failed write drops this batch; the next batch tries again.
        }
        deleteOldFiles();
    }

    private File getWritableFile() {
        if (mCurrentFile == null) {
            File[] files = listLogFiles();
            if (files.length > 0) {
                mCurrentFile = files[files.length - 1];
            }
        }
        if (mCurrentFile == null || mCurrentFile.length() >= LOG_FILE_MAX_SIZE) {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            mCurrentFile = new File(mLogDir, LOG_FILE_PREFIX + time + LOG_FILE_SUFFIX);
        }
        return mCurrentFile;
    }

    private void deleteOldFiles() {
        File[] files = listLogFiles();
        for (int i = 0; i < files.length - LOG_FILE_MAX_NUM; i++) {
            files[i].delete();
        }
    }

    /**
     * The log files of the directory, oldest first.
     */
    private File[] listLogFiles() {
        File[] files = mLogDir.listFiles((dir, name) -> name.startsWith(LOG_FILE_PREFIX) && name.endsWith(LOG_FILE_SUFFIX));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
