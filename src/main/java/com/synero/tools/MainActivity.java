/*
 * Shows one screen whose button text is set to the current time in epoch milliseconds when the
 * activity is created. It implements every OnHttpClientListener callback with an empty body, so no
 * HTTP event changes this screen.
 */
package com.synero.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.synero.tools.net.OnHttpClientListener;

public class MainActivity extends Activity implements OnHttpClientListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    Button button = (Button) this.findViewById(R.id.button);
    // Concatenating with an empty string turns the long into its decimal text, such as
    // "1700000000000".
    button.setText(System.currentTimeMillis() + "");
  }

  @Override
  public void onHttpClientStart(String finalTag, Object tag) {

  }

  @Override
  public void onHttpClientTimeOut(String finalTag, Object tag) {

  }

  @Override
  public void onHttpClient404(String finalTag, Object tag) {

  }

  @Override
  public void onHttpClientSuccess(String finalTag, Object tag, String description) {

  }

  @Override
  public void onHttpclientExeception(String finalTag, Object tag) {

  }

  @Override
  public void onNoNetwork(String finalTag, Object tag) {

  }

  @Override
  public void onError(String finalTag, Object tag) {

  }

  @Override
  public void onResult(String finalTag, Object tag) {

  }

}
