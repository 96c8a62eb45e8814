package com.caltefen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.util.Gesture;
import com.util.Sick;
import com.util.SicksSingleton;
import com.util.Step;

import java.util.List;

/**
 * One step of a sick on its own: its picture large, its gestures and the text StepsActivity hands
 * over. A tap on a gesture opens its detail.
 */
public class StepActivity extends GifActivity {
	private Sick mSick;
	private Step mStep;
	private int mStepIndex;
	private String mText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step);
		mStepIndex = getIntent().getIntExtra(AnmoApp.EXTRA_STEP_INDEX, 0);
		mSick = SicksSingleton.getSicksObj().getAllSicks().get(getIntent().getIntExtra(AnmoApp.EXTRA_SICK_INDEX, 0));
		mStep = mSick.getSteps().getStep().get(mStepIndex);
		mText = getIntent().getStringExtra(AnmoApp.EXTRA_STEP_TEXT);
		setupSick(mSick);
		((TextView) findViewById(R.id.textView1)).setText(mText);
	}

	@Override
	protected void populateGifs(List<Integer> ids) {
		populateStepGifs(mStep, ids);
	}

	@Override
	protected void populateSizes(int[][] sizes) {
		sizes[0] = new int[] {(int) getResources().getDimension(R.dimen.steps_big_pic_width),
				(int) getResources().getDimension(R.dimen.steps_big_pic_height)};
	}

	/**
	 * Tag 0, the step picture, pauses or plays. A gesture opens DetailActivity: the Uri's host is
	 * the gesture's description, its path "/" + the gesture's picture.
	 */
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index == 0) {
			super.onClick(v);
		} else {
			Gesture gesture = mStep.gestures.getGesture().get(index - 1);
			Intent intent = new Intent(this, DetailActivity.class);
			intent.setData(new Uri.Builder().scheme("anmo").authority(gesture.getDescription())
					.path("/" + gesture.getPic()).build());
			startActivity(intent);
		}
	}

	public void onShareClick(View v) {
		shareSick(mSick, mStepIndex, mText);
	}
}
