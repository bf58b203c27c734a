package com.jaldevia.swan.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Pinyin of Chinese names (for sorting and searching contacts): Han characters become their
 * pinyin without tones or spaces, other characters are kept; null for null.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
        }
        return transliterator;
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return transliterator().transliterate(text).replace(" ", "");
        } catch (RuntimeException | LinkageError e) {
            return text;
        }
    }

    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
