/*
 * Formats whole numbers with digit grouping for a locale held in a static field shared by all
 * callers, and checks email address syntax. The locale comes from the device configuration via
 * setLocale, or defaults to US if formatNumber runs first.
 */
package com.alnolia.ludolive;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

	private static Locale LOCALE;

	public static String formatNumber(long value)
	{
		if (LOCALE == null) {
			LOCALE = Locale.US;
		}

		NumberFormat numberFormat = NumberFormat.getNumberInstance(LOCALE);
		// Rounds away any fraction; 1234567 becomes "1,234,567" under the US locale.
		numberFormat.setMaximumFractionDigits(0);
		String results = numberFormat.format(value);
		return results;
	}

	public static void setLocale(Context context)
	{
		Configuration config = context.getResources().getConfiguration();
		 LOCALE = config.locale;
	}

	public final static boolean isValidEmail(CharSequence target) {
		// Null or empty input returns false without matching.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
