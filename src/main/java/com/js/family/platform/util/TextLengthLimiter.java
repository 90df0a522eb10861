package com.js.family.platform.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

public class TextLengthLimiter {

	/**
	 * Cuts s to its first maxLength characters and keeps the cursor within the new text. For example,
	 * with maxLength 10, twelve characters and the cursor at 12, the text becomes 10 characters and
	 * the cursor moves to 10.
	 */
	public static void limitLength(EditText et, int messageResId, int maxLength,
			Editable s, Context context) {
		if (s.toString().length() > maxLength) {
			ToastUtils.showToast(context, messageResId);
			int cursor = Selection.getSelectionEnd(s);
			String kept = s.toString().substring(0, maxLength);
			et.setText(kept);
			Editable newEditable = et.getEditableText();
			int newLen = newEditable.length();
			if (cursor > newLen) {
				cursor = newLen;
			}
			Selection.setSelection(newEditable, cursor);
		}
	}

}
