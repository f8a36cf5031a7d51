/*
 * Builds a two-button message dialog through newInstance: it inflates the layout, keeps the title,
 * info and button text views, and wires the two button layouts. A click on either layout runs its
 * optional listener and then dismisses the dialog. Listeners and texts can be set at any time
 * after creation, and nothing is shown until show() is called.
 */
package com.jalrera.p2b.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.p2b.R;

public class DialogTools {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleTextView;
	private TextView mInfoTextView;
	private TextView mOkButton;
	private TextView mExitButton;

	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;

	private OnDialogLeftButtonListener mOkListener;
	private OnDialogRightButtonListener mExitListener;

	/**
	 * Private so instances come only from newInstance, which fills every field.
	 */
	private DialogTools() {

	}

	public static DialogTools newInstance(Context mContext) {
		// Declared final so the anonymous click listeners below can capture it.
		final DialogTools tools = new DialogTools();
		tools.mContext = mContext;
		tools.mDialog = new Dialog(mContext, R.style.dialog);
		View dialog = LayoutInflater.from(mContext).inflate(
				R.layout.view_dialog, null);
		tools.mTitleTextView = (TextView) dialog
				.findViewById(R.id.dialog_top_hint);
		tools.mInfoTextView = (TextView) dialog.findViewById(R.id.dialog_info);
		tools.mOkButton = (TextView) dialog
				.findViewById(R.id.dialog_button_left);
		tools.mExitButton = (TextView) dialog
				.findViewById(R.id.dialog_button_right);
		tools.mLeftLayout = (LinearLayout) dialog
				.findViewById(R.id.dialog_left_layout);
		tools.mRightLayout = (LinearLayout) dialog
				.findViewById(R.id.dialog_right_layout);

		tools.mDialog.setContentView(dialog);
		// Clicks go to the whole left layout, not only its text, and the listener field is read at
		// click time, so a listener set later still takes effect.
		tools.mLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tools.mOkListener != null) {
					tools.mOkListener.onClickOkButtonListener();
				}
				// Dismisses even when no listener was set, so the button always closes the dialog.
				tools.mDialog.dismiss();
			}
		});

		// Same as the left side, using the exit listener.
		tools.mRightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tools.mExitListener != null) {
					tools.mExitListener.onClickExitButtonListener();
				}
				tools.mDialog.dismiss();
			}
		});
		return tools;
	}

	public void show() {
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setDialogLeftOnClickListener(OnDialogLeftButtonListener listener) {
		mOkListener = listener;
	}

	public void setDialogRightOnClickListener(
			OnDialogRightButtonListener listener) {
		mExitListener = listener;
	}

	/**
	 * Controls whether a tap outside the dialog cancels it.
	 */
	public void setOutsideTouchCanCancel(boolean flag) {
		if (mDialog != null)
			mDialog.setCanceledOnTouchOutside(flag);
	}

	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public void setInfo(String info) {
		mInfoTextView.setText(info);
	}

	public void setLeftButtonText(String text) {
		mOkButton.setText(text);
	}

	public void setRightButtonText(String text) {
		mExitButton.setText(text);
	}

	/**
	 * Called from the left layout's click, before the dialog is dismissed.
	 */
	public interface OnDialogLeftButtonListener {
		public void onClickOkButtonListener();
	}

	/**
	 * Called from the right layout's click, before the dialog is dismissed.
	 */
	public interface OnDialogRightButtonListener {
		public void onClickExitButtonListener();
	}
}
