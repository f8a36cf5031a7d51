package com.jalrera.p2b.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watcher for an amount field: keeps at most two digits after the decimal point. Subclasses call
 * super.onTextChanged first, then read the amount.
 */
public class EditTextWatcher implements TextWatcher {

	protected EditText editText;

	public EditTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot >= 0 && text.length() - dot > 3) {
			// "12.345" becomes "12.34"; setText calls this watcher once more with the cut text
			text = text.substring(0, dot + 3);
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
