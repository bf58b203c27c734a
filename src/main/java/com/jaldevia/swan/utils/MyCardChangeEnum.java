/*
 * Enum of ten constants, NAME through URL, with no fields or behaviour of their own.
 */
package com.jaldevia.swan.utils;

import java.io.Serializable;

public enum MyCardChangeEnum implements Serializable {
    NAME,
    SEX,
    PHONE,
    WEICHAT,
    EMAIL,
    TEL,
    DUTY,
    COMPANY,
    ADDRESS,
    URL,
}
