/*
 * Shows the start screen, where clicking the gif switches it between its cover and its animation,
 * and the right-hand icon shows whether any sick is marked as favorite.
 */
package com.caltefen;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.admogo.AdMogoManager;
import com.util.GifView;
import com.util.Sick;
import com.util.SicksSingleton;

import java.util.List;

public class AnmoActivity extends BaseActivity implements OnClickListener {
	private boolean mShowAnimation = true;
	private GifView mGifView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		setTitleText(R.drawable.title_main);
		mGifView = (GifView) findViewById(R.id.gif1);
		mGifView.setOnClickListener(this);
		mGifView.setGifImage(R.drawable.start_gif);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so the icon also reflects favorites toggled on
		// other screens before the user comes back here.
		List<Sick> favoritedSick = SicksSingleton.getSicksObj().getFavoriteSicks();
		ImageView right = (ImageView) findViewById(R.id.right);
		if (favoritedSick != null && !favoritedSick.isEmpty()) {
			right.setImageResource(R.drawable.start_favorites_on);
		} else {
			right.setImageResource(R.drawable.start_favorites_off);
		}
	}

	/**
	 * mShowAnimation true means the next click shows the cover. False means it restarts the
	 * animation.
	 */
	public void onClick(View v) {
		if (mShowAnimation){
			mGifView.showCover();
		    mShowAnimation = false;
		}else{
			mGifView.showAnimation();
			mShowAnimation = true;
		}
	}
    @Override
    protected void onDestroy() {
   	 AdMogoManager.clear();
   	 super.onDestroy();
    }
}
