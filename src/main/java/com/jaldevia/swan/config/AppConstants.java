package com.jaldevia.swan.config;

/**
 * Names shown in messages of the clip screens.
 */
public class AppConstants {

    /** What the app calls a clip. */
    public static final String CLIP_NAME = "日程";
}
