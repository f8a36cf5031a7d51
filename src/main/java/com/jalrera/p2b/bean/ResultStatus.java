/*
 * Plain holder for an operation outcome: a success flag, a message and a code kept as a string,
 * each with a getter and setter.
 */
package com.jalrera.p2b.bean;

public class ResultStatus {
	private boolean success;
	private String message;
	private String code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
