/*
 * Writes messages to the Android log at five levels, splitting long text into consecutive pieces
 * so that each Log call stays within a weighted size limit. Every level runs the same loop. After
 * each piece, debug also logs the value that StringUtils.getDisplayWidth returns for that piece.
 * The one-argument forms use the default tag.
 */
package com.jaldevia.swan.utils;

import android.util.Log;

/**
 * 自定义Log,支持任意长度的日志输出
 */
public class LogUtils {

    /**
     * When false, every method returns without logging.
     */
    private static boolean enabled = true;
    /**
     * Weighted size limit per piece: characters above code 255 count 3, all others count 1.
     */
    private static int maxChunkLength = 4000;
    private static String defaultTag = "TAG";


    public static void verbose(String message) {
        verbose(defaultTag, message);
    }
    public static void verbose(String tag, String message) {
        if (enabled) {
            int chunkFrom = 0;
            int length = 0;
            // Take 2000 Chinese characters as an example. After 1333 characters the weight is
            // 3999, and the next one makes it 4002, which is over 4000. So characters 0 to 1332
            // are logged, and counting restarts at 3 with character 1333, giving pieces of 1333.
            for (int i = 0; i < message.length(); ++i) {
                length += (message.charAt(i) > 255) ? 3 : 1;
                if (length > maxChunkLength) {
                    Log.v(tag, message.substring(chunkFrom, i));
                    chunkFrom = i;
                    // The character that overflowed starts the next piece, so its weight seeds the
                    // new count instead of being lost.
                    length = ((message.charAt(i) > 255) ? 3 : 1);
                }
            }
            // Zero only for an empty message, which logs nothing; message must be non-null because
            // its length is read.
            if (length != 0) {
                Log.v(tag, message.substring(chunkFrom));
            }
        }
    }

    public static void debug(String message) {
        debug(defaultTag,message);
    }

    public static void debug(String tag,String message) {
        if (enabled) {
            int chunkFrom = 0;
            int length = 0;
            for (int i = 0; i < message.length(); ++i) {
                length += (message.charAt(i) > 255) ? 3 : 1;
                if (length > maxChunkLength) {
                    Log.d(tag, message.substring(chunkFrom, i));
                    // A second debug line holds the display width of the same piece.
                    Log.d(tag, StringUtils.getDisplayWidth(message.substring(chunkFrom, i))+"");
                    chunkFrom = i;
                    length = ((message.charAt(i) > 255) ? 3 : 1);
                }
            }
            if (length != 0) {
                Log.d(tag,message.substring(chunkFrom));
                Log.d(tag,StringUtils.getDisplayWidth(message.substring(chunkFrom))+"");
            }
        }
    }

    public static void info(String message) {
        info(defaultTag, message);
    }

    public static void info(String tag,String message) {
        if (enabled) {
            int chunkFrom = 0;
            int length = 0;
            for (int i = 0; i < message.length(); ++i) {
                length += (message.charAt(i) > 255) ? 3 : 1;
                if (length > maxChunkLength) {
                    Log.i(tag, message.substring(chunkFrom, i));
                    chunkFrom = i;
                    length = ((message.charAt(i) > 255) ? 3 : 1);
                }
            }
            // Emits whatever is left after the last split.
            if (length != 0) {
                Log.i(tag,message.substring(chunkFrom));
            }
        }
    }
    public static void warn(String message) {
        warn(defaultTag, message);
    }

    public static void warn(String tag,String message) {
        if (enabled) {
            int chunkFrom = 0;
            int length = 0;
            for (int i = 0; i < message.length(); ++i) {
                length += (message.charAt(i) > 255) ? 3 : 1;
                if (length > maxChunkLength) {
                    Log.w(tag, message.substring(chunkFrom, i));
                    chunkFrom = i;
                    length = ((message.charAt(i) > 255) ? 3 : 1);
                }
            }
            if (length != 0) {
                Log.w(tag,message.substring(chunkFrom));
            }
        }
    }

    public static void error(String message) {
        error(defaultTag, message);
    }

    public static void error(String tag,String message) {
        if (enabled) {
            int chunkFrom = 0;
            int length = 0;
            for (int i = 0; i < message.length(); ++i) {
                length += (message.charAt(i) > 255) ? 3 : 1;
                if (length > maxChunkLength) {
                    Log.e(tag, message.substring(chunkFrom, i));
                    chunkFrom = i;
                    length = ((message.charAt(i) > 255) ? 3 : 1);
                }
            }
            if (length != 0) {
                Log.e(tag,message.substring(chunkFrom));
            }
        }
    }

}
