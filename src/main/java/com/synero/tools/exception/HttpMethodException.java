/*
 * Checked exception for a wrong HTTP request method.
 */
package com.synero.tools.exception;

/**
 * HTTP请求方法错误
 * 
 * @see Exception
 */
public class HttpMethodException extends Exception {

	private static final long serialVersionUID = 1L;
	private String message;

	public HttpMethodException() {
	}

	public HttpMethodException(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		// When no message was given, a fixed hint to use the GET or POST constant is returned.
		return this.message != null ? this.message : "HTTP CLIENT METHOD ERROR,TRY HTTP_GET_METHOD / HTTP_POST_METHOD";
	}

}
