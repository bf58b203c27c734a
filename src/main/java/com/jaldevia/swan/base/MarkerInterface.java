package com.jaldevia.swan.base;

/**
 * Marker interface with no members.
 */
public interface MarkerInterface {
}
