/*
 * Drives StepsActivity under Robolectric for a chosen sick index and checks what each step shows:
 * the description text, the colour of the selected indicator dot and the colours that
 * Fixtures.centre reports for the gesture views. Left flings move between steps, clicks are
 * followed through the intents they start into StepActivity and DetailActivity, and sharing is
 * checked for its text and copied picture. One test appends a gesture to the list held by
 * SicksSingleton and removes it in a finally block, so later tests see the original data.
 */
package com.caltefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.Gesture;
import com.util.SicksSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {
	/**
	 * Colours compared against read pixels: orange and red are expected from gesture views, and
	 * dotOn from the indicator dot of the current step.
	 */
	private final int orange = Color.rgb(230, 160, 0), red = Color.rgb(255, 0, 0), dotOn = Color.rgb(230, 90, 20);

	/**
	 * The sick index goes in as an extra, and setup() takes the activity through create, start and
	 * resume before the assertions run.
	 */
	private static StepsActivity steps(int sick) {
		return Robolectric.buildActivity(StepsActivity.class, new Intent().putExtra(AnmoApp.EXTRA_SICK_INDEX, sick)).setup().get();
	}

	private static String text(android.app.Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * All three events share the down time t. The finger goes from x=250 to x=50 in 20 ms, so 200
	 * px leftwards, and the main looper is then idled for 20 ms so that posted work has run before
	 * the caller asserts.
	 */
	private static void flingLeft(StepsActivity activity) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Reads pixel (6, 6) of the dot bitmap for the given step, so each indicator child must be an
	 * ImageView holding a BitmapDrawable.
	 */
	private static int dot(StepsActivity activity, int step) {
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.selectionIndicator);
		return ((BitmapDrawable) ((ImageView) dots.getChildAt(step)).getDrawable()).getBitmap().getPixel(6, 6);
	}

	@Test
	public void stepsShowTextDotsAndGifsAndFlingBetweenSteps() {
		StepsActivity activity = steps(0);
		TextView description = (TextView) activity.findViewById(R.id.textView1);
		assertTrue(text(activity).startsWith("开天门：用两手拇指"));
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.selectionIndicator)).getChildCount());
		assertEquals(dotOn, dot(activity, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.admogo_layout).getVisibility());
		View gesture = activity.findViewById(R.id.gif2);
		assertEquals(orange, Fixtures.centre(gesture));

		// a tap on a playing gesture pauses it on its cover
		gesture.performClick();
		// Two seconds of idle time would let an animation move on, yet the colour stays orange.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(orange, Fixtures.centre(gesture));

		// One fling moves from step 0 to step 1, where dot 1 is lit, gif2 turns red and gif3
		// green.
		flingLeft(activity);
		assertTrue(text(activity).startsWith("揉太阳"));
		// The step 1 description carries exactly one link span.
		assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length);
		assertEquals(dotOn, dot(activity, 1));
		assertEquals(red, Fixtures.centre(gesture));
		assertEquals(Color.rgb(0, 160, 0), Fixtures.centre(activity.findViewById(R.id.gif3)));

		// From step 1, the first fling reaches step 2, the last of the three dots, and the second
		// leaves it there.
		flingLeft(activity);
		flingLeft(activity);
		assertTrue(text(activity).startsWith("拿风池"));
		assertEquals(dotOn, dot(activity, 2));
	}

	@Test
	public void stepPictureOpensTheStepAndItsGestureOpensTheDetail() {
		StepsActivity activity = steps(0);
		flingLeft(activity);
		// A click on the picture of step 1 starts StepActivity with step 1, sick 0 and the shown
		// text as extras.
		activity.findViewById(R.id.gif1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StepActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(AnmoApp.EXTRA_STEP_INDEX, -1));
		assertEquals(0, intent.getIntExtra(AnmoApp.EXTRA_SICK_INDEX, -1));
		assertEquals(text(activity), intent.getStringExtra(AnmoApp.EXTRA_STEP_TEXT));

		// The captured intent is replayed into a real StepActivity, which must show the same text,
		// and its gif3 click must lead to DetailActivity.
		StepActivity step = Robolectric.buildActivity(StepActivity.class, intent).setup().get();
		assertEquals(text(activity), text(step));
		step.findViewById(R.id.gif3).performClick();
		intent = shadowOf(step).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

		// The controller is kept so that the lifecycle can be driven again after the first checks.
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		assertEquals("揉法", ((TextView) detail.get().findViewById(R.id.title_text)).getText().toString());
		assertEquals(Color.rgb(0, 160, 0), Fixtures.centre(detail.get().findViewById(R.id.gifdetail)));
		// back from the home screen, the gesture shows again
		detail.pause().stop().restart().start().resume();
		assertEquals(Color.rgb(0, 160, 0), Fixtures.centre(detail.get().findViewById(R.id.gifdetail)));
	}

	@Test
	public void aStepWithMoreGesturesThanViewsShowsTheFirstOnes() {
		// A first activity for sick 2 is built before the gesture list is read from
		// SicksSingleton, and its result is not used.
		steps(2);
		// Gestures of step 0 of sick 2. The list is changed in place, so the change reaches the
		// next activity built.
		List<Gesture> gestures = SicksSingleton.getSicksObj().getAllSicks().get(2).getSteps().getStep().get(0).gestures.getGesture();
		Gesture knead = new Gesture();
		knead.setDescription("揉法");
		knead.setPic("gesture_knead");
		gestures.add(knead);
		try {
			// With a fourth gesture appended, gif3 still shows red rather than the green of the
			// knead picture.
			assertEquals(red, Fixtures.centre(steps(2).findViewById(R.id.gif3)));
		} finally {
			// Removing the gesture restores the shared list even when the assertion fails.
			gestures.remove(knead);
		}
	}

	@Test
	public void shareSendsNameTextAndTheStepPicture() throws Exception {
		StepsActivity activity = steps(0);
		// A null view is passed because the handler is called directly rather than from a click.
		activity.onShareClick(null);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The message argument prints the shared text if the prefix does not match.
		assertTrue(shared, shared.startsWith("头痛 推拿法：" + text(activity)));
		// The stream Uri is read as a file path, and its bytes must equal the raw step_headache_1
		// resource.
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		byte[] expected = activity.getResources().openRawResource(R.drawable.step_headache_1).readAllBytes();
		assertArrayEquals(expected, Files.readAllBytes(picture.toPath()));

		// where the picture can't be copied, the share goes out without it
		File folder = picture.getParentFile();
		picture.delete();
		folder.delete();
		// A plain file now sits where the folder was, so the picture cannot be copied there.
		folder.createNewFile();
		activity.onShareClick(null);
		// The share still starts, only without EXTRA_STREAM.
		assertNull(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
