/*
 * Declares an activity with no code of its own that relies entirely on Activity's defaults.
 */
package com.jalrera.p2b.my;

import android.app.Activity;

public class FirstLoginActivity extends Activity {

}
