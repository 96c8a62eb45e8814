/*
 * Root element whose inline Sick children bind to one list; the setter lets a list built elsewhere
 * be written back.
 */
package com.util;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Sicks {
	@ElementList(entry="Sick", inline=true)
	private List<Sick> sick;

	public List<Sick> getSick() {
		return sick;
	}
	
	public void setSick(List<Sick> sick) {
		this.sick = sick;
	}
}
