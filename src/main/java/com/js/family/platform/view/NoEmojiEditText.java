/*
 * An EditText that rejects any insertion containing characters outside an allowed set, which flags
 * every character stored as a UTF-16 surrogate pair, such as most emoji. A TextWatcher snapshots
 * the text before each change and checks the inserted characters afterwards. On a hit it shows a
 * centered toast and puts the snapshot back.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

public class NoEmojiEditText extends EditText {

	private TextWatcher emojiWatcher = new TextWatcher() {
		private String lastText;

		private int selectionEnd;

		// Set just before the watcher's own setText, so the change that restore causes is neither
		// snapshotted nor checked; the nested onTextChanged clears it again.
		private boolean ignoreChange;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {

				if (!ignoreChange) {
					if (count >= 2) {// 表情符号的字符长度最小为2
						// The inserted text is read from where the change starts, spanning count
						// chars. Any exception in this block is swallowed and the text is left as
						// typed.
						CharSequence input = s.subSequence(start, start + count);
						if (containsEmoji(input.toString())) {
							ignoreChange = true;

							Toast toast = Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							// Restores the pre-change text and puts the cursor at its end, so the
							// whole insertion is undone, not just the offending characters.
							NoEmojiEditText.this.setText(lastText);
							CharSequence text = NoEmojiEditText.this.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}

				} else {
					ignoreChange = false;
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!ignoreChange) {
				selectionEnd = NoEmojiEditText.this.getSelectionEnd();
				lastText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private Context context;

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addEmojiWatcher();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addEmojiWatcher();
	}

	public NoEmojiEditText(Context context) {
		super(context);
		this.context = context;
		addEmojiWatcher();
	}

	private void addEmojiWatcher() {
		this.addTextChangedListener(emojiWatcher);
	}

	private boolean isAllowedChar(char c) {
		// Surrogate halves from 0xD800 to 0xDFFF fail this test, as do control chars other than
		// NUL, tab, LF and CR, and 0xFFFE and 0xFFFF, so any character stored as a surrogate pair
		// counts as emoji.
		return (c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF));
	}

	private boolean containsEmoji(String str) {
		boolean result = false;
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char codePoint = str.charAt(i);
			if (!isAllowedChar(codePoint)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
