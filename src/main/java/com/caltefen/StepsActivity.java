/*
 * Displays one step of a chosen sick: its HTML description, a row of indicator dots, and GIFs
 * supplied through the GifActivity hooks populateGifs and populateSizes. onCreate reads the sick
 * and step indexes from the launching intent, looks the sick up in SicksSingleton's list and
 * builds the views. After that, horizontal flings move the step index and refresh the GIFs, dots
 * and text together. The text field keeps the tag-free description for the single-step screen and
 * for sharing.
 */
package com.caltefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admogo.AdMogoLayout;
import com.util.Sick;
import com.util.SicksSingleton;
import com.util.Step;
import com.util.Steps;

import java.util.List;

public class StepsActivity extends GifActivity {

	/**
	 * Plain-text form of the current description after HTML parsing; it is sent as the step text
	 * and the share text, so it is reset whenever mStep changes.
	 */
	private String text;
	/**
	 * Pixel size from a dimension resource; a fling must travel at least this far across and no
	 * more than this far vertically to change step.
	 */
	private int mSwipeThreshold;
    private Step mStep;
    private TextView mDescriptionView;
    /**
     * Zero-based position in mSick's step list; onFling keeps it between 0 and size minus 1.
     */
    private int mCurrentStepIndex;
    private Sick mSick;
    private int mSickIndex;
    private LinearLayout mSelectIndicator;

    /**
     * Receives every touch from dispatchTouchEvent, so flings are detected before child views
     * handle the events.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(new GestureListener());

    /**
     * Needs mStep and mDescriptionView already set; reading the text back from the view gives the
     * string without tags.
     */
    private void populateDescription() {
    	mDescriptionView.setText(Html.fromHtml(mStep.getDescription()));
    	text = mDescriptionView.getText().toString();
    }
    
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.steps);

        mSwipeThreshold = (int) getResources().getDimension(R.dimen.swipe_threshold);
        
        // Both indexes default to 0 when the extras are absent; getAllSicks returns null until the
        // list has been read from XML, and an index outside the lists makes the get calls throw.
        mCurrentStepIndex = getIntent().getIntExtra(AnmoApp.EXTRA_STEP_INDEX, 0);
        mSickIndex = getIntent().getIntExtra(AnmoApp.EXTRA_SICK_INDEX, 0);
        mSick = SicksSingleton.getSicksObj().getAllSicks().get(mSickIndex);
        setupSick(mSick);

        Steps steps = mSick.getSteps();

        mSelectIndicator = (LinearLayout) findViewById(R.id.selectionIndicator);
    	int margin = (int) getResources().getDimension(R.dimen.select_indicator_spacing);
        // Adds one dot per step in step order, so child i is the dot for step i; onFling relies on
        // this when it swaps images by index.
        for(int i=0; i<steps.getStep().size(); i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            lp.leftMargin = margin;
            iv.setLayoutParams(lp);
            if (i == mCurrentStepIndex) {
            	iv.setImageResource(R.drawable.select_on);
            } else {
            	iv.setImageResource(R.drawable.select_off);
            }
        	mSelectIndicator.addView(iv);
        }

        mStep = steps.getStep().get(mCurrentStepIndex);
    	mDescriptionView = (TextView) findViewById(R.id.textView1);
        if(mDescriptionView != null){       
            mDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());       
        }
        populateDescription();
        
        AdMogoLayout adMogoLayout=(AdMogoLayout)findViewById(R.id.admogo_layout);
		adMogoLayout.setVisibility(View.GONE); 
    }


	public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event as handled, such as a fling, the event is consumed
        // here and child views never receive it.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    
    public void onClick(View v) {
    	// The tag must be an Integer, because a null tag fails on unboxing; tag 0 opens
    	// StepActivity with the current step, sick and plain text, and any other tag goes to the
    	// parent class.
    	int index = (Integer)v.getTag();
    	if (index == 0) {
	    	Intent intent = new Intent(this, StepActivity.class);
	    	intent.putExtra(AnmoApp.EXTRA_STEP_INDEX, mCurrentStepIndex);
	    	intent.putExtra(AnmoApp.EXTRA_SICK_INDEX, mSickIndex);
	    	intent.putExtra(AnmoApp.EXTRA_STEP_TEXT, text);
	    	startActivity(intent);
    	} else {
    		super.onClick(v);
    	}
    }

    
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
          
            // With a threshold of 50, a swipe of 80 across and 20 down changes step, while 30
            // across does nothing; both rejections still return true and consume the fling.
            if (Math.abs(e2.getY() - e1.getY()) > mSwipeThreshold) return true;
            if (Math.abs(e1.getX() - e2.getX()) < mSwipeThreshold) return true;

            int oldStep = mCurrentStepIndex;
            // Positive velocityX is a rightward swipe and goes back one step, a leftward one goes
            // forward; at the first or last step the index stays unchanged.
            if (velocityX > 0 && mCurrentStepIndex > 0) {
            	mCurrentStepIndex--;
            } else if (velocityX < 0 && mCurrentStepIndex < mSick.getSteps().getStep().size() - 1) {
            	mCurrentStepIndex++;
            }

            // mStep is updated first because populateDescription and populateGifs read it; the dot
            // at oldStep is switched off and the new one on.
            if (mCurrentStepIndex != oldStep) {
            	// step has changed, load new GIF
            	mStep = mSick.getSteps().getStep().get(mCurrentStepIndex);
                recycleGifViews();
                
                // load gesture GIFs
            	populateGifViews();
                
            	((ImageView) mSelectIndicator.getChildAt(oldStep)).setImageResource(R.drawable.select_off);
            	((ImageView) mSelectIndicator.getChildAt(mCurrentStepIndex)).setImageResource(R.drawable.select_on);
                
            	// step description
            	populateDescription();
            }
            
            return true;
        }
    }


	@Override
	protected void populateGifs(List<Integer> ids) {
		// Supplies the GIF ids for the current mStep through the parent's helper.
		populateStepGifs(mStep, ids);
	}


	@Override
	protected void populateSizes(int[][] sizes) {
		// Only slot 0 is filled, with the main picture width and height in pixels from dimension
		// resources.
		sizes[0] = new int[] {(int) getResources().getDimension(R.dimen.steps_main_pic_width), 
				  (int) getResources().getDimension(R.dimen.steps_main_pic_height)};
	}


	public void onShareClick(View v) {
		// Reads the sick again from SicksSingleton by mSickIndex and passes it with the current
		// step index and plain text.
		shareSick(SicksSingleton.getSicksObj().getAllSicks().get(mSickIndex), mCurrentStepIndex, text);
	}
	
}
