/*
 * Empty Serializable type; an instance carries no fields at all.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppContractTemplate implements Serializable {

}
