/*
 * Gathers inline Gesture entries into a list; with required=false, the list stays null when there
 * are none.
 */
package com.util;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Gestures {
	@ElementList(entry="Gesture", inline=true, required=false)
	public List<Gesture> gesture;


	public List<Gesture> getGesture() {
		return gesture;
	}
}
