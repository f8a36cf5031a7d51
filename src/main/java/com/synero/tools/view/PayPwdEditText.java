/*
 * Builds a password entry from two layers: a row of cells in a LinearLayout, with a transparent
 * numeric EditText stacked on top to take the keyboard input. The text watcher mirrors the text
 * length as dots into cellViews and reports the full password. initView must run before any input;
 * until then cellViews is empty and nothing is drawn or reported.
 */
package com.synero.tools.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay password box: a row of cells showing one dot per typed digit over a transparent numeric
 * EditText; when all cells are filled the TextFinishListener gets the password.
 */
public class PayPwdEditText extends RelativeLayout {

	private EditText editText;
	private LinearLayout cells;
	/**
	 * Starts empty, so the watcher neither draws nor calls the listener before initView.
	 */
	private TextView[] cellViews = new TextView[0];
	private TextFinishListener listener;

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		cells = new LinearLayout(context);
		addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText = new EditText(context);
		// A numeric keyboard with password variation.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		editText.setBackgroundColor(0);
		// A clear background and text colour hide the real digits; only the cells' dots show.
		editText.setTextColor(0);
		editText.setCursorVisible(false);
		// The EditText is added after the cells, so it lies on top and receives the taps.
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				for (int i = 0; i < cellViews.length; i++) {
					// Cell i shows a dot while the text has more than i characters. For example, 2
					// digits in 6 cells fill cells 0 and 1.
					cellViews[i].setText(i < s.length() ? "●" : "");
				}
				// Fires each time the length reaches the cell count, so deleting the last digit
				// and typing it again fires a second time.
				if (cellViews.length > 0 && s.length() == cellViews.length && listener != null) {
					listener.onTextFinished(s.toString());
				}
			}
		});
	}

	/**
	 * @param bgResId background of the box, pwdLength number of cells, splitLineWidth width (dp) of
	 *            the lines between cells, splitLineColorId and pwdColorId colour resources,
	 *            pwdTextSize dot size in sp
	 */
	public void initView(int bgResId, int pwdLength, float splitLineWidth, int splitLineColorId, int pwdColorId,
			int pwdTextSize) {
		setBackgroundResource(bgResId);
		// Replaces all filters with a cap of pwdLength, so the text can never exceed the number of
		// cells.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pwdLength) });
		// Clearing the old cells lets initView be called again with a new length.
		cells.removeAllViews();
		cellViews = new TextView[pwdLength];
		// Converts dp to px, with a floor of 1px. For example, 0.5dp at density 1 gives 0, which
		// becomes 1.
		int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
				getResources().getDisplayMetrics()));
		for (int i = 0; i < pwdLength; i++) {
			// Lines go only between cells, so 6 cells get 5 lines.
			if (i > 0) {
				View line = new View(getContext());
				line.setBackgroundColor(getResources().getColor(splitLineColorId));
				cells.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(getResources().getColor(pwdColorId));
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdTextSize);
			// Width 0 with weight 1 splits the space left after the fixed-width lines equally
			// among the cells.
			cells.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			cellViews[i] = cell;
		}
	}

	public String getPwdText() {
		return editText.getText().toString();
	}

	public void clearPwd() {
		// The watcher runs with length 0 and empties every cell; the listener is not called.
		editText.setText("");
	}

	public EditText getEditText() {
		return editText;
	}

	public void setOnTextFinishListener(TextFinishListener listener) {
		this.listener = listener;
	}

	public interface TextFinishListener {
		public void onTextFinished(String text);
	}
}
