/*
 * Formats the current moment with a new formatter on each call; Locale.US keeps the digits and
 * separators fixed whatever the device locale.
 */
package com.aldarix.digigames.qandai.utills;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CurrentTime {

	/**
	 * The time now as "yyyy-MM-dd HH:mm:ss"; the part before the space is the date.
	 */
	public static String getNumberedDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

}
