package com.caltefen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.util.SicksSingleton;

/**
 * Test helpers: forget the parsed sicks, so the next screen loads the bundled data.xml again, and
 * read the colour a view draws at its centre.
 */
class Fixtures {
	static void reset() throws Exception {
		for (String name : new String[] {"all", "fav"}) {
			java.lang.reflect.Field field = SicksSingleton.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	static int centre(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}
}
