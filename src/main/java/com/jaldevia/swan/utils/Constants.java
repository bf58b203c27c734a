/*
 * Holds one shared integer request code, 3001, for use by other classes.
 */
package com.jaldevia.swan.utils;

public class Constants {

    public final static int requestCode = 3001;
}
