/*
 * Shows the splash layout, then at once starts MenuNew and finishes. onPause finishes it too, so
 * the splash never stays behind MenuNew.
 */
package com.lanvivo.DSSouthWest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Intent i = new Intent(SplashScreen.this, MenuNew.class);
		startActivity(i);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
	
}
