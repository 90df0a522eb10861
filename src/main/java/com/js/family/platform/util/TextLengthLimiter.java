package com.js.family.platform.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

public class TextLengthLimiter {

	/**
	 * Cuts s to its first length characters and keeps the cursor within the new text. For example,
	 * with length 10, twelve characters and the cursor at 12, the text becomes 10 characters and
	 * the cursor moves to 10.
	 */
	public static void limitLength(EditText et, int maxLen, int length,
			Editable s, Context context) {
		if (s.toString().length() > length) {
			ToastUtils.showToast(context, maxLen);
			int dex = Selection.getSelectionEnd(s);
			String editable = s.toString().substring(0, length);
			et.setText(editable);
			Editable newEditable = et.getEditableText();
			int newLen = newEditable.length();
			if (dex > newLen) {
				dex = newLen;
			}
			Selection.setSelection(newEditable, dex);
		}
	}

}
