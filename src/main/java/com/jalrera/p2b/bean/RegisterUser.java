/*
 * Carries the registration form's phone, username, password and invitation code as one
 * Serializable object with plain getters and setters.
 */
package com.jalrera.p2b.bean;

import java.io.Serializable;

/**
 * 注册信息, handed to RegisterService in the intent. username stays null unless set.
 */
public class RegisterUser implements Serializable {
	/**
	 * Fixed stream version for the serialized copy placed in the intent.
	 */
	private static final long serialVersionUID = 1L;
	private String phone;
	private String username;
	private String password;
	private String code; //邀请码

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
