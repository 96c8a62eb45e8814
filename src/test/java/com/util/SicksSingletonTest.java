/*
 * Loads the bundled data.xml through SicksSingleton and checks that getFavoriteSicks follows each
 * sick's favourite flag, even as "TRUE". It also checks that GetFavoriteSicksFromXML keeps the
 * favourites it found earlier, and that WriteAllSicksToXML, read back with Simple XML's Persister,
 * keeps every sick, its current flags and its steps. It runs as plain JUnit, without Robolectric.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;

public class SicksSingletonTest {

	@Test
	public void favouritesFollowTheFlagsAndEverySickIsWritten() throws Exception {
		SicksSingleton single = SicksSingleton.getSicksObj();
		List<Sick> all = single.GetAllSicksFromXML(new FileInputStream("src/main/assets/data.xml"));
		assertEquals(3, all.size());
		Sick sick = all.get(0);

		// Upper case still counts as favourite, so the flag is compared without regard to case.
		sick.setIsFavorite("TRUE");
		assertEquals(1, single.getFavoriteSicks().size());
		assertSame(sick, single.getFavoriteSicks().get(0));
		sick.setIsFavorite("false");
		assertEquals(0, single.getFavoriteSicks().size());

		// the file reader only adds: a sick unmarked since stays in the list
		sick.setIsFavorite("true");
		assertEquals(1, single.GetFavoriteSicksFromXML(new FileInputStream("src/main/assets/data.xml")).size());
		sick.setIsFavorite("false");
		// After the flag is cleared, a second read still returns the one sick found by the first.
		assertEquals(1, single.GetFavoriteSicksFromXML(new FileInputStream("src/main/assets/data.xml")).size());
		all.get(2).setIsFavorite("true");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		single.WriteAllSicksToXML(out);
		// The written bytes are parsed back into Sicks, so the check covers what a later read
		// would see.
		List<Sick> written = new Persister().read(Sicks.class, new ByteArrayInputStream(out.toByteArray())).getSick();
		assertEquals(3, written.size());
		// The flags written are those set in memory, not those in data.xml: the first sick is
		// false and the third true.
		assertEquals("false", written.get(0).getIsFavorite());
		assertEquals("true", written.get(2).getIsFavorite());
		assertEquals(3, written.get(0).getSteps().getStep().size());
	}
}
