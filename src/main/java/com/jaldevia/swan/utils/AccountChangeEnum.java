/*
 * Enum with two constants, NAME and SEX, and no fields or behaviour of its own.
 */
package com.jaldevia.swan.utils;

import java.io.Serializable;

public enum AccountChangeEnum implements Serializable {
    NAME,
    SEX,
}
