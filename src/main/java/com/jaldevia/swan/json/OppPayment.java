/*
 * Serializable type with no fields, so instances hold no data.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppPayment implements Serializable {

}
