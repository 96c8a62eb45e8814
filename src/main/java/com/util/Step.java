/*
 * One Step element: required Description and Pic attributes and an optional nested Gestures
 * element, null when absent. StepsActivity renders the description as HTML.
 */
package com.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Step {
	@Attribute(name="Description")
	public String description;

	@Element(name="Gestures", required=false)
	public Gestures gestures;

	@Attribute(name="Pic")
	public String pic;
	
	
	public String getDescription() {
		return description;
	}


	public String getPic() {
		return pic;
	}

}
