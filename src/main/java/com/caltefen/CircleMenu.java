/*
 * Lays out its children in a ring, with a radius of a third of the shorter side.
 */
package com.caltefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CircleMenu extends FrameLayout {
	public CircleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// first child sits in the center, the others are spread evenly on a circle around it
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are recomputed only when the bounds change.
		if (changed) {
			int nChildren = getChildCount();
			int nRound = nChildren - 1;
			int w = r - l;
			int h = b - t;
			float f = 0.33f;
			// For example, a 300 by 600 frame gives a radius of 0.33 times 300, which is 99 px.
			int r0 = (int) (f * ((w > h) ? h : w));
			int o_x = w / 2;
			int o_y = h / 2;
			double step = 2 * Math.PI / nRound;
			double startAngle = 0;
			// With an even ring count, the ring turns half a step so that no child sits straight
			// above the center; 4 ring children get steps of 90° starting at 45°.
			if (nRound % 2 == 0) {
				startAngle = step / 2;
			}
			View child = getChildAt(0);
			int mw = child.getMeasuredWidth() / 2;
			int mh = child.getMeasuredHeight() / 2;
			child.layout(o_x - mw, o_y - mh, o_x + mw, o_y + mh);
			double angle = 0;
			for (int i = 1; i < nChildren; i++, angle += step) {
				// Angle 0 is straight up, and because x subtracts the sine, larger angles move the
				// child to the left, counterclockwise.
				int x = (int) (o_x - r0 * Math.sin(angle + startAngle));
				int y = (int) (o_y - r0 * Math.cos(angle + startAngle));
				child = getChildAt(i);
				mw = child.getMeasuredWidth() / 2;
				mh = child.getMeasuredHeight() / 2;
				child.layout(x - mw, y - mh, x + mw, y + mh);
			}
		}
	}
}
