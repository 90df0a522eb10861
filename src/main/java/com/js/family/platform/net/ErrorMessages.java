/*
 * Maps a reply code to a localized error string from the app resources; the caller must supply a
 * Context. Codes 1000, 1002 to 1005 and 1007 to 1009 each have their own string. Any other code,
 * such as 1006 or -1, falls to the default.
 */
package com.js.family.platform.net;

import android.content.Context;

import com.js.family.platform.R;

//错误码集合
public class ErrorMessages{

	public static String getErrorMessage (int errorCode,Context context){
		String message;

		switch (errorCode) {
		case 1000:
			message = context.getString(R.string.case_1000);
			break;
		case 1002:
			message = context.getString(R.string.case_1002);
			break;
		case 1003:
			message = context.getString(R.string.case_1003);
			break;
		case 1004:
			message = context.getString(R.string.case_1004);
			break;
		case 1005:
			message = context.getString(R.string.case_1005);
			break;
		case 1007:
			message = context.getString(R.string.case_1007);
			break;
		case 1008:
			message = context.getString(R.string.case_1008);
			break;
		case 1009:
			message = context.getString(R.string.case_1009);
			break;
		// Codes without their own case reuse the text for 1000.
		default:
			message = context.getString(R.string.case_1000);
			break;
		}
		return message;
	}
	
}
