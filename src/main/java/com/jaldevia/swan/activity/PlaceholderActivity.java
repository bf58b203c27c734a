/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldevia.swan.activity;

public class PlaceholderActivity {
}
