/*
 * Runs a 30-second countdown on a button. onStart disables the button, then MyRunnable posts a
 * message every second, and MyHandler updates the label and decrements time on the thread that
 * built this object.
 */
package com.jalrera.p2b.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 获取验证码
 */
public class VerificationCodeTools {
    private String text = "获取验证码";
    private int time = 30;
    private Button mButton;
    private MyRunnable mRunnable;
    private MyHandler mHandler;
    private OnNumberListener listener;
    private boolean isNumberText = false;

    public VerificationCodeTools(Button button){
        mButton = button;
        mRunnable = new MyRunnable();
        mHandler = new MyHandler();
    }

    public void setOnNumberListener(OnNumberListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }
    public void onStart(){
        time = 30;
        // Removing the pending runnable first means a restart never leaves two loops running.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        mButton.setEnabled(false);
    }

    public void onStart(String t){
        // The new text stays as the idle label for later calls too.
        text = t;
        time = 30;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        mButton.setEnabled(false);
    }

    public void setIsNumberText(){
        isNumberText = true;
    }

    public void onDestroy(){
        mHandler.removeCallbacks(mRunnable);
    }

    class MyRunnable implements Runnable{

        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
            mHandler.postDelayed(mRunnable, 1000);
        }
    }
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 30, the ticks show 30 down to 1. The tick that sees 0 stops the
            // reposting and restores the text, so the button comes back about 30 seconds after
            // onStart.
            if(time <= 0){
                mHandler.removeCallbacks(mRunnable);
                mButton.setEnabled(true);
                mButton.setText(text);
            }else{
                if (isNumberText) {
                    mButton.setText(""+time);
                }else {
                    mButton.setText(text+"("+time+")");
                }
            }
            if (listener!=null) {
                // The listener receives every value from 30 down to 0.
                listener.onNumber(time);
            }
            time--;
        }
    }

    public interface OnNumberListener{
        void onNumber(int number);
    }
}
