/*
 * Builds and immediately shows an SMS-confirmation dialog for a payment. It displays the stored
 * login user's masked phone, a code field and send, confirm and cancel buttons. Pressing send asks
 * the caller's listener to send a code, starts VerifyCodeTimer on the send button and turns the
 * button gray. Each tick stores its state in codeState, and state 0 turns the button orange again.
 * Confirm hands the trimmed code to the listener and then closes the dialog.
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

public class PayMessageDialog implements VerifyCodeTimer.TickListener {
    private TextView messageText;
    private Button cancelButton, confirmButton, sendCodeButton;
    private ClearEditText codeInput;
    private Context context;
    private Dialog dialog;
    private VerifyCodeTimer countdownHelper;
    /**
     * Last state reported by onTick. It starts at 0, the same value onTick treats as ready again.
     */
    private int codeState = 0;

    public PayMessageDialog(Context c, final OnPayMessageListener listener) {
        this.context = c;

        dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_pay_message, null);
        messageText = (TextView) view.findViewById(R.id.pay_message_info);
        codeInput = (ClearEditText) view.findViewById(R.id.pay_message_code);
        sendCodeButton = (Button) view.findViewById(R.id.pay_message_send_code);

        confirmButton = (Button) view.findViewById(R.id.pay_message_button2);
        cancelButton = (Button) view.findViewById(R.id.pay_message_button1);
        countdownHelper = new VerifyCodeTimer(sendCodeButton);

        dialog.setContentView(view);
        // Requires a stored login user with a phone number. maskPhone turns "13812345678" into
        // "138****5678".
        String phone = UserPreferences.getInstance(context.getApplicationContext()).getLoginUser().getPhone();
        messageText.setText("本次支付需要短信确认,校验的手机" + AppUtils.maskPhone(phone));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String code = codeInput.getText().toString().trim();
                    listener.onConfirm(code);
                }
                // Dismissed even when the listener is null or the code is empty.
                dialog.dismiss();
            }
        });
        countdownHelper.setTickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendCode(sendCodeButton);
                }
                // The countdown starts as soon as onSendCode returns; it does not wait for the
                // code to arrive.
                countdownHelper.start("再次发送");
                sendCodeButton
                        .setBackgroundResource(R.drawable.pay_send_code_button_gray);
            }
        });

        dialog.show();
    }

    public int getCodeState() {
        return this.codeState;
    }

    /**
     * Calls useNumericCount and restarts the countdown, graying the button the same way a fresh
     * send does.
     */
    public void resetCodeButton() {
        countdownHelper.useNumericCount();
        countdownHelper.start("再次发送");
        sendCodeButton
                .setBackgroundResource(R.drawable.pay_send_code_button_gray);
    }

    public void showDialog() {
        // The constructor already shows the dialog, so this is for showing it again after a
        // dismiss.
        dialog.show();
    }

    public interface OnPayMessageListener {
        public void onSendCode(Button button);

        public void onConfirm(String code);
    }

    @Override
    public void onTick(int state) {
        codeState = state;
        if (state == 0) {
            sendCodeButton
                    .setBackgroundResource(R.drawable.pay_send_code_button_orange);
        }
    }

}
