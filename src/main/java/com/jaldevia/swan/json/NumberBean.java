/*
 * Serializable type with no fields, so every instance carries no data.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class NumberBean implements Serializable {

}
