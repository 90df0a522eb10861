/*
 * Wraps an input field with a clear button and an underline that react to focus and content. Focus
 * changes set the button's visibility through FocusClearListener on both fields. Text changes set
 * it through the watchers that setEditTextListener adds. The underline switches between focused
 * and normal colors only on focus changes. Clearing calls setText("") on both fields, so a
 * registered watcher then reports the empty text and hides the button.
 */
package com.js.family.platform.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.js.family.platform.R;

/**
 * Holds a plain field and a password field, switched by setPasswordMode. Setters and clear write
 * to both fields, and reads come from the active one. Only the attribute constructor inflates the
 * layout, so an instance made with the context-only constructor has no child views.
 */
public class EditTextDelLine extends LinearLayout {
    private EditText plainEdit, passwordEdit;
    private Button clearButton;
    private View underline;

    /**
     * Last text a watcher read from the active field; both watchers write it.
     */
    private String text;
    private boolean passwordMode = false;

    public EditTextDelLine(Context context) {
        super(context);
    }

    public EditTextDelLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this layout itself, and the four lookups below expect these IDs in
        // edittext_del_line.
        LayoutInflater.from(context).inflate(R.layout.edittext_del_line, this);

        plainEdit = (EditText) findViewById(R.id.include_edit);
        passwordEdit = (EditText) findViewById(R.id.include_edit_password);
        clearButton = (Button) findViewById(R.id.include_edit_btn_clear);
        underline = findViewById(R.id.include_edit_line);

        setupClearButton();

        passwordEdit.setOnFocusChangeListener(new FocusClearListener());
        plainEdit.setOnFocusChangeListener(new FocusClearListener());
    }

    /**
     * 获取焦点后删除按钮的点击事件<br/>
     * 点击清空edittext中的内容
     */
    public void setupClearButton() {
        clearButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                plainEdit.setText("");
                passwordEdit.setText("");
            }
        });
    }

    /**
     * 返回输入的值
     *
     * @return EditText上的文字
     */
    public String getEditText() {
        // Reads only the field for the current mode; after typing, the hidden field may hold
        // different text, since only setEditText and the clear button write to both.
        return passwordMode ? passwordEdit.getText().toString() : plainEdit.getText().toString();
    }

    public void setEditEnabled(boolean enabled) {
        plainEdit.setEnabled(enabled);
        passwordEdit.setEnabled(enabled);
    }

    /**
     * resId is unboxed to call setHint(int), so null throws NullPointerException.
     */
    public void setEditHint(Integer resId) {
        plainEdit.setHint(resId);
        passwordEdit.setHint(resId);
    }

    /**
     * 设置editText文字改变监听事件<br/>
     * 可通过TextChangeListener接口回调输入事件<br/>
     * 根据输入的长度动态显示或者隐藏删除按钮
     *
     * @param listener
     */
    public void setEditTextListener(final TextChangeListener listener) {
        // Both fields get a watcher, so setEditText, which writes to both, calls the listener
        // twice.
        plainEdit.addTextChangedListener(new EditTextWatcher(listener));
        passwordEdit.addTextChangedListener(new EditTextWatcher(listener));
    }

    /**
     * Only swaps visibility; text is not copied between fields, so after a switch the user sees
     * whatever the other field last held.
     */
    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        if (passwordMode) {
            plainEdit.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
        } else {
            plainEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
        }
    }

    public void setEditText(String content) {
        plainEdit.setText(content);
        passwordEdit.setText(content);
    }

    /**
     * 监听edittext输入改变
     */
    class EditTextWatcher implements TextWatcher {
        private TextChangeListener listener;

        public EditTextWatcher(TextChangeListener listener) {
            this.listener = listener;
        }

        public void afterTextChanged(Editable s) {
            // Reads the active field rather than s, so a change to the hidden field still reports
            // the visible field's current text.
            if (passwordMode) {
                text = passwordEdit.getText().toString();
            } else {
                text = plainEdit.getText().toString();
            }

            if (listener != null) {
                listener.onTextChange(text);
            }

            // Runs regardless of focus, so setEditText can show the button on an unfocused field.
            if (text.length() != 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (text.length() != 0 || text.equals("")) {
                clearButton.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 失去焦点就隐藏删除按钮
     */
    class FocusClearListener implements OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Checks both fields, not just the visible one, so text left in the hidden field
                // also shows the button on focus.
                if ((plainEdit.getText().length() == 0 || plainEdit.getText().toString().equals(""))
                        && (passwordEdit.getText().length() == 0 || passwordEdit.getText().toString().equals(""))) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                underline.setBackgroundResource(R.color.edit_line_focuse);
            } else {
                underline.setBackgroundResource(R.color.edit_line_normal);
                // Losing focus hides the button even with text present, until focus returns or a
                // watched text change shows it.
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EditText文字改变的回调
     */
    public interface TextChangeListener {
        public void onTextChange(String text);
    }
}
