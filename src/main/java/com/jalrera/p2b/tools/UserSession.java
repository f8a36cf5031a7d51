package com.jalrera.p2b.tools;

/**
 * The static session and reply helpers under their older name: the same rules as AppUtils. The
 * token itself lives in com.jalrera.p2b.account.UserSession.
 */
public class UserSession extends AppUtils {
}
