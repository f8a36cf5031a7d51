package com.jalrera.p2b.account;

import com.jalrera.p2b.bean.User;

/**
 * Process-wide static state; token is loaded from preferences in JalreRaApplication.onCreate.
 */
public class UserSession {
	public static User currentUser;
	public static User cachedUser;
	public static String token;
}
