/*
 * Three public static app key strings; they are not final, so they can be reassigned at runtime.
 */
package com.talsanor.dianyixia.util;

public class SnsUtils {

	public static String TKDATA_APP_KEY = "YOUR_TKDATA_APP_KEY";

	public static String TESTING_APP_KEY = "YOUR_TESTING_APP_KEY";

	public static String ADTK_APP_KEY = "YOUR_ADTK_APP_KEY";

}
