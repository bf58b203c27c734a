/*
 * Serializable class with no fields or methods; instances hold no state.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppContractProduct implements Serializable {

}
