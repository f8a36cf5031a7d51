/*
 * Shows an SMS confirmation dialog for a payment; the constructor inflates the layout, wires the
 * buttons and displays the dialog at once. The send-code button asks the OnPayListener to send a
 * code, then starts VerificationCodeTools on that button and turns it gray. That helper reports
 * numbers back through onNumber, which records them in time and restores the orange background at
 * zero. The confirm button hands the trimmed code to the listener and closes the dialog.
 */
package com.jalrera.p2b.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.tools.view.ClearEditText;
import com.jalrera.p2b.R;

public class PayDialogTools implements VerificationCodeTools.OnNumberListener {
	private Context mContext;
	private Dialog mDialog;
	private TextView mInfoTextView;
	private ClearEditText mCodeEdit;
	private Button mSendCodeButton, mOkButton, mExitButton;
	private VerificationCodeTools mVCTools;
	private int time = 0;
	
	public int getTime() {
		return time;
	}

	/**
	 * Starts the same sequence as tapping send code, after calling setIsNumberText, but without
	 * calling the listener.
	 */
	public void onStart() {
		mVCTools.setIsNumberText();
		mVCTools.onStart("再次发送");
		mSendCodeButton.setBackgroundResource(R.drawable.pay_send_code_button_gray);
	}

	public PayDialogTools(Context mContext, final OnPayListener listener) {
		this.mContext = mContext;
		mDialog = new Dialog(mContext, R.style.dialog);
		
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_message, null);
		mInfoTextView = (TextView) mView.findViewById(R.id.pay_message_info);
		mCodeEdit = (ClearEditText) mView.findViewById(R.id.pay_message_code);
		mSendCodeButton = (Button) mView.findViewById(R.id.pay_message_send_code);
		mOkButton = (Button) mView.findViewById(R.id.pay_message_button2);
		mExitButton = (Button) mView.findViewById(R.id.pay_message_button1);
		
		mVCTools = new VerificationCodeTools(mSendCodeButton);
		
		mDialog.setContentView(mView);
		// Requires a stored login user: the phone comes from Keys.getLoginUser and is masked with
		// Tools.hideNumber.
		mInfoTextView.setText("本次支付需要短信确认,校验的手机" + Tools.hideNumber(Keys.getInstance(mContext).getLoginUser().getPhone()));
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener the code is never read, but the dialog still closes.
				if (listener != null) {
					String code = mCodeEdit.getText().toString().trim();
					listener.affirmPay(code);
				}
				mDialog.dismiss();
			}
		});
		mVCTools.setOnNumberListener(this);
		mExitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		mSendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.sendVerifyCode(mSendCodeButton);
				}
				// Runs even with a null listener, so the button still goes gray.
				mVCTools.onStart("再次发送");
				mSendCodeButton.setBackgroundResource(R.drawable.pay_send_code_button_gray);
			}
		});
		
		mDialog.show();
	}
	
	public void show() {
		mDialog.show();
	}

	@Override
	public void onNumber(int number) {
		// time keeps the last reported number for getTime; only 0 turns the button orange again.
		time = number;
		if (number == 0) {
			mSendCodeButton.setBackgroundResource(R.drawable.pay_send_code_button_orange);
		}
	}
	
	public static interface OnPayListener {
		public void affirmPay(String code);
		
		public void sendVerifyCode(Button button);
	}

}
