/*
 * Declares a Sugar ORM record type with no fields or methods of its own.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

public class CompanyOppBean1 extends SugarRecord {


}
