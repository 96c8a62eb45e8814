/*
 * Bean for an XML element with Description and Pic attributes, bound by Simple XML; both are
 * required by default, so reading fails if either is missing.
 */
package com.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class Gesture {
	@Attribute(name="Description")
	protected String description;

	@Attribute(name="Pic")
	protected String pic;


	public String getDescription() {
		return description;
	}


	public void setDescription(String value) {
		this.description = value;
	}


	public String getPic() {
		return pic;
	}


	public void setPic(String value) {
		this.pic = value;
	}
}
