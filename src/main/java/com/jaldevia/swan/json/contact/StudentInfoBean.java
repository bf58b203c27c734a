/*
 * Serializable type with no fields or methods of its own.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class StudentInfoBean implements Serializable {

}
