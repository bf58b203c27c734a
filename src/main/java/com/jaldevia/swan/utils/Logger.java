/*
 * Routes app log calls either to the orhanobut Logger library or, when file logging is on, to a
 * timestamped text file. The switches are compile-time constants in LogConfig. With the values
 * shown, logging is on and file logging is off, so every call reaches the library under the tag
 * "TAG", or "TAG" followed by the given tag. init must be called once first so that the library
 * has an Android adapter to print through.
 */
package com.jaldevia.swan.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class Logger {

    /**
     * The switches are read once into the static fields below, so changing them needs a rebuild.
     */
    private class LogConfig {

        public static final boolean ENABLE_LOG = true;
        public static final boolean ENABLE_FILE_LOG = false;
        public static final boolean ENABLE_TRACE = false;

        public static final String LOG_TAG = "TAG";
        public static final String LOG_FILE_NAME = "LogFile.txt";
    }

    private static final String LOG_TAG = LogConfig.LOG_TAG;
    private static final String LOG_FILE_NAME = LogConfig.LOG_FILE_NAME;
    private static final boolean ENABLE_LOG = LogConfig.ENABLE_LOG;
    private static final boolean ENABLE_FILE_LOG = LogConfig.ENABLE_FILE_LOG;
    private static final boolean ENABLE_TRACE = LogConfig.ENABLE_TRACE;


    /**
     * Appends one line per call, made of the date, an arrow marker and the message, and opens and
     * closes the file each time. Nothing is written when the filesystem root is not writable.
     */
    private static void writeToFile(String s) {
        try {
            File root = new File("/");
            if (root.canWrite()) {
                File file = new File(root, LOG_FILE_NAME);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // The true argument opens the file in append mode, so earlier lines are kept.
                FileWriter fw = new FileWriter(file, true);
                BufferedWriter out = new BufferedWriter(fw);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String currentDate = df.format(new Date(System.currentTimeMillis()));

                out.write(currentDate + "---->");
                out.write(s + "\n");
                out.close();
            }

        } catch (IOException e) {
            // Write failures are reported through logWarning.
            Logger.logWarning("Could not write file " + e.getMessage());
        }
    }

    public static void init() {
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());
    }

    public static void logDebug(String s) {
        // A null message is dropped here and in every other log method.
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG).d(s);
            }
        }
    }

    public static void logWithTime(String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                // Appends whole seconds since the epoch; for example, 12345678 ms becomes 12345,
                // because the long division already truncates before floor.
                logDebug(s + " Time: " + (int) Math.floor(System.currentTimeMillis() / 1000));
            }
        }
    }

    /**
     * Logs at debug level, the same as logDebug.
     */
    public static void logObject(String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG).d(s);
            }
        }
    }

    public static void logWarning(String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG).w(s);
            }
        }
    }

    public static void logError(String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG).e(s);
            }
        }
    }
    public static void logWtf(String s){
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG).wtf(s);
            }
        }
    }
    /**
     * The given tag is appended to the base tag, so "Net" becomes "TAGNet"; in file mode the tag
     * is not written.
     */
    public static void logDebug(String tag, String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG + tag).d(s);
            }
        }
    }

    public static void logObject(String tag, String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG + tag).d(s);
            }
        }
    }

    /**
     * Unlike the one-argument form, this adds no time and logs at warning level.
     */
    public static void logWithTime(String tag, String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG + tag).w(s);
            }
        }
    }

    public static void logError(String tag, String s) {
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG + tag).e(s);
            }
        }
    }
    public static void logWtf(String tag, String s){
        if (ENABLE_LOG && s != null) {
            if (ENABLE_FILE_LOG) {
                writeToFile(s);
            } else {
                com.orhanobut.logger.Logger.t(LOG_TAG + tag).wtf(s);
            }
        }
    }
}
