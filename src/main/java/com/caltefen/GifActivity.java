/*
 * Base for screens that show step gifs. Subclasses supply drawable ids and optional sizes.
 * populateGifViews binds them to the gif views in each onStart, and onStop releases them, so the
 * views are rebuilt every time the screen becomes visible. Each view's list index is stored as its
 * tag, and onClick uses that tag to switch the view between cover and animation.
 */
package com.caltefen;

import android.view.View;
import android.view.View.OnClickListener;

import com.util.GifView;
import com.util.GifView.GifImageType;
import com.util.Gesture;
import com.util.Step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows up to three gifs in R.id.gif1 to gif3. Ids that populateGifs adds past the third are not shown.
 */
public abstract class GifActivity extends BaseActivity implements OnClickListener {

	private List<Integer> mGifIds = new ArrayList<Integer>();
	private GifView[] mGifViews;
	private boolean[] mShowAnimations;

	protected abstract void populateGifs(List<Integer> gifs);
	protected abstract void populateSizes(int[][] sizes);
	
	@Override
	public void onStart() {
		super.onStart();
		populateGifViews();
	}
	
	/**
	 * Adds the step's own picture first, then each gesture picture in order; a step without
	 * gestures adds one id.
	 */
	protected void populateStepGifs(Step step, List<Integer> ids) {
		ids.add(AnmoApp.getApp().getResourceDrawable(step.getPic()));
		if (step.gestures != null && step.gestures.getGesture() != null) {
			for(Gesture gest: step.gestures.getGesture()) {
				ids.add(AnmoApp.getApp().getResourceDrawable(gest.getPic()));
			}
		}
	}

	protected void populateGifViews() {
		mGifIds.clear();
		populateGifs(mGifIds);
		int l = mGifIds.size();
		// Every gif starts playing (initGifView calls showAnimation), so the first click on each
		// shows its cover.
		mShowAnimations = new boolean[l];
		Arrays.fill(mShowAnimations, true);
		mGifViews = new GifView[l];
		// A row left null by populateSizes keeps that view's default size; a filled row holds
		// width and then height.
		int[][] sizes = new int[l][];
		populateSizes(sizes);
		int[] gifIds = new int[] {R.id.gif1, R.id.gif2, R.id.gif3};
		// Slots past the third stay null, and initGifView skips them.
		for (int i = 0; i < l && i < gifIds.length; i++) {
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
		// The tag set in initGifView maps the clicked view back to its slot in both arrays.
		int index = (Integer) v.getTag();
		GifView view = mGifViews[index];
		if (mShowAnimations[index]){
			view.showCover();
		    mShowAnimations[index] = false;
		} else {
			view.showAnimation();
			mShowAnimations[index] = true;
		}
	}
}
