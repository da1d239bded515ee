/*
 * Holds the database name for new-home data as a shared static string.
 */
package com.talsanor.dianyixia.db;

public class DBNames {

	public static String NEW_HOME_DATA = "database_new_home";

}
