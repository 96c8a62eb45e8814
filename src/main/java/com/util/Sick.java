/*
 * One Sick element read by Simple XML: five required string attributes plus an optional nested
 * Steps element, which leaves steps null when absent. isFavorite is the only field with a setter.
 */
package com.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Sick {
	@Attribute(name="Title")
	private String title;

	/**
	 * Stored as text; SicksSingleton treats a sick as a favorite when this equals "true", ignoring
	 * case.
	 */
	@Attribute(name="isFavorite")
	private String isFavorite;

	@Attribute(name="Num")
	private String num;
	
	@Attribute(name="Name")
	private String name;

	@Attribute(name="Pic")
	private String pic;

	@Element(name="Steps", required=false)
	private Steps steps;
	public Steps getSteps() {
		return steps;
	}
	
	public String getNum() {
		return num;
	}
	
	public String getName() {
		return name;
	}


	public String getPic() {
		return pic;
	}

	public String getIsFavorite() {
		return isFavorite;
	}
	
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getTitle() {
		return title;
	}
	
}
