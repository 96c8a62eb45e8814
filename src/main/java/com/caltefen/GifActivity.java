package com.caltefen;

import android.view.View;
import android.view.View.OnClickListener;

import com.util.GifView;
import com.util.GifView.GifImageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to three gifs in R.id.gif1 to gif3. populateGifs must add no more ids than that.
 */
public abstract class GifActivity extends BaseActivity implements OnClickListener {

	private List<Integer> mGifIds = new ArrayList<Integer>();
	private GifView[] mGifViews;
	private boolean[] mShowAnimations;

	protected abstract void populateGifs(List<Integer> gifs);
	/**
	 * One slot per gif. A slot holds {width, height}, or null to keep the default size.
	 */
	protected abstract void populateSizes(int[][] sizes);
	
	@Override
	public void onStart() {
		// Rebuilt on every start because onStop destroys the views.
		super.onStart();
		populateGifViews();
	}
	
	protected void populateGifViews() {
		mGifIds.clear();
		populateGifs(mGifIds);
		int l = mGifIds.size();
		// A new boolean array starts all false, so the first click on each gif calls
		// showAnimation.
		mShowAnimations = new boolean[l];
		for (boolean b : mShowAnimations) {
			b = false;
		}
		mGifViews = new GifView[l];
		int[][] sizes = new int[l][];
		populateSizes(sizes);
		int[] gifIds = new int[] {R.id.gif1, R.id.gif2, R.id.gif3};
		for (int i = 0; i < l; i++) {
			mGifViews[i] = (GifView) findViewById(gifIds[i]);
		}
		if (mGifViews != null) {
			for (int i = 0; i < mGifViews.length; i++) {
				initGifView(mGifViews[i], mGifIds.get(i), i, sizes[i]);
			}
		}
	}

	private void initGifView(GifView view, int gif, int index, int[] sizes) {
		if (view != null) {
			// The tag carries the index that onClick reads back.
			view.setTag(index);
			view.setOnClickListener(this);
			view.setGifImageType(GifImageType.SYNC_DECODER);
			if (sizes != null) {
				view.setShowDimension(sizes[0], sizes[1]);
			}
			view.showAnimation();
			view.setGifImage(gif);
		}
	}

	protected void recycleGifViews() {
		if (mGifViews != null) {
			for (GifView view : mGifViews) {
				if (view != null) {
					view.showCover();
					view.destroyGIFView();
				}
			}
		}
	}

	public void onStop() {
		super.onStop();
		recycleGifViews();
	}
	
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		boolean b = mShowAnimations[index];
		GifView gf1 = mGifViews[index];
		if (b){
			gf1.showCover();
		    mShowAnimations[index] = false;
		} else {
			gf1.showAnimation();
			mShowAnimations[index] = true;
		}
	}
}
