/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.jalrera.p2b.account;

public class Session {
}
