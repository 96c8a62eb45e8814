/*
 * Shows one enlarged gif named by the data uri of the launching intent, with the uri's host as
 * title text, and each click switches it between cover and animation. onStop releases the gif, and
 * onRestart loads it again from the same uri.
 */
package com.caltefen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.util.GifView;
import com.util.GifView.GifImageType;

public class DetailActivity extends BaseActivity implements OnClickListener {
	private GifView mGifView = null;
	private boolean showAnimation = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail);
		
		Intent src = getIntent();
		Uri uri = src.getData();

		mGifView = (GifView) findViewById(R.id.gifdetail);
		mGifView.setOnClickListener(this);
		mGifView.setGifImageType(GifImageType.SYNC_DECODER);
		mGifView.setShowDimension((int)getResources().getDimension(R.dimen.steps_big_pic_width), (int)getResources().getDimension(R.dimen.steps_big_pic_height));
		// the uri host is the title, its path names the drawable
		mGifView.setGifImage(AnmoApp.getApp().getResourceDrawable(uri.getPath().substring(1)));
		
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(uri.getHost());
		tv.setTextSize(32);
	}
	
	public void onClick(View v) {
		if (showAnimation) {
			mGifView.showCover();
			showAnimation = false;
		} else {
			mGifView.showAnimation();
			showAnimation = true;
		}
	}
	
	/**
	 * Loads the gif again that onStop released.
	 */
	public void onRestart() {
		super.onRestart();
		mGifView.setGifImage(AnmoApp.getApp().getResourceDrawable(getIntent().getData().getPath().substring(1)));
	}

	public void onStop() {
		super.onStop();
		if (mGifView != null) {
			mGifView.destroyGIFView();
		}
	}
}
