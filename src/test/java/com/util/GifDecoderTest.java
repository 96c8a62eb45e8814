/*
 * Runs GifDecoder on a GIF from the resources and on bytes that are not a GIF, recording each
 * parseOk callback as "status index". For the good file it follows the frame chain from
 * getFirstFrame through nextFrame and checks delays, width and pixel colours. A GifView given the
 * title_main resource must leave its centre transparent.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.caltefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
	/**
	 * Shared by every decoder in a test, so a test's list holds the callbacks of all its decoders
	 * in order.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final GifAction action = new GifAction() {
		public void parseOk(boolean parseStatus, int frameIndex) {
			calls.add(parseStatus + " " + frameIndex);
		}
	};

	@Test
	public void decodesBothFramesOfThePlaceholderWithTheirDelaysAndColours() throws Exception {
		// The path is relative to the working directory, which for a Maven run is the project
		// root.
		GifDecoder decoder = new GifDecoder(new FileInputStream("src/main/res/drawable/gesture_press.gif"), action);
		decoder.run();
		assertEquals("[true 0, true 1]", calls.toString());
		// Frames form a singly linked list, and a null nextFrame marks the last one.
		GifFrame first = decoder.getFirstFrame(), second = first.nextFrame;
		assertEquals(500, first.delay);
		assertEquals(800, second.delay);
		assertNull(second.nextFrame);
		assertEquals(96, first.image.getWidth());
		assertEquals(Color.RED, first.image.getPixel(48, 48));
		assertEquals(Color.BLUE, second.image.getPixel(48, 48));
		assertEquals(Color.WHITE, second.image.getPixel(0, 0));
	}

	@Test
	public void bytesThatAreNoGifFailAndTheViewDrawsNothing() throws Exception {
		// A GIF header followed by a single byte, and then plain text, each end with one callback
		// reporting false for frame 0.
		new GifDecoder(new ByteArrayInputStream("GIF89a\1".getBytes()), action).run();
		new GifDecoder(new ByteArrayInputStream("no gif at all".getBytes()), action).run();
		assertEquals("[false 0, false 0]", calls.toString());

		GifView view = new GifView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
		view.setShowDimension(40, 40);
		view.setGifImage(R.drawable.title_main);
		// Measure specs of 0 are UNSPECIFIED, and the layout then gives the view its 40 by 40 size
		// before drawing.
		view.measure(0, 0);
		view.layout(0, 0, 40, 40);
		Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		assertEquals(Color.TRANSPARENT, drawn.getPixel(20, 20));
	}
}
