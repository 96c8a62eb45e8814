/*
 * Tests the sick list and the favourites round trip on the bundled data of three sicks. They check
 * that the list shows every sick and that a tap starts StepsActivity with the tapped sick's index.
 * They also check that the collect toggle on the steps screen flips a sick's favourite flag,
 * rewrites data.xml and changes what FavoritesActivity lists when it shows again. savedFlags reads
 * data.xml back with Simple XML's Persister, so the checks see what was written to disk.
 */
package com.caltefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.util.Sick;
import com.util.Sicks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SicksTest {

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.sicks_list);
	}

	private static String name(ListView list, int position) {
		// Builds the row view straight from the adapter, so the name is checked without laying out
		// the list.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sick_name)).getText().toString();
	}

	/** Taps the item at position and returns the sick index that the started StepsActivity gets. */
	private static int tap(Activity activity, int position) {
		shadowOf(list(activity)).performItemClick(position);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StepsActivity.class.getName(), started.getComponent().getClassName());
		return started.getIntExtra(AnmoApp.EXTRA_SICK_INDEX, -1);
	}

	/**
	 * Returns the flags in file order, separated by spaces; for example, "false false true" when
	 * only the third sick is a favourite.
	 */
	private static String savedFlags() throws Exception {
		String flags = "";
		for (Sick sick : new Persister().read(Sicks.class, new File(AnmoApp.dataDir, "data.xml")).getSick()) {
			flags += sick.getIsFavorite() + " ";
		}
		return flags.trim();
	}

	@Test
	public void listsEverySickAndOpensTheOneTapped() {
		SicksActivity activity = Robolectric.buildActivity(SicksActivity.class).setup().get();
		ListView list = list(activity);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("头痛", name(list, 0));
		assertEquals("颈椎痛", name(list, 2));
		// The position and the index agree here because this list holds all sicks in order.
		assertEquals(1, tap(activity, 1));
	}

	@Test
	public void collectOnStepsFillsAndEmptiesFavouritesAndRewritesTheData() throws Exception {
		ActivityController<FavoritesActivity> favourites = Robolectric.buildActivity(FavoritesActivity.class).setup();
		assertEquals(0, list(favourites.get()).getAdapter().getCount());

		StepsActivity steps = Robolectric.buildActivity(StepsActivity.class,
				new Intent().putExtra(AnmoApp.EXTRA_SICK_INDEX, 2)).setup().get();
		ToggleButton collect = (ToggleButton) steps.findViewById(R.id.collect);
		collect.performClick();
		assertEquals(steps.getString(R.string.favorsetok), ShadowToast.getTextOfLatestToast());
		assertEquals("false false true", savedFlags());

		// Stopping and restarting makes the screen show again, so its list is rebuilt from the new
		// flags.
		favourites.pause().stop().restart().start().resume();
		assertEquals(1, list(favourites.get()).getAdapter().getCount());
		assertEquals("颈椎痛", name(list(favourites.get()), 0));
		// The only favourite is at position 0 but at index 2 among all sicks, so the tap must send
		// 2.
		assertEquals(2, tap(favourites.get(), 0));

		collect.performClick();
		assertEquals(steps.getString(R.string.favorsetoff), ShadowToast.getTextOfLatestToast());
		assertEquals("false false false", savedFlags());
		favourites.pause().stop().restart().start().resume();
		assertEquals(0, list(favourites.get()).getAdapter().getCount());
	}
}
