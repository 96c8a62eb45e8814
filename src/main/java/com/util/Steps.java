/*
 * Holds a sick's steps: its own Description and Pic attributes plus the inline Step entries in
 * document order. StepsActivity indexes this list by step position and makes one indicator dot per
 * entry.
 */
package com.util;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Steps {
	@Attribute(name="Description")
	public String description;
	
	@Attribute(name="Pic")
	public String pic;
	
	@ElementList(entry="Step", inline=true)
	public List<Step> step;

	
	public List<Step> getStep() {
		return step;
	}
	

	public String getDescription() {
		return description;
	}


	public String getPic() {
		return pic;
	}

	
}
