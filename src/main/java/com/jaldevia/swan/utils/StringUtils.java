package com.jaldevia.swan.utils;

/**
 * Text width helper for log output: CJK and other wide characters count twice.
 */
public class StringUtils {

    public static int getDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }
}
