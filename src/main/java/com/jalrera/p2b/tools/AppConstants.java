package com.jalrera.p2b.tools;

/**
 * The keys and broadcast actions, under the name most screens import; the values live in
 * IntentKeys, so a sender using one class and a receiver using the other agree.
 */
public class AppConstants extends IntentKeys {
}
