/*
 * Contract for giving a RiseNumberTextView a float, int or long value, starting it, and being told
 * when it ends.
 */
package com.jalrera.p2b.view;

public interface RiseNumberController {
	public void start();

	public void setOnEnd(RiseNumberTextView.EndListener onEnd);

	public RiseNumberTextView setNumber(float number);

	public RiseNumberTextView setNumberInt(int number);

	public RiseNumberTextView setNumberLong(long number);

	public RiseNumberTextView setNumberAnimated(float number, boolean isAdmout);

}
