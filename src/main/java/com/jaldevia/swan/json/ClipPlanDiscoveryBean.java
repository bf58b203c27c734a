/*
 * Declares a serializable type with no fields, so its instances carry no data.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ClipPlanDiscoveryBean implements Serializable {

}
