/*
 * Activity that finishes itself in onCreate, so it opens and closes without showing any content.
 */
package com.quasavex.hummingbirdsvc;

import android.app.Activity;
import android.os.Bundle;

public class TranslucentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
