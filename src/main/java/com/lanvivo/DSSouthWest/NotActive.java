/*
 * Displays two lines of text that the launching Intent passes in as the topMessage and
 * bottomMessage extras.
 */
package com.lanvivo.DSSouthWest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class NotActive extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_active_activity);

		TextView topText=(TextView)findViewById(R.id.topText);
		TextView bottomText=(TextView)findViewById(R.id.bottomText);

		Intent intent=getIntent();

		// getStringExtra returns null when the caller left an extra out.
		String top=intent.getStringExtra("topMessage");
		String bottom=intent.getStringExtra("bottomMessage");

		topText.setText(top);
		bottomText.setText(bottom);

	}
}
