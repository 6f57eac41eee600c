/*
 * AndroidTestCase subclass holding a single table-creation test method.
 */
package com.telremex.cargo.junit;

import android.test.AndroidTestCase;

public class DBTest extends AndroidTestCase {

	public void testCreateTable() {
	}
}
