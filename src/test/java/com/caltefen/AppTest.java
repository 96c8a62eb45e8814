/*
 * Robolectric tests of the home screen and its menu. They check that startup loads the bundled
 * sicks and writes data.xml, and that the favourites icon changes colour once a sick is a
 * favourite. They also check that the home GIF pauses and plays on tap, that the popup opens from
 * the toggle and the menu key and starts each screen, that the terms and info texts show, and that
 * exit goes home and ends the process. The tests share SicksSingleton, so a test that changes a
 * sick restores it in finally.
 */
package com.caltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.util.GifView;
import com.util.Sick;
import com.util.SicksSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Samples one pixel of the right-hand title image, where the icon's two states differ in
	 * colour.
	 */
	private static int favouritesIcon(AnmoActivity activity) {
		ImageView right = (ImageView) activity.findViewById(R.id.right);
		return ((BitmapDrawable) right.getDrawable()).getBitmap().getPixel(20, 20);
	}

	@Test
	public void startsToHomeWithBundledDataAndFavouritesIcon() throws Exception {
		// Clears the parsed sicks so this launch loads the bundled data rather than a list left by
		// another test.
		Fixtures.reset();
		ActivityController<AnmoActivity> controller = Robolectric.buildActivity(AnmoActivity.class).setup();
		AnmoActivity activity = controller.get();
		assertEquals(3, SicksSingleton.getSicksObj().getAllSicks().size());
		assertTrue(new File(activity.getApplicationInfo().dataDir, "data.xml").isFile());
		assertEquals(Color.rgb(170, 170, 170), favouritesIcon(activity));

		Sick sick = SicksSingleton.getSicksObj().getAllSicks().get(1);
		sick.setIsFavorite(AnmoApp.TRUE);
		try {
			// Takes the activity through stop and back so it shows again with the changed flag.
			controller.pause().stop().restart().start().resume();
			assertEquals(Color.rgb(230, 40, 40), favouritesIcon(activity));
		} finally {
			// The flag is restored even if the check fails, because the singleton's list outlives
			// this test.
			sick.setIsFavorite(AnmoApp.FALSE);
		}
	}

	@Test
	public void homeGifStopsOnCoverAndPlaysAgain() {
		AnmoActivity activity = Robolectric.buildActivity(AnmoActivity.class).setup().get();
		GifView gif = (GifView) activity.findViewById(R.id.gif1);
		int red = Color.rgb(200, 30, 30), blue = Color.rgb(30, 30, 200);
		assertEquals(red, Fixtures.centre(gif));
		// The first frame is red at the centre; after 500 ms of idling, a later blue frame is
		// showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(blue, Fixtures.centre(gif));

		// A tap shows the cover, the first frame, and it stays there through 3 s because no frame
		// change is posted.
		gif.performClick();
		assertEquals(red, Fixtures.centre(gif));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(red, Fixtures.centre(gif));

		gif.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(blue, Fixtures.centre(gif));
	}

	@Test
	public void menuOpensFromToggleAndMenuKeyAndEachEntryStartsItsScreen() {
		AnmoActivity activity = Robolectric.buildActivity(AnmoActivity.class).setup().get();
		ToggleButton menu = (ToggleButton) activity.findViewById(R.id.menu);
		menu.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		menu.performClick();
		assertFalse(popup.isShowing());

		// The menu key opens the same popup and sets the toggle checked to match.
		activity.openOptionsMenu();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isChecked());
		assertTrue(popup.isShowing());

		ViewGroup entries = (ViewGroup) popup.getContentView();
		// Menu entries are listed by position. Null marks entry 2, which opens the feedback dialog
		// rather than a screen. Each entry that starts a screen must also close the popup.
		Class<?>[] screens = {SicksActivity.class, FavoritesActivity.class, null, InfoActivity.class, TermsActivity.class};
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				entries.getChildAt(i).performClick();
				assertFalse(popup.isShowing());
				assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// Entry 6 starts no screen here; the test only checks that it unchecks the toggle.
		entries.getChildAt(6).performClick();
		assertFalse(menu.isChecked());
	}

	@Test
	public void termsAndInfoShowTheirTexts() {
		TextView terms = (TextView) Robolectric.buildActivity(TermsActivity.class).setup().get().findViewById(R.id.textView1);
		assertTrue(terms.getText().toString().contains("推拿手法仅供参考"));
		// The terms text carries exactly one link, and LinkMovementMethod makes that link respond
		// to taps.
		assertEquals(1, ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class).length);
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);

		TextView info = (TextView) Robolectric.buildActivity(InfoActivity.class).setup().get().findViewById(R.id.textView1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info), info.getText().toString());
	}

	@Test
	public void exitBringsUpHomeAndEndsTheProcess() {
		AnmoActivity activity = Robolectric.buildActivity(AnmoActivity.class).setup().get();
		final int[] status = {-1};
		// This manager allows everything except System.exit, which it records and then refuses, so
		// the test JVM survives the exit call.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit refused in the test");
			}
		});
		try {
			activity.onExitClick(null);
		} catch (SecurityException expected) {
		} finally {
			// The manager is removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// The exit call threw, so the home intent recorded here must have been started before the
		// process was ended.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
