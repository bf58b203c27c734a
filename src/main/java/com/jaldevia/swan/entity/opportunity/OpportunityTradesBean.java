/*
 * Declares a Serializable type with no fields or methods of its own.
 */
package com.jaldevia.swan.entity.opportunity;

import java.io.Serializable;

public class OpportunityTradesBean implements Serializable {

}
