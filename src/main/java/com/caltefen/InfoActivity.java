/*
 * Shows the info screen by setting the info layout and putting the info title image above it.
 */
package com.caltefen;

import android.os.Bundle;

public class InfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		setTitleText(R.drawable.title_info);
	}
}
