/*
 * Builds the dialog from dialog_normal_layout once, in the constructor, and keeps its four text
 * views so the setters change the shown texts directly. Clicks go through the two listeners set up
 * there, and the confirm one looks up the current listener field when pressed.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrera.p2b.R;

/**
 * Two-button dialog (cancel / confirm) on dialog_normal_layout. Cancel closes it; confirm calls the
 * listener, which closes it itself (without a listener, confirm just closes it). The texts can be
 * changed and the dialog shown again.
 */
public class ConfirmDialog extends CustomDialog {

	public interface ConfirmListener {
		void onConfirm();
	}

	private TextView titleText;
	private TextView messageText;
	private TextView cancelButton;
	private TextView confirmButton;
	private ConfirmListener listener;

	public static ConfirmDialog create(Context context) {
		return new ConfirmDialog(context);
	}

	/**
	 * Protected so outside code goes through create; the title row starts hidden until setTitle
	 * gives non-empty text.
	 */
	protected ConfirmDialog(Context context) {
		super(context, R.style.Dialog);
		// Inflated with a null parent, so the root's layout parameters take effect only once
		// setContentView attaches it.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
		titleText = (TextView) layout.findViewById(R.id.title);
		messageText = (TextView) layout.findViewById(R.id.message);
		cancelButton = (TextView) layout.findViewById(R.id.negativeButton);
		confirmButton = (TextView) layout.findViewById(R.id.positiveButton);
		titleText.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, confirm does not dismiss; the listener decides whether
				// and when to close.
				if (listener != null) {
					listener.onConfirm();
				} else {
					dismiss();
				}
			}
		});
		setContentView(layout);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
		// A null or empty title hides the row again, so a reused dialog can drop an earlier title.
		titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	/**
	 * Can be replaced or set to null at any time; null restores plain dismiss on confirm.
	 */
	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}
}
