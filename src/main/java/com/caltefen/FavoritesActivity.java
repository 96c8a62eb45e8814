/*
 * Reuses the sick list screen, but feeds it only favorite sicks and the favorites title image.
 */
package com.caltefen;

import com.util.Sick;
import com.util.SicksSingleton;

import java.util.List;

public class FavoritesActivity extends SicksActivity {
	protected List<Sick> getSicks() {
		return SicksSingleton.getSicksObj().getFavoriteSicks();
	}
	
	public int getTitleImage() {
		return R.drawable.title_favorites; 
	}
}
