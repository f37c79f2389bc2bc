/*
 * Inflates the about layout, then sets the about string as the screen's title, then calls
 * BaseActivity's hidAbout.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.os.Bundle;

import com.garvatra.smartsubmit.R;

/**
 * Tells about the app; opened by the title bar's about button.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getString(R.string.txt_about));
		hidAbout();
	}
}
