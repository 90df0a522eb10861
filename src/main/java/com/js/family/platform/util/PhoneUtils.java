/*
 * Validates phone numbers as exactly 11 characters: a leading 1, then 3, 4, 5, 7 or 8, then nine
 * digits; "13812345678" passes and "12812345678" fails.
 */
package com.js.family.platform.util;

import android.text.TextUtils;

public class PhoneUtils {
	
	public static boolean isValidPhone(String phone) {
		return hasLength(phone, 11) && matchesPhonePattern(phone);
	}
	
	public static boolean hasLength(String text, int length) {
		return !text.isEmpty() && text.length() == length;
	}
	
	public static boolean matchesPhonePattern(String phone) {
		return TextUtils.isEmpty(phone) ? false : phone.matches("[1][34578]\\d{9}");
	}
}
