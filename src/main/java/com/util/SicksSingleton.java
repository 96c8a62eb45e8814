package com.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Lists live in static fields. all is parsed once and then shared, so a change to any Sick is seen
 * by every caller.
 */
public class SicksSingleton {


	private static SicksSingleton sInstance = new SicksSingleton();
	
	// All sicks
	private static List<Sick> all=null;
	
	// Favorite sicks
	private static List<Sick> fav = null;
	
	// get a static of Sicks object
	public static SicksSingleton getSicksObj()
	{
		return sInstance;
	}
	
	private SicksSingleton() {
	}
	
	// get all the sicks
	public List<Sick> getAllSicks(){
		return all;
	}
	
	// get favorite sicks object
	public List<Sick> getFavoriteSicks() {
		// fav is reused across calls and synced with all: new favourites are added and unmarked
		// ones removed. all must already be loaded.
		if (fav == null) {
			fav = new ArrayList<Sick>();
		}

		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getIsFavorite().equalsIgnoreCase("true")) {
				// Sick does not override equals, so contains and remove compare identity.
				if (!fav.contains(all.get(i))) {
					fav.add(all.get(i));
				}

			} else {
				if (fav != null && fav.contains(all.get(i)))
					fav.remove(all.get(i));
			}
		}
		return fav;
	}
	
	// read the XML,return a List of objects of "Sick"
	public List<Sick> GetAllSicksFromXML(InputStream fis)
			throws FileNotFoundException, IOException, Exception {		
		// Parses only on the first call. Later calls return the cached list and only close fis.
		if (all== null) {
			Serializer serializer = new Persister();
			try {				
				all = serializer.read(Sicks.class, fis).getSick();
			} finally {
				// Closed whether parsing succeeds or fails.
				fis.close();
			}
		} else {
			fis.close();
		}
		return all;
	}
	
	// get the favorite sicks based on the file
	public List<Sick> GetFavoriteSicksFromXML(InputStream fis) 
			throws FileNotFoundException, IOException, Exception {
		
		if(all==null)
			all = GetAllSicksFromXML(fis);
		else
			fis.close();
			
		if (fav == null) {
			fav = new ArrayList<Sick>();
		}
		
		// Unlike getFavoriteSicks, this only adds, so unmarked entries stay in fav.
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getIsFavorite().equalsIgnoreCase("true")) {
				// check the object is existing in fav, if not add it
				if (!fav.contains(all.get(i)))
					fav.add(all.get(i));
			} 
		}
		
		return fav;
	}
	

	// write all the objects of "Sick" to the file in fos
	public void WriteAllSicksToXML(OutputStream fos) 
			throws FileNotFoundException, IOException, Exception {
		
		Serializer serializer = new Persister();
		// Writes the whole list with every isFavorite flag, not only favourites. Nothing is
		// written when all is null.
		if(all !=null)
		{
			try {				
				Sicks sicks = new Sicks();
				sicks.setSick(all);
				
				serializer.write(sicks,fos);				
			}
			finally {
				// Closed after writing or on failure.
				fos.close();
			}
		} else {
			fos.close();
		}
	}	
	
}
