/*
 * Static process-wide slots for the session token and two users.
 */
package com.jalrera.p2b.action;

import com.jalrera.p2b.bean.User;

public class UserAction {
    
    public static String Token;
    public static User mLoginUser;
    public static User mUserHome;
}
