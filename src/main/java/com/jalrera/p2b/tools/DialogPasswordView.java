/*
 * Inflates a payment dialog, wires its close icon to dismiss and shows it at once during
 * construction. Callers then set the amount text, attach a handler to the button view and read the
 * typed input through getClearEditText.
 */
package com.jalrera.p2b.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;

public class DialogPasswordView {

	private Dialog mDialog;
	private Context mContext;
	private TextView mMoneyTextView;
	
	private TextView mButtonTextView;
	private ImageView dialog_close;
	private int time = 0;
	private ClearEditText mCodeEdit;

	/**
	 * The dialog is already visible when this returns, so show() is only needed again after a
	 * dismiss.
	 */
	public DialogPasswordView(Context mContext) {
		this.mContext = mContext;
		mDialog = new Dialog(mContext, R.style.dialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View view = mLayoutInflater.inflate(R.layout.dialog_pay, null);
		mMoneyTextView = (TextView) view.findViewById(R.id.dialog_money);
		mButtonTextView = (TextView) view.findViewById(R.id.dialog_button);
		mCodeEdit = (ClearEditText) view.findViewById(R.id.dialog_input);
		dialog_close = (ImageView) view.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(view);
		mDialog.show();
	}

	public int getTime() {
		return time;
	}

	public void setMoney(String money) {
		mMoneyTextView.setText(money);
	}

	/**
	 * The listener is attached to the button's text view; unlike the close icon, nothing here
	 * dismisses the dialog on that click.
	 */
	public void setOnClicklistener(View.OnClickListener mListener) {
		mButtonTextView.setOnClickListener(mListener);
	}

	public ClearEditText getClearEditText() {
		return mCodeEdit;
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * The isShowing check makes repeated dismiss calls harmless.
	 */
	public void dismiss() {
		if (mDialog.isShowing())
			mDialog.dismiss();
	}
}
